/*
 * Aggregates what belongs to one owner repair: the work bill, a list of actual types, a detail
 * record, housekeeper service entries, workers, a repair comment, a charge comment and housekeeper
 * info. It is a pure container. Each field starts null, and getters return exactly the reference
 * last set, lists included, without copying.
 */
package com.bm.guirui.so.model;

import java.util.List;

public class OwnerRepairDetailInfo {
    private WorkBillVO workBillVO;
    private List<ActualType> types;
    private ActualDetailInfo detail;
    private List<HouseKeeperService> serves;
    /**
     * Holds a List, so one repair can carry several worker entries.
     */
    private List<WorkerInfoHouseKeeper> worker;
    /**
     * Named owner but typed RepairCommentInfo, while ownerCharge is typed ChargeCommentInfo. The
     * accessor names follow the field names, not the types.
     */
    private RepairCommentInfo owner;
    private ChargeCommentInfo ownerCharge;
    private HousekeeperInfo1 housekeeper;


    public WorkBillVO getWorkBillVO() {
        return workBillVO;
    }

    public void setWorkBillVO(WorkBillVO workBillVO) {
        this.workBillVO = workBillVO;
    }

    public List<ActualType> getTypes() {
        return types;
    }

    public void setTypes(List<ActualType> types) {
        this.types = types;
    }

    public ActualDetailInfo getDetail() {
        return detail;
    }

    public void setDetail(ActualDetailInfo detail) {
        this.detail = detail;
    }

    public List<HouseKeeperService> getServes() {
        return serves;
    }

    public void setServes(List<HouseKeeperService> serves) {
        this.serves = serves;
    }

    public List<WorkerInfoHouseKeeper> getWorker() {
        return worker;
    }

    public void setWorker(List<WorkerInfoHouseKeeper> worker) {
        this.worker = worker;
    }

    public RepairCommentInfo getOwner() {
        return owner;
    }

    public void setOwner(RepairCommentInfo owner) {
        this.owner = owner;
    }

    public ChargeCommentInfo getOwnerCharge() {
        return ownerCharge;
    }

    public void setOwnerCharge(ChargeCommentInfo ownerCharge) {
        this.ownerCharge = ownerCharge;
    }

    public HousekeeperInfo1 getHousekeeper() {
        return housekeeper;
    }

    public void setHousekeeper(HousekeeperInfo1 housekeeper) {
        this.housekeeper = housekeeper;
    }
}
