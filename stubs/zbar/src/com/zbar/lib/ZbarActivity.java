/*
 * Stand-in for the camera QR scanner screen (ZBar scanner library; the camera is a device
 * not present here). The user types the code instead: a text field and a confirm button;
 * confirming a non-blank code returns it as the extra "result" with RESULT_OK, back cancels.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ZbarActivity extends Activity {

	private EditText codeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫一扫");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		codeEt = new EditText(this);
		codeEt.setHint("输入二维码内容");
		codeEt.setSingleLine(true);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeEt.getText().toString().trim();
				if (code.length() > 0) {
					setResult(RESULT_OK, new Intent().putExtra("result", code));
					finish();
				}
			}
		});
		layout.addView(codeEt);
		layout.addView(ok);
		setContentView(layout);
	}
}
