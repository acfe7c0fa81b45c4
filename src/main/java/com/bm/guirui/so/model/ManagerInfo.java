/*
 * Holds a manager-level summary of good and bad counts per category (service, butler, purifier,
 * security), along with area, profit, cost, ratio and total figures. Every value is a String with
 * no conversion, validation or derivation. Averages such as avgArea or avgprofits are not computed
 * from the totals here and may disagree with them. Callers must parse any figure they need as a
 * number and handle null for fields never set.
 */
package com.bm.guirui.so.model;

public class ManagerInfo {
    /**
     * Good and bad counts come in pairs per category (serviceGood/serviceBad,
     * butlerGood/butlerBad, purifierGood/purifierBad, securityGood/securityBad). Nothing ties a
     * pair to totalNumber.
     */
    private String serviceGood;
    private String butlerGood;
    private String avgArea;
    private String butlerBad;
    private String profits;
    private String purifierBad;
    private String ratio;
    private String purifierGood;
    /**
     * The underscore name carries into getProperty_right_area and setProperty_right_area, so any
     * code or mapping that matches by name must use this exact spelling.
     */
    private String property_right_area;
    private String totalNumber;
    /**
     * The lowercase p gives getAvgprofits rather than getAvgProfits, and renaming the field would
     * change the accessor names callers use.
     */
    private String avgprofits;
    private String avgCost;
    private String serviceBad;
    private String securityBad;
    private String securityGood;

    public String getServiceGood() {
        return serviceGood;
    }

    public void setServiceGood(String serviceGood) {
        this.serviceGood = serviceGood;
    }

    public String getButlerGood() {
        return butlerGood;
    }

    public void setButlerGood(String butlerGood) {
        this.butlerGood = butlerGood;
    }

    public String getAvgArea() {
        return avgArea;
    }

    public void setAvgArea(String avgArea) {
        this.avgArea = avgArea;
    }

    public String getButlerBad() {
        return butlerBad;
    }

    public void setButlerBad(String butlerBad) {
        this.butlerBad = butlerBad;
    }

    public String getProfits() {
        return profits;
    }

    public void setProfits(String profits) {
        this.profits = profits;
    }

    public String getPurifierBad() {
        return purifierBad;
    }

    public void setPurifierBad(String purifierBad) {
        this.purifierBad = purifierBad;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getPurifierGood() {
        return purifierGood;
    }

    public void setPurifierGood(String purifierGood) {
        this.purifierGood = purifierGood;
    }

    public String getProperty_right_area() {
        return property_right_area;
    }

    public void setProperty_right_area(String property_right_area) {
        this.property_right_area = property_right_area;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getAvgprofits() {
        return avgprofits;
    }

    public void setAvgprofits(String avgprofits) {
        this.avgprofits = avgprofits;
    }

    public String getAvgCost() {
        return avgCost;
    }

    public void setAvgCost(String avgCost) {
        this.avgCost = avgCost;
    }

    public String getServiceBad() {
        return serviceBad;
    }

    public void setServiceBad(String serviceBad) {
        this.serviceBad = serviceBad;
    }

    public String getSecurityBad() {
        return securityBad;
    }

    public void setSecurityBad(String securityBad) {
        this.securityBad = securityBad;
    }

    public String getSecurityGood() {
        return securityGood;
    }

    public void setSecurityGood(String securityGood) {
        this.securityGood = securityGood;
    }
}
