/*
 * Carries an owner's evaluation of an order: comment text, time, an overall result, and three
 * separate ratings for timeliness, manner and quality. All six are strings stored as given. The
 * time is not parsed as a date, and the ratings have no enforced range.
 */
package com.bm.guirui.so.model;

public class OrderOwnerCommentInfo {
    private String evaluateComment;
    private String evaluateTime;
    /**
     * The overall result is held apart from the three ratings and is not derived from them here.
     */
    private String evaluateResult;
    private String timelyAccess;
    private String mannerAccess;
    private String qualityAccess;

    public String getEvaluateComment() {
        return evaluateComment;
    }

    public void setEvaluateComment(String evaluateComment) {
        this.evaluateComment = evaluateComment;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public String getEvaluateResult() {
        return evaluateResult;
    }

    public void setEvaluateResult(String evaluateResult) {
        this.evaluateResult = evaluateResult;
    }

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
}
