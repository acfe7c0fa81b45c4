/*
 * Shows one repair work order fetched from the server and lets the user accept it or open a reply
 * screen, depending on its state. Creation computes the image row height, binds the views, reads
 * the order id from the Intent extra "id" and posts a detail request. The shared done callback
 * receives every response by request code: code 0 parses the order and redraws the screen, and
 * code 1 (accept) triggers a fresh detail request. Returning from the reply screen with RESULT_OK
 * also re-fetches the order. The url list is rebuilt on each redraw and is read by the
 * photo-viewer clicks.
 */
package com.bm.guirui.so.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.WorkOrderDetailInfo1;
import com.bm.guirui.so.model.WorkOrderStewardInfo;
import com.bm.guirui.so.readilytake.DisplayPhotoActivity;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.FileUtils;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.ScreenUtils;
import com.bm.guirui.so.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderDetailActivity extends BaseActivity {

	private String billId;// 工单号
	/**
	 * Stays null until the first detail response is parsed; refreshViews does nothing while it is
	 * null.
	 */
	private WorkOrderDetailInfo1 detailInfo;
	private int idType;
	private int orderType;

	private int imageHeight;
	private LinearLayout imageLl;
	private Button optionBtn;

	private LinearLayout deptManagerLl, projectManagerLl;
	private LinearLayout ll_keeper_info;
	private LinearLayout keeperListLl;
	private TextView orderCodeTv, orderAddressTv, orderStatusTv,
			orderProblemTv;
	private ImageView orderIv1, orderIv2, orderIv3;
	private TextView managerTitleTv, managerNameTv, managerReplyTv,
			managerPhoneTv;
	private LinearLayout managerReplyLl;
	private ImageView managerHeadIv;

	private ImageView projectHeadIv;
	private TextView projectNameTv, projectReplyTv, projectPhoneTv;
	private LinearLayout projectReplyLl;
	/**
	 * Full image addresses for the non-empty picture slots, in slot order. Empty slots are
	 * skipped, so a list index need not match the slot number.
	 */
	private ArrayList<String> url = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Three square thumbnails share the screen width minus 30dp of spacing. For example, on a
		// 1080px-wide screen where 30dp is 90px, the height is (1080 - 90) / 3 = 330px.
		imageHeight = (ScreenUtils.getScreenWidth(this) - DensityUtils
				.dp2px(30)) / 3;
		contentView(R.layout.ac_workorder_detail);
		initViews();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 通用
		imageLl = findLinearLayoutById(R.id.ll_order_image);
		imageLl.getLayoutParams().height = imageHeight;
		optionBtn = findButtonById(R.id.btn_workorder_option);

		deptManagerLl = findLinearLayoutById(R.id.ll_dept_manager);// 主管
		ll_keeper_info = findLinearLayoutById(R.id.ll_keeper_info);
		projectManagerLl = findLinearLayoutById(R.id.ll_project_manager);// 项目经理
		keeperListLl = findLinearLayoutById(R.id.ll_keeper_list);

		// 工单信息
		orderCodeTv = findTextViewById(R.id.tv_order_code);
		orderAddressTv = findTextViewById(R.id.tv_order_address);
		orderStatusTv = findTextViewById(R.id.tv_order_status);
		orderProblemTv = findTextViewById(R.id.tv_order_problem);
		orderIv1 = findImageViewById(R.id.iv_order_image1);
		orderIv2 = findImageViewById(R.id.iv_order_image2);
		orderIv3 = findImageViewById(R.id.iv_order_image3);

		// 主管
		managerTitleTv = findTextViewById(R.id.tv_manager_title);
		managerHeadIv = findImageViewById(R.id.iv_manager_head);
		managerNameTv = findTextViewById(R.id.tv_manager_name);
		managerReplyLl = findLinearLayoutById(R.id.ll_manager_reply);
		managerReplyTv = findTextViewById(R.id.tv_manager_reply);
		managerPhoneTv = findTextViewById(R.id.tv_manager_phone);

		// 项目经理
		projectHeadIv = findImageViewById(R.id.iv_project_head);
		projectNameTv = findTextViewById(R.id.tv_project_name);
		projectPhoneTv = findTextViewById(R.id.tv_project_phone);
		projectReplyLl = findLinearLayoutById(R.id.ll_project_reply);
		projectReplyTv = findTextViewById(R.id.tv_project_reply);

		// The thumbnails get their click listener later, in refreshViews, and only when they have
		// a picture.
		optionBtn.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		setTitleName("工单详情");
		// The order id arrives as the Intent extra "id". It is sent in both the detail and the
		// accept requests.
		billId = getIntent().getStringExtra("id");
		
		getWorkOrder();
	}

	/**
	 * Redraws every section from detailInfo. It may run again after an accept or a reply, so each
	 * branch sets visibility both ways instead of relying on the layout defaults.
	 */
	private void refreshViews() {
		if (detailInfo != null) {
			orderCodeTv.setText(detailInfo.getWorkOrderNo());
			orderAddressTv.setText(detailInfo.getAddress());
			// State "0" offers accepting, "1" offers a reply until isReply becomes "1", and "2"
			// hides the button. The button text set here is what onClick later reads to pick the
			// action.
			if (detailInfo.getState().equals("0")) {// 待受理
				orderStatusTv.setTextColor(getResources().getColor(
						R.color.repair_top_bg));
				orderStatusTv.setText("待受理");
				
				// When Config.getRole returns "7", the button is hidden and its text is cleared,
				// whatever the state.
				if (Config.getRole(this) != null && Config.getRole(this).equals("7")) {
					optionBtn.setVisibility(View.GONE);
					optionBtn.setText("");
				} else {
					optionBtn.setVisibility(View.VISIBLE);
					optionBtn.setText("受理");
				}
			} else if (detailInfo.getState().equals("1")) {// 处理中
				orderStatusTv.setTextColor(getResources().getColor(
						R.color.repair_top_bg));
				orderStatusTv.setText("处理中");
				if (detailInfo.getIsReply().equals("0")) {
					if (Config.getRole(this) != null && Config.getRole(this).equals("7")) {
						optionBtn.setVisibility(View.GONE);
						optionBtn.setText("");
					} else {
						optionBtn.setVisibility(View.VISIBLE);
						optionBtn.setText("回复");
					}
				} else {
					optionBtn.setVisibility(View.GONE);
				}
			} else if (detailInfo.getState().equals("2")) {// 已完成
				orderStatusTv.setTextColor(getResources().getColor(
						R.color.text_light_gray));
				orderStatusTv.setText("已完成");
				optionBtn.setVisibility(View.GONE);
			}
			orderProblemTv.setText(detailInfo.getProblemDesc());
			// 每次刷新重新收集图片地址，避免重复
			url.clear();
			// The whole image row collapses only when all three URLs are empty. A single empty
			// slot is made INVISIBLE instead, so the remaining thumbnails keep their positions.
			if (TextUtils.isEmpty(detailInfo.getPictureUrl1())
					&& TextUtils.isEmpty(detailInfo.getPictureUrl2())
					&& TextUtils.isEmpty(detailInfo.getPictureUrl3())) {
				imageLl.setVisibility(View.GONE);
			} else {
				imageLl.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(detailInfo.getPictureUrl1())) {
					orderIv1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Urls.BASE_IMAGE_URL + detailInfo.getPictureUrl1(),
							orderIv1, Util.getListViewDisplayImageOptions());
					url.add(Urls.BASE_IMAGE_URL + detailInfo.getPictureUrl1());
					orderIv1.setOnClickListener(this);
				} else {
					orderIv1.setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(detailInfo.getPictureUrl2())) {
					orderIv2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Urls.BASE_IMAGE_URL + detailInfo.getPictureUrl2(),
							orderIv2, Util.getListViewDisplayImageOptions());
					url.add(Urls.BASE_IMAGE_URL + detailInfo.getPictureUrl2());
					orderIv2.setOnClickListener(this);
				} else {
					orderIv2.setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(detailInfo.getPictureUrl3())) {
					orderIv3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Urls.BASE_IMAGE_URL
									+ detailInfo.getPictureUrl3(), orderIv3,
							Util.getListViewDisplayImageOptions());
					url.add(Urls.BASE_IMAGE_URL + detailInfo.getPictureUrl3());
					orderIv3.setOnClickListener(this);
				} else {
					orderIv3.setVisibility(View.INVISIBLE);
				}
			}

			showKeeperList(detailInfo.getStewardInfos());
			
			// Flag "1" hides the manager title and the project-manager section. The principal-info
			// check further down sets projectManagerLl again, so that later check decides its
			// final visibility.
			if (detailInfo.getFlag().equals("1")) {
				managerTitleTv.setVisibility(View.GONE);
				projectManagerLl.setVisibility(View.GONE);
			} else {
				managerTitleTv.setVisibility(View.VISIBLE);
				projectManagerLl.setVisibility(View.VISIBLE);
			}
			if (detailInfo.getChargInfo() != null) {
				deptManagerLl.setVisibility(View.VISIBLE);
				// The charge flag chooses between the two supervisor headings: "1" gives the
				// security heading, and any other value gives the cleaning heading.
				if (detailInfo.getChargInfo().getChargFlag().equals("1")) {
					managerTitleTv.setText("保安主管信息");
				} else {
					managerTitleTv.setText("保洁主管信息");
				}
				
				
				
				ImageLoader.getInstance().displayImage(
						Urls.BASE_IMAGE_URL
								+ detailInfo.getChargInfo()
										.getHeadPortraitUrl(), managerHeadIv,
						Util.getListViewDisplayCircleImageOptions());
				managerNameTv.setText(detailInfo.getChargInfo().getChargName());
				// The supervisor's reply is shown only when the flag is "1" and the order has been
				// replied to. Otherwise the reply row is hidden.
				if (detailInfo.getFlag().equals("1")
						&& detailInfo.getIsReply().equals("1")) {
					managerReplyLl.setVisibility(View.VISIBLE);
					managerReplyTv.setText(detailInfo.getChargInfo()
							.getReplyComment());
				} else {
					managerReplyLl.setVisibility(View.GONE);
				}
				managerPhoneTv.setText(detailInfo.getChargInfo().getPhone());
			} else {
				deptManagerLl.setVisibility(View.GONE);
			}
			System.out.println("detailInfo.getPrincipalInfo() -->"+detailInfo.getPrincipalInfo());
			if (detailInfo.getPrincipalInfo() != null) {
				projectManagerLl.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						Urls.BASE_IMAGE_URL
								+ detailInfo.getPrincipalInfo()
										.getHeadPortraitUrl(), projectHeadIv,
						Util.getListViewDisplayCircleImageOptions());
				projectNameTv.setText(detailInfo.getPrincipalInfo()
						.getFullName());
				projectPhoneTv.setText(detailInfo.getPrincipalInfo().getPhone());
				// This mirrors the supervisor case: the project manager's reply appears only when
				// the flag is "2" and isReply is "1".
				if (detailInfo.getFlag().equals("2")
						&& detailInfo.getIsReply().equals("1")) {
					projectReplyLl.setVisibility(View.VISIBLE);
					projectReplyTv.setText(detailInfo.getPrincipalInfo()
							.getReplyComment());
				} else {
					projectReplyLl.setVisibility(View.GONE);
				}
			} else {
				projectManagerLl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 保洁员列表
	 * 
	 * @param keepers
	 */
	private void showKeeperList(List<WorkOrderStewardInfo> keepers) {
		// Clearing the container first stops a redraw from appending a second copy of the same
		// keeper rows.
		keeperListLl.removeAllViews();
		if (keepers != null && keepers.size() > 0) {
			ll_keeper_info.setVisibility(View.VISIBLE);
			for (WorkOrderStewardInfo keeperInfo : keepers) {
				System.out.println("=======");
				// Each keeper gets its own inflated row with no parent. Its child views are looked
				// up inside that row before it is attached to the container.
				View view = View.inflate(this,
						R.layout.item_work_order_keeper, null);
				LinearLayout urgeMsgLl = (LinearLayout) view
						.findViewById(R.id.ll_urge_order);// 催单信息


				LinearLayout handleGoodLl = (LinearLayout) view
						.findViewById(R.id.ll_handle_zan);// 处理结果（赞踩）


				ImageView headIv = (ImageView) view
						.findViewById(R.id.iv_keeper_head);
				TextView nameTv = (TextView) view
						.findViewById(R.id.tv_keeper_name);
				TextView phoneTv = (TextView) view
						.findViewById(R.id.tv_keeper_phone);


				TextView urgeContentTv = (TextView) view
						.findViewById(R.id.tv_order_urge);
				TextView urgeCountTv = (TextView) view
						.findViewById(R.id.tv_urge_count);


				ImageView zanIv = (ImageView) view
						.findViewById(R.id.iv_zan_pic);
				TextView zanTextTv = (TextView) view
						.findViewById(R.id.tv_zan_text);

				LinearLayout ll_comment_content = (LinearLayout) view
						.findViewById(R.id.LL_comment_content_urge_order);
				TextView  tv_comment_content =  (TextView) view
						.findViewById(R.id.tv_comment_content_urge_order);

				
				keeperListLl.addView(view);
				
				ImageLoader.getInstance().displayImage(
						Urls.BASE_IMAGE_URL
								+ keeperInfo.getHeadPortraitUrl(), headIv,
								Util.getListViewDisplayCircleImageOptions());
				
				nameTv.setText(keeperInfo.getFullName());//设置姓名
				phoneTv.setText(keeperInfo.getPhone());//设置联系电话


				// 催单信息
				if (keeperInfo.getIsUrge().equals("1")) {
					urgeMsgLl.setVisibility(View.VISIBLE);
					urgeContentTv.setText(keeperInfo.getUrgeMsg());//催单内容
					urgeCountTv.setText("x"+keeperInfo.getUrgeNum());//催单次数
				} else {
					urgeMsgLl.setVisibility(View.GONE);
				}
				// 处理状态，0点赞 / 1点踩
				if(keeperInfo.getEvaluateResult().equals("0")){//点赞
					handleGoodLl.setVisibility(View.VISIBLE);
					zanIv.setImageResource(R.drawable.icon_comment_zan);
					zanTextTv.setText("赞");
				}else if(keeperInfo.getEvaluateResult().equals("1")){//点踩
					handleGoodLl.setVisibility(View.VISIBLE);
					zanIv.setImageResource(R.drawable.repair_comment_nogood_select);
					zanTextTv.setText("踩");
				}else{
					handleGoodLl.setVisibility(View.GONE);
				}
				// 点赞/点踩返回内容
				if(keeperInfo.getEvaluateContent() != null && ! keeperInfo.getEvaluateContent().equals("")){
					ll_comment_content.setVisibility(View.VISIBLE);
					tv_comment_content.setText(keeperInfo.getEvaluateContent());
				}else{
					tv_comment_content.setText("");
					ll_comment_content.setVisibility(View.GONE);
				}
			}
			
		} else {
			ll_keeper_info.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// The photo Intent is built for every click but is started only in the three thumbnail
		// cases.
		Intent it = new Intent(WorkOrderDetailActivity.this,
				DisplayPhotoActivity.class);
				
		switch (v.getId()) {
		case R.id.iv_order_image1:
			it.putExtra("position", 0);
			it.putExtra("urls", FileUtils.getUrls(url));
			startActivity(it);
			break;
		case R.id.iv_order_image2:
			// When slot 1 is empty, slot 2's picture is the first entry in url, so position 0 is
			// used; otherwise it is the second entry. For example, with slots 1 and 2 filled, the
			// position is 1.
			it.putExtra("position", TextUtils.isEmpty(detailInfo.getPictureUrl1()) ? 0 : 1);
			it.putExtra("urls", FileUtils.getUrls(url));
			startActivity(it);
			break;
		case R.id.iv_order_image3:
			// Slot 3 is always the last URL added, so its index is size - 1. For example, with
			// only slots 1 and 3 filled, the position is 1.
			it.putExtra("position", url.size() - 1);
			it.putExtra("urls", FileUtils.getUrls(url));
			startActivity(it);
			
			break;
		case R.id.btn_workorder_option:
			// The button text chooses the action. "回复" opens the reply screen with request code 1,
			// and any other visible text sends the accept request.
			if (optionBtn.getText().toString().equals("回复")) {
				Bundle b = new Bundle();
				b.putString("id", billId);
				openActivityForResult(WorkOrderReplyActivity.class, b, 1);
			} else {// 受理
				AcceptanceStatus();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 工单详情
	 */
	private void getWorkOrder() {
		// Request code 0 routes the response in done to parsing and redrawing.
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("employeeId", Config.getUserID(this));
		data.put("repairBillId", billId);
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_QUERYORDERINFO, this,
				data, 0);
	}

	/**
	 * 工单受理
	 */
	private void AcceptanceStatus() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("repairBillId", billId);
		// Request code 1 makes done re-fetch the order instead of parsing this response.
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_ACCEPTANCESTATUS, this,
				data, 1);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		// The what value is the request code given to postMap, which separates detail responses
		// from accept responses.
		switch (what) {
		case 0:// 工单详情
			detailInfo = JsonUtil.getModle(jsonData,
					WorkOrderDetailInfo1.class);
			refreshViews();
			break;
		case 1:// 工单受理
			getWorkOrder();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the reply screen, which sets RESULT_OK after its request completes, so
		// the order is reloaded to show the new reply state.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			getWorkOrder();
		}
	}
}
