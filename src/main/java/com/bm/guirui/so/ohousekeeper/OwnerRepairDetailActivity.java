/*
 * Shows one repair bill to the owner and fills each section from the server's reply. onCreate
 * binds the views, builds the services and repair-type adapters with empty lists, then calls
 * getData, which posts the bill id. done() with request code 0 parses the reply into
 * OwnerRepairDetailInfo and passes it to initData, which fills or hides every section. initData
 * also rebuilds url: bill pictures first, then detail pictures. onClick passes that list and an
 * index into it to DisplayPhotoActivity. The right title button sends a reminder request (code 1).
 * Coming back from either comment screen with RESULT_OK makes getData run again, so the page
 * refreshes.
 */
package com.bm.guirui.so.ohousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.RepairWorkerListAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.ActualDetailInfo;
import com.bm.guirui.so.model.ActualType;
import com.bm.guirui.so.model.HouseKeeperService;
import com.bm.guirui.so.model.HousekeeperInfo1;
import com.bm.guirui.so.model.OwnerRepairDetailInfo;
import com.bm.guirui.so.model.RepairCommentInfo;
import com.bm.guirui.so.model.WorkBillVO;
import com.bm.guirui.so.model.WorkerInfoHouseKeeper;
import com.bm.guirui.so.myview.NoScrollListView;
import com.bm.guirui.so.readilytake.DisplayPhotoActivity;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.FileUtils;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  业主端维修详情界面，主要的功能是显示维修详细信息
 */
public class OwnerRepairDetailActivity extends BaseActivity implements View.OnClickListener {

	TextView tv_state_repair_detail, tv_code_repair_detail, tv_address_repair_detail, tv_type_repair_detail,
			tv_time_repair_detail, tv_content_repair_detail, tv_amount_repair_detail,tv_content1_repair_detail,
			tv_quality_repair_detail, tv_quality1_repair_detail, tv_manner_repair_detail,
			tv_manner1_repair_detail, tv_timely1_repair_detail,
			tv_timely_repair_detail, tv_service_repair_detail, tv_comment_repair_detail,tv_comment1_repair_detail;
	String id;
	LinearLayout ll_service_repair_detail, ll_RU_repair_detail, ll_order_other_image;
	Button btn_checkprogress_repai_detail, btn_comment_repai_detail;
	LinearLayout ll_btn_repai_detail, ll_baoxiu_repai_detail, ll_comment_repai_detail,ll_comment1_repair_detail,
			ll_guanjia_comment_repair_detail;
	NoScrollListView list_work_repair_detail, repair_form_detail_type_new, list_service_repai_detail;
	ImageView iv1_repair_detail, iv2_repair_detail, iv3_repair_detail, iv1_other_repair_detail,
			iv2_other_repair_detail, iv3_other_repair_detail;
	LinearLayout ll_image_repair_detail;
	/**
	 * Full addresses of every picture shown, in on-screen order: bill pictures first, then detail
	 * pictures. initData clears and refills it on each load. onClick sends it to the photo viewer
	 * together with an index into it.
	 */
	private ArrayList<String> url = new ArrayList<String>();
	/**
	 * Side length in pixels of each square thumbnail. It is computed once in onCreate and used for
	 * both picture rows.
	 */
	int width;
	boolean flag = false;

	/**
	 * The last successfully parsed reply. initData reads every section from it, and each
	 * successful query replaces it.
	 */
	private OwnerRepairDetailInfo data;
	/**
	 * The bill and detail objects below are kept as fields because onClick rebuilds the clicked
	 * picture's address from them. They must therefore match what initData last displayed.
	 */
	private WorkBillVO workBillVO;
	private ActualDetailInfo detail;
	private List<WorkerInfoHouseKeeper> worker;
	private RepairCommentInfo owner;
	private HousekeeperInfo1 housekeeper;
	private List<ActualType> types;
	private List<HouseKeeperService> serves;
	/**
	 * Both adapters are created in onCreate while their lists are still null. initData later gives
	 * them rows through setData.
	 */
	private BaseCommonAdapter<ActualType> typeAdapter;
	private BaseCommonAdapter<HouseKeeperService> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("维修单");
		contentView(R.layout.activity_repair_detail);

