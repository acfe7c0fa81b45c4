/*
 * Mutable holder pairing a position string with a list of ProjectPeopleListInfo entries. Both
 * start null, and the setter stores the given list reference without copying it.
 */
package com.bm.guirui.so.model;

import java.util.List;

public class ProjectPeopleInfo {

	private String position;
	private List<ProjectPeopleListInfo> resList;
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public List<ProjectPeopleListInfo> getResList() {
		return resList;
	}
	public void setResList(List<ProjectPeopleListInfo> resList) {
		this.resList = resList;
	}
	
}
