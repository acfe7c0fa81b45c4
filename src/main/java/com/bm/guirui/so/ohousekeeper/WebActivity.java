/*
 * Loads the "url" extra in a WebView with JavaScript enabled and the "title" extra as the title,
 * and opens links inside the same view. Back and the left title button step back through the
 * WebView history before closing the screen. onDestroy releases the WebView.
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;

/**
 * 网页：标题为 title，打开 url（服务器页面或 file:///android_asset/ 下的页面）
 */
public class WebActivity extends BaseActivity {

	WebView webview_web;
	String title, url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		setTitleName(title);
		contentView(R.layout.activity_web);

		webview_web = (WebView) findViewById(R.id.webview_web);
		webview_web.getSettings().setJavaScriptEnabled(true);
		// Removes these named JavaScript interfaces, so pages cannot call them now that JavaScript
		// is on.
		webview_web.removeJavascriptInterface("accessibility");
		webview_web.removeJavascriptInterface("accessibilityTraversal");
		webview_web.setWebChromeClient(new WebChromeClient());
		webview_web.setWebViewClient(new WebViewClient() {

			/**
			 * 页面里的链接在本页打开
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the load was handled here by loadUrl.
				return true;
			}
		});
		// A missing extra leaves the view blank rather than loading null.
		if (url != null) {
			webview_web.loadUrl(url);
		}
	}

	@Override
	public void clickLeft() {
		// 有上一页时先回到上一页
		if (webview_web.canGoBack()) {
			webview_web.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		clickLeft();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown.
		webview_web.destroy();
		super.onDestroy();
	}
}