		// The bill id from the caller's intent. It is sent as repairBillId by the query, as
		// repair_bill_id by the reminder, and is also used in the progress page address.
		id = getIntent().getStringExtra("id");

		// Three thumbnails share the screen width minus 30dp. On a screen where 30dp is 90px and
		// the width is 1080px, that gives (1080 - 90) / 3 = 330px each.
		width = (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(30)) / 3;

		btn_checkprogress_repai_detail = findButtonById(R.id.btn_checkprogress_repai_detail);
		btn_checkprogress_repai_detail.setOnClickListener(this);
		btn_comment_repai_detail = findButtonById(R.id.btn_comment_repai_detail);
		btn_comment_repai_detail.setOnClickListener(this);
		tv_state_repair_detail = findTextViewById(R.id.tv_state_repair_detail);
		tv_code_repair_detail = findTextViewById(R.id.tv_code_repair_detail);
		tv_address_repair_detail = findTextViewById(R.id.tv_address_repair_detail);
		tv_type_repair_detail = findTextViewById(R.id.tv_type_repair_detail);
		tv_time_repair_detail = findTextViewById(R.id.tv_time_repair_detail);
		tv_content_repair_detail = findTextViewById(R.id.tv_content_repair_detail);
		iv1_repair_detail = findImageViewById(R.id.iv1_repair_detail);
		iv2_repair_detail = findImageViewById(R.id.iv2_repair_detail);
		iv3_repair_detail = findImageViewById(R.id.iv3_repair_detail);
		iv1_other_repair_detail = findImageViewById(R.id.iv1_other_repair_detail);
		iv2_other_repair_detail = findImageViewById(R.id.iv2_other_repair_detail);
		iv3_other_repair_detail = findImageViewById(R.id.iv3_other_repair_detail);
		ll_baoxiu_repai_detail = findLinearLayoutById(R.id.ll_baoxiu_repai_detail);
		ll_comment_repai_detail = findLinearLayoutById(R.id.ll_comment_repai_detail);
		ll_btn_repai_detail = findLinearLayoutById(R.id.ll_btn_repai_detail);
		ll_service_repair_detail = findLinearLayoutById(R.id.ll_service_repair_detail);
		ll_image_repair_detail = findLinearLayoutById(R.id.ll_image_repair_detail);
		ll_RU_repair_detail = findLinearLayoutById(R.id.ll_RU_repair_detail);
		ll_order_other_image = findLinearLayoutById(R.id.ll_order_other_image);
		ll_comment1_repair_detail = findLinearLayoutById(R.id.ll_comment1_repair_detail);
		ll_guanjia_comment_repair_detail = findLinearLayoutById(R.id.ll_guanjia_comment_repair_detail);

		list_work_repair_detail = (NoScrollListView) findViewById(R.id.list_work_repair_detail);
		list_service_repai_detail = (NoScrollListView) findListViewById(R.id.list_service_repai_detail);
		repair_form_detail_type_new = (NoScrollListView) findViewById(R.id.repair_form_detail_type_new);

		// Each row shows the message and time of one HouseKeeperService. The list stays empty
		// until initData calls setData.
		list_service_repai_detail.setAdapter(mAdapter = new BaseCommonAdapter<HouseKeeperService>(this, serves,
				R.layout.item_list_service_repai_detail) {

			@Override
			public void convert(ViewHolder helper, HouseKeeperService item, int position) {
				super.convert(helper, item, position);
				helper.setData(R.id.tv_content_item_list_srd, item.getMsg());
				helper.setData(R.id.tv_time_item_list_srd, item.getTime());
			}
		});

