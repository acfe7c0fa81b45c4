/*
 * Models one row of a chat window, which may carry a sender name, text, a time, an image path or a
 * voice path, with an int type; the constructor sets these six values and leaves the voice length,
 * the time flag and isPaly at their defaults.
 */
package com.bm.guirui.so.model;

/**
 * 聊天窗口的一行（时间、文字、图片、语音）
 */
public class MessageContentInfo {

	private String name;
	private String message;
	private String time;
	private String imagePath;
	private String voicePath;
	private int type;
	/**
	 * Stays 0 until setVoiceLength is called, since the constructor does not take it.
	 */
	private int voiceLength;
	/**
	 * setTime is overloaded: setTime(String) changes the time text while setTime(boolean) changes
	 * this flag, so the argument type decides which field is written.
	 */
	private boolean isTime;
	private boolean isPaly;

	public MessageContentInfo(String name, String message, String time,
			String imagePath, String voicePath, int type) {
		this.name = name;
		this.message = message;
		this.time = time;
		this.imagePath = imagePath;
		this.voicePath = voicePath;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}

	public boolean isTime() {
		return isTime;
	}

	public void setTime(boolean isTime) {
		this.isTime = isTime;
	}

	public boolean isPaly() {
		return isPaly;
	}

	public void setPaly(boolean isPaly) {
		this.isPaly = isPaly;
	}
}
