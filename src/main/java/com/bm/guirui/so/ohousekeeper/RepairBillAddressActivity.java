/*
 * Shows the fee list for one room, filtered by a payment-state tab, together with a total and a
 * call button. getData posts the employee, state and room with what = 0. done parses the reply
 * into a PayByAddressInfo, and initData fills the total, the call button's visibility, the owner
 * contact fields and the adapter. Tapping a row opens a web page for that fee's standard. The call
 * button posts an action record with what = 1, and that reply opens the chat window using the
 * contact fields saved by the last initData, so a list load has to finish first.
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.chat.ChatWindowActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.PayByAddressInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairBillAddressActivity extends BaseActivity {

	TextView tv_address_rba;
	TextView tv_total_rba;

	String addressId;
	String address;
	String employeeId;

	RadioButton rb_payable_rba;
	RadioButton rb_notpaid_rba;
	RadioButton rb_payment_rba;

	Button btn_call_rba;

	View line_left_rba;
	View line_right_rba;

	ListView lv;

	List<PayByAddressInfo.PayByAddressChildInfo> list = null;
	BaseCommonAdapter<PayByAddressInfo.PayByAddressChildInfo> mAdapter;
	String state = "0";
	boolean flag = false;

	String userId;
	String uuid;
	String head;
	String name;
	PayByAddressInfo data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("缴费清单");
		contentView(R.layout.activity_repair_bill_address);
		address = getIntent().getStringExtra("address");
		addressId = getIntent().getStringExtra("addressId");
		// flag defaults to true, so the employee id comes from the intent unless the caller passes
		// false; then the logged-in user's id is used.
		flag = getIntent().getBooleanExtra("flag", true);
		if (flag) {
			employeeId = getIntent().getStringExtra("employeeId");
		} else {
			employeeId = Config.getUserID(this);
		}
		tv_address_rba = findTextViewById(R.id.tv_address_rba);
		tv_address_rba.setText(address);
		tv_total_rba = findTextViewById(R.id.tv_total_rba);
		tv_address_rba.setOnClickListener(this);

		rb_payable_rba = (RadioButton) findViewById(R.id.rb_payable_rba);
		rb_payable_rba.setOnClickListener(this);

		rb_notpaid_rba = (RadioButton) findViewById(R.id.rb_notpaid_rba);
		rb_notpaid_rba.setOnClickListener(this);

		rb_payment_rba = (RadioButton) findViewById(R.id.rb_payment_rba);
		rb_payment_rba.setOnClickListener(this);

		btn_call_rba = findButtonById(R.id.btn_call_rba);
		btn_call_rba.setOnClickListener(this);

		line_left_rba = findViewById(R.id.line_left_rba);
		line_right_rba = findViewById(R.id.line_right_rba);

		lv = (ListView) findViewById(R.id.list_rba);
		mAdapter = new BaseCommonAdapter<PayByAddressInfo.PayByAddressChildInfo>(this, list,
				R.layout.item_list_rba) {

			@Override
			public void convert(ViewHolder helper, PayByAddressInfo.PayByAddressChildInfo item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_name_item_list_rba, item.getFeeName());
				helper.setData(R.id.tv_price_item_list_rba,
						"￥" + item.getDues() + "元");
			}
		};
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// cans and contents are parallel lists of query keys and values; only roomId and
				// standardId carry values, and stime and etime are sent empty.
				List<String> cans = new ArrayList<String>();
				cans.add("roomId");
				cans.add("stime");
				cans.add("etime");
				cans.add("standardId");
				List<String> contents = new ArrayList<String>();
				contents.add(addressId);
				contents.add("");
				contents.add("");
				// standardId is read from data at the tapped position; after initData, list holds
				// the same rows as data.getPayHistoryInfo(), so the positions match.
				contents.add(data.getPayHistoryInfo().get(position)
						.getStandardId());
				Bundle b = new Bundle();
				b.putString("title", list.get(position).getFeeName());
				b.putString("url", Urls.API_R
						+ Urls.getUrl(cans, contents));
				openActivity(WebActivity.class, b);

			}
		});
		lv.setFocusable(false);
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_payable_rba:
			line_left_rba.setVisibility(View.GONE);
			line_right_rba.setVisibility(View.VISIBLE);
			btn_call_rba.setVisibility(View.INVISIBLE);
			state = "0";
			getData();
			break;
		// This tab leaves the call button as it is; initData sets its visibility once the data
		// arrives.
		case R.id.rb_notpaid_rba:
			line_left_rba.setVisibility(View.GONE);
			line_right_rba.setVisibility(View.GONE);
			state = "1";
			getData();
			break;
		case R.id.rb_payment_rba:
			line_left_rba.setVisibility(View.VISIBLE);
			line_right_rba.setVisibility(View.GONE);
			btn_call_rba.setVisibility(View.INVISIBLE);
			state = "2";
			getData();
			break;
		case R.id.btn_call_rba:
			set();
			break;
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		System.out.println("jsonData---->" + jsonData);
		switch (what) {
		case 0:
			// The parsed model replaces data, and initData then redraws everything from it.
			data = JsonUtil.getModle(jsonData, PayByAddressInfo.class);
			initData();
			break;
		// Reply to set(): opens the chat with the contact fields from the last list load, with
		// type 1.
		case 1:
			Bundle b = new Bundle();
			b.putString("name", name);
			b.putString("id", uuid);
			b.putString("head", head);
			b.putInt("type", 1);
			openActivity(ChatWindowActivity.class, b);
			break;
		}
	}

	/**
	 * The call button shows only on tab "1" when the total is positive; e.g. a total of "35.5" on
	 * tab "1" shows it, while "0" hides it.
	 */
	private void initData() {
		tv_total_rba.setText("￥" + data.getTotalPo());
		if (state.equals("0") || state.equals("2")) {
			btn_call_rba.setVisibility(View.INVISIBLE);
		} else {
			if (Double.parseDouble(data.getTotalPo()) <= 0) {
				btn_call_rba.setVisibility(View.INVISIBLE);
			} else {
				btn_call_rba.setVisibility(View.VISIBLE);
			}
		}
		// Kept in fields so that set() and the chat bundle in done can use them later.
		userId = data.getUserId();
		uuid = data.getUuid();
		head = data.getAvatar();
		name = data.getRealname();
		list = data.getPayHistoryInfo();
		mAdapter.setData(list);
	}

	/**
	 * Posts the room fee query for the current tab; the reply is handled in done with what = 0.
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("employee_id", employeeId);
		map.put("state", state);
		map.put("room_id", addressId);
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_OWNERS_HISTORY_FEEBYADDR,
				this, map, 0);
	}

	// Records the call action; a successful reply opens the chat window
	private void set() {
		// userId comes from the last initData and stays null until a list reply has arrived.
		Map<String, String> map = new HashMap<String, String>();
		map.put("employeeId", employeeId);
		map.put("userId", userId);
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_RECORDSTEWARDACTION,
				this, map, 1);
	}

}
