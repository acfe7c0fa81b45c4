/*
 * Shows an order's detail page in a WebView and offers one action button. The page URL is built
 * from orderId and employeeId query parameters, and the total price comes from the intent. btnFlag
 * picks the button: "1" sends a hurry-up request to the server, "2" opens OrderCommentActivity for
 * a result, and any other value, or null, hides the button. When the rating screen returns
 * RESULT_OK for request code 39, the button is hidden.
 */
package com.bm.guirui.so.ohousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: OrderDetailActivity
 * @Description: 订单信息
 */
public class OrderDetailActivity extends BaseActivity {
	String id;
	String btnFlag;
	String totalAmount;

	WebView wv_od;
	Button btn_order_detail;
	TextView tv_amount_order_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("订单信息");
		contentView(R.layout.activity_order_detail);

		id = getIntent().getStringExtra("id");
		btnFlag = getIntent().getStringExtra("btnFlag");
		totalAmount = getIntent().getStringExtra("totalAmount");
		btn_order_detail = findButtonById(R.id.btn_order_detail);
		btn_order_detail.setOnClickListener(this);
		// The same btnFlag values are tested again in onClick, so the button's label and its
		// action always agree.
		if (btnFlag != null && btnFlag.equals("1")) {
			btn_order_detail.setText("催促");
			btn_order_detail.setVisibility(View.VISIBLE);
		} else if (btnFlag != null && btnFlag.equals("2")) {
			btn_order_detail.setText("评价");
			btn_order_detail.setVisibility(View.VISIBLE);
		} else {
			btn_order_detail.setText("");
			btn_order_detail.setVisibility(View.GONE);
		}

		tv_amount_order_detail = findTextViewById(R.id.tv_amount_order_detail);
		tv_amount_order_detail.setText("总价：￥" + totalAmount);

		wv_od = (WebView) findViewById(R.id.wv_od);
		wv_od.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled above, so these accessibility objects, which some Android versions
		// inject into every WebView, are removed from the page's reach.
		wv_od.removeJavascriptInterface("accessibility");
		wv_od.removeJavascriptInterface("accessibilityTraversal");
		wv_od.setWebChromeClient(new WebChromeClient());
		wv_od.setWebViewClient(new WebViewClient() {

			/**
			 * 覆盖当前页 打开新链接
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this same WebView instead of an external browser; returning
				// true marks the URL as handled here.
				view.loadUrl(url);
				return true;
			}

		});

		List<String> cans = new ArrayList<String>();
		cans.add("orderId");
		cans.add("employeeId");
		List<String> contents = new ArrayList<String>();
		contents.add(id);
		contents.add(Config.getUserID(this));
		// The name list and value list are built in the same order, orderId then employeeId, so
		// each name sits beside its value.
		wv_od.loadUrl(Urls.API_ORDER_D + Urls.getUrl(cans, contents));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 39 is the request code passed to openActivityForResult below; a cancelled rating leaves
		// the button visible.
		if (requestCode == 39 && resultCode == RESULT_OK) {
			btn_order_detail.setText("");
			btn_order_detail.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_order_detail:
			// btnFlag is not changed after a rating, so hiding the button in onActivityResult is
			// what prevents a second rating from this screen.
			if (btnFlag != null && btnFlag.equals("1")) {// 催促
				cuicu();
			} else if (btnFlag != null && btnFlag.equals("2")) {// 评价
				Bundle b = new Bundle();
				b.putString("id", id);
				openActivityForResult(OrderCommentActivity.class, b, 39);
			}

			break;
		}
	}

	/**
	 * 
	 * @Title: cuicu
	 * @Description: 催促
	 */
	public void cuicu() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", id);
		map.put("employeeId", Config.getUserID(this));
		// Tag 0 makes done toast the server message; the button stays visible, so the request can
		// be sent again.
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_OWNER_ORDER_CUICU, this, map, 0);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			toast(msg);
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
	}

}
