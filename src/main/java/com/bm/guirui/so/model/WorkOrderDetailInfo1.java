/*
 * Describes one work order in detail as a nested bean: the order's own strings (number, address,
 * state, reply and flag markers, problem text, three picture URLs), a list of WorkOrderStewardInfo
 * handlers, and two nested objects for the department head and the project manager. The nested
 * ChargInfo and PrincipalInfo share a contact-plus-reply shape, with ChargInfo adding chargFlag to
 * tell which kind of head it is. All values are unchecked and not defaulted, so any part absent
 * from the data stays null.
 */
package com.bm.guirui.so.model;

import java.util.List;

/**
 * 工单详情（问题、处理人、主管和项目经理的回复）
 */
public class WorkOrderDetailInfo1 {

	private String workOrderNo;
	private String address;
	/**
	 * State, isReply and flag are raw strings; their codes are not interpreted anywhere in this
	 * class.
	 */
	private String state;
	private String isReply;
	private String flag;
	private String problemDesc;
	/**
	 * Three fixed picture slots, each null unless set.
	 */
	private String pictureUrl1;
	private String pictureUrl2;
	private String pictureUrl3;
	/**
	 * One entry per handler; nothing initialises it, so it can be null as well as empty.
	 */
	private List<WorkOrderStewardInfo> stewardInfos;
	/**
	 * Null until set, so callers must check it before reading the head's name or reply.
	 */
	private ChargInfo chargInfo;
	/**
	 * Likewise null until set; it is independent of chargInfo, so either, both or neither may be
	 * present.
	 */
	private PrincipalInfo principalInfo;

	public String getWorkOrderNo() {
		return workOrderNo;
	}

	public void setWorkOrderNo(String workOrderNo) {
		this.workOrderNo = workOrderNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIsReply() {
		return isReply;
	}

	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getProblemDesc() {
		return problemDesc;
	}

	public void setProblemDesc(String problemDesc) {
		this.problemDesc = problemDesc;
	}

	public String getPictureUrl1() {
		return pictureUrl1;
	}

	public void setPictureUrl1(String pictureUrl1) {
		this.pictureUrl1 = pictureUrl1;
	}

	public String getPictureUrl2() {
		return pictureUrl2;
	}

	public void setPictureUrl2(String pictureUrl2) {
		this.pictureUrl2 = pictureUrl2;
	}

	public String getPictureUrl3() {
		return pictureUrl3;
	}

	public void setPictureUrl3(String pictureUrl3) {
		this.pictureUrl3 = pictureUrl3;
	}

	public List<WorkOrderStewardInfo> getStewardInfos() {
		return stewardInfos;
	}

	public void setStewardInfos(List<WorkOrderStewardInfo> stewardInfos) {
		this.stewardInfos = stewardInfos;
	}

	public ChargInfo getChargInfo() {
		return chargInfo;
	}

	public void setChargInfo(ChargInfo chargInfo) {
		this.chargInfo = chargInfo;
	}

	public PrincipalInfo getPrincipalInfo() {
		return principalInfo;
	}

	public void setPrincipalInfo(PrincipalInfo principalInfo) {
		this.principalInfo = principalInfo;
	}

	/**
	 * 部门主管（chargFlag 为 "1" 是保安主管，否则保洁主管）
	 */
	public static class ChargInfo {

		/**
		 * Stored as text and never compared in this class; the branching on its value happens in
		 * callers.
		 */
		private String chargFlag;
		private String chargName;
		private String phone;
		private String headPortraitUrl;
		/**
		 * Reply text from the department head, null unless set.
		 */
		private String replyComment;

		public String getChargFlag() {
			return chargFlag;
		}

		public void setChargFlag(String chargFlag) {
			this.chargFlag = chargFlag;
		}

		public String getChargName() {
			return chargName;
		}

		public void setChargName(String chargName) {
			this.chargName = chargName;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getHeadPortraitUrl() {
			return headPortraitUrl;
		}

		public void setHeadPortraitUrl(String headPortraitUrl) {
			this.headPortraitUrl = headPortraitUrl;
		}

		public String getReplyComment() {
			return replyComment;
		}

		public void setReplyComment(String replyComment) {
			this.replyComment = replyComment;
		}
	}

	/**
	 * 项目经理
	 */
	public static class PrincipalInfo {

		/**
		 * Same role as chargName in ChargInfo, under a different field name; code handling both
		 * heads must read each by its own name.
		 */
		private String fullName;
		private String phone;
		private String headPortraitUrl;
		/**
		 * Reply text from the project manager, null unless set.
		 */
		private String replyComment;

		public String getFullName() {
			return fullName;
		}

		public void setFullName(String fullName) {
			this.fullName = fullName;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getHeadPortraitUrl() {
			return headPortraitUrl;
		}

		public void setHeadPortraitUrl(String headPortraitUrl) {
			this.headPortraitUrl = headPortraitUrl;
		}

		public String getReplyComment() {
			return replyComment;
		}

		public void setReplyComment(String replyComment) {
			this.replyComment = replyComment;
		}
	}
}
