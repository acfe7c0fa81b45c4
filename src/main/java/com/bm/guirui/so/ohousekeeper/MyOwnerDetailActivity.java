/*
 * Shows one owner's details to a housekeeper and links to that owner's repairs, bills, orders and
 * chat. The owner's user id, plus an optional room id and name, arrive as extras. getData fetches
 * the owner with request code 0, and done routes each reply by its code: 0 fills the name, phone
 * and checkbox, and 1 shows the reply to a service toggle. The room can be changed through
 * HouseAddressActivity, whose static result onResume takes and clears. The repair, bill and
 * service actions need a room; orders need only the owner id, and chat needs the owner data to
 * have loaded.
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.chat.ChatWindowActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.OwnerInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class MyOwnerDetailActivity extends BaseActivity {
	/**
	 * id is the owner's user id; addressid and address are the current room's id and name, which
	 * may be empty until a room is picked.
	 */
	String id, addressid, address;
	TextView tv_address_myowner_detail, tv_repair_myowner_detail,
			tv_pay_myowner_detail, tv_order_myowner_detail,
			tv_name_myowner_detail, tv_phone_myowner_detail;
	CheckBox cb_myowner_detail;
	Button btn_chat_myowner_detail;
	/**
	 * Null until the owner info reply arrives.
	 */
	OwnerInfo oi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("详细资料");
		contentView(R.layout.activity_myowner_detail);
		id = getIntent().getStringExtra("id");
		addressid = getIntent().getStringExtra("addressid");
		address = getIntent().getStringExtra("address");
		tv_address_myowner_detail = findTextViewById(R.id.tv_address_myowner_detail);
		tv_address_myowner_detail.setOnClickListener(this);
		tv_repair_myowner_detail = findTextViewById(R.id.tv_repair_myowner_detail);
		tv_repair_myowner_detail.setOnClickListener(this);
		tv_pay_myowner_detail = findTextViewById(R.id.tv_pay_myowner_detail);
		tv_pay_myowner_detail.setOnClickListener(this);
		tv_order_myowner_detail = findTextViewById(R.id.tv_order_myowner_detail);
		tv_order_myowner_detail.setOnClickListener(this);
		tv_name_myowner_detail = findTextViewById(R.id.tv_name_myowner_detail);
		tv_phone_myowner_detail = findTextViewById(R.id.tv_phone_myowner_detail);
		tv_address_myowner_detail.setText("地址：" + address);
		cb_myowner_detail = (CheckBox) findViewById(R.id.cb_myowner_detail);
		cb_myowner_detail.setOnClickListener(this);
		btn_chat_myowner_detail = findButtonById(R.id.btn_chat_myowner_detail);
		btn_chat_myowner_detail.setOnClickListener(this);
		getData();
	}

	private void initData() {
		tv_name_myowner_detail.setText("姓名：" + oi.getRealname());
		tv_phone_myowner_detail.setText("电话：" + oi.getPhone());
		// The checkbox mirrors the owner's banned flag and is checked only when that flag is "1".
		if (oi.getIsBanned().equals("1")) {
			cb_myowner_detail.setChecked(true);
		} else {
			cb_myowner_detail.setChecked(false);
		}
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		System.out.println("jsonData--->" + jsonData);
		switch (what) {
		case 0:
			// Code 0 is the owner info reply and code 1 the service toggle reply, matching the
			// codes passed to postMap.
			oi = JsonUtil.getModle(jsonData, OwnerInfo.class);
			initData();
			break;
		case 1:
			toast(jsonData);
			break;

		default:
			break;
		}
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", id);
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_OWNERINFO,
				MyOwnerDetailActivity.this, map, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A picked room replaces both the name and the id used by the repair, bill and service
		// actions; the static field is cleared so the pick is applied once.
		if (HouseAddressActivity.address != null) {
			tv_address_myowner_detail.setText("地址："
					+ HouseAddressActivity.address.getRoomName());
			address = HouseAddressActivity.address.getRoomName();
			addressid = HouseAddressActivity.address.getRoomId();
			HouseAddressActivity.address = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_address_myowner_detail:
			Bundle b1 = new Bundle();
			b1.putString("id", id);
			openActivity(HouseAddressActivity.class, b1);
			break;
		case R.id.tv_repair_myowner_detail:
			// The repair list opens only when both the room id and the room name are non-empty.
			if (addressid != null && address != null && !addressid.equals("")
					&& !address.equals("")) {
				Bundle b = new Bundle();
				b.putString("id", id);
				b.putString("addressid", addressid);
				openActivity(OwnerRepairListActivity.class, b);
			} else {
				toast("请选择地址！");
			}
			break;
		case R.id.tv_pay_myowner_detail:
			if (addressid != null && address != null && !addressid.equals("")
					&& !address.equals("")) {
				Bundle b2 = new Bundle();
				b2.putString("addressId", addressid);
				b2.putString("address", address);
				b2.putBoolean("flag", false);
				openActivity(RepairBillAddressActivity.class, b2);
			} else {
				toast("请选择地址！");
			}
			break;
		case R.id.tv_order_myowner_detail:
			Bundle b3 = new Bundle();
			b3.putString("id", id);
			openActivity(OwnersOrderListActivity.class, b3);
			break;
		case R.id.cb_myowner_detail:
			if (addressid != null && !addressid.equals("")) {
				String state = "0";
				// A CheckBox toggles itself before its click listener runs, so isChecked here is
				// the new state: checked sends operation_type "1" and unchecked sends "0".
				if (cb_myowner_detail.isChecked()) {
					state = "1";
				}
				closeService(state);
			} else {
				toast("请选择地址！");
			}
			break;
		case R.id.btn_chat_myowner_detail:
			if (oi == null) {
				break;
			}
			Bundle bundle = new Bundle();
			// The chat is keyed by the owner's uuid, not by the user id used in the other
			// requests.
			bundle.putString("id", oi.getUuid());
			bundle.putString("name", oi.getRealname());
			bundle.putString("head", oi.getAvatar());
			bundle.putInt("type", 1);
			openActivity(ChatWindowActivity.class, bundle);
			break;
		}
	}

	/**
	 * Posts the owner id, the operation type and the current room id under request code 1, so done
	 * shows the reply as a toast.
	 */
	private void closeService(String state) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", id);
		map.put("operation_type", state);
		map.put("roomId", addressid);
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_UPDATEUSERAUTHORITY,
				MyOwnerDetailActivity.this, map, 1);
	}
}
