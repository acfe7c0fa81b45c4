/*
 * Animates a speaker icon by cycling its background through three drawables every 500 ms. setImage
 * fills the drawable array and must run before start or stop, since both index into it. start
 * spawns a thread that posts to a Handler, so every image change runs on the thread that created
 * the Handler; stop ends the loop and shows the last drawable.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bm.guirui.so.R;

public class ChatVoiceView extends ImageView {
	private Drawable[] micImages;
	private int curImg = 0;

	/**
	 * Starts as true, so isPlay reports true until the first stop.
	 */
	private boolean isLoop = true;

	/**
	 * 定时换图
	 */
	private Handler micImageHandler = new Handler() {
		// Checking isLoop here drops a message that was already queued when stop ran, so a late
		// tick cannot overwrite the still frame that stop set.
		@Override
		public void handleMessage(Message msg) {
			// 切换话筒图
			if (!isLoop) {
				return;
			}
			// Shows the current frame and then advances; with three drawables the index runs 0, 1,
			// 2, 0 and so on.
			setBackgroundDrawable(micImages[curImg]);
			curImg++;
			if (curImg >= micImages.length) {
				curImg = 0;
			}
		}
	};

	public ChatVoiceView(Context context) {
		super(context, null);
	}

	public ChatVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatVoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The left and right sets each hold three drawables, and in both the last one is the frame
	 * stop displays.
	 */
	private void init(boolean isLeft) {
		if (isLeft) {
			micImages = new Drawable[] {
					getResources().getDrawable(
							R.drawable.message_yuyin_laba_left_0),
					getResources().getDrawable(
							R.drawable.message_yuyin_laba_left_1),
					getResources().getDrawable(
							R.drawable.message_yuyin_laba_left) };
		} else {
			micImages = new Drawable[] {
					getResources().getDrawable(
							R.drawable.message_yuyin_laba_right_0),
					getResources().getDrawable(
							R.drawable.message_yuyin_laba_right_1),
					getResources().getDrawable(
							R.drawable.message_yuyin_laba_right) };
		}
	}

	public void setImage(boolean isLeft) {
		init(isLeft);
	}

	public void start() {
		isLoop = true;
		// Each call starts its own thread, so calling start again without stop adds another
		// sender.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The flag is checked once per 500 ms sleep, so the thread exits within one
				// interval after stop.
				while (isLoop) {
					micImageHandler.sendEmptyMessage(0);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void stop() {
		isLoop = false;
		// Index length minus one selects the last drawable as the resting image.
		setBackgroundDrawable(micImages[micImages.length - 1]);
	}

	public boolean isPlay() {
		return isLoop;
	}
}
