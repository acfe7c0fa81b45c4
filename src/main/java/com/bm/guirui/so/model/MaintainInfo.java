/*
 * Summarises maintenance progress with a completion percentage, completed and total counts, and a
 * list of per-person MaintainPeopleInfo entries.
 */
package com.bm.guirui.so.model;

import java.util.List;

/**
 * 保养数据（完成率、完成数、总数、各人保养数）
 */
public class MaintainInfo {

	/**
	 * The percentage and both counts are strings and nothing here keeps them consistent, so the
	 * percentage is not derived from completeCount and totalCount.
	 */
	private String percentageOfcomplete;
	private String completeCount;
	private String totalCount;
	private List<MaintainPeopleInfo> persons;

	public String getPercentageOfcomplete() {
		return percentageOfcomplete;
	}

	public void setPercentageOfcomplete(String percentageOfcomplete) {
		this.percentageOfcomplete = percentageOfcomplete;
	}

	public String getCompleteCount() {
		return completeCount;
	}

	public void setCompleteCount(String completeCount) {
		this.completeCount = completeCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public List<MaintainPeopleInfo> getPersons() {
		return persons;
	}

	public void setPersons(List<MaintainPeopleInfo> persons) {
		this.persons = persons;
	}
}
