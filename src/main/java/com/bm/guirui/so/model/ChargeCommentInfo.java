/*
 * One evaluation entry with its result, time and comment text, all held as Strings with plain
 * accessors, so no date parsing or result validation happens here.
 */
package com.bm.guirui.so.model;

public class ChargeCommentInfo {

    //评价结果
    private  String evaluateResult;

    //评论时间
    private String evaluateTime;

    //评论
    private String evaluateComment;


    public String getEvaluateResult() {
        return evaluateResult;
    }

    public void setEvaluateResult(String evaluateResult) {
        this.evaluateResult = evaluateResult;
    }

    /**
     * Returns the time exactly as it was set; sorting on this String compares characters, not
     * times.
     */
    public String getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public String getEvaluateComment() {
        return evaluateComment;
    }

    public void setEvaluateComment(String evaluateComment) {
        this.evaluateComment = evaluateComment;
    }

}
