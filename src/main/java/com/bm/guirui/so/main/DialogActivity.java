/*
 * Turns a received push message into a modal dialog and acts on what the user picks. onCreate
 * reads the title, message, extras JSON and notification id from the launching Intent. It picks a
 * dialog and its buttons from the extras' "type" value and, for work-order types, from the stored
 * user role. Button handlers clear the matching notification when an id is present, then finish,
 * send a broadcast, open a detail screen with the repair bill id, or post a request through
 * HttpService with a request code. The overridden done() and error() callbacks hide the progress
 * dialog and close the activity.
 */
package com.bm.guirui.so.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.myview.ErrorXinXiDialog;
import com.bm.guirui.so.myview.TipXinXiDialog;
import com.bm.guirui.so.ohousekeeper.OwnerRepairDetailActivity;
import com.bm.guirui.so.ohousekeeper.WorkOrderDetailHKActivity;
import com.bm.guirui.so.property.RepairOrderDetailActivity;
import com.bm.guirui.so.property.WorkOrderDetailActivity;
import com.bm.guirui.so.property.work.RepairContentActivity;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：按照推送消息弹出不同的对话框
 */
public class DialogActivity extends BaseActivity {
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	/**
	 * Keys under which the launching Intent carries its strings; onCreate reads each with
	 * getStringExtra, so an absent key leaves the matching field null.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_ID = "id";
	/**
	 * These are fields because the button listeners read them when clicked, after onCreate has
	 * returned; id is the notification id, which is distinct from the repair bill id read from
	 * extras.
	 */
	String message, title, extras, id;//extras 推送的相关数据，id 推送通知的id，用于清除通知

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		// All four fields are filled here, before any branch, so every listener built below sees
		// the same values.
		Intent intent = getIntent();
		message = intent.getStringExtra(KEY_MESSAGE);
		title = intent.getStringExtra(KEY_TITLE);
		extras = intent.getStringExtra(KEY_EXTRAS);
		id = intent.getStringExtra(KEY_ID);
		// type is compared below as a string, so "09" would not match "9"; a null or empty result
		// falls through to the plain dialog at the end.
		final String type = JsonUtil.getString(extras, "type");
		// The role is stored as a string and parsed before any branch, so it must hold a decimal
		// integer even for messages that never use it; only the work-order branch switches on it.
		int role = Integer.parseInt(Config.getRole(this));
		
