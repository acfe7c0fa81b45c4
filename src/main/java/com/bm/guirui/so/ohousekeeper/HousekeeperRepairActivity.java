/*
 * Collects what a housekeeper needs to file a repair request and passes it on to
 * AddRepairActivity. The user picks either a residence or a public area as the repair location;
 * the choice is held in state and decides which panel shows and what the commit checks. The owner,
 * residence and public-area pickers are separate screens that leave their result in static fields.
 * onResume copies those results into this screen's fields and then clears them. The commit
 * validates the chosen mode, packs state, addressId and uid into a Bundle, opens the next screen
 * and finishes this one.
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.model.OwnerAddressInfo;
import com.bm.guirui.so.model.OwnerInfo;

public class HousekeeperRepairActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Logged-in user's id, sent to the public-area picker.
	 */
	String user_id;
	RelativeLayout rl_zhuzhai_hr, rl_publicarea_hr;
	CheckBox cb_zhuzhai_hr, cb_publicarea_hr;
	TextView tv_name_housekeeper_repair, tv_phone_hr, tv_publicarea_address_hr,
			tv_owner_hr, tv_owner_phone_hr, tv_owner_address_hr;
	LinearLayout ll_publicarea_hr, ll_zhuzhai_hr;
	Button btn_commit_hr;
	/**
	 * Residence chosen through HouseAddressActivity; while null, the commit uses the owner's own
	 * room id instead.
	 */
	OwnerAddressInfo address = null;
	/**
	 * Owner chosen through SelectOwnersListActivity; residence repairs and the residence picker
	 * both need it.
	 */
	OwnerInfo oi = null;
	/**
	 * Id of the chosen public area; only read when state is "1".
	 */
	String address_id;
	String state = "0";// 0是住宅； 1 是公共区域

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("报修");
		contentView(R.layout.activity_housekeeper_repair);
		user_id = Config.getUserID(this);
		rl_zhuzhai_hr = findRelativeLayoutById(R.id.rl_zhuzhai_hr);
		rl_zhuzhai_hr.setOnClickListener(this);
		rl_publicarea_hr = findRelativeLayoutById(R.id.rl_publicarea_hr);
		rl_publicarea_hr.setOnClickListener(this);
		cb_zhuzhai_hr = (CheckBox) findViewById(R.id.cb_zhuzhai_hr);
		cb_publicarea_hr = (CheckBox) findViewById(R.id.cb_publicarea_hr);
		tv_name_housekeeper_repair = findTextViewById(R.id.tv_name_housekeeper_repair);
		System.out.println("Config.getReName(this)-->"+Config.getReName(this));
		tv_name_housekeeper_repair.setText("管家姓名：" + Config.getReName(this));
		tv_phone_hr = findTextViewById(R.id.tv_phone_hr);
		System.out.println("Config.getUserPhone(this)-->"+Config.getUserPhone(this));
		// Only the number is wrapped in a font tag, so Html.fromHtml shows the plain label
		// followed by the number in a highlight color.
		String phone="联系电话：<font color=\"#C8A063\">"+Config.getUserPhone(this)+"</font>";
		tv_phone_hr.setText(Html.fromHtml(phone));
		tv_publicarea_address_hr = findTextViewById(R.id.tv_publicarea_address_hr);
		tv_publicarea_address_hr.setOnClickListener(this);
		tv_owner_hr = findTextViewById(R.id.tv_owner_hr);
		tv_owner_hr.setOnClickListener(this);
		tv_owner_phone_hr = findTextViewById(R.id.tv_owner_phone_hr);
		tv_owner_address_hr = findTextViewById(R.id.tv_owner_address_hr);
		tv_owner_address_hr.setOnClickListener(this);
		ll_publicarea_hr = findLinearLayoutById(R.id.ll_publicarea_hr);
		ll_zhuzhai_hr = findLinearLayoutById(R.id.ll_zhuzhai_hr);
		btn_commit_hr = findButtonById(R.id.btn_commit_hr);
		btn_commit_hr.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each picker result is nulled after use, so a later resume does not apply it again.
		if (SelectOwnersListActivity.oi != null) {
			oi = SelectOwnersListActivity.oi;
			tv_owner_hr.setText("报修业主：" + oi.getRealname());
			tv_owner_phone_hr.setText("联系电话：" + oi.getPhone());
			tv_owner_address_hr.setText("住宅地址：" + oi.getAddress());
			// A new owner drops any residence picked for the previous owner, so the commit falls
			// back to oi.getRoomId() until a new residence is picked.
			address = null;
			SelectOwnersListActivity.oi = null;
		}
		// This check runs after the owner block, so a residence returned in the same resume is
		// kept rather than reset.
		if (HouseAddressActivity.address != null) {
			if (!HouseAddressActivity.address.equals("")) {
				address = HouseAddressActivity.address;
				tv_owner_address_hr.setText("住宅地址：" + address.getRoomName());
				HouseAddressActivity.address = null;
			}
		}
		if (SelectPublicAreaActivity.address != null) {
			if (!SelectPublicAreaActivity.address.equals("")) {
				tv_publicarea_address_hr
						.setText(SelectPublicAreaActivity.address.getAddressName());
				address_id = SelectPublicAreaActivity.address.getAddressId();
				SelectPublicAreaActivity.address = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_zhuzhai_hr:
			// Switching mode only swaps the checkbox images and panel visibility; picks made in
			// the other mode stay in their fields.
			state = "0";
			cb_zhuzhai_hr.setBackgroundResource(R.drawable.check_on);
			cb_publicarea_hr.setBackgroundResource(R.drawable.check_off);
			ll_publicarea_hr.setVisibility(View.GONE);
			ll_zhuzhai_hr.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_publicarea_hr:
			state = "1";
			cb_zhuzhai_hr.setBackgroundResource(R.drawable.check_off);
			cb_publicarea_hr.setBackgroundResource(R.drawable.check_on);
			ll_publicarea_hr.setVisibility(View.VISIBLE);
			ll_zhuzhai_hr.setVisibility(View.GONE);
			break;
		case R.id.tv_publicarea_address_hr:
			Bundle b3 = new Bundle();
			b3.putString("id", user_id);
			openActivity(SelectPublicAreaActivity.class, b3);
			break;
		case R.id.tv_owner_hr:
			openActivity(SelectOwnersListActivity.class);
			break;
		case R.id.tv_owner_address_hr:
			// The residence picker lists rooms for one owner, so it needs oi's user id; with no
			// owner chosen, only a prompt is shown.
			if (oi != null) {
				Bundle b = new Bundle();
				b.putString("id", oi.getUserid());
				openActivity(HouseAddressActivity.class, b);
			} else {
				toast("请选择业主！");
			}
			break;

		case R.id.btn_commit_hr:
			// Residence mode needs an owner and public-area mode needs a non-empty address_id;
			// each break leaves onClick without opening anything.
			if (state.equals("0")) {
				if (oi == null) {
					toast("请选择业主！");
					break;
				}
			} else {
				if (address_id == null || address_id.equals("")) {
					toast("请选择维修地址！");
					break;
				}
			}
			Bundle b = new Bundle();
			b.putString("state", state);
			if (state.equals("0")) {
				// Example: if owner A is picked and then a residence, that room's id is sent; if
				// only owner A is picked, address is null and A's room id is sent.
				b.putString("addressId", address != null ? address.getRoomId() : oi.getRoomId());
				b.putString("uid", oi.getUserid());
				b.putString("state", state);
			} else {
				b.putString("addressId", address_id);
				// Public-area repairs are not tied to an owner, so uid is sent as an empty string.
				b.putString("uid", "");
				b.putString("state", state);
			}
			openActivity(AddRepairActivity.class, b);
			// Finishing takes this form off the back stack, so leaving AddRepairActivity does not
			// return here.
			finish();
			break;
		}
	}
}
