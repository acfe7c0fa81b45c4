/*
 * One comment left about a staff member, with the commenter's name, the time and the result, all
 * as Strings. Field names mix underscores and camel case, so anything mapping data by field name
 * must match each spelling as written.
 */
package com.bm.guirui.so.model;

public class KeeperCommentInfo {


    /**
     * 个人评论
     */
    private String  evaluate_comment;

    /**
     * 评论人姓名
     */
    private String realname;


    /**
     *评论时间
     */
    private String evaluate_time;

    //评价结果
    private  String evaluateResult;


    public String getEvaluate_comment() {
        return evaluate_comment;
    }

    public void setEvaluate_comment(String evaluate_comment) {
        this.evaluate_comment = evaluate_comment;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * Unlike ChargeCommentInfo, which uses evaluateTime and evaluateComment, this class names
     * these values evaluate_time and evaluate_comment.
     */
    public String getEvaluate_time() {
        return evaluate_time;
    }

    public void setEvaluate_time(String evaluate_time) {
        this.evaluate_time = evaluate_time;
    }

    public String getEvaluateResult() {
        return evaluateResult;
    }

    public void setEvaluateResult(String evaluateResult) {
        this.evaluateResult = evaluateResult;
    }
}
