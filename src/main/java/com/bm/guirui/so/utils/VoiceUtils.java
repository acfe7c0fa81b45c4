/*
 * Plays one audio source at a time with a MediaPlayer and reports through StopLisenter the list
 * row whose playback ended. playVoice first releases any earlier player, then prepares the new one
 * asynchronously and starts it when ready. Completion, an error or a failed setup releases the
 * player and notifies the row, while a direct stopPlayVoice releases it without notifying.
 */
package com.bm.guirui.so.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * 播放一条语音消息。一个实例放一条，放完（或出错）时通过 StopLisenter 告诉是哪一行停了。
 */
public class VoiceUtils {

	/**
	 * Null while nothing is playing; every release sets it back to null.
	 */
	private MediaPlayer mediaPlayer;
	private StopLisenter stopLisenter;

	/**
	 * 语音停止的回调
	 */
	public interface StopLisenter {
		/**
		 * @param position 停止播放的那一行
		 */
		void stop(int position);
	}

	public void setStopLisenter(StopLisenter stopLisenter) {
		this.stopLisenter = stopLisenter;
	}

	/**
	 * 播放 path（本地文件路径、file/content/http 地址）的语音，position 是它在列表中的行，停止时交给 StopLisenter
	 */
	public void playVoice(Context context, String path, final int position) {
		// The row that was playing before gets no stop callback here.
		stopPlayVoice();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Starts only once prepared, because prepareAsync returns before the data is
				// ready.
				mp.start();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player is released before the listener runs, so the listener can start
				// another voice.
				stopPlayVoice();
				notifyStop(position);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stopPlayVoice();
				notifyStop(position);
				// Returning true marks the error as handled, so onCompletion is not also called.
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(context, Uri.parse(path));
			mediaPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			// A setup failure releases the player and reports the row at once, the same way as a
			// playback error.
			e.printStackTrace();
			stopPlayVoice();
			notifyStop(position);
		}
	}

	/**
	 * 停止并释放当前的播放；不回调 StopLisenter
	 */
	public void stopPlayVoice() {
		if (mediaPlayer != null) {
			try {
				// isPlaying can throw in the player's error state; it is caught so release still
				// runs.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// Frees the native player; setting the field to null makes a later call a no-op.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void notifyStop(int position) {
		// The listener is optional; without one, stops go unreported.
		if (stopLisenter != null) {
			stopLisenter.stop(position);
		}
	}
}
