/*
 * Describes one repair type by id, name, a count and a generAll value, all kept as strings that
 * start null. Any numeric use of the count, such as summing counts across types, requires the
 * caller to parse it first.
 */
package com.bm.guirui.so.model;

public class ServiceTypeInfo {

	private String repairTypeid;
	private String repairTypeName;
	
	private String repairTypeCount;
	
	private String generAll;
	public String getRepairTypeid() {
		return repairTypeid;
	}
	public void setRepairTypeid(String repairTypeid) {
		this.repairTypeid = repairTypeid;
	}
	public String getRepairTypeName() {
		return repairTypeName;
	}
	public void setRepairTypeName(String repairTypeName) {
		this.repairTypeName = repairTypeName;
	}
	public String getRepairTypeCount() {
		return repairTypeCount;
	}
	public void setRepairTypeCount(String repairTypeCount) {
		this.repairTypeCount = repairTypeCount;
	}
	public String getGenerAll() {
		return generAll;
	}
	public void setGenerAll(String generAll) {
		this.generAll = generAll;
	}
	
	
}
