/*
 * Shows a loading dialog styled by DialogLoading, with the simple_pro_dialog layout added centred
 * and at full width. Taps outside do not cancel it, and the back key hides it instead of
 * dismissing it.
 */
package com.bm.guirui.so.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bm.guirui.so.R;

public class ProDialoging extends Dialog {
	Context context;

	public ProDialoging(Context context) {
		super(context, R.style.DialogLoading);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is added, so it comes ahead
		// of addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(context).inflate(
				R.layout.simple_pro_dialog, null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		addContentView(v, lp);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// hide() keeps the dialog object alive, so a later show() on the same instance brings
			// it back.
			hide();
			return true;
		} else {
			return false;

		}

	};

}
