/*
 * Groups owner payment data by building and room under one totalPo string. Each OwnerPayBuildInfo
 * carries a building id, building info text and a list of OwnerByRoomInfo entries. Each of those
 * holds a room id, room info and dues. Both nested types are non-static inner classes created
 * through an enclosing PayByTypeInfo instance, and totalPo is stored as given rather than summed
 * from the rooms' dues.
 */
package com.bm.guirui.so.model;

import java.util.List;

public class PayByTypeInfo {
    /**
     * Package-private, so same-package classes can set it directly without setTotalPo.
     */
    String totalPo;
    List<OwnerPayBuildInfo> ownerPayBuildInfo;

    public String getTotalPo() {
        return totalPo;
    }

    public void setTotalPo(String totalPo) {
        this.totalPo = totalPo;
    }

    public List<OwnerPayBuildInfo> getOwnerPayBuildInfo() {
        return ownerPayBuildInfo;
    }

    public void setOwnerPayBuildInfo(List<OwnerPayBuildInfo> ownerPayBuildInfo) {
        this.ownerPayBuildInfo = ownerPayBuildInfo;
    }

    public class OwnerPayBuildInfo {
        String buildingId;
        String buildingInfo;
        List<OwnerByRoomInfo> ownerByRoomInfos;

        public String getBuildingId() {
            return buildingId;
        }

        public void setBuildingId(String buildingId) {
            this.buildingId = buildingId;
        }

        public String getBuildingInfo() {
            return buildingInfo;
        }

        public void setBuildingInfo(String buildingInfo) {
            this.buildingInfo = buildingInfo;
        }

        public List<OwnerByRoomInfo> getOwnerByRoomInfos() {
            return ownerByRoomInfos;
        }

        public void setOwnerByRoomInfos(List<OwnerByRoomInfo> ownerByRoomInfos) {
            this.ownerByRoomInfos = ownerByRoomInfos;
        }
    }

    public class OwnerByRoomInfo {
        String roomId;
        String roomInfo;
        /**
         * Stored as a string, so summing dues across rooms requires parsing each value and
         * handling null.
         */
        String dues;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomInfo() {
            return roomInfo;
        }

        public void setRoomInfo(String roomInfo) {
            this.roomInfo = roomInfo;
        }

        public String getDues() {
            return dues;
        }

        public void setDues(String dues) {
            this.dues = dues;
        }
    }
}
