/*
 * Carries a repair type and fee standard pair, with optional parent and repair ids, as a string
 * bean. The two-argument constructor takes repairType first and feeStandard second and leaves
 * parentId and repairId null.
 */
package com.bm.guirui.so.model;

public class LikeListInfo {
    private String parentId;
    private String feeStandard;
    private String repairId;
    private String repairType;



    public LikeListInfo() {
        super();
    }

    public LikeListInfo(String repairType, String feeStandard) {
        super();
        this.feeStandard = feeStandard;
        this.repairType = repairType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getFeeStandard() {
        return feeStandard;
    }

    public void setFeeStandard(String feeStandard) {
        this.feeStandard = feeStandard;
    }

    public String getRepairId() {
        return repairId;
    }

    /**
     * Whatever is passed is stored in repairId.
     */
    public void setRepairId(String roomId) {
        this.repairId = roomId;
    }

    public String getRepairType() {
        return repairType;
    }

    /**
     * Stores its argument into repairType, the same field the two-argument constructor fills.
     */
    public void setRepairType(String repairIds) {
        this.repairType = repairIds;
    }
}
