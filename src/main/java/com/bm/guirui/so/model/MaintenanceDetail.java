/*
 * Groups the pieces of one maintenance view: a work bill, a list of maintenance records, a
 * steward, a maintenance type and the owner's repair info. It only holds references. No field has
 * a default, so each getter returns null until its setter runs.
 */
package com.bm.guirui.so.model;

import java.util.List;

public class MaintenanceDetail {
    private WorkBillVO workBillVO;
    private List<MaintenanceRecord> records;
    private Steward steward;
    private MaintenanceType maintenanceType;
    private RepairOwnerInfo ownerInfo;

    public List<MaintenanceRecord> getRecords() {
        return records;
    }

    /**
     * The list reference is kept as given and not copied, so later changes by the caller show
     * through getRecords.
     */
    public void setRecords(List<MaintenanceRecord> records) {
        this.records = records;
    }

    public WorkBillVO getWorkBillVO() {
        return workBillVO;
    }

    public void setWorkBillVO(WorkBillVO workBillVO) {
        this.workBillVO = workBillVO;
    }

    public MaintenanceType getMaintenanceType() {
        return maintenanceType;
    }

    public void setMaintenanceType(MaintenanceType maintenanceType) {
        this.maintenanceType = maintenanceType;
    }

    public Steward getSteward() {
        return steward;
    }

    public void setSteward(Steward steward) {
        this.steward = steward;
    }

    public RepairOwnerInfo getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(RepairOwnerInfo ownerInfo) {
        this.ownerInfo = ownerInfo;
    }
}
