/*
 * Renders a chat conversation as a list of rows. Each row's kind (time stamp, text, image, voice
 * or link, on the left or right side) comes from the MessageContentInfo at that position in lists.
 * Send status, message time, sender avatar and link attributes come from the EMMessage at the same
 * position in message, so the two lists are read in parallel. getView inflates a layout and caches
 * its views in a holder the first time a kind is shown, then rebinds that holder when the list
 * recycles the row. Right-side rows show send status through setPrs, and voice rows share two
 * position-keyed maps and one VoiceUtils player, so at most one row is flagged as playing at a
 * time.
 */
package com.bm.guirui.so.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.chat.ImgShowActivity;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.MessageContentInfo;
import com.bm.guirui.so.myview.ChatVoiceView;
import com.bm.guirui.so.myview.FlexiImageView;
import com.bm.guirui.so.ohousekeeper.WebActivity;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.ImageUtil;
import com.bm.guirui.so.utils.VoiceUtils;
import com.bm.guirui.so.utils.VoiceUtils.StopLisenter;
import com.hyphenate.chat.EMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * List adapter with nine row kinds, one per MESSAGE_TYPE constant; each kind has its own layout
 * and holder class, stored as the row view's tag.
 */
@SuppressLint("ViewHolder")
public class ChatMessageContentAdapter extends BaseAdapter {

	/**
	 * The values 0 to 8 double as Android view types, so each type read from MessageContentInfo
	 * must be one of them to match getViewTypeCount.
	 */
	public static final int MESSAGE_TYPE_TIME = 0;
	public static final int MESSAGE_TYPE_MESSAGE_LEFT = 1;
	public static final int MESSAGE_TYPE_MESSAGE_RIGHT = 2;
	public static final int MESSAGE_TYPE_IMG_LEFT = 3;
	public static final int MESSAGE_TYPE_IMG_RIGHT = 4;
	public static final int MESSAGE_TYPE_YUYIN_LEFT = 5;
	public static final int MESSAGE_TYPE_YUYIN_RIGHT = 6;
	public static final int MESSAGE_TYPE_CODE_LEFT = 7;
	public static final int MESSAGE_TYPE_CODE_RIGHT = 8;
	private boolean isFirst = true;
	private Context context;
	/**
	 * Gives both the row count and each row's kind; entries must stay index-aligned with message,
	 * since getView reads both with the same position.
	 */
	public List<MessageContentInfo> lists;
	/**
	 * Scratch value set at the start of each getView call and read only by that call's two
	 * switches.
	 */
	private int messageType;
	/**
	 * Maps a voice row's position to whether it is the playing one; the click handlers clear every
	 * other true flag before setting their own, so at most one value is true.
	 */
	private Map<Integer, Boolean> chatVoiceViews;
	/**
	 * Maps a position to the ChatVoiceView currently bound to it; on rebind a recycled view is
	 * taken off its old key and put under its new one.
	 */
	private Map<Integer, ChatVoiceView> views;
	/**
	 * Player for the current clip, replaced by a new instance each time a clip starts, so only the
	 * newest player's stop listener is attached.
	 */
	private VoiceUtils utils;
	/**
	 * Needs at least as many entries as lists, because getView and setPrs call message.get with
	 * the row's position.
	 */
	public List<EMMessage> message;

	/**
	 * Leaves message null, so any row kind that reads message needs it set through the public
	 * field before the list is shown.
	 */
	public ChatMessageContentAdapter(Context context,
			ArrayList<MessageContentInfo> lists) {
		this.lists = lists;
		this.context = context;
		this.isFirst = true;
		utils = new VoiceUtils();
		chatVoiceViews = new HashMap<Integer, Boolean>();
		views = new HashMap<Integer, ChatVoiceView>();
	}

	public ChatMessageContentAdapter(Context context,
			ArrayList<MessageContentInfo> lists, List<EMMessage> message) {
		this.lists = lists;
		this.context = context;
		this.message = message;
		this.isFirst = true;
		utils = new VoiceUtils();
		chatVoiceViews = new HashMap<Integer, Boolean>();
		views = new HashMap<Integer, ChatVoiceView>();
	}

	@Override
	public int getCount() {
		// The row count depends only on lists; a null list gives an empty list view.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public EMMessage getItem(int position) {
		// Items come from message, not lists, so a position past the end of message throws here
		// even when getCount allows it.
		return message.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Nine matches the constants 0 to 8; ListView keeps one recycle pool per type, which is
		// why the reuse branch can cast the tag to the holder class of the same type.
		return 9;
	}

