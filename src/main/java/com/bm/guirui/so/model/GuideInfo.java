/*
 * One guide page entry: an int id plus the title and URL of the page, with plain accessors.
 */
package com.bm.guirui.so.model;

/**
 * 引导页数据
 */
public class GuideInfo {
	/**
	 * As a primitive it reads 0 when never set, while the two String fields read null.
	 */
	private int lead_page_id;
	private String startup_page_title;
	private String startup_page_url;

	public int getLead_page_id() {
		return lead_page_id;
	}

	public void setLead_page_id(int lead_page_id) {
		this.lead_page_id = lead_page_id;
	}

	public String getStartup_page_title() {
		return startup_page_title;
	}

	public void setStartup_page_title(String startup_page_title) {
		this.startup_page_title = startup_page_title;
	}

	public String getStartup_page_url() {
		return startup_page_url;
	}

	public void setStartup_page_url(String startup_page_url) {
		this.startup_page_url = startup_page_url;
	}
}
