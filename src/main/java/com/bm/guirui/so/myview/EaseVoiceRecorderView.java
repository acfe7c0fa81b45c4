/*
 * Records a voice clip while a button is held, showing a mic image and a hint meanwhile. The host
 * forwards each touch on its button to onPressToSpeakBtnTouch, which starts recording on down,
 * updates the hint on move, and on up either discards the clip or stops and reports it.
 * startRecording, stopRecording and discardRecording share recorder, voiceFile, startTime and
 * isRecording. isRecording makes a second stop return -1, and micImageUpdater polls loudness on
 * the view's handler only while it is true.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.guirui.so.R;

import java.io.File;

/**
 * 按住说话的录音提示框：按下开始录音（AMR 文件，存在 files/voice 下），话筒图随音量变化；
 * 手指上滑到按钮上方松开则取消，正常松开则结束录音，并回调文件路径和时长（秒）。
 */
public class EaseVoiceRecorderView extends RelativeLayout {
	/**
	 * Lengths are counted in whole seconds and truncated, so a 0.9 s clip counts as 0 and is
	 * dropped.
	 */
	private static final int MIN_LENGTH = 1;// 最短 1 秒

	private ImageView micImage;
	private TextView recordingHint;
	private Drawable[] micImages;

	private MediaRecorder recorder;
	private File voiceFile;
	private long startTime;
	/**
	 * True only between a successful start and the next stop.
	 */
	private boolean isRecording;

	/**
	 * Created on the constructing thread, so the updater runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * 每 100ms 按音量换一张话筒图
	 */
	private Runnable micImageUpdater = new Runnable() {
		@Override
		public void run() {
			if (isRecording && recorder != null) {
				// getMaxAmplitude gives at most 32767 since its last call, and dividing by 0x8000
				// maps it into 0 to length-1; e.g. 16384 with 14 images gives index 7.
				int index = recorder.getMaxAmplitude() * micImages.length / 0x8000;
				micImage.setImageDrawable(micImages[Math.max(0, Math.min(index, micImages.length - 1))]);
				// Reposts itself every 100 ms until isRecording turns false or the recorder is
				// released.
				handler.postDelayed(this, 100);
			}
		}
	};

	public EaseVoiceRecorderView(Context context) {
		super(context);
		init(context);
	}

