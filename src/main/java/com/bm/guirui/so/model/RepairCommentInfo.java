/*
 * Plain mutable carrier of five evaluation strings: an overall result, three separate assessments
 * for timeliness, manner and quality, and a free-text comment. All fields start null and setters
 * store values unchanged, so callers must handle null for anything not yet set.
 */
package com.bm.guirui.so.model;

public class RepairCommentInfo {
	
	private String evaluateResult;
	private String timelyAccess;
	private String mannerAccess;
	private String qualityAccess;
	private String evaluateComment;
	public String getEvaluateResult() {
		return evaluateResult;
	}
	public void setEvaluateResult(String evaluateResult) {
		this.evaluateResult = evaluateResult;
	}
	public String getTimelyAccess() {
		return timelyAccess;
	}
	public void setTimelyAccess(String timelyAccess) {
		this.timelyAccess = timelyAccess;
	}
	public String getMannerAccess() {
		return mannerAccess;
	}
	public void setMannerAccess(String mannerAccess) {
		this.mannerAccess = mannerAccess;
	}
	public String getQualityAccess() {
		return qualityAccess;
	}
	public void setQualityAccess(String qualityAccess) {
		this.qualityAccess = qualityAccess;
	}
	public String getEvaluateComment() {
		return evaluateComment;
	}
	public void setEvaluateComment(String evaluateComment) {
		this.evaluateComment = evaluateComment;
	}
	
}
