/*
 * Holds the server routes the app calls as string constants, each built once at class load from a
 * base address. It also has helpers that turn parallel key and value lists into a URL query
 * string. The routes come in three kinds by prefix: API endpoints under guoruiAPP/property, static
 * HTML pages under guoruiAPP/resources/wuye, and a version check rooted at unPlateConfig. The
 * query string that getUrl returns starts with a question mark, so it can sit directly after one
 * of these routes.
 */
package com.bm.guirui.so.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：http的路由地址
 */
public class Urls {
	public static final String BASE_URL = System.getProperty("guirui.server", "http://203.0.113.24/");
	/**
	 * Reads the same property with the same fallback as BASE_URL, so the two always hold equal
	 * strings; nothing in this class builds on it.
	 */
	public static final String BASE_URL1 = System.getProperty("guirui.server", "http://203.0.113.24/");
	/**
	 * Static finals are initialised in textual order, so this line and every route after it must
	 * stay below BASE_URL. It yields the base address followed by guoruiAPP/, the prefix shared by
	 * the property endpoints.
	 */
	public static final String BASE_API_URL = BASE_URL + "guoruiAPP/";
	/**
	 * Ends in img with no trailing slash, so anything appended to it must bring its own separator.
	 */
	public static final String BASE_IMAGE_URL = BASE_URL + "img";
	//在服务端修改一张表的状态
	public static final String API_CHENAG_FLAG =BASE_API_URL+ "property/employee/ChangeFlag";

	//功能描述：获取设备列表
	public static final String API_EQUIPMENT_LIST=BASE_API_URL+"property/employee/propertyList";
	//功能描述：获取设备详情
	public static final String API_EQUIPMENT_FIND=BASE_API_URL+"property/employee/getPropertyDetail";

	//功能描述：物业保养人员列表
	public static final String API_EUIPMENTREN_LIST=BASE_API_URL+"property/employee/upkeepEmployList";