		if (type != null && !type.equals("")) { //type不为null或者空，有些推送是没有type字段的
			// Read for every typed message, but used only by the type 11 and work-order branches,
			// which pass it on unchanged to screens and requests.
			final String repairBillId = JsonUtil.getString(extras, "repairBillId");//维修单id
			// These types get a single confirm button that clears the notification and closes;
			// nothing is sent to the server.
			if (type.equals("9") || type.equals("0") || type.equals("33") ) {
				TipXinXiDialog.Builder builder = new TipXinXiDialog.Builder(this);
				builder.setMessage(message);
				builder.setShowTitle(true);
				builder.setTitle(title);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// clearNotificationById takes an int, so a non-empty id must be a
								// decimal integer string; a null or empty id skips clearing but
								// the dialog still closes.
								if (id != null && !id.equals("")) {
									JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
								}
								dialog.dismiss();
								finish();
							}
						});
				final Dialog dg = builder.create();
				// Not cancelable, so back presses and outside taps cannot dismiss it; the only way
				// out is a button.
				dg.setCancelable(false);
				dg.show();
			} else if (type.equals("19")) {
				// Type 19 shows no dialog: it clears the notification, sends the MY_BROADCAST
				// intent to whatever receivers are registered, and closes at once.
				if (id != null && !id.equals("")) {
					JPushInterface.clearNotificationById(this, Integer.parseInt(id));
				}
				Intent intent1 = new Intent("android.intent.action.MY_BROADCAST"); //发送广播 MY_BROADCAST
				sendBroadcast(intent1);
				finish();
			} else if (type.equals("1")) {
				// Accept/reject prompt: both buttons call request() with the phone and
				// current_time from extras, sending "0" for 同意 and "1" for 拒绝.
				final String phone = JsonUtil.getString(extras, "phone");
				final String current_time = JsonUtil.getString(extras, "current_time");
				ErrorXinXiDialog.Builder builder = new ErrorXinXiDialog.Builder(this);
				builder.setMessage(message);
				builder.setShowTitle(true);
				builder.setTitle(title);
				builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								if (id != null && !id.equals("")) {
									JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
								}
								// No finish() here; the activity stays open with a progress dialog
								// until done() handles request code 0 or error() fires.
								request(phone,current_time,"0");
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (id != null && !id.equals("")) {
									JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
								}
								request(phone,current_time,"1");
								dialog.dismiss();
							}
						});
				final Dialog dg = builder.create();
				dg.setCancelable(false);
				dg.show();
			} else if (type.equals("11")) {
				// Same accept/reject pattern as type 1, but request1() posts the repair bill id
				// and inviteWorker with feedback "0" or "1", and its reply comes back as request
				// code 2.
				final String inviteWorker = JsonUtil.getString(extras, "inviteWorker");
				ErrorXinXiDialog.Builder builder = new ErrorXinXiDialog.Builder(this);
				builder.setMessage(message);
				builder.setShowTitle(true);
				builder.setTitle(title);
				builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								if (id != null && !id.equals("")) {
									JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
								}
								request1(repairBillId,inviteWorker,"0");
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (id != null && !id.equals("")) {
									JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
								}
								request1(repairBillId,inviteWorker,"1");
								dialog.dismiss();
							}
						});
				final Dialog dg = builder.create();
				dg.setCancelable(false);
				dg.show();
				
			} else if (type.equals("2") || type.equals("3") || type.equals("4")|| type.equals("5") || type.equals("6")|| type.equals("7") 
					|| type.equals("8") || type.equals("10") || type.equals("12") || type.equals("13") || type.equals("14") || type.equals("15")
					|| type.equals("16") || type.equals("17") || type.equals("18")|| type.equals("21") || type.equals("22") || type.equals("23")
					|| type.equals("25") || type.equals("26") || type.equals("28") || type.equals("29") || type.equals("30") || type.equals("31")
					|| type.equals("32") || type.equals("34") || type.equals("35")) {
				// Every role case builds the same two buttons. 去处理 opens a screen chosen by role,
				// and for some roles also by type, passing repairBillId under "id" or "orderId",
				// then finishes. 稍后处理 calls laterProcessing(), and the activity closes when that
				// reply arrives.
				switch (role) { //按照角色不同，跳转到不同的页面
				case 1:
					ErrorXinXiDialog.Builder builder = new ErrorXinXiDialog.Builder(DialogActivity.this);
					builder.setMessage(message);
					builder.setShowTitle(true);
					builder.setTitle(title);
					builder.setPositiveButton("去处理", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									if (id != null && !id.equals("")) {
										JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
									}
									// Role 1 example: type "7" opens WorkOrderDetailActivity with
									// the bill under "id"; type "5" falls to the else and opens
									// RepairOrderDetailActivity with it under "orderId".
									if (type.equals("4") || type.equals("7")|| type.equals("22") || type.equals("23")) {
										Bundle bundle = new Bundle();
										bundle.putString("id", repairBillId);
										openActivity(WorkOrderDetailActivity.class, bundle);
									}  else {
										Bundle bundle = new Bundle();
										bundle.putString("orderId", repairBillId);
										openActivity(RepairOrderDetailActivity.class, bundle);
									}
									dialog.dismiss();
									finish();
								}
							});
					builder.setNegativeButton("稍后处理", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (id != null && !id.equals("")) {
										JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
									}
									// Receives the push type and the repair bill id, not the
									// notification id; the notification was already cleared just
									// above.
									laterProcessing(type, repairBillId);
									dialog.dismiss();
								}
							});
					Dialog alertDialog = builder.create();
					alertDialog.setCancelable(false);
					alertDialog.show();
					break;
				// Role 2 routes like role 1 except for the type test: only type "6" opens
				// WorkOrderDetailActivity, and every other listed type opens
				// RepairOrderDetailActivity.
				case 2:
					ErrorXinXiDialog.Builder builder2 = new ErrorXinXiDialog.Builder(DialogActivity.this);
					builder2.setMessage(message);
					builder2.setShowTitle(true);
					builder2.setTitle(title);
					builder2.setPositiveButton("去处理", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									if (id != null && !id.equals("")) {
										JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
									}
									if (type.equals("6")) {
										Bundle bundle = new Bundle();
										bundle.putString("id", repairBillId);
										openActivity(WorkOrderDetailActivity.class, bundle);
									} else {
										Bundle bundle = new Bundle();
										bundle.putString("orderId", repairBillId);
										openActivity(RepairOrderDetailActivity.class, bundle);
									}
									dialog.dismiss();
									finish();
								}
							});
					builder2.setNegativeButton("稍后处理", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (id != null && !id.equals("")) {
												JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
											}
											laterProcessing(type, repairBillId);
											dialog.dismiss();
										}
									});
					Dialog alertDialog2 = builder2.create();
					alertDialog2.setCancelable(false);
					alertDialog2.show();
					break;
				// Roles 3 and 4 ignore the type: 去处理 always opens WorkOrderDetailActivity with the
				// bill under "id".
				case 3:
					ErrorXinXiDialog.Builder builder3 = new ErrorXinXiDialog.Builder(DialogActivity.this);
					builder3.setMessage(message);
					builder3.setShowTitle(true);
					builder3.setTitle(title);
					builder3.setPositiveButton("去处理", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									if (id != null && !id.equals("")) {
										JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
									}
									Bundle bundle = new Bundle();
									bundle.putString("id", repairBillId);
									openActivity( WorkOrderDetailActivity.class, bundle);
									dialog.dismiss();
									finish();
								}
							});
					builder3.setNegativeButton("稍后处理", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									if (id != null && !id.equals("")) {
										JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
									}
									laterProcessing(type, repairBillId);
									dialog.dismiss();
								}
							});
					Dialog alertDialog3 = builder3.create();
					alertDialog3.setCancelable(false);
					alertDialog3.show();
					break;
				case 4:
					ErrorXinXiDialog.Builder builder4 = new ErrorXinXiDialog.Builder(DialogActivity.this);
					builder4.setMessage(message);
					builder4.setShowTitle(true);
					builder4.setTitle(title);
					builder4.setPositiveButton("去处理", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									if (id != null && !id.equals("")) {
										JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
									}
									Bundle bundle = new Bundle();
									bundle.putString("id", repairBillId);
									openActivity( WorkOrderDetailActivity.class, bundle);
									dialog.dismiss();
									finish();
								}
							});
					builder4.setNegativeButton("稍后处理", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									if (id != null && !id.equals("")) {
										JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
									}
									laterProcessing(type, repairBillId);
									dialog.dismiss();
								}
							});
					Dialog alertDialog4 = builder4.create();
					alertDialog4.setCancelable(false);
					alertDialog4.show();
					break;
				case 5:
					ErrorXinXiDialog.Builder builder5 = new ErrorXinXiDialog.Builder(DialogActivity.this);
					builder5.setMessage(message);
					builder5.setShowTitle(true);
					builder5.setTitle(title);
					builder5.setPositiveButton("去处理", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										if (id != null && !id.equals("")) {
											JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
										}
										// Role 5 example: type "16" opens
										// WorkOrderDetailHKActivity; any other listed type, such
										// as "2", opens OwnerRepairDetailActivity. Both get the
										// bill under "id".
										if (type.equals("15") || type.equals("16")|| type.equals("18")) {
											Bundle bundle = new Bundle();
											bundle.putString("id", repairBillId);
											openActivity( WorkOrderDetailHKActivity.class, bundle);
										} else {
											Bundle bundle = new Bundle();
											bundle.putString("id", repairBillId);
											openActivity( OwnerRepairDetailActivity.class, bundle);
										}
										dialog.dismiss();
										finish();
									}
								});
					builder5.setNegativeButton("稍后处理", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (id != null && !id.equals("")) {
												JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
											}
											laterProcessing(type, repairBillId);
											dialog.dismiss();
										}
									});
					Dialog alertDialog5 = builder5.create();
					alertDialog5.setCancelable(false);
					alertDialog5.show();
					break;
				case 6:
					ErrorXinXiDialog.Builder builder6 = new ErrorXinXiDialog.Builder(DialogActivity.this);
					builder6.setMessage(message);
					builder6.setShowTitle(true);
					builder6.setTitle(title);
					builder6.setPositiveButton("去处理", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									if (id != null && !id.equals("")) {
										JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
									}
									Bundle bundle = new Bundle();
									bundle.putString("id", repairBillId);
									// Role 6 opens RepairContentActivity for every listed type.
									openActivity( RepairContentActivity.class, bundle);
									dialog.dismiss();
									finish();
								}
							});
					builder6.setNegativeButton("稍后处理", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									if (id != null && !id.equals("")) {
										JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
									}
									laterProcessing(type, repairBillId);
									dialog.dismiss();
								}
							});
					Dialog alertDialog6 = builder6.create();
					alertDialog6.setCancelable(false);
					alertDialog6.show();
					break;
				// Role 7 uses the same type test and the same two target screens as role 1, so a
				// change to one routing leaves the other unchanged.
				case 7:
					ErrorXinXiDialog.Builder builder7 = new ErrorXinXiDialog.Builder(DialogActivity.this);
					builder7.setMessage(message);
					builder7.setShowTitle(true);
					builder7.setTitle(title);
					builder7.setPositiveButton("去处理", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									if (id != null && !id.equals("")) {
										JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
									}
									if (type.equals("4") || type.equals("7")|| type.equals("22") || type.equals("23")) {
										Bundle bundle = new Bundle();
										bundle.putString("id", repairBillId);
										openActivity(WorkOrderDetailActivity.class, bundle);
									}  else {
										Bundle bundle = new Bundle();
										bundle.putString("orderId", repairBillId);
										openActivity(RepairOrderDetailActivity.class, bundle);
									}
									dialog.dismiss();
									finish();
								}
							});
					builder7.setNegativeButton("稍后处理", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									if (id != null && !id.equals("")) {
										JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
									}
									laterProcessing(type, repairBillId);
									dialog.dismiss();
								}
							});
					Dialog alertDialog7 = builder7.create();
					alertDialog7.setCancelable(false);
					alertDialog7.show();
					break;
				}
			} else {
				// A non-empty type outside every list above, such as "20", "24" or "27", gets the
				// same plain confirm dialog as a message with no type.
				TipXinXiDialog.Builder builder = new TipXinXiDialog.Builder(this);
				builder.setMessage(message);
				builder.setShowTitle(true);
				builder.setTitle(title);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								if (id != null && !id.equals("")) {
									JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
								}
								dialog.dismiss();
								finish();
							}
						});
				final Dialog dg = builder.create();
				dg.setCancelable(false);
				dg.show();
			}
		} else { //没有type字段，默认显示弹窗，点击退出即可
			TipXinXiDialog.Builder builder = new TipXinXiDialog.Builder(this);
			builder.setMessage(message);
			builder.setShowTitle(true);
			builder.setTitle(title);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							if (id != null && !id.equals("")) {
								JPushInterface.clearNotificationById(DialogActivity.this, Integer.parseInt(id));
							}
							dialog.dismiss();
							finish();
						}
					});
			final Dialog dg = builder.create();
			dg.setCancelable(false);
			dg.show();
		}
	}

	/**
	 * Posts the answer to a type 1 prompt. Here type is the user's "0" or "1", not the push type.
	 * The progress dialog shown first stays up until done() or error().
	 */
	private void request(String phone, String time, String type) {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("invite_time", time);
		// The employee id comes from the stored login at call time, not from the push extras.
		map.put("employee_id", Config.getUserID(this));
		map.put("type", type);
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_ADDHOUSEKEEPERAGENT, this,map, 0);
	}

	/**
	 * Posts the answer to a type 11 prompt; request code 2 lets done() tell this reply apart from
	 * the other two requests.
	 */
	private void request1(String repairBillId, String inviteWorker, String type) {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("repairBillId", repairBillId);
		map.put("employeeId", Config.getUserID(this));
		map.put("inviteWorker", inviteWorker);
		map.put("feedback", type);
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_ADDWORKER, this, map, 2);
	}

	/**
	 * Reports a 稍后处理 choice. Here type is the push type (for example "12"), not a 0/1 answer. The
	 * id parameter is the repair bill id and shadows the notification-id field of the same name.
	 */
	private void laterProcessing(String type, String id) {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("repair_bill_id", id);
		map.put("employee_id", Config.getUserID(this));
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_LATERHANDLEPUSH, this, map, 1);
	}

	/**
	 * All three request codes are handled the same way: hide the progress dialog, toast the
	 * server's msg, then finish, so the activity closes only after the server has answered.
	 */
	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
		switch (what) {
		case 0:
			hideProgressDialog();
			toast(msg);
			finish();
			break;
		case 1:
			hideProgressDialog();
			toast(msg);
			finish();
			break;
		case 2:
			hideProgressDialog();
			toast(msg);
			finish();
			break;
		}
	}

	/**
	 * On a failed request the activity closes without a toast; the notification was already
	 * cleared by the button handler before the request was sent.
	 */
	@Override
	public void error(String errorMsg) {
		super.error(errorMsg);
		hideProgressDialog();
		finish();
	}
}
