/*
 * Video call screen built on EMCallManager. initView reads username and isComingCall from the
 * Intent, then either shows the answer and refuse buttons or places the call at once. The inCall
 * flag tracks whether this side holds a call. hangUp, the back key and onDestroy all end the call
 * only while that flag is set, so endCall runs at most once per call. showControls redraws the
 * button rows, the local preview and the mute and camera alphas from isComingCall, muted and
 * cameraOn, and is called after each change to them.
 */
package com.bm.guirui.so.chat;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.utils.NeteworkUtils;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * 视频通话：username 是对方，isComingCall 为 true 时是来电（接听 / 拒绝），否则呼出。
 * 通话中可静音、开关摄像头、挂断。
 */
public class ChatShipinActivity extends BaseActivity {

	private SurfaceView opposite_surface, local_surface;
	private Chronometer chronometer;
	private TextView tv_call_state, tv_shipin_center, tv_network_status;
	private ImageButton ib_shipin_left;
	private LinearLayout ll_coming_call, ll_voice_control;
	private Button btn_refuse_call, btn_answer_call;
	private ImageView iv_chat_shipin_shexiangtou, iv_chat_shipin_dianhua, iv_chat_shipin_jingyin;

	private EMCallManager callManager;
	private AudioManager audioManager;
	private String username;
	private boolean isComingCall;
	/** 本机在通话（呼出中或已接通）时为 true，离开时要挂断 */
	private boolean inCall;
	private boolean muted;
	/**
	 * Only hides or shows the local preview surface and dims its icon; no camera call is made when
	 * it changes.
	 */
	private boolean cameraOn = true;

	@Override
	protected void initView() {
		super.initView();
		hideTopBar();
		contentView(R.layout.activity_chat_shipin);
		callManager = EMClient.getInstance().callManager();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		username = getIntent().getStringExtra("username");
		isComingCall = getIntent().getBooleanExtra("isComingCall", false);

		opposite_surface = (SurfaceView) findViewById(R.id.opposite_surface);
		local_surface = (SurfaceView) findViewById(R.id.local_surface);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		tv_call_state = findTextViewById(R.id.tv_call_state);
		tv_shipin_center = findTextViewById(R.id.tv_shipin_center);
		tv_network_status = findTextViewById(R.id.tv_network_status);
		ib_shipin_left = (ImageButton) findViewById(R.id.ib_shipin_left);
		ll_coming_call = findLinearLayoutById(R.id.ll_coming_call);
		ll_voice_control = findLinearLayoutById(R.id.ll_voice_control);
		btn_refuse_call = findButtonById(R.id.btn_refuse_call);
		btn_answer_call = findButtonById(R.id.btn_answer_call);
		iv_chat_shipin_shexiangtou = findImageViewById(R.id.iv_chat_shipin_shexiangtou);
		iv_chat_shipin_dianhua = findImageViewById(R.id.iv_chat_shipin_dianhua);
		iv_chat_shipin_jingyin = findImageViewById(R.id.iv_chat_shipin_jingyin);

		ib_shipin_left.setOnClickListener(this);
		btn_refuse_call.setOnClickListener(this);
		btn_answer_call.setOnClickListener(this);
		iv_chat_shipin_shexiangtou.setOnClickListener(this);
		iv_chat_shipin_dianhua.setOnClickListener(this);
		iv_chat_shipin_jingyin.setOnClickListener(this);

		tv_shipin_center.setText(username == null ? "视频聊天" : username);
		if (NeteworkUtils.isNetworkAvailable(this)) {
			tv_network_status.setVisibility(View.GONE);
		} else {
			tv_network_status.setText("当前网络不可用");
			tv_network_status.setVisibility(View.VISIBLE);
		}
		showControls();

		// Three cases. No username shows a notice and places no call. An incoming call counts as
		// inCall before answering, so leaving the screen still ends it. Otherwise the outgoing
		// call starts now.
		if (username == null) {
			tv_call_state.setText("没有通话对象");
		} else if (isComingCall) {
			inCall = true;
			tv_call_state.setText(username + " 邀请您视频通话");
		} else {
			makeCall();
		}
	}

	/** 来电时显示接听 / 拒绝，其它时候显示通话按钮 */
	private void showControls() {
		// Ringing needs both an incoming call and a known caller; once connected clears
		// isComingCall, the call controls show instead.
		boolean ringing = isComingCall && username != null;
		ll_coming_call.setVisibility(ringing ? View.VISIBLE : View.GONE);
		ll_voice_control.setVisibility(ringing ? View.GONE : View.VISIBLE);
		local_surface.setVisibility(cameraOn ? View.VISIBLE : View.INVISIBLE);
		iv_chat_shipin_shexiangtou.setAlpha(cameraOn ? 1f : 0.4f);
		iv_chat_shipin_jingyin.setAlpha(muted ? 0.4f : 1f);
	}

	private void makeCall() {
		// inCall is set only after makeVideoCall returns, so a failed call is never ended later.
		try {
			callManager.makeVideoCall(username);
			inCall = true;
			tv_call_state.setText("正在呼叫 " + username + "…");
		} catch (HyphenateException e) {
			tv_call_state.setText("呼叫失败：" + e.getMessage());
			toast("呼叫失败");
		}
	}

	/** 接通后开始计时 */
	private void connected() {
		isComingCall = false;
		tv_call_state.setText("通话中");
		// The base is set to the current elapsed time so the chronometer counts from zero.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.setVisibility(View.VISIBLE);
		chronometer.start();
		showControls();
	}

	private void hangUp() {
		if (inCall) {
			callManager.endCall();
			inCall = false;
		}
		// Runs even when no call was active, so the close buttons always leave the screen.
		chronometer.stop();
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_answer_call:// 接听
			try {
				callManager.answerCall();
				connected();
			} catch (HyphenateException e) {
				// Clearing inCall makes onDestroy skip endCall for a call that never connected.
				inCall = false;
				toast("接听失败：" + e.getMessage());
				finish();
			}
			break;
		case R.id.btn_refuse_call:// 拒绝
			try {
				callManager.rejectCall();
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			// Cleared whether rejectCall succeeded or threw, so onDestroy does not call endCall as
			// well.
			inCall = false;
			finish();
			break;
		case R.id.iv_chat_shipin_jingyin:// 静音
			muted = !muted;
			// Sets the microphone mute through AudioManager, which is why onDestroy turns it back
			// off if it is still muted.
			audioManager.setMicrophoneMute(muted);
			showControls();
			break;
		case R.id.iv_chat_shipin_shexiangtou:// 开关摄像头
			cameraOn = !cameraOn;
			showControls();
			break;
		case R.id.iv_chat_shipin_dianhua:// 挂断
		case R.id.ib_shipin_left:
			hangUp();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back always hangs up and closes instead of the default back behaviour.
		hangUp();
	}

	@Override
	protected void onDestroy() {
		// Covers the screen being destroyed any other way while a call is still held.
		if (inCall) {
			callManager.endCall();
			inCall = false;
		}
		if (muted) {
			audioManager.setMicrophoneMute(false);
		}
		super.onDestroy();
	}
}
