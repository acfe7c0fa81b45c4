/*
 * One evaluation of service: quality, manner and timeliness ratings plus a free-text comment, all
 * as Strings. No scale is fixed here, so a rating is whatever text was set and nothing is checked
 * or averaged.
 */
package com.bm.guirui.so.model;

public class HousekeeperInfo1 {




    //服务质量
    private  String qualityAccess;

    //服务态度
    private String mannerAccess;

    //服务时效
    private String timelyAccess;

    //评论
    private String evaluateComment;



    public String getTimelyAccess() {
        return timelyAccess;
    }

    public void setTimelyAccess(String timelyAccess) {
        this.timelyAccess = timelyAccess;
    }

    public String getMannerAccess() {
        return mannerAccess;
    }

    public void setMannerAccess(String mannerAccess) {
        this.mannerAccess = mannerAccess;
    }

    public String getQualityAccess() {
        return qualityAccess;
    }

    public void setQualityAccess(String qualityAccess) {
        this.qualityAccess = qualityAccess;
    }

    /**
     * The same evaluateComment name appears in ChargeCommentInfo; the two classes share no other
     * link.
     */
    public String getEvaluateComment() {
        return evaluateComment;
    }

    public void setEvaluateComment(String evaluateComment) {
        this.evaluateComment = evaluateComment;
    }



}
