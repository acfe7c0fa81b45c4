/*
 * Records one check item in a room patrol: its id, the content checked, whether it is normal and a
 * status description. isNormal is a string rather than a boolean, and nothing here keeps it
 * consistent with statusDesc.
 */
package com.bm.guirui.so.model;

public class PatrolRoomContentInfo {
    private String checkId;
    private String patrolContent;
    private String isNormal;
    private String statusDesc;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getPatrolContent() {
        return patrolContent;
    }

    public void setPatrolContent(String patrolContent) {
        this.patrolContent = patrolContent;
    }

    public String getIsNormal() {
        return isNormal;
    }

    public void setIsNormal(String isNormal) {
        this.isNormal = isNormal;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
