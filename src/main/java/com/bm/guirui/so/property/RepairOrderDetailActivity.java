/*
 * Shows one repair work order to staff and lets them dispatch it, reassign it, or add a note.
 * onCreate sizes the picture rows, binds views and hides the optional sections, then
 * getOrderDetail posts a request tagged 0. done() parses the reply into repairInfo and calls
 * refreshViews, which fills each section and shows it only when its data is present. The right
 * title label set in refreshViews is shared state: clickRight and onActivityResult both read it to
 * choose between dispatch and reassignment. Dispatch, reassignment and saved notes all end by
 * calling getOrderDetail again, so the screen always redraws from a fresh reply.
 */
package com.bm.guirui.so.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.OrderServiceInfo;
import com.bm.guirui.so.model.OrderWorkerInfo;
import com.bm.guirui.so.model.RepairOrderDetailInfo;
import com.bm.guirui.so.utils.DateUtil;
import com.bm.guirui.so.utils.DensityUtils;
import com.bm.guirui.so.utils.ImageUtil;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.ScreenUtils;
import com.bm.guirui.so.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 物业服务维修详情
 * 
 */
public class RepairOrderDetailActivity extends BaseActivity {
	private TextView orderCodeTv, orderAddressTv, orderTimeTv, orderReasonTv,
			statusTv, orderQuestionTv, realRepairTypeTv, realRepairMoneyTv,
			realRepairProblemTv, managerRemarkTimeTv, managerRemarkContentTv,
			chargeRemarksTimeTv, chargeRemarksContentTv, toManagerTimeTv,
			toManagerCommentTv, keeperQualityTv, keeperAttitudeTv,
			keeperIntimeTv,tv_yuanyin_comment_intime;
	private ImageView repairIv1, repairIv2, repairIv3, realRepairIv1,
			realRepairIv2, realRepairIv3, managerRemarkIv1, managerRemarkIv2,
			managerRemarkIv3, chargeRemarksIv1, chargeRemarksIv2,
			chargeRemarksIv3, iv_yezhu_heard_rod;
	private LinearLayout realRepairLl, toManagerCommentLl, managerRemarksLl, ll_yezhu_rod;
	private LinearLayout repairCommentLl, ll_real_repair_type,
			ll_real_repair_money, chargeRemarksLl, keeperCommentLl,ll_chapingyuanyin_rod;
	private TextView ownerQualityTv, ownerAttitudeTv, serviceReasonTv,
			ownerIntimeTv, ownerServiceTv,tv_yezhu_name_rod, tv_yezhu_phone_rod;
	private LinearLayout realImageLl, directorImageLl, chargeImageLl, imageLl,
			reasonLl,ll_to_manager_service,ll_keeper_service,ll_repair_worker;
	private RelativeLayout rl_owner_comment;
	/**
	 * Pixel height given to every picture row, computed once in onCreate before initViews needs
	 * it.
	 */
	private int imageHeight;
	private ListView serviceLv, workerLv;
	/**
	 * Adapter for the service history list, created with no data; refreshViews gives it
	 * repairInfo's service entries.
	 */
	private BaseCommonAdapter<OrderServiceInfo> mAdapter;
	/**
	 * Last parsed detail reply; null until the first request tagged 0 answers, and replaced on
	 * each reload.
	 */
	private RepairOrderDetailInfo repairInfo;
	private Button addNoteBtn;
	/**
	 * Order id from the launching Intent, sent with every request here and passed to the screens
	 * opened for results.
	 */
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Splits the screen width, less a 30dp margin, into three equal slots. If dp2px(30)
		// returns 90 on a 1080-pixel-wide screen, the height is (1080 - 90) / 3 = 330.
		imageHeight = (ScreenUtils.getScreenWidth(this) - DensityUtils
				.dp2px(30)) / 3;
		contentView(R.layout.ac_repair_order_detail);
		// initViews must follow the height calculation, because it copies imageHeight into the
		// layout params of the picture rows.
		initViews();
		initData();
	}

	private void initViews() {
		realRepairLl = findLinearLayoutById(R.id.ll_real_repair);
		repairCommentLl = findLinearLayoutById(R.id.ll_repair_comment);
		keeperCommentLl = findLinearLayoutById(R.id.ll_keeper_comment);
		managerRemarksLl = findLinearLayoutById(R.id.ll_repair_manager_remarks);
		toManagerCommentLl = findLinearLayoutById(R.id.ll_to_manager_comment);
		chargeRemarksLl = findLinearLayoutById(R.id.ll_repair_charge_remarks);
		ll_yezhu_rod = findLinearLayoutById(R.id.ll_yezhu_rod);
		iv_yezhu_heard_rod = findImageViewById(R.id.iv_yezhu_heard_rod);
		tv_yezhu_name_rod = findTextViewById(R.id.tv_yezhu_name_rod);
		tv_yezhu_phone_rod = findTextViewById(R.id.tv_yezhu_phone_rod);
		imageLl = findLinearLayoutById(R.id.ll_order_image);
		realImageLl = findLinearLayoutById(R.id.ll_real_image);
		directorImageLl = findLinearLayoutById(R.id.ll_director_image);
		chargeImageLl = findLinearLayoutById(R.id.ll_charge_image);
		// All four picture rows get the same height, so the order, repair, manager and project
		// images line up at one size.
		imageLl.getLayoutParams().height = imageHeight;
		realImageLl.getLayoutParams().height = imageHeight;
		directorImageLl.getLayoutParams().height = imageHeight;
		chargeImageLl.getLayoutParams().height = imageHeight;
		orderCodeTv = findTextViewById(R.id.tv_order_code);
		orderAddressTv = findTextViewById(R.id.tv_order_address);
		orderTimeTv = findTextViewById(R.id.tv_order_time);
		orderReasonTv = findTextViewById(R.id.tv_order_reason);
		statusTv = findTextViewById(R.id.tv_order_status);
		orderQuestionTv = findTextViewById(R.id.tv_order_question);
		repairIv1 = findImageViewById(R.id.iv_order_image1);
		repairIv2 = findImageViewById(R.id.iv_order_image2);
		repairIv3 = findImageViewById(R.id.iv_order_image3);
		ll_real_repair_type = findLinearLayoutById(R.id.ll_real_repair_type);
		realRepairTypeTv = findTextViewById(R.id.tv_real_repair_type);
		ll_real_repair_money = findLinearLayoutById(R.id.ll_real_repair_money);
		realRepairMoneyTv = findTextViewById(R.id.tv_real_repair_money);
		realRepairProblemTv = findTextViewById(R.id.tv_real_repair_problem);
		realRepairIv1 = findImageViewById(R.id.iv_real_image1);
		realRepairIv2 = findImageViewById(R.id.iv_real_image2);
		realRepairIv3 = findImageViewById(R.id.iv_real_image3);
		ll_keeper_service = findLinearLayoutById(R.id.ll_keeper_service);
		serviceLv = findListViewById(R.id.lv_keeper_service);
		// Each row shows one service entry's message and time; the list stays empty until
		// refreshViews supplies data.
		serviceLv.setAdapter(mAdapter = new BaseCommonAdapter<OrderServiceInfo>(
				this, null, R.layout.item_keeper_service) {
			@Override
			public void convert(ViewHolder helper, OrderServiceInfo item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_service_name, item.getMsg());
				helper.setData(R.id.tv_service_time, item.getTime());
			}
		});
		ll_repair_worker = findLinearLayoutById(R.id.ll_repair_worker);
		workerLv = findListViewById(R.id.lv_repair_worker);
		rl_owner_comment = findRelativeLayoutById(R.id.rl_owner_comment);
		ll_to_manager_service = findLinearLayoutById(R.id.ll_to_manager_service);
		ownerQualityTv = findTextViewById(R.id.tv_repair_comment_quality);
		ownerAttitudeTv = findTextViewById(R.id.tv_repair_comment_attitude);
		ownerIntimeTv = findTextViewById(R.id.tv_repair_comment_intime);
		ownerServiceTv = findTextViewById(R.id.tv_repair_comment_service);
		reasonLl = findLinearLayoutById(R.id.ll_repair_service_reason);
		serviceReasonTv = findTextViewById(R.id.tv_repair_service_reason);
		keeperQualityTv = findTextViewById(R.id.tv_keeper_comment_quality);
		keeperAttitudeTv = findTextViewById(R.id.tv_keeper_comment_attitude);
		keeperIntimeTv = findTextViewById(R.id.tv_keeper_comment_intime);
		managerRemarkTimeTv = findTextViewById(R.id.tv_manager_remarks_time);
		managerRemarkContentTv = findTextViewById(R.id.tv_manager_remarks_content);
		managerRemarkIv1 = findImageViewById(R.id.tv_manager_remarks_image1);
		managerRemarkIv2 = findImageViewById(R.id.tv_manager_remarks_image2);
		managerRemarkIv3 = findImageViewById(R.id.tv_manager_remarks_image3);
		toManagerTimeTv = findTextViewById(R.id.tv_to_manager_time);
		toManagerCommentTv = findTextViewById(R.id.tv_to_manager_service);
		chargeRemarksTimeTv = findTextViewById(R.id.tv_charge_remarks_time);
		chargeRemarksContentTv = findTextViewById(R.id.tv_charge_remarks_content);
		chargeRemarksIv1 = findImageViewById(R.id.tv_charge_remarks_image1);
		chargeRemarksIv2 = findImageViewById(R.id.tv_charge_remarks_image2);
		chargeRemarksIv3 = findImageViewById(R.id.tv_charge_remarks_image3);
		addNoteBtn = findButtonById(R.id.btn_repair_option);
		ll_chapingyuanyin_rod = findLinearLayoutById(R.id.ll_chapingyuanyin_rod);
		tv_yuanyin_comment_intime = findTextViewById(R.id.tv_yuanyin_comment_intime);
		// The activity is its own listener, so a tap on this button reaches onClick below.
		addNoteBtn.setOnClickListener(this);
	}

	private void initData() {
		setTitleName("维修单");
		orderId = getIntent().getStringExtra("orderId");
		// Sections hidden here until the detail arrives; refreshViews reveals the ones whose data
		// is present.
		realRepairLl.setVisibility(View.GONE);
		repairCommentLl.setVisibility(View.GONE);
		managerRemarksLl.setVisibility(View.GONE);
		toManagerCommentLl.setVisibility(View.GONE);
		chargeRemarksLl.setVisibility(View.GONE);
		ll_yezhu_rod.setVisibility(View.GONE);
		// Starts the first load; nothing is drawn from data until done() gets the reply tagged 0.
		getOrderDetail();
	}

	/**
	 * Fills every section from repairInfo in page order, deciding visibility section by section;
	 * it returns at once when no reply has been parsed.
	 */
	private void refreshViews() {
		if (repairInfo == null) {
			return;
		}
		// A locked order ("1") gets no right label; otherwise isShowChange 1 gives "派单", 2 gives
		// "改派" and any other value none. clickRight and onActivityResult later branch on this
		// text.
		if (repairInfo.getWorkBillVO().getIsLock().equals("1")) {
			setRightName("");
		} else {
			if (repairInfo.getWorkBillVO().getIsShowChange() == 1) {
				setRightName("派单");
			} else if (repairInfo.getWorkBillVO().getIsShowChange() == 2) {
				setRightName("改派");
			} else {
				setRightName("");
			}
		}
		if (repairInfo.getWorkBillVO().getRepairProgress().equals("prg_no")) {
		} else if (repairInfo.getWorkBillVO().getRepairProgress()
				.equals("prg_received")) {
		}
		orderCodeTv.setText(repairInfo.getWorkBillVO().getRepairBillCode());
		orderAddressTv.setText(repairInfo.getWorkBillVO().getAddress());
		orderTimeTv.setText(repairInfo.getWorkBillVO().getReserveTime());
		orderReasonTv.setText(repairInfo.getWorkBillVO().getRepair_type());
		// Two families of progress codes, "prg_" and "le_", map onto the same labels. The four
		// completed-style codes all show "已完成" in light gray, and an unlisted code leaves the
		// status text unchanged.
		if (repairInfo.getWorkBillVO().getRepairProgress().equals("prg_no")
				||repairInfo.getWorkBillVO().getRepairProgress().equals("le_unassigned")) {
			statusTv.setText("待抢单");
		} else if (repairInfo.getWorkBillVO().getRepairProgress()//接单
				.equals("prg_received")
				||repairInfo.getWorkBillVO().getRepairProgress().equals("le_assigned")) {
			statusTv.setText("已接单");
		} else if (repairInfo.getWorkBillVO().getRepairProgress()//正在
				.equals("prg_doing")
				||repairInfo.getWorkBillVO().getRepairProgress().equals("le_doing")) {
			statusTv.setText("正在维修");
		} else if (repairInfo.getWorkBillVO().getRepairProgress()//未完成，等工
				.equals("prg_wait_worker")) {
			statusTv.setText("未完待工");
		} else if (repairInfo.getWorkBillVO().getRepairProgress()//未完成，等料
				.equals("prg_wait_material")) {
			statusTv.setText("未完待料");
		} else if (repairInfo.getWorkBillVO().getRepairProgress()//已完成
				.equals("prg_finished")) {
			statusTv.setTextColor(getResources().getColor(R.color.text_light_gray));
			statusTv.setText("已完成");
		} else if (repairInfo.getWorkBillVO().getRepairProgress()//已确认
				.equals("prg_confirm")) {
			statusTv.setTextColor(getResources().getColor(R.color.text_light_gray));
			statusTv.setText("已完成");
		}else if (repairInfo.getWorkBillVO().getRepairProgress()
				.equals("le_notVisit")) {
			statusTv.setTextColor(getResources().getColor(R.color.text_light_gray));
			statusTv.setText("已完成");
		}else if (repairInfo.getWorkBillVO().getRepairProgress()
				.equals("le_finished")) {
			statusTv.setTextColor(getResources().getColor(R.color.text_light_gray));
			statusTv.setText("已完成");
		}
		orderQuestionTv.setText(repairInfo.getWorkBillVO().getProblemDesc());
		// The whole picture row is hidden only when all three URLs are empty. Otherwise each empty
		// slot becomes INVISIBLE rather than GONE, so the other images keep their positions in the
		// row.
		if (TextUtils.isEmpty(repairInfo.getWorkBillVO().getPictureUrl1())
				&& TextUtils.isEmpty(repairInfo.getWorkBillVO().getPictureUrl2())
				&& TextUtils.isEmpty(repairInfo.getWorkBillVO().getPictureUrl3())) {
			imageLl.setVisibility(View.GONE);
		} else {
			imageLl.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(repairInfo.getWorkBillVO().getPictureUrl1())) {
				// Picture paths in the reply are relative; each is prefixed with
				// Urls.BASE_IMAGE_URL before loading.
				ImageLoader.getInstance().displayImage(
						Urls.BASE_IMAGE_URL + repairInfo.getWorkBillVO().getPictureUrl1(),
						repairIv1, Util.getListViewDisplayImageOptions());
			} else {
				repairIv1.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(repairInfo.getWorkBillVO().getPictureUrl2())) {
				ImageLoader.getInstance().displayImage(
						Urls.BASE_IMAGE_URL + repairInfo.getWorkBillVO().getPictureUrl2(),
						repairIv2, Util.getListViewDisplayImageOptions());
			} else {
				repairIv2.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(repairInfo.getWorkBillVO().getPictureUrl3())) {
				ImageLoader.getInstance().displayImage(
						Urls.BASE_IMAGE_URL + repairInfo.getWorkBillVO().getPictureUrl3(),
						repairIv3, Util.getListViewDisplayImageOptions());
			} else {
				repairIv3.setVisibility(View.INVISIBLE);
			}
		}
		
		// Joins the repair type names with "、", skipping the separator after the last one. Types
		// A, B and C become "A、B、C".
		StringBuilder sb = new StringBuilder();
		if (repairInfo.getTypes() != null && repairInfo.getTypes().size() > 0) {
			for (int i = 0; i < repairInfo.getTypes().size(); i++) {
				sb.append(repairInfo.getTypes().get(i).getRepairType());
				if (i < repairInfo.getTypes().size() - 1) {
					sb.append("、");
				}
			}
			// The actual-repair section opens only when at least one type exists, so detail fields
			// are never shown for an order without types.
			realRepairLl.setVisibility(View.VISIBLE);
			ll_real_repair_type.setVisibility(View.VISIBLE);
			realRepairTypeTv.setText(sb.toString());
			if (repairInfo.getDetail() != null) {
				// The fee row is hidden for a null or empty fee; otherwise "元" is appended, so
				// "120" displays as "120元".
				if (repairInfo.getDetail().getTotalFee() == null
						|| repairInfo.getDetail().getTotalFee().equals("")) {
					ll_real_repair_money.setVisibility(View.GONE);
				} else {
					ll_real_repair_money.setVisibility(View.VISIBLE);
					realRepairMoneyTv.setText(repairInfo.getDetail().getTotalFee() + "元");
				}
				realRepairProblemTv.setText(repairInfo.getDetail()
						.getOtherProblem());
				if (TextUtils.isEmpty(repairInfo.getDetail().getPictureUrl1())
						&& TextUtils.isEmpty(repairInfo.getDetail()
								.getPictureUrl2())
						&& TextUtils.isEmpty(repairInfo.getDetail()
								.getPictureUrl3())) {
					realImageLl.setVisibility(View.GONE);
				} else {
					realImageLl.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(repairInfo.getDetail()
							.getPictureUrl1())) {
						ImageLoader.getInstance().displayImage(
								Urls.BASE_IMAGE_URL
										+ repairInfo.getDetail().getPictureUrl1(),
								realRepairIv1,
								Util.getListViewDisplayImageOptions());
					} else {
						realRepairIv1.setVisibility(View.INVISIBLE);
					}
					if (!TextUtils.isEmpty(repairInfo.getDetail()
							.getPictureUrl2())) {
						ImageLoader.getInstance().displayImage(
								Urls.BASE_IMAGE_URL
										+ repairInfo.getDetail().getPictureUrl2(),
								realRepairIv2,
								Util.getListViewDisplayImageOptions());
					} else {
						realRepairIv2.setVisibility(View.INVISIBLE);
					}
					if (!TextUtils.isEmpty(repairInfo.getDetail()
							.getPictureUrl3())) {
						ImageLoader.getInstance().displayImage(
								Urls.BASE_IMAGE_URL
										+ repairInfo.getDetail().getPictureUrl3(),
								realRepairIv3,
								Util.getListViewDisplayImageOptions());
					} else {
						realRepairIv3.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// Without a detail object only the picture row is hidden, while the type line set
				// above stays visible.
				realImageLl.setVisibility(View.GONE);
			}
		} else {
			realRepairLl.setVisibility(View.GONE);
			ll_real_repair_type.setVisibility(View.GONE);
		}
		// The card with image, name and mobile appears only when owner info exists; otherwise its
		// texts are cleared and it is hidden.
		if(repairInfo.getOwnerInfo() != null){
			ll_yezhu_rod.setVisibility(View.VISIBLE);
			System.out.println("repairInfo.getOwnerInfo().getImg()-->"+repairInfo.getOwnerInfo().getImg());
			System.out.println("repairInfo.getOwnerInfo().getName()-->"+repairInfo.getOwnerInfo().getName());
			System.out.println("repairInfo.getOwnerInfo().getMobile()-->"+repairInfo.getOwnerInfo().getMobile());
			ImageUtil.setCircleImage(iv_yezhu_heard_rod,Urls.BASE_IMAGE_URL + repairInfo.getOwnerInfo().getImg());
			tv_yezhu_name_rod.setText( repairInfo.getOwnerInfo().getName());
			tv_yezhu_phone_rod.setText(repairInfo.getOwnerInfo().getMobile());
		}else{
			tv_yezhu_name_rod.setText("");
			tv_yezhu_phone_rod.setText("");
			ll_yezhu_rod.setVisibility(View.GONE);
		}
		// The adapter takes the service list as given, null included, and the section is shown
		// only when that list has entries.
		mAdapter.setData(repairInfo.getServes());
		if (repairInfo.getServes() != null && repairInfo.getServes().size() > 0) {
			ll_keeper_service.setVisibility(View.VISIBLE);
		} else {
			ll_keeper_service.setVisibility(View.GONE);
		}
		if (repairInfo.getWorker() != null && repairInfo.getWorker().size() > 0) {
			ll_repair_worker.setVisibility(View.VISIBLE);
			// A new adapter is built on every refresh, showing each worker's round head image,
			// name and mobile. With no workers the list is emptied by removing its adapter.
			workerLv.setAdapter(new BaseCommonAdapter<OrderWorkerInfo>(this,
					repairInfo.getWorker(), R.layout.item_order_worker) {
				@Override
				public void convert(ViewHolder helper, OrderWorkerInfo item) {
					super.convert(helper, item);
					helper.showCircleImage(true);
					helper.setData(R.id.iv_master_head, Urls.BASE_IMAGE_URL
							+ item.getImg());
					helper.setData(R.id.tv_master_name, item.getName());
					helper.setData(R.id.tv_master_phone, item.getMobile());
				}

			});
		} else {
			ll_repair_worker.setVisibility(View.GONE);
			workerLv.setAdapter(null);
		}

		// Each of the four ratings reads "差评" when its value is "1" and "好评" for any other value.
		// The reason row appears only when the evaluation comment is non-empty.
		if (repairInfo.getOwner() != null) {
			repairCommentLl.setVisibility(View.VISIBLE);
			if (repairInfo.getOwner().getQualityAccess().equals("1")) {
				ownerQualityTv.setText("差评");
			} else {
				ownerQualityTv.setText("好评");
			}
			if (repairInfo.getOwner().getMannerAccess().equals("1")) {
				ownerAttitudeTv.setText("差评");
			} else {
				ownerAttitudeTv.setText("好评");
			}
			if (repairInfo.getOwner().getTimelyAccess().equals("1")) {
				ownerIntimeTv.setText("差评");
			} else {
				ownerIntimeTv.setText("好评");
			}
			if (repairInfo.getOwner().getEvaluateResult().equals("1")) {
				ownerServiceTv.setText("差评");
			} else {
				ownerServiceTv.setText("好评");
			}
			if (!TextUtils.isEmpty(repairInfo.getOwner().getEvaluateComment())) {
				reasonLl.setVisibility(View.VISIBLE);
				serviceReasonTv.setText(repairInfo.getOwner().getEvaluateComment());
			} else {
				reasonLl.setVisibility(View.GONE);
			}
		} else {
			repairCommentLl.setVisibility(View.GONE);
		}
		if (repairInfo.getHousekeeper() != null) {
			keeperCommentLl.setVisibility(View.VISIBLE);
			// Counts how many of the three ratings are "1". Quality "1" with the others "0" gives
			// count 1, so the reason row is shown with the evaluation comment.
			int count = 0;
			if (repairInfo.getHousekeeper().getQualityAccess().equals("1")) {
				keeperQualityTv.setText("差评");
				count++;
			} else {
				keeperQualityTv.setText("好评");
			}
			if (repairInfo.getHousekeeper().getMannerAccess().equals("1")) {
				keeperAttitudeTv.setText("差评");
				count++;
			} else {
				keeperAttitudeTv.setText("好评");
			}
			if (repairInfo.getHousekeeper().getTimelyAccess().equals("1")) {
				keeperIntimeTv.setText("差评");
				count++;
			} else {
				keeperIntimeTv.setText("好评");
			}
			if(count > 0){
				ll_chapingyuanyin_rod.setVisibility(View.VISIBLE);
				tv_yuanyin_comment_intime.setText(repairInfo.getHousekeeper().getEvaluateComment());
			}else{
				ll_chapingyuanyin_rod.setVisibility(View.GONE);
			}
			
		}else{
			keeperCommentLl.setVisibility(View.GONE);
		}
			
		// The note button is shown when either isCharge or isPro is "1"; its result comes back
		// under request code 1.
		if (repairInfo.getIsCharge().equals("1") || repairInfo.getIsPro().equals("1")) {
			addNoteBtn.setVisibility(View.VISIBLE);
		} else {
			addNoteBtn.setVisibility(View.GONE);
		}
		if (repairInfo.getCharge() != null) {
			managerRemarksLl.setVisibility(View.VISIBLE);
			// The remark time arrives as a numeric string that is parsed to a long and formatted
			// as "yyyy-MM-dd HH:mm".
			managerRemarkTimeTv
			.setText(DateUtil.date2String(Long.parseLong(repairInfo
						.getCharge().getRemarkTime()), "yyyy-MM-dd HH:mm"));
			managerRemarkContentTv.setText(repairInfo.getCharge().getRemark());
			if (TextUtils.isEmpty(repairInfo.getCharge().getPictureUrl1())
					&& TextUtils.isEmpty(repairInfo.getCharge().getPictureUrl2())
					&& TextUtils.isEmpty(repairInfo.getCharge().getPictureUrl3())) {
				directorImageLl.setVisibility(View.GONE);
			} else {
				directorImageLl.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(repairInfo.getCharge().getPictureUrl1())) {
					// Each present image is set VISIBLE here, so a slot left INVISIBLE by an
					// earlier refresh shows again after a reload.
					managerRemarkIv1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Urls.BASE_IMAGE_URL
									+ repairInfo.getCharge().getPictureUrl1(),
							managerRemarkIv1,
							Util.getListViewDisplayImageOptions());
				} else {
					managerRemarkIv1.setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(repairInfo.getCharge().getPictureUrl2())) {
					managerRemarkIv2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Urls.BASE_IMAGE_URL
									+ repairInfo.getCharge().getPictureUrl2(),
							managerRemarkIv2,
							Util.getListViewDisplayImageOptions());
				} else {
					managerRemarkIv2.setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(repairInfo.getCharge().getPictureUrl3())) {
					managerRemarkIv3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Urls.BASE_IMAGE_URL
									+ repairInfo.getCharge().getPictureUrl3(),
							managerRemarkIv3,
							Util.getListViewDisplayImageOptions());
				} else {
					managerRemarkIv3.setVisibility(View.INVISIBLE);
				}
			}
		}
		if (Config.getLevel(this).equals("3")) {//等级3的管家能够看到项目评价与项目备注
			// The section is shown first and hidden again below when there is no owner-to-manager
			// evaluation.
			toManagerCommentLl.setVisibility(View.VISIBLE);
			if (repairInfo.getOwnerCharge() != null) {
				// Time and result are filled only when the evaluation time is non-empty; otherwise
				// the section stays visible with whatever text it already had.
				if(!TextUtils.isEmpty(repairInfo.getOwnerCharge().getEvaluateTime())){
					toManagerTimeTv.setText(DateUtil.date2String(
							Long.parseLong(repairInfo.getOwnerCharge()
									.getEvaluateTime()), "yyyy-MM-dd HH:mm"));
					// Same rule as the other ratings: "1" reads "差评", any other value "好评".
					if (repairInfo.getOwnerCharge().getEvaluateResult().equals("1")) {
						toManagerCommentTv.setText("差评");
					} else {
						toManagerCommentTv.setText("好评");
					}
				}
				
			} else {
				toManagerCommentLl.setVisibility(View.GONE);
				toManagerCommentTv.setText("");
				toManagerTimeTv.setText("");
			}
			// Project remarks follow the manager-remark layout: a formatted time, the text, and up
			// to three pictures with empty slots left INVISIBLE.
			if (repairInfo.getProjectRemark() != null) {
				chargeRemarksLl.setVisibility(View.VISIBLE);
				chargeRemarksTimeTv.setText(DateUtil.date2String(
						Long.parseLong(repairInfo.getProjectRemark()
								.getRemarkTime()), "yyyy-MM-dd HH:mm"));
				chargeRemarksContentTv.setText(repairInfo.getProjectRemark()
						.getRemark());
				if (TextUtils.isEmpty(repairInfo.getProjectRemark()
						.getPictureUrl1())
						&& TextUtils.isEmpty(repairInfo.getProjectRemark()
								.getPictureUrl2())
						&& TextUtils.isEmpty(repairInfo.getProjectRemark()
								.getPictureUrl3())) {
					chargeImageLl.setVisibility(View.GONE);
				} else {
					chargeImageLl.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(repairInfo.getProjectRemark()
							.getPictureUrl1())) {
						chargeRemarksIv1.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								Urls.BASE_IMAGE_URL
										+ repairInfo.getProjectRemark()
												.getPictureUrl1(),
								chargeRemarksIv1,
								Util.getListViewDisplayImageOptions());
					} else {
						chargeRemarksIv1.setVisibility(View.INVISIBLE);
					}
					if (!TextUtils.isEmpty(repairInfo.getProjectRemark()
							.getPictureUrl2())) {
						chargeRemarksIv2.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								Urls.BASE_IMAGE_URL
										+ repairInfo.getProjectRemark()
												.getPictureUrl2(),
								chargeRemarksIv2,
								Util.getListViewDisplayImageOptions());
					} else {
						chargeRemarksIv2.setVisibility(View.INVISIBLE);
					}
					if (!TextUtils.isEmpty(repairInfo.getProjectRemark()
							.getPictureUrl3())) {
						chargeRemarksIv3.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
								Urls.BASE_IMAGE_URL
										+ repairInfo.getProjectRemark()
												.getPictureUrl3(),
								chargeRemarksIv3,
								Util.getListViewDisplayImageOptions());
					} else {
						chargeRemarksIv3.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void clickRight() {
		super.ibClickRight();
		Bundle b = new Bundle();
		if (tv_right.getText().toString().equals("改派")) {
			b.putInt("type", 5);
			if (repairInfo.getWorker() != null
					&& repairInfo.getWorker().size() > 0) {
				b.putString("workerId", repairInfo.getWorker().get(0)
						.getEmployeeId());
			}
		} else {
			b.putInt("type", 6);
		}
		b.putString("id", orderId);
		openActivityForResult(SelectInfoActivity.class, b, 2);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_repair_option:
			Bundle b = new Bundle();
			b.putString("id", orderId);
			openActivityForResult(RepairNotesActivity.class, b, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results of either code fall through without a request.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			getOrderDetail();
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {
			String workerId = data.getStringExtra("id");
			if (tv_right.getText().toString().equals("改派")) {
				changeWorker(workerId);
			} else if (tv_right.getText().toString().equals("派单")) {
				sendWorker(workerId);
			}
		}

	}

	/**
	 * Asks for the order detail as the logged-in employee; tag 0 routes the reply to the
	 * parse-and-refresh branch of done().
	 */
	private void getOrderDetail() {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("employeeId", Config.getUserID(this));
		data.put("repairBillId", orderId);
		HttpService.getInstance()
				.postMap(
						Urls.API_EMPLOYEE_QUERYREPAIRBILLDETAIL,
						this, data, 0);
	}

	/**
	 * Reassigns the order: userId is the current user and employeeId the worker picked in
	 * SelectInfoActivity. The reply comes back tagged 2.
	 */
	private void changeWorker(String workerId) {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("userId", Config.getUserID(this));
		data.put("repairBillId", orderId);
		data.put("employeeId", workerId);
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_CHANGESENDORDER, this,
				data, 2);
	}

	/**
	 * Dispatches the order with the same fields as changeWorker, to a different endpoint, tagged
	 * 3.
	 */
	private void sendWorker(String workerId) {
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("userId", Config.getUserID(this));
		data.put("repairBillId", orderId);
		data.put("employeeId", workerId);
		HttpService.getInstance().postMap(
				Urls.API_EMPLOYEE_SENDORDER, this, data, 3);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			repairInfo = (RepairOrderDetailInfo) JsonUtil.getModle(jsonData,
					RepairOrderDetailInfo.class);
			refreshViews();
			break;
		case 2:
		case 3:
			toast(msg);
			getOrderDetail();
			break;
		}
	}

}
