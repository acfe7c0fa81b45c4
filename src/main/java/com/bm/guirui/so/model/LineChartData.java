/*
 * Holds one point of the line chart as two int counts, good and bad comments, which default to 0
 * until set.
 */
package com.bm.guirui.so.model;

/**
 * 折线图上的一组数据（好评数、差评数）
 */
public class LineChartData {

	private int goodComment;
	private int badComment;

	public int getGoodComment() {
		return goodComment;
	}

	public void setGoodComment(int goodComment) {
		this.goodComment = goodComment;
	}

	public int getBadComment() {
		return badComment;
	}

	public void setBadComment(int badComment) {
		this.badComment = badComment;
	}
}
