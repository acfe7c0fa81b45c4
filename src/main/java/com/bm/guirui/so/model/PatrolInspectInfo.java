/*
 * Represents one opinion-book entry from a patrol inspection. It records who submitted it and
 * where, the entry's type and object, its body and up to three picture URLs. It also holds a
 * required solve time, up to three solution URLs, two reply time/content pairs, a creation time
 * and the isMy and confirmFinished values. Pictures, solutions and replies are fixed numbered
 * slots rather than lists, so a fourth entry has nowhere to go without new fields. Every value is
 * stored as given. The two ints default to 0 and all strings to null.
 */
package com.bm.guirui.so.model;

public class PatrolInspectInfo {
    //意见簿的id
    private int publicOpinionId;
    /**
     * An int with no named values defined here, so its meaning rests with callers. An entry whose
     * state was never set reads as 0.
     */
    private int state;
    private String opinionObject;
    private String opinionType;
    //提交内容
    private String opinionBody;
    //提交人
    private String employeeName;
    //提交地址
    private String address;
    //上传图片
    private String pictureUrl1;
    /**
     * Second and third picture slots, either of which may be null when fewer images exist.
     */
    private String pictureUrl2;
    private String pictureUrl3;

    /**
     * Stored as text, and nothing here compares it with ctime or checks that it is a valid time.
     */
    private String requireSolveTime;
    /**
     * Three solution URL slots mirroring the picture slots; unused ones stay null.
     */
    private String solutionUrl1;
    private String solutionUrl2;
    private String solutionUrl3;

    private String ctime;
    /**
     * isMy and confirmFinished are strings rather than booleans, so their values are text and any
     * yes/no meaning is decided by callers.
     */
    private String isMy;
    private String confirmFinished;


    public String getConfirmFinished() {
        return confirmFinished;
    }

    public void setConfirmFinished(String confirmFinished) {
        this.confirmFinished = confirmFinished;
    }

    public int getPublicOpinionId() {
        return publicOpinionId;
    }

    public void setPublicOpinionId(int publicOpinionId) {
        this.publicOpinionId = publicOpinionId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOpinionObject() {
        return opinionObject;
    }

    public void setOpinionObject(String opinionObject) {
        this.opinionObject = opinionObject;
    }

    public String getOpinionType() {
        return opinionType;
    }

    public void setOpinionType(String opinionType) {
        this.opinionType = opinionType;
    }

    public String getOpinionBody() {
        return opinionBody;
    }

    public void setOpinionBody(String opinionBody) {
        this.opinionBody = opinionBody;
    }

    public String getPictureUrl1() {
        return pictureUrl1;
    }

    public void setPictureUrl1(String pictureUrl1) {
        this.pictureUrl1 = pictureUrl1;
    }

    public String getPictureUrl2() {
        return pictureUrl2;
    }

    public void setPictureUrl2(String pictureUrl2) {
        this.pictureUrl2 = pictureUrl2;
    }

    public String getPictureUrl3() {
        return pictureUrl3;
    }

    public void setPictureUrl3(String pictureUrl3) {
        this.pictureUrl3 = pictureUrl3;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRequireSolveTime() {
        return requireSolveTime;
    }

    public void setRequireSolveTime(String requireSolveTime) {
        this.requireSolveTime = requireSolveTime;
    }

    public String getReplyTime1() {
        return replyTime1;
    }

    public void setReplyTime1(String replyTime1) {
        this.replyTime1 = replyTime1;
    }

    public String getReplyContent1() {
        return replyContent1;
    }

    public void setReplyContent1(String replyContent1) {
        this.replyContent1 = replyContent1;
    }

    public String getReplyTime2() {
        return replyTime2;
    }

    public void setReplyTime2(String replyTime2) {
        this.replyTime2 = replyTime2;
    }

    public String getReplyContent2() {
        return replyContent2;
    }

    public void setReplyContent2(String replyContent2) {
        this.replyContent2 = replyContent2;
    }

    /**
     * These reply fields are declared after their accessors, which Java allows, and the getters
     * above read these same fields. The pairs are separate slots: replyTime1 goes with
     * replyContent1 and replyTime2 with replyContent2. An unused pair stays null.
     */
    private String replyTime1;
    private String replyContent1;
    private String replyTime2;
    private String replyContent2;

    public String getSolutionUrl1() {
        return solutionUrl1;
    }

    public void setSolutionUrl1(String solutionUrl1) {
        this.solutionUrl1 = solutionUrl1;
    }

    public String getSolutionUrl2() {
        return solutionUrl2;
    }

    public void setSolutionUrl2(String solutionUrl2) {
        this.solutionUrl2 = solutionUrl2;
    }

    public String getSolutionUrl3() {
        return solutionUrl3;
    }

    public void setSolutionUrl3(String solutionUrl3) {
        this.solutionUrl3 = solutionUrl3;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getIsMy() {
        return isMy;
    }

    public void setIsMy(String isMy) {
        this.isMy = isMy;
    }
}
