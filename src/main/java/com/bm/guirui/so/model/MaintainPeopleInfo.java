/*
 * Pairs an employee name with a maintenance count, both as strings. The count is never parsed
 * here, so callers must convert it themselves.
 */
package com.bm.guirui.so.model;

public class MaintainPeopleInfo {
    private String maintainCount;
    private String employeeName;

    public String getMaintainCount() {
        return maintainCount;
    }

    public void setMaintainCount(String maintainCount) {
        this.maintainCount = maintainCount;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }
}