		tv_amount_repair_detail = findTextViewById(R.id.tv_amount_repair_detail);
		tv_content1_repair_detail = findTextViewById(R.id.tv_content1_repair_detail);
		tv_quality_repair_detail = findTextViewById(R.id.tv_quality_repair_detail);
		tv_quality1_repair_detail = findTextViewById(R.id.tv_quality1_repair_detail);
		tv_manner_repair_detail = findTextViewById(R.id.tv_manner_repair_detail);
		tv_manner1_repair_detail = findTextViewById(R.id.tv_manner1_repair_detail);
		tv_timely_repair_detail = findTextViewById(R.id.tv_timely_repair_detail);
		tv_timely1_repair_detail = findTextViewById(R.id.tv_timely1_repair_detail);
		tv_service_repair_detail = findTextViewById(R.id.tv_service_repair_detail);
		tv_comment_repair_detail = findTextViewById(R.id.tv_comment_repair_detail);
		tv_comment1_repair_detail = findTextViewById(R.id.tv_comment1_repair_detail);

		// Each row shows only the repair type name; the number column is always set to an empty
		// string.
		this.repair_form_detail_type_new.setAdapter(typeAdapter = new BaseCommonAdapter<ActualType>(this, this.types,
				R.layout.item_list_repair_type) {

			@Override
			public void convert(View view, ViewHolder helper, ActualType item, int position) {
				super.convert(view, helper, item, position);
				helper.setData(R.id.tv_name_item_list_repair_type, item.getRepairType());
				helper.setData(R.id.tv_number_item_list_repair_type, "");
			}
		});

