/*
 * Shared extra keys, broadcast action, chat-type codes, and two mutable static flags; ChatHelper
 * reads isWindowShow to decide whether to notify.
 */
package com.bm.guirui.so;

public class Constant {
	//账号被移除的标记
	public static final String ACCOUNT_REMOVED = "account_removed";
	//账号在别处登录的标记
	public static final String ACCOUNT_CONFLICT = "conflict";
	//消息变动相关的boardcast
	public static final String ACTION_NEWMESSAGE = "new_message";

	public static final int CHATTYPE_GROUP = 0;
	public static final int CHATTYPE_CHAT = 1;

	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	public static boolean isWindowShow = false;
	public static boolean startedGPS =false;
}
