/*
 * Holds a payment summary arranged by building: a top block of overall dues, paid, unpaid and
 * percentile totals, and a list of buildings. Each building has an id, a number and a list of
 * rooms, each room carrying a percent value. Nesting runs PayByFloorInfo, then
 * PayByFloorBuildInfo, then PayByFloorBuildChildInfo. All three nested types are non-static inner
 * classes that need an outer PayByFloorInfo instance. The totals are stored as given, not summed
 * from the rooms.
 */
package com.bm.guirui.so.model;

import java.util.List;

public class PayByFloorInfo {
    PayByFloorTopInfo top;
    /**
     * Package-private like every field in this file, so same-package code can reach it without the
     * accessors.
     */
    List<PayByFloorBuildInfo> floorList;

    public PayByFloorTopInfo getTop() {
        return top;
    }

    public void setTop(PayByFloorTopInfo top) {
        this.top = top;
    }

    public List<PayByFloorBuildInfo> getFloorList() {
        return floorList;
    }

    public void setFloorList(List<PayByFloorBuildInfo> floorList) {
        this.floorList = floorList;
    }

    public class PayByFloorBuildInfo {
        String buildId;
        String buildNum;
        /**
         * Null until set, so code walking from buildings to rooms must check both this list and
         * floorList.
         */
        List<PayByFloorBuildChildInfo> builds;

        public String getBuildId() {
            return buildId;
        }

        public void setBuildId(String buildId) {
            this.buildId = buildId;
        }

        public String getBuildNum() {
            return buildNum;
        }

        public void setBuildNum(String buildNum) {
            this.buildNum = buildNum;
        }

        public List<PayByFloorBuildChildInfo> getBuilds() {
            return builds;
        }

        public void setBuilds(List<PayByFloorBuildChildInfo> builds) {
            this.builds = builds;
        }
    }

    /**
     * Each entry carries a room id, a room name and a percent string. The percent is not derived
     * from any amount here.
     */
    public class PayByFloorBuildChildInfo {
        String percent;
        String roomName;
        String roomId;

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }
    }

    /**
     * Has the same four fields and accessors as the top type in PayByEquippmentInfo but is a
     * distinct class. Values cannot be passed between the two without copying them field by field.
     */
    public class PayByFloorTopInfo {
        String percentileAll;
        String paidAll;
        String unpaidAll;
        String duesALL;

        public String getPercentileAll() {
            return percentileAll;
        }

        public void setPercentileAll(String percentileAll) {
            this.percentileAll = percentileAll;
        }

        public String getPaidAll() {
            return paidAll;
        }

        public void setPaidAll(String paidAll) {
            this.paidAll = paidAll;
        }

        public String getUnpaidAll() {
            return unpaidAll;
        }

        public void setUnpaidAll(String unpaidAll) {
            this.unpaidAll = unpaidAll;
        }

        public String getDuesALL() {
            return duesALL;
        }

        public void setDuesALL(String duesALL) {
            this.duesALL = duesALL;
        }
    }
}