	@Override
	public int getItemViewType(int position) {
		// The framework requires this value to be at least 0 and below getViewTypeCount, so a type
		// outside 0 to 8 breaks row recycling.
		return lists.get(position).getType();
	}

	public void getTime() {

	}

	/**
	 * Shows the send spinner or the error icon according to the message status. Any other status
	 * hides both. Clicking the error icon passes the message at this
	 * position to the resend callback, if one is set.
	 */
	public void setPrs(final ProgressBar bar, ImageView errer,
			final int position) {
		if (message.get(position).status() == EMMessage.Status.SUCCESS) {
			bar.setVisibility(View.GONE);
			errer.setVisibility(View.GONE);
		} else if (message.get(position).status() == EMMessage.Status.INPROGRESS) {
			bar.setVisibility(View.VISIBLE);
			errer.setVisibility(View.GONE);
		} else if (message.get(position).status() == EMMessage.Status.FAIL) {
			bar.setVisibility(View.GONE);
			errer.setVisibility(View.VISIBLE);
		} else {
			bar.setVisibility(View.GONE);
			errer.setVisibility(View.GONE);
		}
		// The listener is set again on every bind and captures the current position, so a recycled
		// row resends the message it now shows, not the one it showed before.
		errer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.resend(message.get(position));
				}
			}
		});
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		messageType = getItemViewType(position);
		// A null convertView means a new row of this type, which is inflated and gets a fresh
		// holder; otherwise the holder is taken from the tag and only the data is bound again.
		if (convertView == null) {
			switch (messageType) {
			case MESSAGE_TYPE_TIME:
				ViewHolderTime viewHolderTime = new ViewHolderTime();
				convertView = View.inflate(context,
						R.layout.item_chat_message_time, null);
				viewHolderTime.tvTimeTip = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				// The relative time is worked out against the clock at bind time, so the text
				// changes only when the row is bound again.
				viewHolderTime.tvTimeTip.setText(DateUtil.twoDateDistance(
						message.get(position).getMsgTime(),
						System.currentTimeMillis()));
				convertView.setTag(viewHolderTime);
				break;
			case MESSAGE_TYPE_MESSAGE_LEFT:
				ViewHolderLeftText viewHolderLeftText = new ViewHolderLeftText();
				convertView = View.inflate(context,
						R.layout.item_chat_message_left, null);
				viewHolderLeftText.btnLeftText = (TextView) convertView
						.findViewById(R.id.tv_message_content_left);
				viewHolderLeftText.btnLeftText.setText(lists.get(position)
						.getMessage());
				viewHolderLeftText.ivLeftIcon = (ImageView) convertView
						.findViewById(R.id.fiv_message_heard_left);
				// Left rows take the avatar from the message's headImageUrl attribute, which falls
				// back to an empty string when it is absent; right rows instead use
				// Urls.BASE_IMAGE_URL followed by Config.getHead.
				ImageUtil.setCircleImage(viewHolderLeftText.ivLeftIcon, message
						.get(position).getStringAttribute("headImageUrl", ""));
				convertView.setTag(viewHolderLeftText);
				break;
			case MESSAGE_TYPE_MESSAGE_RIGHT:
				ViewHolderRightText viewHolderRightText = new ViewHolderRightText();
				convertView = View.inflate(context,
						R.layout.item_chat_message_right, null);
				viewHolderRightText.btnRightText = (TextView) convertView
						.findViewById(R.id.tv_message_content_right);
				viewHolderRightText.btnRightText.setText(lists.get(position)
						.getMessage());
				viewHolderRightText.ivRightIcon = (ImageView) convertView
						.findViewById(R.id.fiv_message_heard_right);
				ImageUtil.setCircleImage(
						viewHolderRightText.ivRightIcon,
						Urls.BASE_IMAGE_URL
								+ Config.getHead(context));

				viewHolderRightText.bar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				viewHolderRightText.errer = (ImageView) convertView
						.findViewById(R.id.msg_errer);
				// Runs after both status views are found, because setPrs sets their visibility and
				// the error icon's click listener.
				setPrs(viewHolderRightText.bar, viewHolderRightText.errer, position);
				convertView.setTag(viewHolderRightText);
				break;
			case MESSAGE_TYPE_IMG_LEFT:
				ViewHolderLeftImg viewHolderLeftImg = new ViewHolderLeftImg();
				convertView = View.inflate(context,
						R.layout.item_chat_message_img_left, null);
				viewHolderLeftImg.ivLeftImage = (FlexiImageView) convertView
						.findViewById(R.id.fiv_message_img);
				// Left images go through loadingImage, which loads a URL through the image loader;
				// right images go through setImage, which decodes a file path.
				loadingImage(viewHolderLeftImg.ivLeftImage, lists
						.get(position).getImagePath());
				viewHolderLeftImg.ivLeftIcon = (ImageView) convertView
						.findViewById(R.id.fiv_message_img_heard_left);
				ImageUtil.setCircleImage(viewHolderLeftImg.ivLeftIcon, message
						.get(position).getStringAttribute("headImageUrl", ""));
				convertView.setTag(viewHolderLeftImg);
				viewHolderLeftImg.ivLeftImage
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										ImgShowActivity.class);
								// Left rows pass isLoad true with the same path that loadingImage
								// fetched; right rows pass false with their file path.
								intent.putExtra("isLoad", true);
								intent.putExtra("path", lists.get(position)
										.getImagePath());
								context.startActivity(intent);
							}
						});
				break;
			case MESSAGE_TYPE_IMG_RIGHT:
				ViewHolderRightImg viewHolderRightImg = new ViewHolderRightImg();
				convertView = View.inflate(context,
						R.layout.item_chat_message_img_right, null);
				viewHolderRightImg.ivRightImage = (FlexiImageView) convertView
						.findViewById(R.id.fiv_message_img_right);
				setImage(viewHolderRightImg.ivRightImage, lists.get(position)
						.getImagePath());
				viewHolderRightImg.ivRightIcon = (ImageView) convertView
						.findViewById(R.id.fiv_message_img_heard_right);
				ImageUtil.setCircleImage(
						viewHolderRightImg.ivRightIcon,
						Urls.BASE_IMAGE_URL
								+ Config.getHead(context));
				viewHolderRightImg.ivRightImage
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										ImgShowActivity.class);
								intent.putExtra("isLoad", false);
								intent.putExtra("path", lists.get(position)
										.getImagePath());
								context.startActivity(intent);
							}
						});
				viewHolderRightImg.bar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				viewHolderRightImg.errer = (ImageView) convertView
						.findViewById(R.id.msg_errer);
				setPrs(viewHolderRightImg.bar, viewHolderRightImg.errer, position);
				convertView.setTag(viewHolderRightImg);
				break;

			case MESSAGE_TYPE_YUYIN_LEFT:
				ViewHolderLeftAudio viewHolderLeftAudio = new ViewHolderLeftAudio();
				convertView = View.inflate(context,
						R.layout.item_chat_message_yuyin_left, null);
				viewHolderLeftAudio.btnLeftAudio = (ChatVoiceView) convertView
						.findViewById(R.id.cvv_left);
				viewHolderLeftAudio.layout = (LinearLayout) convertView
						.findViewById(R.id.ll_vioce_left);
				// Left voice views are set up with true, right ones with false, both on creation
				// and, for right rows, again on reuse.
				viewHolderLeftAudio.btnLeftAudio.setImage(true);
				viewHolderLeftAudio.tvLeftAudioTime = (TextView) convertView
						.findViewById(R.id.tv_message_yuyin_left);
				viewHolderLeftAudio.ivLeftIcon = (ImageView) convertView
						.findViewById(R.id.fiv_message_yuyin_heard_left);
				ImageUtil.setCircleImage(viewHolderLeftAudio.ivLeftIcon, message
						.get(position).getStringAttribute("headImageUrl", ""));
				viewHolderLeftAudio.tvLeftAudioTime.setText(setVoiceLength(lists.get(position).getVoiceLength()));
				// The flag and the view are registered under this position before any click can
				// happen, so setVoice finds both entries for it.
				chatVoiceViews.put(position, false);
				views.put(position, viewHolderLeftAudio.btnLeftAudio);
				viewHolderLeftAudio.layout
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A click on a row that is not flagged starts its clip and stops
								// any other; a click on the flagged row stops playback.
								if (!chatVoiceViews.get(position)) {
									//第一次点击或正在播放其他语音时做的处理
									Set<Integer> s = chatVoiceViews.keySet();
									// Putting a value under a key that already exists is not a
									// structural change to a HashMap, so updating values while
									// looping over keySet does not throw
									// ConcurrentModificationException.
									for (int i : s) {
										if (chatVoiceViews.get(i)) {
											chatVoiceViews.put(i, false);
										}
									}
									chatVoiceViews.put(position, true);
									// The flags are updated first, so this setVoice call starts
									// only this row's animation and stops all the others.
									setVoice();//开始动画
									
									if (utils != null) { 
										utils.stopPlayVoice();//结束
									}
									
									// Each play gets a new player after the old one is stopped, so
									// the old player's listener is no longer the one held in
									// utils.
									utils = new VoiceUtils();
									utils.playVoice(context, lists.get(position).getVoicePath(),position); 
									// When playback reports a stop, the flag of the position it
									// reports is cleared and the animations are refreshed, so the
									// row stops animating without another click.
									utils.setStopLisenter(new StopLisenter() {
										
										@Override
										public void stop(int stoppedPosition) {
											chatVoiceViews.put(stoppedPosition, false);
											setVoice();//动画
										}
									});
								} else {
									// Second click on the playing row: clear its flag, stop the
									// player, then refresh so its animation stops.
									chatVoiceViews.put(position, false);

									if (utils != null) {
										utils.stopPlayVoice();
									}
									setVoice();
								}
							}
						});
				convertView.setTag(viewHolderLeftAudio);
				break;
			case MESSAGE_TYPE_YUYIN_RIGHT:
				ViewHolderRightAudio viewHolderRightAudio = new ViewHolderRightAudio();
				convertView = View.inflate(context,
						R.layout.item_chat_message_yuyin_right, null);
				viewHolderRightAudio.btnRightAudio = (ChatVoiceView) convertView
						.findViewById(R.id.cvv_right);
				viewHolderRightAudio.layout = (LinearLayout) convertView
						.findViewById(R.id.ll_vioce_right);
				viewHolderRightAudio.ivRightIcon = (ImageView) convertView
						.findViewById(R.id.fiv_message_yuyin_heard_right);
				ImageUtil.setCircleImage(
						viewHolderRightAudio.ivRightIcon,
						Urls.BASE_IMAGE_URL
								+ Config.getHead(context));
				viewHolderRightAudio.tvRightAudioTime = (TextView) convertView
						.findViewById(R.id.tv_message_yuyin_right);
				viewHolderRightAudio.tvRightAudioTime.setText(setVoiceLength(lists.get(position).getVoiceLength()));
				viewHolderRightAudio.btnRightAudio.setImage(false);
				chatVoiceViews.put(position, false);
				views.put(position, viewHolderRightAudio.btnRightAudio);
				viewHolderRightAudio.layout
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Same start and stop toggle as the left voice rows, keyed by this
								// row's position.
								if (!chatVoiceViews.get(position)) {
									Set<Integer> s = chatVoiceViews.keySet();
									for (int i : s) {
										if (chatVoiceViews.get(i)) {
											chatVoiceViews.put(i, false);
										}
									}
									chatVoiceViews.put(position, true);
									//第一次点击或正在播放其他语音时做的处理
									setVoice();//播放动画
									if (utils != null) {
										utils.stopPlayVoice();//结束
									}
									utils = new VoiceUtils();
									utils.playVoice(context, lists.get(position).getVoicePath(),position);
									utils.setStopLisenter(new StopLisenter() {
										
										@Override
										public void stop(int stoppedPosition) {
											chatVoiceViews.put(stoppedPosition, false);
											setVoice();
										}
									});
								} else {
									chatVoiceViews.put(position, false);

									if (utils != null) {
										utils.stopPlayVoice();
									}
									setVoice();//动画
								}
							}
						});
				// Only right-side rows carry the progress bar and error icon, because only they
				// show send status.
				viewHolderRightAudio.bar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				viewHolderRightAudio.errer = (ImageView) convertView
						.findViewById(R.id.msg_errer);
				setPrs(viewHolderRightAudio.bar, viewHolderRightAudio.errer, position);
				convertView.setTag(viewHolderRightAudio);
				
				break;

			case MESSAGE_TYPE_CODE_LEFT:
				ViewHolderLeftCode viewHolderLeftCode = new ViewHolderLeftCode();
				convertView = View.inflate(context,
						R.layout.item_chat_message_link_left, null);

				viewHolderLeftCode.btnLeftText = (TextView) convertView
						.findViewById(R.id.tv_message_content_link_left);
				// setFlags replaces the paint's whole flag set with underline alone, so
				// anti-aliasing has to be turned back on after it, not before.
				viewHolderLeftCode.btnLeftText.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG);
				viewHolderLeftCode.btnLeftText.getPaint().setAntiAlias(true);
				viewHolderLeftCode.btnLeftText.setText(lists.get(position)
						.getMessage());

				viewHolderLeftCode.btnLeftText
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Link rows open the page for the message at this position; what
								// opens depends on its link_type attribute.
								getH5(message.get(position));
							}
						});
				viewHolderLeftCode.ivLeftIcon = (ImageView) convertView
						.findViewById(R.id.fiv_message_heard_left);
				ImageUtil.setCircleImage(viewHolderLeftCode.ivLeftIcon, message
						.get(position).getStringAttribute("headImageUrl", ""));
				convertView.setTag(viewHolderLeftCode);
				break;
			case MESSAGE_TYPE_CODE_RIGHT:
				ViewHolderRightCode viewHolderRightCode = new ViewHolderRightCode();
				convertView = View.inflate(context,
						R.layout.item_chat_message_link_right, null);
				viewHolderRightCode.btnRightText = (TextView) convertView
						.findViewById(R.id.tv_message_content_link_right);
				viewHolderRightCode.btnRightText.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG);
				viewHolderRightCode.btnRightText.getPaint().setAntiAlias(true);
				viewHolderRightCode.btnRightText.setText(lists.get(position)
						.getMessage());

				viewHolderRightCode.btnRightText
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								getH5(message.get(position));
							}
						});
				viewHolderRightCode.ivRightIcon = (ImageView) convertView
						.findViewById(R.id.fiv_message_heard_right);
				ImageUtil.setCircleImage(viewHolderRightCode.ivRightIcon,
						Urls.BASE_IMAGE_URL
								+ Config.getHead(context));
				viewHolderRightCode.bar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				viewHolderRightCode.errer = (ImageView) convertView
						.findViewById(R.id.msg_errer);
				setPrs(viewHolderRightCode.bar, viewHolderRightCode.errer, position);
				convertView.setTag(viewHolderRightCode);

				break;

			default:
				break;
			}
		} else {
			// Recycled views come from the pool of the same view type, so the tag is the holder
			// class created for this messageType.
			switch (messageType) {
			case MESSAGE_TYPE_TIME:
				ViewHolderTime viewHolderTime = (ViewHolderTime) convertView
						.getTag();
				viewHolderTime.tvTimeTip.setText(DateUtil.twoDateDistance(
						message.get(position).getMsgTime(),
						System.currentTimeMillis()));
				break;
			case MESSAGE_TYPE_MESSAGE_LEFT:
				ViewHolderLeftText viewHolderLeftText = (ViewHolderLeftText) convertView
						.getTag();
				viewHolderLeftText.btnLeftText.setText(lists.get(position)
						.getMessage());
				ImageUtil.setCircleImage(viewHolderLeftText.ivLeftIcon, message
						.get(position).getStringAttribute("headImageUrl", ""));
				break;
			case MESSAGE_TYPE_MESSAGE_RIGHT:
				ViewHolderRightText viewHolderRightText = (ViewHolderRightText) convertView
						.getTag();
				viewHolderRightText.btnRightText.setText(lists.get(position)
						.getMessage());
				ImageUtil.setCircleImage(
						viewHolderRightText.ivRightIcon,
						Urls.BASE_IMAGE_URL
								+ Config.getHead(context));
				viewHolderRightText.bar.setVisibility(View.GONE);
				setPrs(viewHolderRightText.bar, viewHolderRightText.errer, position);
				break;
			case MESSAGE_TYPE_IMG_LEFT:
				ViewHolderLeftImg viewHolderLeftImg = (ViewHolderLeftImg) convertView
						.getTag();
				loadingImage(viewHolderLeftImg.ivLeftImage, lists
						.get(position).getImagePath());
				// Listeners are reattached on every rebind so the click reads the image path for
				// the row's new position.
				viewHolderLeftImg.ivLeftImage
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										ImgShowActivity.class);
								intent.putExtra("isLoad", true);
								intent.putExtra("path", lists.get(position)
										.getImagePath());
								context.startActivity(intent);
							}
						});

				ImageUtil.setCircleImage(viewHolderLeftImg.ivLeftIcon, message
						.get(position).getStringAttribute("headImageUrl", ""));
				break;
			case MESSAGE_TYPE_IMG_RIGHT:
				ViewHolderRightImg viewHolderRightImg = (ViewHolderRightImg) convertView
						.getTag();
				setImage(viewHolderRightImg.ivRightImage, lists.get(position)
						.getImagePath());
				viewHolderRightImg.ivRightImage
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										ImgShowActivity.class);
								intent.putExtra("isLoad", false);
								intent.putExtra("path", lists.get(position)
										.getImagePath());
								context.startActivity(intent);
							}
						});

				ImageUtil.setCircleImage(
						viewHolderRightImg.ivRightIcon,
						Urls.BASE_IMAGE_URL
								+ Config.getHead(context));
				setPrs(viewHolderRightImg.bar, viewHolderRightImg.errer, position);
				break;

			case MESSAGE_TYPE_YUYIN_LEFT:
				ViewHolderLeftAudio viewHolderLeftAudio = (ViewHolderLeftAudio) convertView
						.getTag();
				viewHolderLeftAudio.tvLeftAudioTime.setText(setVoiceLength(lists.get(position).getVoiceLength()));
				ImageUtil.setCircleImage(viewHolderLeftAudio.ivLeftIcon, message
						.get(position).getStringAttribute("headImageUrl", ""));
				// Rebinding resets this position's flag, so a row that scrolls back into view is
				// shown as not playing.
				chatVoiceViews.put(position, false);
				// Collection.remove on values() drops one entry that maps to this recycled view,
				// which is its old position, so setVoice stops driving it for that position before
				// it is put under the new one.
				views.values().remove(viewHolderLeftAudio.btnLeftAudio);
				views.put(position, viewHolderLeftAudio.btnLeftAudio);
				// The recycled view may still be animating from its previous position, so it is
				// stopped explicitly.
				viewHolderLeftAudio.btnLeftAudio.stop();
				viewHolderLeftAudio.layout
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!chatVoiceViews.get(position)) {
									Set<Integer> s = chatVoiceViews.keySet();
									for (int i : s) {
										if (chatVoiceViews.get(i)) {
											chatVoiceViews.put(i, false);
										}
									}
									chatVoiceViews.put(position, true);
									//第一次点击或正在播放其他语音时做的处理
									setVoice();//开始动画
									if (utils != null) {
										utils.stopPlayVoice();//结束
									}
									utils = new VoiceUtils();
									utils.playVoice(context, lists.get(position).getVoicePath(),position);
									utils.setStopLisenter(new StopLisenter() {
										
										@Override
										public void stop(int stoppedPosition) {
											chatVoiceViews.put(stoppedPosition, false);
											setVoice();
										}
									});
								} else {
									chatVoiceViews.put(position, false);

									if (utils != null) {
										utils.stopPlayVoice();
									}
									setVoice();//动画
								}
							}
						});
				break;
			case MESSAGE_TYPE_YUYIN_RIGHT:
				ViewHolderRightAudio viewHolderRightAudio = (ViewHolderRightAudio) convertView
						.getTag();
				viewHolderRightAudio.btnRightAudio.setImage(false);
				ImageUtil.setCircleImage(
						viewHolderRightAudio.ivRightIcon,
						Urls.BASE_IMAGE_URL
								+ Config.getHead(context));
				viewHolderRightAudio.tvRightAudioTime.setText(setVoiceLength(lists.get(position).getVoiceLength()));
				chatVoiceViews.put(position, false);
				views.values().remove(viewHolderRightAudio.btnRightAudio);
				views.put(position, viewHolderRightAudio.btnRightAudio);
				viewHolderRightAudio.btnRightAudio.stop();
				// Same toggle as the left voice rows, rebuilt here so the click uses the row's new
				// position.
				viewHolderRightAudio.layout
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!chatVoiceViews.get(position)) {
									Set<Integer> s = chatVoiceViews.keySet();
									for (int i : s) {
										if (chatVoiceViews.get(i)) {
											chatVoiceViews.put(i, false);
										}
									}
									chatVoiceViews.put(position, true);
									//第一次点击或正在播放其他语音时做的处理
									setVoice();//播放动画
									if (utils != null) {
										utils.stopPlayVoice();//结束
									}
									utils = new VoiceUtils();
									utils.playVoice(context, lists.get(position).getVoicePath(),position);
									utils.setStopLisenter(new StopLisenter() {
										
										@Override
										public void stop(int stoppedPosition) {
											chatVoiceViews.put(stoppedPosition, false);
											setVoice();
										}
									});
								} else {
									chatVoiceViews.put(position, false);

									if (utils != null) {
										utils.stopPlayVoice();
									}
									setVoice();//动画
								}
							}
						});
				setPrs(viewHolderRightAudio.bar, viewHolderRightAudio.errer, position);
				break;

			case MESSAGE_TYPE_CODE_LEFT:
				ViewHolderLeftCode viewHolderLeftCode = (ViewHolderLeftCode) convertView
						.getTag();
				// The same order as on creation: underline replaces the paint flags, then
				// anti-aliasing is added back.
				viewHolderLeftCode.btnLeftText.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG);
				viewHolderLeftCode.btnLeftText.getPaint().setAntiAlias(true);
				viewHolderLeftCode.btnLeftText.setText(lists.get(position)
						.getMessage());
				viewHolderLeftCode.btnLeftText
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								getH5(message.get(position));
							}
						});

				ImageUtil.setCircleImage(viewHolderLeftCode.ivLeftIcon, message
						.get(position).getStringAttribute("headImageUrl", ""));
				break;
			case MESSAGE_TYPE_CODE_RIGHT:
				ViewHolderRightCode viewHolderRightCode = (ViewHolderRightCode) convertView
						.getTag();
				viewHolderRightCode.btnRightText.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG);
				viewHolderRightCode.btnRightText.getPaint().setAntiAlias(true);
				viewHolderRightCode.btnRightText.setText(lists.get(position)
						.getMessage());
				viewHolderRightCode.btnRightText
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								getH5(message.get(position));
							}
						});

				ImageUtil.setCircleImage(viewHolderRightCode.ivRightIcon,
						Urls.BASE_IMAGE_URL
								+ Config.getHead(context));
				// Status is read again on each rebind, because the message at this position may
				// have moved from in progress to success or fail.
				setPrs(viewHolderRightCode.bar, viewHolderRightCode.errer, position);
				break;

			default:
				break;
			}
		}
		return convertView;
	}

	/**
	 * Opens WebActivity with a title and URL chosen by the link_type attribute, which defaults to
	 * "1". The id comes from classId, which defaults to "-1". For example, a message with no
	 * attributes opens Urls.API_JIFANG plus Urls.getUrl("user_id", "-1"). A link_type other than
	 * "1" to "4" starts nothing.
	 */
	public void getH5(EMMessage msg) {
		String linkType = msg.getStringAttribute("link_type", "1");
		Intent intent = new Intent(context, WebActivity.class);
		if (linkType.equals("1")) {// 机房巡视
			Bundle bundle = new Bundle();
			bundle.putString("title", "机房巡视单");

			bundle.putString("url", Urls.API_JIFANG
					+ Urls.getUrl("user_id", msg.getStringAttribute("classId",
							"-1")));
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (linkType.equals("2")) {// 人员巡更
			Bundle bundle = new Bundle();
			bundle.putString("title", "人员巡更单");

			// The names and values are paired by index: user_id takes classId, and patrol_date
			// takes the data attribute, or an empty string if it is absent.
			List<String> cans = new ArrayList<String>();
			cans.add("user_id");
			cans.add("patrol_date");
			List<String> contents = new ArrayList<String>();
			contents.add(msg.getStringAttribute("classId", "-1"));
			contents.add(msg.getStringAttribute("data", ""));

			bundle.putString("url", Urls.API_STAFF_PATROL
					+ Urls.getUrl(cans, contents));

			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (linkType.equals("3")) {// 保养工单
			Bundle bundle = new Bundle();
			bundle.putString("title", "保养工作单");

			bundle.putString("url", Urls.API_WORK_CODE
					+ Urls.getUrl("record_id", msg.getStringAttribute(
							"classId", "-1")));
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (linkType.equals("4")) {// 维修工单
			Bundle bundle = new Bundle();
			bundle.putString("title", "维修工作单");

			bundle.putString("url", Urls.API_REPAIR_CODE_DNS
					+ Urls.getUrl("repairBillId", msg.getStringAttribute(
							"classId", "-1")));
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Builds the duration label padded with a space every third step on each side of the number,
	 * so longer clips give wider labels. For length 7, half is 3: i=0 adds a space, i=3 adds "7
	 * ''", and i=6 adds a space, giving " 7 '' ". For length 2 the result is " 2 ''". A length of
	 * 0 or less gives an empty string.
	 */
	private String setVoiceLength(int length) {
		String str = "";
		if (length==1) {
			str = length+" ''";
		} else {
			for (int i = 0; i < length; i++) {
				// Spaces go in before the midpoint at i = 0, 3, 6 and so on; the number is added
				// when i reaches length/2, and after it spaces go in at multiples of 3 above the
				// midpoint.
				if (i % 3 == 0 && i < length/2) {
					str += " ";
				}
				if (i==length/2) {
					str += length+" ''";
				}
				if (i % 3 == 0 && i > length/2) {
					str += " ";
				}
			}
		}
		return str;
		
	}

	/**
	 * Brings every bound voice view in line with its flag. Every key in views also has a flag,
	 * because each views.put follows a chatVoiceViews.put for the same position, so unboxing the
	 * flag never meets null.
	 */
	private void setVoice() {
		Set<Integer> keys = views.keySet();
		for (Integer i : keys) {
			if (chatVoiceViews.get(i)) {
				views.get(i).start();
			} else {
				views.get(i).stop();
			}
		}
	}

	/*
	 * 本地sd卡上的图片
	 */
	private void setImage(FlexiImageView imageView, String imagePath) {
		// A blank path leaves the view as it is; the path must not be null, because trim is called
		// on it first.
		if (!imagePath.trim().equals("")) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode only reads the image size into opts, without allocating pixels, so
			// the sample size can be chosen before the real decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			opts.inJustDecodeBounds = false;
			// The sample size aims at a height of about 320 pixels: a height of 1000 gives 3, and
			// a height under 320 truncates to 0, which is raised to 1 so the image is decoded at
			// full size.
			int scaleSize = (int) (opts.outHeight / 320.0F);
			if (scaleSize <= 0)
				scaleSize = 1;
			opts.inSampleSize = scaleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
				imageView.setShape(4).draw();
			}
		}
	}

	// 网络上面的图片
	private void loadingImage(final FlexiImageView imageView, String imageUrl) {
		if (!imageUrl.trim().equals("")) {
			// Loads are cached in memory and on disk, decoded in 16-bit RGB_565 without alpha, and
			// sampled down by whole factors; one placeholder drawable covers loading, an empty URI
			// and failure.
			DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.loading_ima)
					.showImageForEmptyUri(R.drawable.loading_ima)
					.showImageOnFail(R.drawable.loading_ima).build();
			// displayImage binds the load to the view, so a recycled row drops its earlier load and
			// shows the loading or fail image from the options. onLoadingComplete then applies the
			// shape.
			ImageLoader.getInstance().displayImage(imageUrl, imageView, imageOptions,
					new ImageLoadingListener() {
						public void onLoadingStarted(String imageUri, View view) {
						}

						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							  // The loaded bitmap is set by hand and the same shape call as
							  // setImage is applied, so network and local images are drawn the
							  // same way.
							  imageView.setImageBitmap(loadedImage);
							  imageView.setShape(4).draw();
							  if (isFirst) {
									isFirst = false;
									
								}
						}

						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
	}

	/**
	 * Holders keep the views found at inflate time so that rebinding skips findViewById; each is
	 * stored as its row's tag.
	 */
	class ViewHolderLeftText {
		private TextView btnLeftText;
		private ImageView ivLeftIcon;
	}

	/**
	 * Right-side holders also keep the progress bar and error icon that setPrs updates.
	 */
	class ViewHolderRightText {
		private TextView btnRightText;
		private ImageView ivRightIcon;
		private ProgressBar bar;
		private ImageView errer;
	}

	class ViewHolderLeftImg {
		private ImageView ivLeftIcon;
		private FlexiImageView ivLeftImage;
	}

	class ViewHolderRightImg {
		private ImageView ivRightIcon;
		private FlexiImageView ivRightImage;
		private ProgressBar bar;
		private ImageView errer;
	}

	/**
	 * The layout receives the play click, while the ChatVoiceView is the animation view registered
	 * in views under the row's position.
	 */
	class ViewHolderLeftAudio {
		private ChatVoiceView btnLeftAudio;
		private ImageView ivLeftIcon;
		private LinearLayout layout;
		private TextView tvLeftAudioTime;
	}

	class ViewHolderRightAudio {
		private ImageView ivRightIcon;
		private ChatVoiceView btnRightAudio;
		private LinearLayout layout;
		private TextView tvRightAudioTime;
		private ProgressBar bar;
		private ImageView errer;
	}

	class ViewHolderLeftCode {
		private TextView btnLeftText;
		private ImageView ivLeftIcon;
	}

	class ViewHolderRightCode {
		private TextView btnRightText;
		private ImageView ivRightIcon;
		private ProgressBar bar;
		private ImageView errer;
	}

	class ViewHolderTime {
		private TextView tvTimeTip;
	}

	/**
	 * Null until setMsgCallback is called; the error icon listener checks it at click time, so
	 * clicks before then do nothing.
	 */
	private ReSendCallback callback;

	/**
	 * Receives the EMMessage of a row whose error icon was clicked.
	 */
	public interface ReSendCallback {
		void resend(EMMessage mMessage);
	}


	/**
	 * Can be called before or after rows are bound, because the listeners read the field only when
	 * clicked.
	 */
	public void setMsgCallback(ReSendCallback callback) {
		this.callback = callback;
	}
}
