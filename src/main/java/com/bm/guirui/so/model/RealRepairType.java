/*
 * Mutable pair of repair-type and number strings. Both default to the empty string rather than
 * null, so getters return "" until a setter overwrites them.
 */
package com.bm.guirui.so.model;

public class RealRepairType {

	private String repairType = "";
	private String number = "";
	public String getRepairType() {
		return repairType;
	}
	public void setRepairType(String repairType) {
		this.repairType = repairType;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	
}
