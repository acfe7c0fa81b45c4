/*
 * Lets an employee rate an order as good or bad after the order's items are loaded. onCreate sets
 * up an item adapter and posts the order query with tag 0. done case 0 parses OwnerOrderInfo and
 * fills the order number, the item count and the adapter. Submitting posts the evaluation with tag
 * 1, and done case 1 shows the server text, returns RESULT_OK and finishes. The flag field is
 * shared between the radio clicks and commit: "0" means the good button is checked and "1" means
 * bad. A bad rating needs a written reason.
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.OwnerOrderInfo;
import com.bm.guirui.so.myview.NoScrollListView;
import com.bm.guirui.so.utils.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
  * @ClassName: OrderCommentActivity 
  * @Description: 订单评价 
 */
public class OrderCommentActivity extends BaseActivity {
	String id;
	String userId;
	/**
	 * Starts as "1", so a submit made before either radio is touched counts as bad and needs a
	 * reason.
	 */
	String flag = "1";

	TextView tv_order_number_oc, tv_count_oc;
	RadioButton rb_comment_good_oc, rb_comment_nogood_oc;
	Button btn_commit_oc;
	NoScrollListView lv;
	BaseCommonAdapter<OwnerOrderInfo.OwnerOrderItemInfo> mAdapter;
	List<OwnerOrderInfo.OwnerOrderItemInfo> item;
	EditText et_contnet_oc;
	OwnerOrderInfo data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("评价");
		contentView(R.layout.activity_order_comment);
		id = getIntent().getStringExtra("id");
		userId = Config.getUserID(this);
		tv_order_number_oc = findTextViewById(R.id.tv_order_number_oc);
		tv_count_oc = findTextViewById(R.id.tv_count_oc);

		lv = (NoScrollListView) findViewById(R.id.lv_oc);
		// item is still null here; the rows arrive later through mAdapter.setData once the order
		// reply is parsed.
		lv.setAdapter(mAdapter = new BaseCommonAdapter<OwnerOrderInfo.OwnerOrderItemInfo>(OrderCommentActivity.this, item, R.layout.item_list_oc) {
			@Override
			public void convert(com.bm.guirui.so.base.ViewHolder helper, OwnerOrderInfo.OwnerOrderItemInfo item) {
				super.convert(helper, item);
				System.out.println("=======");
				helper.setData(R.id.tv_name_item_list_oc, item.getGoodsName());
				helper.setData(R.id.tv_price_item_list_oc, "￥" + item.getBuyPrice() + "元");
				helper.setData(R.id.tv_number_item_list_oc, "*" + item.getGoodsNum());
				// A null or empty image URL shows the bundled placeholder instead of calling the
				// image loader.
				if (item.getGoodsImage() != null && !item.getGoodsImage().equals("")) {
					ImageLoader.getInstance().displayImage(item.getGoodsImage(), (ImageView) helper.getView(R.id.iv_item_list_oc));
				} else {
					((ImageView) helper.getView(R.id.iv_item_list_oc)).setImageResource(R.drawable.loading_ima);
				}
			}
		});

		btn_commit_oc = findButtonById(R.id.btn_commit_oc);
		btn_commit_oc.setOnClickListener(this);

		et_contnet_oc = findEditTextById(R.id.et_contnet_oc);
		et_contnet_oc.setOnClickListener(this);

		rb_comment_good_oc = (RadioButton) findViewById(R.id.rb_comment_good_oc);
		rb_comment_good_oc.setOnClickListener(this);
		rb_comment_nogood_oc = (RadioButton) findViewById(R.id.rb_comment_nogood_oc);
		rb_comment_nogood_oc.setOnClickListener(this);

		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_comment_good_oc:
			// Each radio sets flag from its own checked state after the click: good checked gives
			// "0", and bad checked gives "1".
			if (rb_comment_good_oc.isChecked()) {
				flag = "0";
			} else {
				flag = "1";
			}
			break;
		case R.id.rb_comment_nogood_oc:
			if (rb_comment_nogood_oc.isChecked()) {
				flag = "1";
			} else {
				flag = "0";
			}
			break;
		case R.id.et_contnet_oc:
			// Tapping the text box turns on both kinds of focus for it.
			et_contnet_oc.setFocusable(true);
			et_contnet_oc.setFocusableInTouchMode(true);
			break;
		case R.id.btn_commit_oc:
			String content = et_contnet_oc.getText().toString().trim();
			// A bad rating ("1") with an empty trimmed reason is stopped with a toast. A good
			// rating may be sent with empty text.
			if (flag.equals("1") && (content == null || content.equals(""))) {
				toast("请填写差评原因！");
			} else {
				commit(content);
			}

			break;
		}
	}

	/**
	 * 
	  * @Title: commit 
	  * @Description: 提交评价
	 */
	private void commit(String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", id);
		map.put("employeeId", userId);
		map.put("evaluateResult", flag);
		map.put("evaluation", content);
		// Request tag 1 routes the reply to case 1 in done.
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_ORDEREVALUATION, this, map, 1);
	}

	/**
	 * 
	  * @Title: getData 
	  * @Description: 获取数据
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", id);
		// Request tag 0 routes the reply to case 0 in done.
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_QUERYOWNERORDERINFO, this, map, 0);
	}

	/**
	 * 
	  * @Title: initData 
	  * @Description: 填充数据
	 */
	private void initData() {
		tv_order_number_oc.setText("订单号：" + data.getOrderNumber());
		// The count comes from the server field itemsNum, not from the size of the item list.
		tv_count_oc.setText("共" + data.getItemsNum() + "件");
		item = data.getItems();
		mAdapter.setData(item);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			data = JsonUtil.getModle(jsonData, OwnerOrderInfo.class);
			initData();
			break;
		case 1:
			// The server's reply text is shown as a toast. RESULT_OK tells the opener that the
			// rating was saved; OrderDetailActivity, for example, hides its button on request code
			// 39.
			toast(jsonData);
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
	}

}