		// The request goes out only after every view and adapter is bound, because initData
		// touches all of them when the reply arrives.
		getData();

	}
	
	/**
	 * The right title button only gets its "催促" label from initData when the bill's timeout value
	 * is 1. Tapping it sends the reminder request.
	 */
	@Override
	public void clickRight() {
		super.clickRight();
		getCuicu();
	}

	/**
	 * Only called from done() after data has been checked for null. Clearing url first keeps
	 * repeated refreshes from appending the same addresses again, which would shift the indexes
	 * that onClick looks up.
	 */
	private void initData() {
		url.clear();
		workBillVO = data.getWorkBillVO();
		if (workBillVO != null) {
			System.out.println("workBillVO.getIs_timeout()-->"+ workBillVO.getIs_timeout());
			System.out.println( workBillVO.getIs_timeout()!=null&&workBillVO.getIs_timeout().equals("1"));
			System.out.println( "1".equals(workBillVO.getIs_timeout()));
			System.out.println( workBillVO.getIs_timeout()!=null);
			// The reminder label is set only when the timeout value equals 1. Nothing here clears
			// it for other values.
			if ( workBillVO.getIs_timeout()!=null&&workBillVO.getIs_timeout()==(1)) {
				setRightName("催促");
			}
			tv_code_repair_detail.setText(workBillVO.getRepairBillCode());
			tv_address_repair_detail.setText(workBillVO.getAddress());
			tv_type_repair_detail.setText(workBillVO.getRepair_type());
			tv_time_repair_detail.setText(workBillVO.getReportTime());
			// The status flag drives three things: the label colour (gray only for 4), the label
			// text from getStatusStr, and which buttons the switch below shows.
			int status = workBillVO.getFlag();
			System.out.println("status---->" + status);
			if (status == 4) {
				tv_state_repair_detail.setTextColor(getResources().getColor(R.color.text_light_gray));
			} else {
				tv_state_repair_detail.setTextColor(getResources().getColor(R.color.rb_text_color));
			}
			tv_state_repair_detail.setText(getStatusStr(status));
			tv_content_repair_detail.setText(workBillVO.getProblemDesc());
			// The outer thumbnails use plain square params. The middle one adds 5dp left and right
			// margins so the three have gaps between them.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, width);
			LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(width, width);
			ll1.setMargins(DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5), 0);
			iv1_repair_detail.setLayoutParams(ll);
			iv2_repair_detail.setLayoutParams(ll1);
			iv3_repair_detail.setLayoutParams(ll);
			// The first picture decides whether the whole image row is visible. If it is missing,
			// the row is hidden even when pictures 2 and 3 exist. Each picture found is appended
			// to url, so with only pictures 1 and 3, url holds [p1, p3] and the third view's index
			// is 1.
			if (workBillVO.getPictureUrl1() != null && !workBillVO.getPictureUrl1().equals("")) {
				ll_image_repair_detail.setVisibility(View.VISIBLE);
				iv1_repair_detail.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL + workBillVO.getPictureUrl1(), iv1_repair_detail);
				url.add(Urls.BASE_IMAGE_URL + workBillVO.getPictureUrl1());
				iv1_repair_detail.setOnClickListener(this);
			} else {
				ll_image_repair_detail.setVisibility(View.GONE);
				iv1_repair_detail.setImageBitmap(null);
				iv1_repair_detail.setVisibility(View.GONE);
			}
			if (workBillVO.getPictureUrl2() != null && !workBillVO.getPictureUrl2().equals("")) {
				iv2_repair_detail.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL + workBillVO.getPictureUrl2(), iv2_repair_detail);
				url.add(Urls.BASE_IMAGE_URL + workBillVO.getPictureUrl2());
				iv2_repair_detail.setOnClickListener(this);
			} else {
				iv2_repair_detail.setImageBitmap(null);
				iv2_repair_detail.setVisibility(View.GONE);
			}
			if (workBillVO.getPictureUrl3() != null && !workBillVO.getPictureUrl3().equals("")) {
				iv3_repair_detail.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL + workBillVO.getPictureUrl3(), iv3_repair_detail);
				url.add(Urls.BASE_IMAGE_URL + workBillVO.getPictureUrl3());
				iv3_repair_detail.setOnClickListener(this);
			} else {
				iv3_repair_detail.setImageBitmap(null);
				iv3_repair_detail.setVisibility(View.GONE);
			}
			// Status 3 is the only state that shows the comment button. Status 4 hides the whole
			// button row. Statuses 0–2 and 5–7 show only the progress button. Any other value
			// leaves the buttons as they were.
			switch (status) {
			case 0:// 未接单
				ll_btn_repai_detail.setVisibility(View.VISIBLE);
				btn_comment_repai_detail.setVisibility(View.GONE);
				btn_checkprogress_repai_detail.setVisibility(View.VISIBLE);
				break;
			case 1:// 已接单
				ll_btn_repai_detail.setVisibility(View.VISIBLE);
				btn_comment_repai_detail.setVisibility(View.GONE);
				btn_checkprogress_repai_detail.setVisibility(View.VISIBLE);
				break;
			case 2:// 正在维修
				ll_btn_repai_detail.setVisibility(View.VISIBLE);
				btn_comment_repai_detail.setVisibility(View.GONE);
				btn_checkprogress_repai_detail.setVisibility(View.VISIBLE);
				break;
			case 3:// 待评价
				ll_btn_repai_detail.setVisibility(View.VISIBLE);
				btn_comment_repai_detail.setVisibility(View.VISIBLE);
				btn_checkprogress_repai_detail.setVisibility(View.VISIBLE);
				break;
			case 4:// 已完成
				ll_btn_repai_detail.setVisibility(View.GONE);
				break;

			case 5:// 未完待修
				ll_btn_repai_detail.setVisibility(View.VISIBLE);
				btn_comment_repai_detail.setVisibility(View.GONE);
				btn_checkprogress_repai_detail.setVisibility(View.VISIBLE);
				break;
			case 6:// 未完待料
				ll_btn_repai_detail.setVisibility(View.VISIBLE);
				btn_comment_repai_detail.setVisibility(View.GONE);
				btn_checkprogress_repai_detail.setVisibility(View.VISIBLE);
				break;
			case 7:// 关闭
				ll_btn_repai_detail.setVisibility(View.VISIBLE);
				btn_comment_repai_detail.setVisibility(View.GONE);
				btn_checkprogress_repai_detail.setVisibility(View.VISIBLE);
				break;
			}
		}
		// The services section shows only when the list is non-empty. Passing null otherwise
		// clears rows left over from an earlier load.
		serves = data.getServes();
		if (serves != null && serves.size() > 0) {
			ll_service_repair_detail.setVisibility(View.VISIBLE);
			System.out.println("serves.size()---->" + serves.size());
			mAdapter.setData(serves);
		} else {
			ll_service_repair_detail.setVisibility(View.GONE);
			mAdapter.setData(null);
		}
		// A new worker adapter is built on every load rather than updating the old one.
		worker = data.getWorker();
		System.out.println("worker-->" + worker);
		if (worker != null && worker.size() > 0) {
			System.out.println("worker.size()-->" + worker.size());
			ll_RU_repair_detail.setVisibility(View.VISIBLE);
			list_work_repair_detail.setAdapter(new RepairWorkerListAdapter(OwnerRepairDetailActivity.this, worker));
		} else {
			list_work_repair_detail.setAdapter(null);
			ll_RU_repair_detail.setVisibility(View.GONE);
		}
		// The detail object is read only inside this branch, so the fee, other problem text and
		// detail pictures appear only when there is at least one repair type.
		types = data.getTypes();
		if (types != null && types.size() > 0) {
			ll_baoxiu_repai_detail.setVisibility(View.VISIBLE);
			detail = data.getDetail();
			typeAdapter.setData(this.types);
			tv_amount_repair_detail.setText(detail.getTotalFee());
			tv_content1_repair_detail.setText(detail.getOtherProblem());
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, width);
			LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(width, width);
			ll1.setMargins(DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5), 0);
			iv1_other_repair_detail.setLayoutParams(ll);
			iv2_other_repair_detail.setLayoutParams(ll1);
			iv3_other_repair_detail.setLayoutParams(ll);
			// Detail pictures are appended after the bill pictures, so their indexes continue on.
			// For example, with two bill pictures, the first detail picture sits at index 2. A
			// missing second or third detail picture shows the loading_ima placeholder instead of
			// being hidden, and gets no click listener.
			if (detail.getPictureUrl1() != null && !detail.getPictureUrl1().equals("")) {
				ll_order_other_image.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL + detail.getPictureUrl1(), iv1_other_repair_detail);
				url.add(Urls.BASE_IMAGE_URL + detail.getPictureUrl1());
				iv1_other_repair_detail.setOnClickListener(this);
			} else {
				ll_order_other_image.setVisibility(View.GONE);
			}
			if (detail.getPictureUrl2() != null && !detail.getPictureUrl2().equals("")) {
				ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL + detail.getPictureUrl2(), iv2_other_repair_detail);
				url.add(Urls.BASE_IMAGE_URL + detail.getPictureUrl2());
				iv2_other_repair_detail.setOnClickListener(this);
			} else {
				iv2_other_repair_detail.setImageResource(R.drawable.loading_ima);
			}
			if (detail.getPictureUrl3() != null && !detail.getPictureUrl3().equals("")) {
				ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL + detail.getPictureUrl3(), iv3_other_repair_detail);
				url.add(Urls.BASE_IMAGE_URL + detail.getPictureUrl3());
				iv3_other_repair_detail.setOnClickListener(this);
			} else {
				iv3_other_repair_detail.setImageResource(R.drawable.loading_ima);
			}
		} else {
			ll_baoxiu_repai_detail.setVisibility(View.GONE);
		}
		// For quality, "0" means good and "1" means bad. Any other value hides both the quality
		// line and ll_comment1_repair_detail. For manner, timeliness and service, anything other
		// than "0", including null, is shown as bad.
		owner = data.getOwner();
		if (owner != null) {
			ll_comment_repai_detail.setVisibility(View.VISIBLE);
			ll_comment1_repair_detail.setVisibility(View.VISIBLE);
			if (owner.getQualityAccess() != null && owner.getQualityAccess().equals("0")) {
				tv_quality_repair_detail.setText("维修质量：好评");
				tv_quality_repair_detail.setVisibility(View.VISIBLE);
				ll_comment1_repair_detail.setVisibility(View.VISIBLE);
			} else if (owner.getQualityAccess() != null && owner.getQualityAccess().equals("1")) {
				tv_quality_repair_detail.setText("维修质量：差评");
				tv_quality_repair_detail.setVisibility(View.VISIBLE);
			} else {
				tv_quality_repair_detail.setVisibility(View.GONE);
				ll_comment1_repair_detail.setVisibility(View.GONE);
			}
			if (owner.getMannerAccess() != null && owner.getMannerAccess().equals("0")) {
				tv_manner_repair_detail.setText("师傅态度：好评");
			} else {
				tv_manner_repair_detail.setText("师傅态度：差评");
			}
			if (owner.getTimelyAccess() != null && owner.getTimelyAccess().equals("0")) {
				tv_timely_repair_detail.setText("及时性：好评");
			} else {
				tv_timely_repair_detail.setText("及时性：差评");
			}
			if (owner.getEvaluateResult() != null && owner.getEvaluateResult().equals("0")) {
				tv_service_repair_detail.setText("管家服务：好评");
			} else {
				tv_service_repair_detail.setText("管家服务：差评");
			}
			// The reason line appears only for a non-empty comment, and the text is prefixed with
			// "差评原因：".
			if (owner.getEvaluateComment() != null && !owner.getEvaluateComment().equals("")) {
				tv_comment_repair_detail.setVisibility(View.VISIBLE);
				tv_comment_repair_detail.setText("差评原因：" + owner.getEvaluateComment());
			} else {
				tv_comment_repair_detail.setText("");
				tv_comment_repair_detail.setVisibility(View.GONE);
			}
		} else {
			ll_comment_repai_detail.setVisibility(View.GONE);
		}
		// The housekeeper's evaluation block shows only when its quality value is "0" or "1". A
		// non-null housekeeper also makes the comment button open the supervisor comment screen
		// instead of the owner one.
		housekeeper = data.getHousekeeper();
		System.out.println("housekeeper-->" + housekeeper);
		if (housekeeper != null) {
			System.out.println("housekeeper-->" + housekeeper);
			if (housekeeper.getQualityAccess() != null && housekeeper.getQualityAccess().equals("0")) {
				tv_quality1_repair_detail.setText("维修质量：好评");
				ll_guanjia_comment_repair_detail.setVisibility(View.VISIBLE);
			} else if (housekeeper.getQualityAccess() != null && housekeeper.getQualityAccess().equals("1")) {
				tv_quality1_repair_detail.setText("维修质量：差评");
				ll_guanjia_comment_repair_detail.setVisibility(View.VISIBLE);
			} else {
				ll_guanjia_comment_repair_detail.setVisibility(View.GONE);
			}
			if (housekeeper.getMannerAccess() != null && housekeeper.getMannerAccess().equals("0")) {
				tv_manner1_repair_detail.setText("师傅态度：好评");
			} else {
				tv_manner1_repair_detail.setText("师傅态度：差评");
			}
			if (housekeeper.getTimelyAccess() != null && housekeeper.getTimelyAccess().equals("0")) {
				tv_timely1_repair_detail.setText("及时性：好评");
			} else {
				tv_timely1_repair_detail.setText("及时性：差评");
			}
			if (housekeeper.getEvaluateComment() != null && !housekeeper.getEvaluateComment().equals("")) {
				tv_comment1_repair_detail.setVisibility(View.VISIBLE);
				tv_comment1_repair_detail.setText("差评原因：" + housekeeper.getEvaluateComment());
			} else {
				tv_comment1_repair_detail.setVisibility(View.GONE);
				tv_comment1_repair_detail.setText("");
			}
		} else {
			ll_guanjia_comment_repair_detail.setVisibility(View.GONE);
		}
	}

	/**
	 * Request code 0 sends the reply to the first case in done().
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("repairBillId", id);
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_QUERYDETAILDATA, this, map, 0);
	}
	
	/**
	 * 请求催单接口
	 */
	private void getCuicu() {
		// Sends the bill id and the logged-in user id from Config with request code 1. The reply
		// text is shown as a toast in done().
		Map<String, String> map = new HashMap<String, String>();
		map.put("repair_bill_id", id);
		map.put("employee_id", Config.getUserID(this));
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_ADDHOUSEKEEPERPUSH, this, map, 1);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			data = JsonUtil.getModle(jsonData, OwnerRepairDetailInfo.class);
			if (data != null) {
				initData();
			} else {
				toast("没有查询到数据");
			}
			break;
		
		case 1:
			toast(jsonData);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent it = new Intent(this, DisplayPhotoActivity.class);
		switch (v.getId()) {
		case R.id.iv1_repair_detail:
			it.putExtra("position", 0);
			// The position is the index into url that the photo viewer opens at. The first work
			// bill picture is always at 0; the other cases look up their own address in url.
			it.putExtra("urls", FileUtils.getUrls(url));
			startActivity(it);
			break;
		case R.id.iv2_repair_detail:
			// The index is found by rebuilding the picture's full address and searching url for
			// it. If two pictures share the same address, indexOf returns the first one.
			it.putExtra("position", url.indexOf(Urls.BASE_IMAGE_URL + workBillVO.getPictureUrl2()));
			it.putExtra("urls", FileUtils.getUrls(url));
			startActivity(it);
			break;
		case R.id.iv3_repair_detail:
			it.putExtra("position", url.indexOf(Urls.BASE_IMAGE_URL + workBillVO.getPictureUrl3()));
			it.putExtra("urls", FileUtils.getUrls(url));
			startActivity(it);
			break;
		case R.id.iv1_other_repair_detail:
			it.putExtra("position", url.indexOf(Urls.BASE_IMAGE_URL + detail.getPictureUrl1()));
			it.putExtra("urls", FileUtils.getUrls(url));
			startActivity(it);
			break;
		case R.id.iv2_other_repair_detail:
			it.putExtra("position", url.indexOf(Urls.BASE_IMAGE_URL + detail.getPictureUrl2()));
			it.putExtra("urls", FileUtils.getUrls(url));
			startActivity(it);
			break;
		case R.id.iv3_other_repair_detail:
			it.putExtra("position", url.indexOf(Urls.BASE_IMAGE_URL + detail.getPictureUrl3()));
			it.putExtra("urls", FileUtils.getUrls(url));
			startActivity(it);
			break;
		// If a housekeeper evaluation exists, this opens the supervisor comment screen with
		// request code 30; otherwise it opens the owner comment screen with code 29. Both receive
		// the bill id as a string and the bill code.
		case R.id.btn_comment_repai_detail:
			if (housekeeper != null) {
				Bundle b = new Bundle();
				b.putString("id", "" + workBillVO.getRepairBillId());
				b.putString("code", workBillVO.getRepairBillCode());
				openActivityForResult(RepairSupervisorCommentActivity.class, b, 30);
			} else {
				Bundle b = new Bundle();
				b.putString("id", "" + workBillVO.getRepairBillId());
				b.putString("code", workBillVO.getRepairBillCode());
				openActivityForResult(RepairCommentActivity.class, b, 29);
			}
			break;
		// The progress page is a web view. Its address is API_REPAIR_PROSS followed by whatever
		// Urls.getUrl builds from the repairBillId pair.
		case R.id.btn_checkprogress_repai_detail:
			Bundle b1 = new Bundle();
			b1.putString("title", "维修进度");
			b1.putString("url", Urls.API_REPAIR_PROSS + Urls.getUrl("repairBillId", id));
			openActivity(WebActivity.class, b1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Codes 29 and 30 match the two comment screens started in onClick. A successful comment
		// reloads the bill so its new evaluation and status appear. Cancelled results and other
		// codes leave the page unchanged.
		super.onActivityResult(arg0, arg1, arg2);
		if (arg0 == 29 && arg1 == RESULT_OK) {
			getData();
		}
		if (arg0 == 30 && arg1 == RESULT_OK) {
			getData();
		}
	}

	/**
	 * 获取状态对应的字符串
	 * 
	 * @param status
	 */
	private String getStatusStr(int status) {
		// Maps status flags 0–7 to their labels. Any other value falls back to the status 0 label,
		// so a flag of 9 reads "未接单" while initData's button switch leaves the buttons as they
		// were.
		String temp = "";
		switch (status) {
		case 0:// 未接单
			temp = "未接单";
			break;
		case 1:// 已接单
			temp = "已接单";
			break;
		case 2:// 维修中
			temp = "正在维修";
			break;
		case 3:// 待评价
			temp = "待评价";
			break;
		case 4:// 已完成
			temp = "已完成";
			break;
		case 5:// 未完待修
			temp = "未完待修 ";
			break;
		case 6:// 未完待料
			temp = "未完待料";
			break;
		case 7:// 关闭
			temp = "关闭";
			break;
		default:
			temp = "未接单";
			break;
		}
		return temp;
	}

}
