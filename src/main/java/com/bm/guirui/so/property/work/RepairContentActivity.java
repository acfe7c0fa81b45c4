/*
 * Shows one repair work order to an employee and lets them act on it: it grabs the order, reports
 * progress steps, changes its status, adds staff and repair records, and edits the order. Each
 * server call goes through HttpService.postMap with a request code from 0 to 5, and the reply
 * comes back in done, or in error, where the code picks the handler. The flow starts in initView,
 * which calls getData; done case 0 fills the views and calls getState, which calls changeStae to
 * set repairState and the button layout. onClick then picks actions from repairState, readyType,
 * clickButton and needPay, all of which depend on the loaded detail. Child screens report back
 * through onActivityResult, which usually reloads through getData.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.Constant;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.SquareGridUrlAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.chat.ChatCreatGroupActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.MaintenanceDetail;
import com.bm.guirui.so.model.RealRepairType;
import com.bm.guirui.so.myview.MenuPopupWindow;
import com.bm.guirui.so.utils.ImageUtil;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.ListUtils;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairContentActivity extends BaseActivity {

	/**
	 * Free versus charged order; repairType chooses whether the charged section shouFei is shown,
	 * both in onNewIntent and after each detail load.
	 */
	public static final int REPAIR_TYPE_MIANFEI = 0;// 免费
	public static final int REPAIR_TYPE_SHOUFEI = 1;// 收费

	private GridView gvContent, gvShoufei;

	/** 免费的业主管家 */
	private LinearLayout yezhuLL, guanjiaLL;
	/** 收费维修的页面 */
	private LinearLayout shouFei;
	private ScrollView scrollView;
	/** 编辑按钮 */
	private ImageButton bianJi;
	/** 第一个button */
	private TextView left;
	/** 第二个button */
	private TextView right;
	/** 第三个button */
	private TextView center;
	/** 顶部状态 */
	private TextView state;

	/** 维修单号 */
	private TextView repairCode;
	/** 维修地址 */
	private TextView address;
	/** 维修类型 */
	private TextView type;
	/** 预约时间 */
	private TextView sartTime;
	/** 维修状态 */
	private TextView reState;
	/** 维修内容 */
	private TextView repairContent;

	/** 业主名字 */
	private TextView yezhuName;
	/** 业主电话 */
	private TextView yezhuPhone;

	/** 管家名字 */
	private TextView guanjiaName;
	/** 管家电话 */
	private TextView guanjiaPhone;

	/** 业主头像 */
	private ImageView wyHead;
	/** 管家头像 */
	private ImageView gjHead;

	/** 收费维修类型 */
	private TextView sfRepairType;
	/** 收费费用 */
	private TextView sfFeiyong;
	/** 收费维修内容 */
	private TextView sfRepairContent;
	/** 维修跟进记录 */
	private ListView listView;

	/** 状态，预约、接单、在修、需支付、待验收 */
	public int repairState = 0;

	/**
	 * Local UI states, not the server's status codes: getState maps server status 0, 1, 2, 8, 6,
	 * 5, 4 and 7 to NOBOT, HAVE, ING, ING2, GOON, GOON2, DONE and NOBOT. Status 3 maps to none of
	 * them.
	 */
	public static final int REPAIR_STATE_NOBOT = 0;
	public static final int REPAIR_STATE_HAVE = 1;
	public static final int REPAIR_STATE_ING = 2;
	public static final int REPAIR_STATE_ING2 = 3;
	public static final int REPAIR_STATE_GOON = 4;
	public static final int REPAIR_STATE_GOON2 = 5;
	public static final int REPAIR_STATE_DONE = 6;
	/** 类型，维修单 */
	public int repairType = REPAIR_TYPE_MIANFEI;
	/** 维修单的id */
	private String id;

	/** 记录详情 */
	private MaintenanceDetail detail;

	/**
	 * Progress step 0–4 parsed from the work bill's repairProgress. It picks the right-hand button
	 * label in setRight, and while it is below 4 its value is the step sent by setFlag. A
	 * successful flag reply raises it by one locally without reloading.
	 */
	private int readyType = 0;
	/**
	 * True when the server's needPay byte is nonzero; in state ING2 it chooses between the two
	 * option menus.
	 */
	private boolean needPay = false;

	/**
	 * contentView must run before any findViewById call, and the id must be read before getData,
	 * because getData puts it into the request map. Without an "id" extra, id stays null and is
	 * sent that way.
	 */
	@Override
	protected void initView() {
		super.initView();

		setTitleName("维修单");
		contentView(R.layout.activity_repair_content);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null && intent.getExtras().getString("id") != null) {
			id = intent.getExtras().getString("id");
		}

		gvContent = (GridView) findViewById(R.id.gv_repair_content_img);
		gvShoufei = (GridView) findViewById(R.id.gv_repair_content_img_shoufei);

		yezhuLL = findLinearLayoutById(R.id.ll_yezhu);
		guanjiaLL = findLinearLayoutById(R.id.ll_guanjia);
		scrollView = findScrollViewById(R.id.sl_repair_content);

		shouFei = findLinearLayoutById(R.id.ll_repair_content_shoufei);

		bianJi = (ImageButton) findViewById(R.id.ib_repair_content_bianji);
		left = findTextViewById(R.id.tv_repair_content_left);
		right = findTextViewById(R.id.tv_repair_content_right);
		center = findTextViewById(R.id.tv_repair_content_center);
		state = findTextViewById(R.id.tv_repair_content_state);

		listView = findListViewById(R.id.lv_record_repair);

		// All four buttons route to this activity's onClick, which branches on the view id and
		// then on repairState.
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		center.setOnClickListener(this);
		bianJi.setOnClickListener(this);
		repairCode = findTextViewById(R.id.tv_repair_content_code);
		address = findTextViewById(R.id.tv_repair_content_address);
		type = findTextViewById(R.id.tv_repair_content_type_old);
		sartTime = findTextViewById(R.id.tv_repair_content_time);
		reState = findTextViewById(R.id.tv_repair_content_state);
		repairContent = findTextViewById(R.id.tv_repair_content_content);
		yezhuName = findTextViewById(R.id.iv_repair_content_yezhu_name);
		yezhuPhone = findTextViewById(R.id.iv_repair_content_yezhu_phone);
		guanjiaName = findTextViewById(R.id.iv_repair_content_guanjia_name);
		guanjiaPhone = findTextViewById(R.id.iv_repair_content_guanjia_phone);
		wyHead = findImageViewById(R.id.iv_repair_content_yezhu_heard);
		gjHead = findImageViewById(R.id.iv_repair_content_guanjia_heard);
		sfRepairType = findTextViewById(R.id.tv_repair_content_type_shoufei);
		sfFeiyong = findTextViewById(R.id.tv_repair_content_code_shoufei);
		sfRepairContent = findTextViewById(R.id.tv_repair_content_content_shoufei);

		// The load starts last, because done case 0 writes into every view found above.
		getData();

	}

	/**
	 * Reads the "type" extra, defaulting to free, and shows or hides the charged section. The next
	 * detail load sets repairType again from the response, so this choice only lasts until that
	 * reply arrives.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null && intent.getExtras() != null) {
			repairType = intent.getExtras().getInt("type", REPAIR_TYPE_MIANFEI);
		}

		switch (repairType) {
		case REPAIR_TYPE_MIANFEI:
			shouFei.setVisibility(View.GONE);

			break;
		case REPAIR_TYPE_SHOUFEI:
			shouFei.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}

	}

	/**
	 * The content stays hidden until done case 0 gets a non-null detail. With no network, or an
	 * unstable one, only a toast is shown, no request is sent, and the view stays hidden. Request
	 * code 0 routes the reply to done case 0.
	 */
	private void getData() {
		scrollView.setVisibility(View.GONE);
		if (NeteworkUtils.isNetworkAvailable(RepairContentActivity.this)
				&& NeteworkUtils.checkNetState(RepairContentActivity.this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("repairBillId", id);
			map.put("userId", Config.getUserID(RepairContentActivity.this));
			HttpService.getInstance().postMap(
					Urls.API_REPAIR_DETAILS,
					RepairContentActivity.this, map, 0);
		} else {
			Toast.makeText(RepairContentActivity.this, "无网络连接或连接不稳定。",
					100).show();
		}

	}

	/**
	 * ids is the comma-joined list of employee ids picked in the staff screen (onActivityResult
	 * case 1). Request code 4's reply is only shown as a toast, and no reload follows.
	 */
	private void addRepairStaff(String ids) {
		if (NeteworkUtils.isNetworkAvailable(RepairContentActivity.this)
				&& NeteworkUtils.checkNetState(RepairContentActivity.this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("repairBillId", id);
			map.put("employeeIdList", ids);
			HttpService
					.getInstance()
					.postMap(
							Urls.API_ADD_REPAIR_STAFF,
							RepairContentActivity.this, map, 4);
		} else {
			Toast.makeText(RepairContentActivity.this, "无网络连接或连接不稳定。",
					100).show();
		}

	}

	/**
	 * The progress dialog opened by the request method is closed first for every reply; what is
	 * the request code passed to postMap.
	 */
	@Override
	public void done(String msg, int what, String jsonData) {
		hideProgressDialog();
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			// If parsing gives null, a toast is shown and the scroll view stays hidden, so no
			// state or buttons are set up.
			detail = JsonUtil.getModle(jsonData, MaintenanceDetail.class);

			if (detail == null) {
				Toast.makeText(RepairContentActivity.this, "没有数据",
						100).show();
			} else {
				scrollView.setVisibility(View.VISIBLE);

				repairCode.setText(detail.getWorkBillVO().getRepairBillCode());
				address.setText(detail.getWorkBillVO().getRepairAddress());
				type.setText(detail.getWorkBillVO().getRepair_type());
				if (detail.getWorkBillVO().getReserveTime() != null) {
					sartTime.setText(detail.getWorkBillVO().getReserveTime());
				}

				// repairProgress must be a decimal integer string; Integer.parseInt throws on
				// anything else, including null.
				readyType = Integer.parseInt(detail.getWorkBillVO()
						.getRepairProgress());

				// The label is set from the new readyType before getState runs; for state HAVE,
				// changeStae writes "准备工具" and then calls setRight again so the real step wins.
				setRight();
				// Any nonzero byte means payment is needed, so 1 or 2 both give true.
				needPay = detail.getWorkBillVO().getNeedPay().byteValue() != (byte)0;

				// clickBtn must reach getState, which stores it in clickButton before calling
				// changeStae, because the ING2 branch there reads it. The status is turned into a
				// string here and parsed back to an int in getState.
				int clickBtn = detail.getWorkBillVO().getClickBtn();
				reState.setText(getState(detail.getWorkBillVO().getStatus() + "", clickBtn));
				repairContent.setText(detail.getWorkBillVO()
						.getProblemDesc());

				// 个人
				ArrayList<String> list = new ArrayList<String>();
				// Only non-null, non-empty picture paths are kept, each prefixed with
				// BASE_IMAGE_URL, so the grid shows 0 to 3 images. For example, with only paths 1
				// and 3 set, it gets two URLs.
				if (detail.getWorkBillVO().getPictureUrl1() != null
						&& !detail.getWorkBillVO().getPictureUrl1().equals("")) {
					list.add(Urls.BASE_IMAGE_URL+
							detail.getWorkBillVO().getPictureUrl1());
				}

				if (detail.getWorkBillVO().getPictureUrl2() != null
						&& !detail.getWorkBillVO().getPictureUrl2().equals("")) {
					list.add(Urls.BASE_IMAGE_URL+
							detail.getWorkBillVO().getPictureUrl2());
				}

				if (detail.getWorkBillVO().getPictureUrl3() != null
						&& !detail.getWorkBillVO().getPictureUrl3().equals("")) {
					list.add(Urls.BASE_IMAGE_URL+
							detail.getWorkBillVO().getPictureUrl3());
				}

				gvContent.setAdapter(new SquareGridUrlAdapter(
						RepairContentActivity.this, list));

				// A missing owner or steward hides that block; a null name or mobile is shown as
				// an empty string instead.
				if (detail.getOwnerInfo() != null) {
					yezhuName.setText(detail.getOwnerInfo().getName() == null ? ""
							: detail.getOwnerInfo().getName());
					yezhuPhone
							.setText(detail.getOwnerInfo().getMobile() == null ? ""
									: detail.getOwnerInfo().getMobile());
					ImageUtil.setCircleImage(wyHead,
							Urls.BASE_IMAGE_URL+
							detail.getOwnerInfo().getImg());
				} else {
					yezhuLL.setVisibility(View.GONE);
				}

				if (detail.getSteward() != null) {
					guanjiaName.setText(detail.getSteward().getFullName() == null ? ""
							: detail.getSteward().getFullName());
					guanjiaPhone
							.setText(detail.getSteward().getMobile() == null ? ""
									: detail.getSteward().getMobile());

					ImageUtil.setCircleImage(gjHead, Urls.BASE_IMAGE_URL
							+ detail.getSteward().getImg());
				} else {
					guanjiaLL.setVisibility(View.GONE);
				}

				// 维修记录
				listView.setAdapter(new RecordAdapter(RepairContentActivity.this, detail.getRecords()));

				// 判断日常维修还是收费维修
				repairType = detail.getWorkBillVO() == null ? REPAIR_TYPE_MIANFEI
						: REPAIR_TYPE_SHOUFEI;

				switch (repairType) {
				case REPAIR_TYPE_MIANFEI:
					shouFei.setVisibility(View.GONE);

					break;
				case REPAIR_TYPE_SHOUFEI:
					shouFei.setVisibility(View.VISIBLE);

					// return leaves done entirely; this is safe only because the charged section
					// is the last step of case 0.
					if (detail.getMaintenanceType() == null) {
						shouFei.setVisibility(View.GONE);
						return;
					}

					sfRepairType.setText(getType(detail.getMaintenanceType()
							.getTypes()));
					sfFeiyong.setText(detail.getMaintenanceType().getTotalFee()
							+ "元");
					sfRepairContent.setText(detail.getMaintenanceType()
							.getOtherProblem());

					// Same filtering as the personal pictures above, but read from the maintenance
					// record, and shown in the charged grid.
					ArrayList<String> listSf = new ArrayList<String>();
					if (detail.getMaintenanceType().getPictureUrl1() != null
							&& !detail.getMaintenanceType().getPictureUrl1()
									.equals("")) {
						listSf.add(Urls.BASE_IMAGE_URL
								+ detail.getMaintenanceType()
										.getPictureUrl1());
					}

					if (detail.getMaintenanceType().getPictureUrl2() != null
							&& !detail.getMaintenanceType().getPictureUrl2()
									.equals("")) {
						listSf.add(Urls.BASE_IMAGE_URL
								+ detail.getMaintenanceType()
										.getPictureUrl2());
					}

					if (detail.getMaintenanceType().getPictureUrl3() != null
							&& !detail.getMaintenanceType().getPictureUrl3()
									.equals("")) {
						listSf.add(Urls.BASE_IMAGE_URL
								+ detail.getMaintenanceType()
										.getPictureUrl3());
					}
					gvShoufei.setAdapter(new SquareGridUrlAdapter(
							RepairContentActivity.this, listSf));
					break;
				}

			}

			break;
		case 1:
			// 抢单
			if (msg.contains("成功")) {
			
				getData();
				
				Constant.startedGPS = true;
				
				startService(new Intent(this,GpsService.class));
			} else {
				toast(msg);
			}
			break;
		case 2:
			// 随访
			if (msg.contains("成功")) {
				// The step is advanced locally rather than reloaded. For example, 3 becomes 4, the
				// right button reads "开始维修", and the edit button appears unless the address is
				// outdoor. This needs detail from an earlier load.
				readyType = readyType + 1;
				setRight();
				if (detail.getWorkBillVO().getInOrOut().equals("outdoor")) {
					bianJi.setVisibility(View.GONE);
				}else if (readyType > 3) {
					bianJi.setVisibility(View.VISIBLE);
				}else {
					bianJi.setVisibility(View.GONE);
				}

			} else {
				toast(msg);
			}
			break;
		case 3:
			// 更改主状态
			if (msg.contains("已修改")) {
				getData();
			} else {
				toast(msg);
			}
			break;
		case 4:
			//添加维修人员
			toast(msg);
			break;
		case 5:
			//查询员工是否空闲
			if (jsonData.contains("0")) {
				Constant.startedGPS = false;
				stopService(new Intent(this,GpsService.class));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Builds one line per repair type, ending each with "\n". A count is appended after "    *"
	 * unless it trims to empty or to "0". For example, types A with count "2" and B with count "0"
	 * give "A    *2\nB\n"; a null list gives "".
	 */
	private String getType(List<RealRepairType> realRepairTypes) {
		String types = "";

		if (realRepairTypes == null) {
			return types;
		}

		for (int i = 0; i < realRepairTypes.size(); i++) {
			types = types + realRepairTypes.get(i).getRepairType();

			if (!realRepairTypes.get(i).getNumber().trim().equals("")
					&& !realRepairTypes.get(i).getNumber().trim().equals("0")) {
				types = types + "    *";
				types = types + realRepairTypes.get(i).getNumber();
			}
			types = types + "\n";

		}

		return types;

	}

	private int getpros(String pros) {

		int step = 0;

		if (pros.equals("prg_received")) {
		} else if (pros.equals("prg_tool")) {
		} else if (pros.equals("prg_startoff")) {
		} else if (pros.equals("prg_contact")) {
		} else if (pros.equals("prg_checking")) {
		}
		return step;
	}

	/**
	 * Shows the server or network error, or a fallback text when the message is null or blank.
	 */
	@Override
	public void error(String errorMsg) {
		hideProgressDialog();

		Toast.makeText(
				RepairContentActivity.this,
				errorMsg == null || errorMsg.trim().equals("") ? "连接服务器出错" : errorMsg,
				100).show();
	}

	/**
	 * pros is the current readyType as a string, sent as repairProgress; the reply goes to done
	 * case 2, which advances the step.
	 */
	private void setFlag(String pros) {
		if (NeteworkUtils.isNetworkAvailable(RepairContentActivity.this)
				&& NeteworkUtils.checkNetState(RepairContentActivity.this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("repairBillId", id);
			map.put("repairProgress", pros);
			map.put("employeeId", Config.getUserID(RepairContentActivity.this));
			HttpService
					.getInstance()
					.postMap(
							Urls.API_CHENAG_FLAG,
							RepairContentActivity.this, map, 2);
		} else {
			Toast.makeText(RepairContentActivity.this, "无网络连接或连接不稳定。",
					100).show();
		}

	}
	
	
	/**
	 * Called from getState for statuses 4 and 7. Its reply, in done case 5, decides whether to
	 * stop GpsService.
	 */
	private void getElseCode(){
		if (NeteworkUtils.isNetworkAvailable(RepairContentActivity.this)
				&& NeteworkUtils.checkNetState(RepairContentActivity.this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("employee_id", Config.getUserID(RepairContentActivity.this));
			
			HttpService
					.getInstance()
					.postMap(
							Urls.API_ELSECODE,
						RepairContentActivity.this, map, 5);
		} else {
			Toast.makeText(RepairContentActivity.this, "无网络连接或连接不稳定。",
					100).show();
		}
		
		
	}
	
	
	

	/**
	 * Posts a new status code using the key repair_bill_id, unlike the camel-case key in the other
	 * requests; the reply goes to done case 3. Callers send "2" to start the repair, and "3" to
	 * "7" from the option menus.
	 */
	private void setState(String state) {
		if (NeteworkUtils.isNetworkAvailable(RepairContentActivity.this)
				&& NeteworkUtils.checkNetState(RepairContentActivity.this)) {
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("repair_bill_id", id);
			map.put("status", state);
			map.put("employeeId", Config.getUserID(RepairContentActivity.this));
			HttpService
					.getInstance()
					.postMap(
							Urls.API_CHENAG_STATE,
							RepairContentActivity.this, map, 3);
		} else {
			Toast.makeText(RepairContentActivity.this, "无网络连接或连接不稳定。",
					100).show();
		}

	}

	/**
	 * The last clickBtn value from the server; per the comments in onClick, 1 means the finish
	 * option was already used. changeStae and onClick's ING2 branch read it.
	 */
	private int clickButton = 0;

	/**
	 * 根据状态码返回文字，并切换按钮状态
	 */
	public String getState(String state, int mClickButton) {
		clickButton = mClickButton;
		String s = "";
		switch (Integer.parseInt(state)) {
		case 0:
			s = "未接单";
			changeStae(REPAIR_STATE_NOBOT);
			break;
		case 1:
			s = "已接单";
			setRight();
			changeStae(REPAIR_STATE_HAVE);
			break;
		case 2:
			s = "正在维修";
			changeStae(REPAIR_STATE_ING);
			break;
		case 3:
			s = "待评价";
			break;
		case 4:
			s = "已完成";
			changeStae(REPAIR_STATE_DONE);
			getElseCode();
			break;
		case 5:
			changeStae(REPAIR_STATE_GOON2);
			s = "正在维修";
			break;
		case 6:
			changeStae(REPAIR_STATE_GOON);
			s = "正在维修";
			break;
		case 7:
			changeStae(REPAIR_STATE_NOBOT);
			getElseCode();
			s = "关闭";
			break;
		case 8:
			changeStae(REPAIR_STATE_ING2);
			s = "正在维修";
			break;

		}
		return s;
	}

	/** 0-4：准备工具、已经出发、接触业主、开始检查、开始维修 */
	private void setRight() {
		// A readyType outside 0–4 leaves the right button's text as it was.
		switch (readyType) {
		case 0:
			// 准备工具
			right.setText("准备工具");
			break;
		case 1:
			// 已经出发
			right.setText("已经出发");

			break;

		case 2:
			// 接触业主
			right.setText("接触业主");

			break;

		case 3:
			// 开始检查
			right.setText("开始检查");

			break;

		case 4:
			// 开始维修
			right.setText("开始维修");
			break;

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// Each button's meaning depends on repairState as last set by changeStae; states not
		// handled in a branch do nothing on click.
		case R.id.tv_repair_content_left:
			// 维修中，添加维修记录，（跳转页面）
			// 已接单，关闭工单（跳转页面）

			switch (repairState) {
			case REPAIR_STATE_NOBOT:
				// 预约
				break;
			case REPAIR_STATE_HAVE:
				// 关闭工单
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				// Request code 0: if the close screen reports isClose, this screen also finishes
				// (see onActivityResult).
				openActivityForResult(RepairCloseReasonActivity.class, bundle,
						0);
				break;
			case REPAIR_STATE_ING:
				// 添加维修记录
				Bundle bundle2 = new Bundle();
				bundle2.putString("id", id);
				openActivityForResult(RepairAddRecordActivity.class, bundle2, 2);
				break;
			case REPAIR_STATE_ING2:
				break;
			}

			break;
		case R.id.tv_repair_content_right:
			// 维修中，添加维修人员跳转页面
			switch (repairState) {
			case REPAIR_STATE_NOBOT:

				break;
			case REPAIR_STATE_HAVE:
				// 0-3准备工具、已经出发、接触业主、开始检查
				//传2是开始维修
				if (readyType < 4) {
					setFlag(readyType + "");
				} else {
					setState("2");
				}

				break;
			case REPAIR_STATE_ING:
				// 添加维修人员
				openActivityForResult(ListTypeMoreActivity.class, null, 1);
				break;
			case REPAIR_STATE_ING2:

				break;
			}

			break;
		case R.id.tv_repair_content_center:

			switch (repairState) {
			case REPAIR_STATE_NOBOT:

				break;
			case REPAIR_STATE_HAVE:
				break;
			case REPAIR_STATE_ING:

				break;
			case REPAIR_STATE_ING2:
				// 如果是已经点击了完成工单
				if(clickButton==1){
					//重新获取数据，刷新界面
					getData();
				}else{
					//还没有点击完成工单
					if (!needPay) {
						// 不需要支付费用
						showMenu();
					} else {
						// 需要支付费用
						showSMenu();
					}
				}

				break;
			case REPAIR_STATE_GOON:
				// 未完待料，添加维修记录
				Bundle bundle2 = new Bundle();
				bundle2.putString("id", id);
				openActivityForResult(RepairAddRecordActivity.class, bundle2, 2);
				break;
			case REPAIR_STATE_GOON2:
				// 未完待修，添加维修记录
				Bundle bundle3 = new Bundle();
				bundle3.putString("id", id);
				openActivityForResult(RepairAddRecordActivity.class, bundle3, 2);
				break;
			case REPAIR_STATE_DONE:

				break;
			}

			break;
		// Needs detail from a completed load; the edit button is only shown by changeStae, which
		// runs after that load. The list is positional: id, code, a section label, name, mobile,
		// reserve time or "", address, type, description, and three picture paths, so adding or
		// removing one shifts every later index.
		case R.id.ib_repair_content_bianji:
			// 编辑
			ArrayList<String> content = new ArrayList<String>();
			content.add(id);// 维修id
			content.add(detail.getWorkBillVO().getRepairBillCode());
			if (detail.getOwnerInfo() != null
					&& detail.getOwnerInfo().getName() != null) {
				content.add("业主信息:");
				content.add(detail.getOwnerInfo().getName());
				content.add(detail.getOwnerInfo().getMobile());
			} else {
				content.add("管家信息:");
				content.add(detail.getSteward().getFullName());
				content.add(detail.getSteward().getMobile());
			}
			if (detail.getWorkBillVO().getReserveTime() != null) {
				content.add(detail.getWorkBillVO().getReserveTime());
			} else {
				content.add("");
			}

			content.add(detail.getWorkBillVO().getRepairAddress());
			content.add(detail.getWorkBillVO().getRepair_type());
			content.add(detail.getWorkBillVO().getProblemDesc());
			content.add(detail.getWorkBillVO().getPictureUrl1());
			content.add(detail.getWorkBillVO().getPictureUrl2());
			content.add(detail.getWorkBillVO().getPictureUrl3());
			Bundle bundleed = new Bundle();
			bundleed.putStringArrayList("content", content);
			Intent it = new Intent(this, RepairEditCodeActivity.class);
			it.putExtras(bundleed);
			startActivityForResult(it, 3);
			break;
		}
	}

	/**
	 * Each popup is rebuilt on every show; each listener dismisses its own popup before posting
	 * the chosen status.
	 */
	MenuPopupWindow menu, menu1;

	/**
	 * Menu for work needing no payment: positions 0, 1 and 2 send status 5, 6 and 4, which
	 * getState maps to GOON2, GOON and DONE.
	 */
	public void showMenu() {
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				menu1.dismiss();
				switch (position) {
				case 0:
					setState("5");
					break;
				case 1:
					setState("6");
					break;
				case 2:
					setState("4");
					break;
				}
			}
		};

		List<String> l = new ArrayList<String>();
		l.add("未完待修");
		l.add("未完待料");
		l.add("完成维修");
		menu1 = new MenuPopupWindow(this, itemClickListener, l, true);
		menu1.showAtLocation(findViewById(R.id.ll_repair_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Menu for work needing payment: positions 0 to 3 send status 5, 6, 3 and 7. getState leaves
	 * the buttons unchanged for 3 and maps 7 to NOBOT, labelled "关闭".
	 */
	public void showSMenu() {
		AdapterView.OnItemClickListener itemSClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				menu.dismiss();
				switch (position) {
				case 0:
					setState("5");
					break;
				case 1:
					setState("6");
					break;
				case 2:
					setState("3");
					break;
				case 3:
					setState("7");
					break;
				}
			}
		};

		List<String> l = new ArrayList<String>();
		l.add("未完待修");
		l.add("未完待料");
		l.add("完工线上收费");
		l.add("完工线下收费");
		menu = new MenuPopupWindow(this, itemSClickListener, l, true);
		menu.showAtLocation(findViewById(R.id.ll_repair_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}

	@Override
	public void ibClickRight() {
		super.ibClickRight();
		if(repairState==REPAIR_STATE_NOBOT){
			
		}else{
			openActivity(ChatCreatGroupActivity.class);			
		}
	}

	@Override
	public void clickRight() {
		super.clickRight();
		switch (repairState) {
		case REPAIR_STATE_NOBOT:
			if (NeteworkUtils.isNetworkAvailable(RepairContentActivity.this)
					&& NeteworkUtils.checkNetState(RepairContentActivity.this)) {
				showProgressDialog();
				Map<String, String> map = new HashMap<String, String>();
				map.put("repairBillId", id);
				map.put("employeeId", Config.getUserID(RepairContentActivity.this));
				HttpService
						.getInstance()
						.postMap(
								Urls.API_REPAIR_QIANG,
								RepairContentActivity.this, map, 1);
			} else {
				Toast.makeText(RepairContentActivity.this, "无网络连接或连接不稳定。",
						100).show();
			}
			break;
		case REPAIR_STATE_HAVE:

			break;
		case REPAIR_STATE_ING:

			break;
		case REPAIR_STATE_ING2:

			break;
		}

	}

	/**
	 * Needs a loaded detail. A locked bill hides all four action buttons and leaves repairState,
	 * the left button style and the title button as they were. Otherwise the left button gets the
	 * outlined style only in state HAVE. In each state the edit button is hidden for outdoor
	 * addresses, and in HAVE it also needs readyType above 3.
	 */
	public void changeStae(int mState) {
		
		if(detail.getWorkBillVO().getIsLock().equals("1")){
			// 已锁定，隐藏所有操作
			bianJi.setVisibility(View.GONE);
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			center.setVisibility(View.GONE);
		}else{

			if(mState==REPAIR_STATE_HAVE){
				left.setBackgroundResource(R.drawable.btn_repair_button_w);
				left.setTextColor(getResources().getColor(R.color.repair_top_bg));
			}else{
				left.setBackgroundResource(R.drawable.btn_button);
				left.setTextColor(getResources().getColor(R.color.white));
			}
			repairState = mState;
			
			
			switch (mState) {
			case REPAIR_STATE_NOBOT:
				setRightName("抢单");
				setIbRightImg(R.color.transparent);
				bianJi.setVisibility(View.GONE);
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
				center.setVisibility(View.GONE);
				state.setText("待抢单");
				state.setTextColor(getResources().getColor(R.color.repair_top_bg));
				break;
			case REPAIR_STATE_HAVE:
				setRightName("");
				setIbRightImg(R.drawable.taolunzu_icon);
				left.setVisibility(View.VISIBLE);
				right.setVisibility(View.VISIBLE);
				center.setVisibility(View.GONE);
				left.setText("关闭工单");
				right.setText("准备工具");
				setRight();
				
				// 如果地址在户内才显示编辑
				if (detail.getWorkBillVO().getInOrOut().equals("outdoor")) {
					bianJi.setVisibility(View.GONE);
				}else if (readyType > 3) {
					bianJi.setVisibility(View.VISIBLE);
				}else {
					bianJi.setVisibility(View.GONE);
				}
				
				
				state.setText("已接单");
				state.setTextColor(getResources().getColor(R.color.repair_top_bg));
				break;
			case REPAIR_STATE_ING:
				setRightName("");
				setIbRightImg(R.drawable.taolunzu_icon);
				
				if (detail.getWorkBillVO().getInOrOut().equals("outdoor")) {
					bianJi.setVisibility(View.GONE);
				}else {
					bianJi.setVisibility(View.VISIBLE);
				}
				
				left.setVisibility(View.VISIBLE);
				right.setVisibility(View.VISIBLE);
				center.setVisibility(View.GONE);
				left.setText("添加维修记录");
				right.setText("添加维修人员");
				
				state.setText("正在维修");
				state.setTextColor(getResources().getColor(R.color.repair_top_bg));
				break;
			case REPAIR_STATE_ING2:
				setRightName("");
				setIbRightImg(R.drawable.taolunzu_icon);
				if (detail.getWorkBillVO().getInOrOut().equals("outdoor")) {
					bianJi.setVisibility(View.GONE);
				}else {
					bianJi.setVisibility(View.VISIBLE);
				}
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
				center.setVisibility(View.VISIBLE);
				center.setText("选项");
				center.setBackgroundResource(R.drawable.btn_button);
				
				state.setText("正在维修");
				state.setTextColor(getResources().getColor(R.color.repair_top_bg));
				// The button stays visible and clickable with the disabled-look background;
				// clicking it reloads instead of opening a menu.
				if (clickButton == 1) {// 已点击
					toast("请等待业主付款!");
					center.setBackgroundResource(R.drawable.bg_button_no);

				}
				break;
			case REPAIR_STATE_GOON:
				setRightName("");
				setIbRightImg(R.drawable.taolunzu_icon);
				
				System.out.println(detail.getWorkBillVO().getInOrOut().equals("outdoor"));
				if (detail.getWorkBillVO().getInOrOut().equals("outdoor")) {
					bianJi.setVisibility(View.GONE);
				}else {
					bianJi.setVisibility(View.VISIBLE);
				}
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
				center.setVisibility(View.VISIBLE);
				center.setBackgroundResource(R.drawable.btn_button);
				center.setText("添加维修记录");
				
				state.setText("未完待料");
				state.setTextColor(getResources().getColor(R.color.repair_top_bg));
				
				break;
			case REPAIR_STATE_GOON2:
				System.out.println("detail.getWorkBillVO().getInOrOut()--》"+detail.getWorkBillVO().getInOrOut());
				// 添加维修记录
				setRightName("");
				setIbRightImg(R.drawable.taolunzu_icon);
				System.out.println(detail.getWorkBillVO().getInOrOut().equals("outdoor"));
				if (detail.getWorkBillVO().getInOrOut().equals("outdoor")) {
					bianJi.setVisibility(View.GONE);
				}else {
					bianJi.setVisibility(View.VISIBLE);
				}
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
				center.setVisibility(View.VISIBLE);
				center.setBackgroundResource(R.drawable.btn_button);
				center.setText("添加维修记录");
				
				state.setText("未完待修");
				state.setTextColor(getResources().getColor(R.color.repair_top_bg));
				break;
			case REPAIR_STATE_DONE:
				setRightName("");
				setIbRightImg(R.drawable.taolunzu_icon);
				System.out.println("detail.getWorkBillVO().getInOrOut()--》"+detail.getWorkBillVO().getInOrOut());
				bianJi.setVisibility(View.GONE);
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
				center.setVisibility(View.GONE);
				center.setBackgroundResource(R.drawable.btn_button);
				center.setText("添加维修记录");
				
				
				state.setText("已完成");
				state.setTextColor(getResources().getColor(R.color.main_item_text));
				break;
			}
		}
		
	}

	// 到最下面
	private void scrollDown() {
		// Posting defers the scroll until after pending layout, so fullScroll reaches the bottom
		// of the laid-out content.
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isClose;
		List<String> ids;
		System.out.println("requestCode--->"+requestCode);
		System.out.println("resultCode--->"+resultCode);
		// Request codes match the starts in onClick: 0 close reason, 1 staff picker, 2 add record,
		// 3 edit.
		switch (requestCode) {
		case 0:
			isClose = false;
			if (data != null) {
				isClose = data.getBooleanExtra("isClose", false);
			}

			// After a close, result code OK and pageID 2 go back to the caller before this screen
			// finishes.
			if (isClose) {
				Intent intent = new Intent();
				intent.putExtra("pageID", 2);
				setResult(RESULT_OK, intent);

				finish();
			}

			break;
		case 1:
			ids = null;
			if (data != null) {
				ids = data.getStringArrayListExtra("id");
			}

			// 添加人员

			if (ids != null && ids.size() != 0) {
				// An empty or missing selection sends nothing; otherwise the ids are joined with
				// "," and posted.
				addRepairStaff(ListUtils.listToString(ids, ","));
			}

			break;
		case 2:
			// 添加维修记录
			if (data != null) {
				System.out.println("data.getBooleanExtra(\"isDown\", false)-->"+data.getBooleanExtra("isDown", false));
				// Both checks can trigger a reload, so isDown true together with RESULT_OK sends
				// two detail requests.
				if (data.getBooleanExtra("isDown", false)) {
					getData();
				}
			}
			if (resultCode == RESULT_OK) {
				getData();
			}else{
				System.out.println("===========");
			}
			break;
		case 3:
			// 编辑
			if (resultCode == RESULT_OK) {
				getData();// 成功
			}else{
				System.out.println("===========");
			}

			break;
		}

	}

}
