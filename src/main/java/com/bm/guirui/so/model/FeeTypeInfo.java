/*
 * Same shape as ExpenditureInfo, a standard_id paired with fee_name in package-private fields that
 * other classes in this package can reach directly.
 */
package com.bm.guirui.so.model;

public class FeeTypeInfo {
	String standard_id;
	String fee_name;

	public String getStandard_id() {
		return standard_id;
	}

	public void setStandard_id(String standard_id) {
		this.standard_id = standard_id;
	}

	public String getFee_name() {
		return fee_name;
	}

	public void setFee_name(String fee_name) {
		this.fee_name = fee_name;
	}
}
