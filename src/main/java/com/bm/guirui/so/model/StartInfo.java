/*
 * Holds the launch page's url, title, numeric id and display duration. stay_seconds is an int
 * defaulting to 0, so an unset value means zero seconds; a timer taking milliseconds needs it
 * multiplied by 1000, so 3 becomes 3000.
 */
package com.bm.guirui.so.model;

/** 启动页信息类  */
public class StartInfo {

	private String startup_page_url;
	private String startup_page_title;
	private int startup_page_id;
	private int stay_seconds;
	public String getStartup_page_url() {
		return startup_page_url;
	}
	public void setStartup_page_url(String startup_page_url) {
		this.startup_page_url = startup_page_url;
	}
	public String getStartup_page_title() {
		return startup_page_title;
	}
	public void setStartup_page_title(String startup_page_title) {
		this.startup_page_title = startup_page_title;
	}
	public int getStartup_page_id() {
		return startup_page_id;
	}
	public void setStartup_page_id(int startup_page_id) {
		this.startup_page_id = startup_page_id;
	}
	public int getStay_seconds() {
		return stay_seconds;
	}
	public void setStay_seconds(int stay_seconds) {
		this.stay_seconds = stay_seconds;
	}
	
	
	
}
