/*
 * One charge-item row of the AllChargeInfo list, giving the item's name and id with its amounts
 * due, paid and unpaid and a percentile, all kept as Strings. Setters store values unchanged, so a
 * null from the source stays null.
 */
package com.bm.guirui.so.model;

/**
 * 全小区收费
 *
 */
public class ChargeDataInfo {

    /**
     * Not computed here from paid and dues; for example, paid "50" with dues "100" leaves this as
     * whatever text was set, not "50".
     */
    private  String percentile;

    /**
     * With dues and unpaid it forms the three amounts the row carries, none checked against the
     * others.
     */
    private String paid;

    /**
     * 费用名称
     */
    private String project_name;

    /**
     * 细分code
     */
    private  String project_id;

    /**
     *应收费用
     */
    private String dues;

    /**
     * 代收费用
     */
    private String unpaid;

    public String getPercentile() {
        return percentile;
    }

    public void setPercentile(String percentile) {
        this.percentile = percentile;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getDues() {
        return dues;
    }

    public void setDues(String dues) {
        this.dues = dues;
    }

    public String getUnpaid() {
        return unpaid;
    }

    public void setUnpaid(String unpaid) {
        this.unpaid = unpaid;
    }
}
