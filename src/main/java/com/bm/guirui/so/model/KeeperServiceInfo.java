/*
 * Holds service rating counts (total, good, bad and a ratio) plus a nested ServiceData breakdown,
 * all as plain strings with getters and setters. No field is computed or checked here. The four
 * top-level values are stored exactly as set, so nothing keeps them consistent with each other or
 * with the counts inside data. ServiceData is a non-static inner class, so each instance is tied
 * to an enclosing KeeperServiceInfo and cannot be created with a plain new outside one.
 */
package com.bm.guirui.so.model;

public class KeeperServiceInfo {
    private String goodNumber;
    /**
     * Stored as text, so any formatting such as a percent sign or decimal places is whatever the
     * setter received.
     */
    private String ratio;
    private String totalNumber;
    private String badNumber;
    /**
     * Null until setData is called, so readers must check it before reaching into the breakdown.
     */
    private ServiceData data;

    public String getGoodNumber() {
        return goodNumber;
    }

    public void setGoodNumber(String goodNumber) {
        this.goodNumber = goodNumber;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getBadNumber() {
        return badNumber;
    }

    public void setBadNumber(String badNumber) {
        this.badNumber = badNumber;
    }

    public ServiceData getData() {
        return data;
    }

    public void setData(ServiceData data) {
        this.data = data;
    }

    /**
     * Being an inner class rather than static, it needs an outer instance to be built, as in
     * outer.new ServiceData(). Its six counts are strings, and nothing links them to the outer
     * totals.
     */
    public class ServiceData {
        private String goodNumber;
        private String serviceGoodNumber;
        private String ownerBadNumber;
        private String serviceBadNumber;
        private String ownerGoodNumber;
        private String badNumber;

        public String getGoodNumber() {
            return goodNumber;
        }

        public void setGoodNumber(String goodNumber) {
            this.goodNumber = goodNumber;
        }

        public String getServiceGoodNumber() {
            return serviceGoodNumber;
        }

        public void setServiceGoodNumber(String serviceGoodNumber) {
            this.serviceGoodNumber = serviceGoodNumber;
        }

        public String getOwnerBadNumber() {
            return ownerBadNumber;
        }

        public void setOwnerBadNumber(String ownerBadNumber) {
            this.ownerBadNumber = ownerBadNumber;
        }

        public String getServiceBadNumber() {
            return serviceBadNumber;
        }

        public void setServiceBadNumber(String serviceBadNumber) {
            this.serviceBadNumber = serviceBadNumber;
        }

        public String getOwnerGoodNumber() {
            return ownerGoodNumber;
        }

        public void setOwnerGoodNumber(String ownerGoodNumber) {
            this.ownerGoodNumber = ownerGoodNumber;
        }

        public String getBadNumber() {
            return badNumber;
        }

        public void setBadNumber(String badNumber) {
            this.badNumber = badNumber;
        }
    }
}
