/*
 * Entry pairing a percentage string with a name that sorts by its int flag, so a standard sort
 * groups mixed entries by flag.
 */
package com.bm.guirui.so.model;

public class SatisfactionListInfo implements Comparable<SatisfactionListInfo> {
	private String ration;// 百分比
	private String bill_type;// 名称
	private int flag;// 判断返回的数据是报修级别还是服务类型

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getRation() {
		return ration;
	}

	public void setRation(String ration) {
		this.ration = ration;
	}

	public String getBill_type() {
		return bill_type;
	}

	public void setBill_type(String bill_type) {
		this.bill_type = bill_type;
	}

	@Override
	public int compareTo(SatisfactionListInfo another) {
		// Subtraction gives ascending flag order, e.g. flags 1 and 2 yield -1; flags must stay
		// small enough that the difference cannot overflow int.
		return this.getFlag() - another.getFlag();
	}

}