	public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.ease_widget_voice_recorder, this);
		micImage = (ImageView) findViewById(R.id.mic_image);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		int[] ids = { R.drawable.ease_record_animate_01, R.drawable.ease_record_animate_02,
				R.drawable.ease_record_animate_03, R.drawable.ease_record_animate_04,
				R.drawable.ease_record_animate_05, R.drawable.ease_record_animate_06,
				R.drawable.ease_record_animate_07, R.drawable.ease_record_animate_08,
				R.drawable.ease_record_animate_09, R.drawable.ease_record_animate_10,
				R.drawable.ease_record_animate_11, R.drawable.ease_record_animate_12,
				R.drawable.ease_record_animate_13, R.drawable.ease_record_animate_14 };
		micImages = new Drawable[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// All 14 frames are loaded up front, so the updater only indexes the array.
			micImages[i] = getResources().getDrawable(ids[i]);
		}
		setVisibility(View.INVISIBLE);// 只在录音时显示
	}

	/**
	 * 按住说话按钮的触摸处理
	 * @param v 按住说话的按钮
	 * @param touchView 收到触摸的视图（event 的坐标以它为准）；录音时不让它的父视图抢走手势
	 */
	public boolean onPressToSpeakBtnTouch(View v, View touchView, MotionEvent event,
			EaseVoiceRecorderCallback callback) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setPressed(true);
			if (touchView.getParent() != null) {
				// Keeps a scrolling parent from taking the gesture mid-recording, which would
				// deliver a cancel and discard the clip.
				touchView.getParent().requestDisallowInterceptTouchEvent(true);
			}
			startRecording();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Event coordinates are relative to touchView, so a negative y means the finger is
			// above its top edge.
			showHint(event.getY() < 0);
			return true;
		case MotionEvent.ACTION_UP:
			v.setPressed(false);
			// Same test as the move case: releasing above the view cancels instead of sending.
			if (event.getY() < 0) {
				discardRecording();
			} else {
				// Returns -1 for no recording or a failed stop, 0 for under a second, otherwise
				// whole seconds; each case is handled separately below.
				int length = stopRecording();
				if (length >= MIN_LENGTH) {
					if (callback != null) {
						callback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), length);
					}
				} else if (length >= 0) {
					Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		default:
			// Any other action value, such as a cancel, discards the clip and reports the touch as
			// unhandled.
			v.setPressed(false);
			discardRecording();
			return false;
		}
	}

	private void startRecording() {
		if (isRecording) {
			// A leftover recording is dropped first so only one recorder is live at a time.
			discardRecording();
		}
		File dir = new File(getContext().getFilesDir(), "voice");
		// The result is ignored; an existing folder is fine, as mkdirs then just returns false.
		dir.mkdirs();
		// The millisecond timestamp gives each press its own file name.
		voiceFile = new File(dir, "voice" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		// MediaRecorder needs this order: source, then output format, then encoder and its
		// settings, then output file, prepare and start.
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setAudioChannels(1);
			// 8 kHz mono is the AMR narrowband sampling rate.
			recorder.setAudioSamplingRate(8000);
			recorder.setAudioEncodingBitRate(64);
			recorder.setOutputFile(voiceFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is released and the partial file removed while isRecording
			// stays false, so the later release step gets -1 from stopRecording.
			recorder.release();
			recorder = null;
			voiceFile.delete();
			Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
			return;
		}
		isRecording = true;
		// elapsedRealtime is unaffected by wall-clock changes, so the measured length holds even
		// if the time is set mid-recording.
		startTime = SystemClock.elapsedRealtime();
		setVisibility(View.VISIBLE);
		showHint(false);
		// Starts the self-reposting mic image loop.
		handler.post(micImageUpdater);
	}

	/**
	 * 结束录音
	 * @return 时长（秒）；没在录音或录音出错时为 -1
	 */
	private int stopRecording() {
		// Hidden first so the overlay goes away even when nothing was recording.
		setVisibility(View.INVISIBLE);
		if (!isRecording) {
			return -1;
		}
		// Cleared before stopping so the updater stops reposting and any second call returns -1 at
		// once.
		isRecording = false;
		handler.removeCallbacks(micImageUpdater);
		// Integer division truncates; e.g. 2999 ms gives 2.
		int length = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
		try {
			// stop throws a RuntimeException when no valid audio has been captured yet.
			recorder.stop();
		} catch (RuntimeException e) {
			// 刚开始就停会失败，文件不可用
			length = -1;
		}
		recorder.release();
		recorder = null;
		// Failed and too-short clips are deleted here, so a caller only ever gets a path that was
		// kept.
		if (length < MIN_LENGTH) {
			voiceFile.delete();
		}
		return length;
	}

	private void discardRecording() {
		// stopRecording has already deleted short and failed clips, so only a kept clip of 1 s or
		// longer is left to delete.
		if (stopRecording() >= MIN_LENGTH) {
			voiceFile.delete();
		}
	}

	/**
	 * 录音提示：手指在按钮上方时提示松开取消
	 */
	private void showHint(boolean releaseToCancel) {
		if (releaseToCancel) {
			recordingHint.setText("松开手指，取消发送");
			recordingHint.setBackgroundResource(R.drawable.ease_recording_text_hint_bg);
		} else {
			recordingHint.setText("手指上滑，取消发送");
			// A transparent background clears the cancel highlight.
			recordingHint.setBackgroundColor(0x00000000);
		}
	}

	/**
	 * 录音完成的回调
	 */
	public interface EaseVoiceRecorderCallback {
		/**
		 * @param voiceFilePath 录音文件路径
		 * @param voiceTimeLength 时长（秒）
		 */
		void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
	}
}
