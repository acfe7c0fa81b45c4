/*
 * Groups a project's public area positions under the project name; the list holds PublicAreaInfo
 * entries, is null until set, and the getter returns that same list.
 */
package com.bm.guirui.so.model;

import java.util.List;

/**
 * 一个项目的公共区域位置
 */
public class ReadilyTakeAddressInfo {

	private String projectName;
	private List<PublicAreaInfo> positionAddrTOs;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public List<PublicAreaInfo> getPositionAddrTOs() {
		return positionAddrTOs;
	}

	public void setPositionAddrTOs(List<PublicAreaInfo> positionAddrTOs) {
		this.positionAddrTOs = positionAddrTOs;
	}
}