	//功能描述：获取本月保养人员
	public static  final  String API_EQUIPMENT_MONTH=BASE_API_URL+"property/employee/curMonthUpkeeper";
	//功能描述：获取维修类别
	public static  final  String API_REPAIR_TYPE=BASE_API_URL+"property/employee/repairType";
	/**
	 * Like the other property/employee routes, this is BASE_API_URL plus a path. Only the path
	 * differs between endpoints, so moving to another server means changing the base, not these
	 * lines.
	 */
	public static final String API_START = BASE_API_URL + "property/employee/startUp";
	//获取报事报修内容列表
	public static final String API_REPAIR_TYPE_ELY=BASE_API_URL+"property/employee/repairTypeEmployee";
	//功能描述：获取待接报修单详情
	public static final String API_REPAIR_MAIN=BASE_API_URL+"property/employee/repairEmployee";
	public static final String API_CHANGE_HEAD=BASE_API_URL+"property/employee/updateHead";
	public static final String API_LOGIN = BASE_API_URL + "property/employee/login";
	/**
	 * Unlike the routes around it, this one sits under property/user instead of property/employee.
	 */
	public static final String GETCODE= BASE_API_URL + "property/user/getPhoneCode";
	public static final String FORGET_PASSWORD = BASE_API_URL + "property/employee/forgotPwEmployee";
	public static final String API_GUIDE = BASE_API_URL + "property/employee/leadPage";
	public static final String API_ELSECODE = BASE_API_URL + "property/employee/queryEmployeebusying";
	/**
	 * 公司列表
	 */
	public static final String API_EMPLOYEE_PROJECT = BASE_API_URL + "property/employee/PropertyCompanyUser";
	/**
	 * API_EMPLOYEE_PROJECT just above targets PropertyCompanyUser, and API_PROPERTY_COMPANY
	 * further down holds that same path, so editing one of those two does not change the other.
	 */
	public static final String API_EMPLOYEE_PROJECTCOUNT = BASE_API_URL + "property/employee/projectCount";
	/**
	 *维修人员列表
	 */
	public static final String API_EMPLOYEE_QUERYREPAIRWORKERDATA = BASE_API_URL+ "property/employee/queryRepairWorkerData";
	/**
	 *物业入住用户列表
	 */
	public static final String API_EMPLOYEE_OWNERS_LIST = BASE_API_URL+ "property/employee/ownerList";
	/**
	 *物业入住用户物业费缴纳情况
	 */
	public static final String API_EMPLOYEE_OWNERS_HISTORY_FEEBYADDR = BASE_API_URL+ "property/employee/ownerHistoryFeeByAddr";
	/**
	 *物业入住用户物业费缴纳情况
	 */
	public static final String API_EMPLOYEE_OWNERS_HISTORY_FEEBYKIND = BASE_API_URL+ "property/employee/ownerHistoryFeeByKind";
	/**
	 *物业用户所属工单列表
	 */
	public static final String API_EMPLOYEE_OWNERS_ORDER_LIST = BASE_API_URL+ "property/employee/orderList";
	/**
	 * The path differs from API_EMPLOYEE_OWNERS_ORDER_LIST only by a trailing s (orderLists versus
	 * orderList), so the two constants are not interchangeable.
	 */
	public static final String API_EMPLOYEE_ORDERLISTS = BASE_API_URL + "property/employee/orderLists";
	/**
	 *工单详情列表展示
	 */
	public static final String API_EMPLOYEE_ORDER_LIST = BASE_API_URL+ "property/employee/queryOrder";
	/**
	 * 物业用户所属工单催催
	 */
	public static final String API_EMPLOYEE_OWNER_ORDER_CUICU = BASE_API_URL + "property/employee/pushOrder";
	/**
	 * 业务知识库列表url
	 */
	public static final String API_EMPLOYEE_PROJECTTYPELIST = BASE_API_URL + "property/employee/projectTypeList";
	/**
	 * 工单指派-跳转页面（补派单、再派单）
	 */
	public static final String API_EMPLOYEE_CHANGESENDORDER = BASE_API_URL + "property/employee/changeSendOrder";
	/**
	 * 执行派单抢单派单
	 */
	public static final String API_EMPLOYEE_SENDORDER = BASE_API_URL + "property/employee/sendOrder";
	/**
	 * 设置抢单开关
	 */
	public static final String API_EMPLOYEE_SETISOPENAGENTSWITCH = BASE_API_URL + "property/employee/setIsOpenAgentSwitch";
	/**
	 * 获取工单里我的评分
	 */
	public static final String API_EMPLOYEE_QUERYWORKBILLEVALUATE = BASE_API_URL + "property/employee/queryWorkBillEvaluateData";
	/**
	 * 工单评价+评论
	 */
	public static final String API_EMPLOYEE_WORK_ORDER_COMMENT = BASE_API_URL + "property/employee/postEvaluation";
	/**
	 * 根据项目查看管家列表
	 */
	public static final String API_EMPLOYEE_CHARGE = BASE_API_URL + "property/employee/charge";
	/**
	 * 根据管家查看楼层列表
	 */
	public static final String API_EMPLOYEE_SEEKFLOOR = BASE_API_URL + "property/employee/seekFloor";
	/**
	 * 根据楼层查看楼栋列表
	 */
	public static final String API_EMPLOYEE_BUILDINGNO = BASE_API_URL + "property/employee/buildingNo";
	/**
	 * 根据楼栋查看公寓列表
	 */
	public static final String API_EMPLOYEE_ONEFLOOR = BASE_API_URL + "property/employee/oneFloorCharge";
	/**
	 * 工单详情
	 */
	public static final String API_EMPLOYEE_WORK_ORDER_DETAIL = BASE_API_URL + "property/employee/postWoInfo";
	/**
	 * 工单标题类别
	 */
	public static final String API_EMPLOYEE_WORK_ORDER_TYPE = BASE_API_URL + "property/employee/queryBillType";
	/**
	 * 个人信息
	 */
	public static final String API_MY_INFO = BASE_API_URL + "property/employee/myData";
	public static final String API_EMPLOYEE_SATISFACTIONLIST = BASE_API_URL + "property/employee/satisfactionList";
	public static final String API_EMPLOYEE_DELETEBILLEMPLOYEE = BASE_API_URL + "property/employee/DeleteBillEmployee";
	/**
	 * 客户满意度
	 */
	public static final String API_EMPLOYEE_MANAGEREVALUATELIST = BASE_API_URL + "property/employee/managerEvaluateList";
	/**
	 * 查看自己管家的工单
	 */
	public static final String API_EMPLOYEE_QUERYWORKBILLS = BASE_API_URL + "property/employee/queryWorkBills";
	/**
	 * 管家查看公寓日志
	 */
	public static final String API_EMPLOYEE_RECORDSTEWARDACTION = BASE_API_URL + "property/employee/recordStewardAction";
	/**
	 * 管家查看公寓列表
	 */
	public static final String API_EMPLOYEE_QUERYOWNER = BASE_API_URL + "property/employee/queryOwner";
	/**
	 * 管家查看公寓详情
	 */
	public static final String API_EMPLOYEE_QUERYOWNERORDERINFO = BASE_API_URL + "property/employee/queryOwnerOrderInfo";
	/**
	 * queryOrderInfo is a separate path from queryOwnerOrderInfo just above; the names share a
	 * stem but reach different endpoints.
	 */
	public static final String API_EMPLOYEE_QUERYORDERINFO = BASE_API_URL + "property/employee/queryOrderInfo";
	/**
	 * 工单列表根据徐选择范围查看工单列表
	 */
	public static final String API_EMPLOYEE_POSITIONANDEMP = BASE_API_URL + "property/employee/positionAndEmp";
	public static final String API_EMPLOYEE_CLOSEHOUSEKEEPERAGENT = BASE_API_URL + "property/employee/closeHousekeeperAgent";
	public static final String API_EMPLOYEE_INSERTREMARK = BASE_API_URL + "property/employee/insertRemark";
	/**
	 * 职位列表
	 */
	public static final String API_EMPLOYEE_POSITION_LIST = BASE_API_URL + "property/employee/postionList";
	/**
	 * 更新用户信息
	 */
	public static final String API_EMPLOYEE_UPDATEUSERAUTHORITY = BASE_API_URL + "property/employee/updateUserAuthority";
	/**
	 * 管家列表
	 */
	public static final String API_EMPLOYEE_ACTING_HOUSEKEEPER_LIST = BASE_API_URL + "property/employee/managerList";
	/**
	 * 添加代接员
	 */
	public static final String API_EMPLOYEE_ADDHOUSEKEEPERPUSH = BASE_API_URL + "property/employee/addHousekeeperPush";
	/**
	 * 添加项目的责任人
	 */
	public static final String API_EMPLOYEE_ADDPROJECTSERVICE = BASE_API_URL + "property/employee/addProjectService";
	/**
	 * 代接员列表
	 */
	public static final String API_EMPLOYEE_AUTODYNE_LIST = BASE_API_URL + "property/employee/autodyneList";
	/**
	 * 正式入住业主代接--已接取件通知添加和新增代接
	 */
	public static final String API_EMPLOYEE_ADDHOUSEKEEPERAGENT = BASE_API_URL + "property/employee/addHousekeeperAgent";
	/**
	 * 邀请取件
	 */
	public static final String API_EMPLOYEE_INVITEHOUSEKEEPERAGENT = BASE_API_URL + "property/employee/inviteHousekeeperAgent";
	/**
	 * 取件服务-添加正式入住代接员
	 */
	public static final String API_EMPLOYEE_ADDRESSEMPLOYEE = BASE_API_URL + "property/employee/AddressEmployee";
	public static final String API_EMPLOYEE_SECURITYLIST = BASE_API_URL + "property/employee/securityList";
	/**
	 * replySolveScheme here and replySolveResult further down are separate paths.
	 */
	public static final String API_EMPLOYEE_REPLYSOLVESCHEME = BASE_API_URL + "property/employee/replySolveScheme";
	/**
	 * 重点关注项目列表
	 */
	public static final String API_EMPLOYEE_PROJECTMANGER = BASE_API_URL + "property/employee/projectManger";
	public static final String API_EMPLOYEE_PAYMENTBYTYPE = BASE_API_URL + "property/employee/payMentByType";
	public static final String API_EMPLOYEE_PAYMENTBYADDR = BASE_API_URL + "property/employee/payMentByAddr";
	public static final String API_EMPLOYEE_KINDFEETYPE = BASE_API_URL + "property/employee/kindFeeType";
	/**
	 * 管家物业信息
	 */
	public static final String API_EMPLOYEE_OWNERROOMINFOS = BASE_API_URL + "property/employee/ownerRoomInfos";
	/**
	 * 添加管家
	 */
	public static final String API_EMPLOYEE_HOUSEKEEPER = BASE_API_URL + "property/employee/Housekeeper";
	public static final String API_EMPLOYEE_REPLYSOLVERESULT = BASE_API_URL + "property/employee/replySolveResult";
	/**
	 * 一层指派列表
	 */
	public static final String API_EMPLOYEE_POSITIONEMPLOYEELIST = BASE_API_URL + "property/employee/positionEmployeeList";
	/**
	 * 服务器我的消息
	 */
	public static final String API_MY_MESSAGE = BASE_API_URL + "property/employee/myNews";
	/**
	 * 管家，回复出具方案
	 */
	public static final String API_EMPLOYEE_REPLYEMPLOYEE = BASE_API_URL + "property/employee/ReplyEmployee";
	/**
	 * Targets RepairStatusEmployee, a different path from the ChangeFlag path held by
	 * API_CHENAG_FLAG, despite the similar names.
	 */
	public static final String API_CHENAG_STATE = BASE_API_URL + "property/employee/RepairStatusEmployee";
	/**
	 * 维修人员待接收，抢单接口
	 */
	public static final String API_REPAIR_QIANG = BASE_API_URL + "property/employee/grabSingle";
	public static final String API_EMPLOYEE_ADDEVALUATE = BASE_API_URL + "property/employee/addEvaluate";
	public static final String API_EMPLOYEE_ADDWORKER = BASE_API_URL + "property/employee/addWorker";
	public static final String API_EMPLOYEE_LATERHANDLEPUSH = BASE_API_URL + "property/employee/laterHandlePush";
	public static final String API_REPAIR_DETAILS = BASE_API_URL + "property/employee/repairDetailsEmployee";
	public static final String API_REPAIR_RESULT = BASE_API_URL + "property/employee/queryResultsRepair";
	public static final String API_REPAIR_CLOSE = BASE_API_URL + "property/employee/reasonsClosing";
	/**
	 *  接侍单报事报修单详情
	 */
	public static final String API_EMPLOYEE_REPAIRORDERLIST = BASE_API_URL + "property/employee/repairOrderList";
	public static final String API_EMPLOYEE_REPAIRWORKBILL = BASE_API_URL + "property/employee/RepairWorkBill";
	/**
	 * 补单，物业报单流程
	 */
	public static final String API_EDIT_REPAIRCODE = BASE_API_URL + "property/employee/addEditRepair";
	public static final String API_REPAIR_XISHU = BASE_API_URL + "property/employee/CorrectionFactor";
	/**
	 * 巡查类型
	 */
	public static final String API_PATROL_INSPECT = BASE_API_URL + "property/employee/InspectionList";
	public static final String API_PATROL_STAFF = BASE_API_URL + "property/employee/queryKeepWatchs";
	public static final String API_PATROL_STAFF_CONTENT = BASE_API_URL + "property/employee/queryWatchDetail";
	public static final String API_PATROL_STAFF_UPDATE = BASE_API_URL + "property/employee/upLocation";
	/**
	 * Its path is addPosition, separate from the upLocation path of API_PATROL_STAFF_UPDATE just
	 * above.
	 */
	public static final String API_SENDGPS = BASE_API_URL + "property/employee/addPosition";
	public static final String API_PATROL_ROOM = BASE_API_URL + "property/employee/queryWatchCleanPoint";
	/**
	 * Unlike the API routes, this points at a static HTML page in guoruiAPP/resources/wuye. It is
	 * built from BASE_URL with the guoruiAPP/ segment spelled out instead of reusing BASE_API_URL,
	 * which gives the same prefix either way.
	 */
	public static final String API_STAFF_PATROL = BASE_URL + "guoruiAPP/resources/wuye/P75.html";
	public static final String API_JIFANG = BASE_URL + "guoruiAPP/resources/wuye/P57-2.html";
	//我的物业公司
	public static final String API_PROPERTY_COMPANY = BASE_API_URL + "property/employee/PropertyCompanyUser";
	/**
	 * DoorCardFragment.onActivityCreated loads this into its WebView, so the introduction page
	 * follows whatever base address BASE_URL resolved to.
	 */
	public static final String INTRO = BASE_URL + "guoruiAPP/resources/wuye/P_intro.html";
	/**
	 * This is an HTML page, while API_N on the next line is a property/employee API endpoint.
	 */
	public static final String API_NOTICE = BASE_URL + "guoruiAPP/resources/wuye/P5.html";
	public static final String API_N = BASE_API_URL + "property/employee/noticeUserDetailNow";
	public static final String API_CHAT_CXLIST = BASE_API_URL + "property/employee/queryUserInfoByUuid";
	public static final String API_CHAT_MAILLIST = BASE_API_URL + "property/employee/queryAddressBookData";
	/**
	 * The constant names from here down do not match their paths (ADD_BY_LIST reaches
	 * queryUpkeepData), so search by the path string when matching a server endpoint.
	 */
	public static final String API_ADD_BY_LIST = BASE_API_URL + "property/employee/queryUpkeepData";
	public static final String API_ADD_WX_LIST = BASE_API_URL + "property/employee/queryAddressData";
	public static final String API_ADD_RYXG_LIST = BASE_API_URL + "property/employee/queryPatrolData";
	public static final String API_ADD_JFXS_LIST = BASE_API_URL + "property/employee/queryTourData";
	public static final String API_ADD_GWRY_LIST = BASE_API_URL + "property/employee/queryPositionEmployee";
	public static final String API_ADD_REPAIR_RECORD = BASE_API_URL + "property/employee/repairRecord";
	public static final String API_ADD_REPAIR_STAFF = BASE_API_URL + "property/employee/addPeople";
	public static final String API_EQUIPMENT_CONTENT = BASE_API_URL + "property/employee/queryPatrolCheck";
	public static final String API_EQUIPMENT_TIJIAO = BASE_API_URL + "property/employee/addCheckResult";
	public static final String API_EQUIPMENT_RECORD = BASE_API_URL + "property/employee/maintainDataList";
	public static final String API_EQUIPMENT_RECORD_ADD = BASE_API_URL + "property/employee/addRecord";
	public static final String API_WORK_CODE = BASE_URL + "guoruiAPP/resources/wuye/P68.html";
	//物业工单抢单后跳转
	public static final String API_ORDER_D = BASE_URL + "guoruiAPP/resources/wuye/P134.html";
	public static final String API_REPAIR_PROSS = BASE_URL + "guoruiAPP/resources/wuye/P114.html";
	public static final String API_R = BASE_URL + "guoruiAPP/resources/wuye/P129.html";
	public static final String API_REPAIR_CODE_DNS = BASE_URL + "guoruiAPP/resources/wuye/P113.html";
	/**
	 * updateMyNews and the myNews path held by API_MY_MESSAGE are distinct paths.
	 */
	public static final String API_MY_MESSAGE_UPDATE = BASE_API_URL + "property/employee/updateMyNews";
	public static final String API_CHECK = BASE_URL + "unPlateConfig/api/version/checkVersion";
	/**
	 * The path RepairEmployee differs from the repairEmployee path of API_REPAIR_MAIN only in the
	 * case of its first letter; the string is sent exactly as written.
	 */
	public static final String API_REPAIR_STAFF_LIST = BASE_API_URL + "property/employee/RepairEmployee";
	public static final String API_EMPLOYEE_FEELIST = BASE_API_URL + "property/employee/queryFeeList";
	public static final String API_EMPLOYEE_PARTROLLIST = BASE_API_URL + "property/employee/partrolList";
	public static final String API_EMPLOYEE_REPAIRDETAILED_LIST = BASE_API_URL + "property/employee/repairDetailedList";
	public static final String API_EMPLOYEE_REPORTLIST = BASE_API_URL + "property/employee/reportList";
	/**
	 * The name says list but the path is maintainData. API_EQUIPMENT_RECORD uses maintainDataList
	 * and API_EMPLOYEE_QUERYMAINTAINDATA uses queryMaintainData, so these are three distinct
	 * paths.
	 */
	public static final String API_EMPLOYEE_MAINTAINLIST = BASE_API_URL + "property/employee/maintainData";
	public static final String API_EMPLOYEE_REPAIR_LIST = BASE_API_URL + "property/employee/repairList";
	public static final String API_EMPLOYEE_WARRANTY_LIST = BASE_API_URL + "property/employee/WarrantyList";
	public static final String API_EMPLOYEE_WORK_ORDER_DETAIL_ADDSTEWARDPUSH = BASE_API_URL + "property/employee/addStewardPush";
	public static final String API_EMPLOYEE_WORK_ORDER_LIST = BASE_API_URL + "property/employee/postWoList";
	public static final String API_EMPLOYEE_WORK_ORDER_SEARCH = BASE_API_URL + "property/employee/queryPostWo";
	public static final String API_EMPLOYEE_CONFIRMFINISHED = BASE_API_URL + "property/employee/confirmFinished";
	public static final String API_EMPLOYEE_ORDEREVALUATION = BASE_API_URL + "property/employee/orderEvaluation";
	public static final String API_EMPLOYEE_EVALUATEWORKBILL = BASE_API_URL + "property/employee/evaluateWorkBill";
	public static final String API_EMPLOYEE_EVALUATELIST = BASE_API_URL + "property/employee/evaluateList";
	/**
	 * CostList here and CostLists on the next line are two paths that differ only by a trailing s.
	 */
	public static final String API_EMPLOYEE_COSTLIST = BASE_API_URL + "property/employee/CostList";
	public static final String API_EMPLOYEE_COSTLISTS = BASE_API_URL + "property/employee/CostLists";
	public static final String API_EMPLOYEE_QUERYMAINTAINDATA = BASE_API_URL + "property/employee/queryMaintainData";
	public static final String API_EMPLOYEE_CATEGORYPATROL = BASE_API_URL + "property/employee/CategoryPatrol";
	public static final String API_EMPLOYEE_MAINTAINPROPERTY_TYPE = BASE_API_URL + "property/employee/maintainPropertyType";
	public static final String API_EMPLOYEE_QUERYDETAILDATA = BASE_API_URL + "property/employee/queryDetailData";
	public static final String API_EMPLOYEE_QUERYPOLLINGDATA = BASE_API_URL + "property/employee/queryPollingData";
	public static final String API_EMPLOYEE_QUERYREPAIRBILLDETAIL = BASE_API_URL + "property/employee/queryRepairBillDetail";
	/**
	 * The path is querySuggesAndGoodData, spelled exactly as written; the constant name shortens
	 * it to QUERYSUGGEST.
	 */
	public static final String API_EMPLOYEE_QUERYSUGGEST = BASE_API_URL + "property/employee/querySuggesAndGoodData";
	public static final String API_EMPLOYEE_QUERYFEEDBACKDATA = BASE_API_URL + "property/employee/queryFeedBackData";
	public static final String API_EMPLOYEE_HOUSEKEEPPAYMENT = BASE_API_URL + "property/employee/housekeepingPayment";
	public static final String API_EMPLOYEE_QUERYTOURINSPECTS = BASE_API_URL + "property/employee/queryTourInspects";
	/**
	 * From here to the end, routes are written as BASE_URL plus guoruiAPP/property/employee/. That
	 * concatenates to the same prefix as BASE_API_URL plus property/employee/, so addTourInspect
	 * resolves the same either way. Because these lines bypass BASE_API_URL, changing BASE_API_URL
	 * alone would not move them.
	 */
	public static final String API_EMPLOYEE_ADDTOURINSPECT = BASE_URL + "guoruiAPP/property/employee/addTourInspect";
	public static final String API_EMPLOYEE_ADDRESS_LIST = BASE_URL + "guoruiAPP/property/employee/houseAddressList";
	public static final String API_EMPLOYEE_OWNERINFO = BASE_URL + "guoruiAPP/property/employee/ownerInfo";
	public static final String API_EMPLOYEE_WATERRATEUSER = BASE_URL + "guoruiAPP/property/employee/waterRateUser";
	public static final String API_EMPLOYEE_SEEKSTEWARD = BASE_URL + "guoruiAPP/property/employee/seekSteward";
	public static final String API_EMPLOYEE_ACCEPTANCESTATUS= BASE_URL + "guoruiAPP/property/employee/AcceptanceStatus";

