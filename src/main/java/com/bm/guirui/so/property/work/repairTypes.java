/*
 * Pairs a repair id string with an int count, both set by the constructor and each readable and
 * writable through its getter and setter.
 */
package com.bm.guirui.so.property.work;

class repairTypes {
    public repairTypes(String repairId, int number) {
        this.repairId = repairId;
        this.number = number;
    }

    private String repairId;

    public String getRepairId() {
        return repairId;
    }

    public void setRepairId(String repairId) {
        this.repairId = repairId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    private int number;
}