	/**
	 * 拼接查询参数串，形如 ?a=1&b=2；参数为空时返回空串，值为null时按空串处理
	 */
	public static String getUrl(List<String> can, List<String> content) {
		// A null list, or an empty key list, gives the empty string, so the result can be appended
		// to a route unconditionally. The loop runs over can: a content list shorter than can
		// makes content.get throw IndexOutOfBoundsException, and extra content entries are
		// ignored.
		if (can == null || content == null || can.size() == 0) {
			return "";
		}
		// Starts with a question mark so the result goes straight after a route that has no query
		// string of its own.
		StringBuilder url = new StringBuilder("?");
		for (int i = 0; i < can.size(); i++) {
			// Keys are appended unencoded, and a null key becomes the text null through
			// StringBuilder; only values pass through encode.
			url.append(can.get(i)).append("=");
			// A null value yields key= with nothing after it. Values are form-encoded, so keys id
			// and name with values 7 and a b&c give ?id=7&name=a+b%26c.
			url.append(content.get(i) == null ? "" : encode(content.get(i)));
			// The separator goes only between pairs, so a single pair gives ?key=value with no
			// trailing ampersand.
			if (i != can.size() - 1) {
				url.append("&");
			}
		}
		return url.toString();
	}

	/**
	 * Uses URLEncoder's form encoding: a space becomes a plus sign rather than %20, and letters,
	 * digits, dot, hyphen, asterisk and underscore pass through unchanged.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Single-pair form: it wraps both arguments in one-element lists and delegates, so
	 * getUrl("page", "2") returns ?page=2 and a null content returns ?page=.
	 */
	public static String getUrl(String can, String content) {
		List<String> cans = new ArrayList<String>();
		cans.add(can);
		List<String> contents = new ArrayList<String>();
		contents.add(content);
		return getUrl(cans, contents);
	}

}
