/*
 * Builds the property home screen from two icon grids, one of eight work items and one of nine
 * management items. initData creates parallel key and icon lists, and setQx turns a stored
 * comma-separated index string into the selected work indices and the management indices. The
 * lists of single-entry key-to-icon maps built from those indices feed the grid adapters; a grid
 * left empty is hidden. A click on a cell takes the key from the cell's holder and looks up its
 * position in the key list, and startActivity switches on that position to open a screen. onResume
 * and onPause start and end an analytics page.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.MainGridViewAdapter;
import com.bm.guirui.so.adapter.MainGridViewHolder;
import com.bm.guirui.so.base.BaseFragment;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.main.MainActivity;
import com.bm.guirui.so.myview.NoScrollGridView;
import com.bm.guirui.so.ohousekeeper.HousekeeperPaymentDataActivity;
import com.bm.guirui.so.ohousekeeper.WebActivity;
import com.bm.guirui.so.property.manege.PatrolDataActivity;
import com.bm.guirui.so.property.work.EquipmentListActivity;
import com.bm.guirui.so.property.work.EquipmentMaintenanceSameMonthActivity;
import com.bm.guirui.so.property.work.FeedbackInfoActivity;
import com.bm.guirui.so.property.work.PatrolInspectActivity;
import com.bm.guirui.so.property.work.PatrolRoomActivity;
import com.bm.guirui.so.property.work.PatrolStaffActivity;
import com.bm.guirui.so.property.work.RepairActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc:物业
 */
public class PropertyFragment extends BaseFragment {
	/**
	 * The grid of work items; gvManage below holds the management items.
	 */
	private NoScrollGridView gvWork;
	private NoScrollGridView gvManage;
	private ImageButton button;
	/**
	 * Each key list and icon list run in parallel: the key at index i goes with the drawable at
	 * index i.
	 */
	private ArrayList<Integer> imgManageList;
	private ArrayList<Integer> imgWorkList;
	private ArrayList<String> keyManage;
	private ArrayList<String> keyWork;
	private ArrayList<Map<String, Integer>> listManage;
	private ArrayList<Map<String, Integer>> listWork;
	/**
	 * cWorkList indexes keyWork directly, while cManageList holds indices already shifted down by
	 * 8 so they index keyManage.
	 */
	private ArrayList<Integer> cWorkList;// 存储选中项的下标
	private ArrayList<Integer> cManageList;
	
	@Override
	public View getView(LayoutInflater inflater, ViewGroup container) {
		// Inflating with a null parent means the layout root's XML layout params are not applied
		// against a container.
		return inflater.inflate(R.layout.fragment_property, null);
	}

	@Override
	public void initView(View v) {

		gvWork = (NoScrollGridView) v.findViewById(R.id.gv_mian_work);
		gvManage = (NoScrollGridView) v.findViewById(R.id.gv_mian_manage);
		button = (ImageButton) v.findViewById(R.id.ib_heard);
		
		
		
		gvWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item's key comes from the cell's holder tag rather than from position,
				// because the grid may show only a filtered subset in stored order. The handler
				// relies on keyWork from initData.
				MainGridViewHolder vh=(MainGridViewHolder) view.getTag();
				String tag=vh.getTag();
				// Keys are distinct, so at most one iteration matches and opens a screen.
				for (int i=0;i<keyWork.size();i++) {
					if (tag.equals(keyWork.get(i))) {
						startActivity(true,keyWork.get(i));
					}			
				}
				
			}
		});
		gvManage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainGridViewHolder vh=(MainGridViewHolder) view.getTag();
				String tag=vh.getTag();
				for (int i=0;i<keyManage.size();i++) {
					if (tag.equals(keyManage.get(i))) {
						startActivity(false,keyManage.get(i));
					}			
				}
			}
		});
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the main activity's side menu through a static call.
				MainActivity.toggleMenu();
			}
		});
	}
	private void setQx(){
		String str = Config.getIndex(getContext());
		// A null or blank string leaves both selection lists empty, so initData later hides both
		// grids.
		if (str == null||str.trim().equals("")) {
			cWorkList =  new ArrayList<>();
			cManageList =  new ArrayList<>();
			return;
		}
		// Pieces are split on "," only and not trimmed, so " 3" or an empty piece makes parseInt
		// throw NumberFormatException.
		String[] sIndex = str.split(",");
		List<Integer> indexs = new ArrayList<>();
		for (int i = 0; i < sIndex.length; i++) {
			indexs.add(Integer.valueOf(Integer.parseInt(sIndex[i])));
		}
		cWorkList =  new ArrayList<>();
		cManageList =  new ArrayList<>();
		
		for (int i = 0; i < indexs.size(); i++) {
			// For example, "0,3,9" gives cWorkList [0, 3] and cManageList [1].
			if (indexs.get(i) < 8) {// 按下标分类，小于8为work
				cWorkList.add(indexs.get(i));
			} else {
				cManageList.add(indexs.get(i) - 8);
			}
		}
	}
	@Override
	public void initData() {
		keyWork = new ArrayList<>();
		keyWork.add("公告栏");
		keyWork.add("维修");
		keyWork.add("机房巡视");
		keyWork.add("人员巡更");
		keyWork.add("巡视检查");
		keyWork.add("当月保养");
		keyWork.add("设备列表");
		keyWork.add("反馈数据");

		// 9对应下标为1
		keyManage = new ArrayList<>();
		keyManage.add("巡更数据");
		keyManage.add("收费统计");
		keyManage.add("维修数据");
		keyManage.add("人员管理");
		keyManage.add("日常报表");
		keyManage.add("项目管理");
		keyManage.add("满意度");
		keyManage.add("保养数据");
		keyManage.add("工单管理");
		// This call must run before the list building below, which reads cWorkList and
		// cManageList.
		setQx();
		// 图片
		imgWorkList = new ArrayList<>();
		imgWorkList.add(R.drawable.gonggaolan);
		imgWorkList.add(R.drawable.weixiu);
		imgWorkList.add(R.drawable.jifangxunshi);
		imgWorkList.add(R.drawable.renyuanxungeng);
		imgWorkList.add(R.drawable.xunshijiancha);
		imgWorkList.add(R.drawable.dangyuebaoyang);
		imgWorkList.add(R.drawable.shebeiliebiao);
		imgWorkList.add(R.drawable.fankuishuju);

		imgManageList = new ArrayList<>();
		imgManageList.add(R.drawable.xungengshuju);
		imgManageList.add(R.drawable.shoufeitongji);
		imgManageList.add(R.drawable.weixiushuju);
		imgManageList.add(R.drawable.renyuanguanli);
		imgManageList.add(R.drawable.richangbaobiao);
		imgManageList.add(R.drawable.xiangmuguanli);
		imgManageList.add(R.drawable.manyidu);
		imgManageList.add(R.drawable.baoyangshuju);
		imgManageList.add(R.drawable.gongdanguanli);
		listWork = new ArrayList<>();
		//如果没有到一定的数量
		if (keyWork.size()>=cWorkList.size()) {
			for (int i = 0; i < cWorkList.size(); i++) {
				Map<String, Integer> map = new HashMap<String, Integer>();
				// Each map holds a single entry that pairs the label key with its drawable.
				map.put(keyWork.get(cWorkList.get(i)), imgWorkList.get(cWorkList.get(i)));
				listWork.add(map);
			}
		}else {
			for (int i = 0; i < keyWork.size(); i++) {
				Map<String, Integer> map = new HashMap<String, Integer>();
				map.put(keyWork.get(i), imgWorkList.get(i));
				listWork.add(map);
			}
		}

		listManage = new ArrayList<>();
		// The same selection rule as the work grid, here measured against the nine management
		// keys.
		if (keyManage.size()>=cManageList.size()) {
			for (int i = 0; i < cManageList.size(); i++) {
				Map<String, Integer> map = new HashMap<String, Integer>();
				map.put(keyManage.get(cManageList.get(i)),
						imgManageList.get(cManageList.get(i)));
				listManage.add(map);
			}
		}else {
			for (int i = 0; i < keyManage.size(); i++) {
				Map<String, Integer> map = new HashMap<String, Integer>();
				map.put(keyManage.get(i),
						imgManageList.get(i));
				listManage.add(map);
			}
		}

		// listWork is always non-null here, so only emptiness matters; an empty list hides the
		// grid and detaches its adapter.
		if (listWork != null && listWork.size() > 0) {
			gvWork.setVisibility(View.VISIBLE);
			// The adapter gets the full key list alongside the filtered entries.
			gvWork.setAdapter(new MainGridViewAdapter(getContext(),
					listWork, keyWork));
		} else {
			gvWork.setVisibility(View.GONE);
			gvWork.setAdapter(null);
		}
		if (listManage != null && listManage.size() > 0) {
			gvManage.setVisibility(View.VISIBLE);
			gvManage.setAdapter(new MainGridViewAdapter(getContext(),
					listManage, keyManage));
		} else {
			gvManage.setVisibility(View.GONE);
			gvManage.setAdapter(null);
		}
	
	}

	/**
	 * 选中跳转的方法
	 * 
	 * @param isWork
	 *            是否为工作项
	 * @param type
	 *            选中的是那一种类型
	 */
	private void startActivity(boolean isWork, String type) {
		// The case numbers follow the key order set in initData, so reordering keyWork or
		// keyManage also means renumbering these cases.
		if (isWork) {
			for (int i = 0; i < keyWork.size(); i++) {
				if (type.equals(keyWork.get(i))) {
					switch (i) {
					case 0:// 公告栏
						// The notice page URL is Urls.API_NOTICE with the employee_id parameter
						// from the stored user id appended.
						Bundle b = new Bundle();  
		                b.putString("title", "通知");  
		                b.putString("url", Urls.API_NOTICE+  
								Urls.getUrl("employee_id",Config.getUserID(getContext())));  
		                 openActivity(WebActivity.class, b); 

						break;
					case 1:// 维修
						openActivity(RepairActivity.class, null);
						break;
					case 2:// 机房巡视
						openActivity(PatrolRoomActivity.class, null); 
						break;
					case 3:// 人员巡更
						
						openActivity(PatrolStaffActivity.class, null);
						break;
					case 4:// 巡视检查
						
						openActivity(PatrolInspectActivity.class, null);
						break;
					case 5:// 当月保养
						openActivity(EquipmentMaintenanceSameMonthActivity.class, null);
						break;
					case 6:// 设备列表
						openActivity(EquipmentListActivity.class, null);
						break;
					case 7:// 反馈数据
						openActivity(FeedbackInfoActivity.class, null);
						break;

					default:
						break;
					}
				}
			}
		} else {
			for (int i = 0; i < keyManage.size(); i++) {
				if (type.equals(keyManage.get(i))) {
					switch (i) {
					case 0:// 巡更数据
						openActivity(PatrolDataActivity.class, null);
						break;
					case 1:// 收费统计
						
						// The target depends on the stored level: "4" opens the overall statistics
						// screen, "3" passes the stored project id and name, and "2" opens the
						// payment data screen with flag false. Any other level opens nothing.
						if (Config.getLevel(getActivity()).equals("4")) {
                            openActivity(ChargeStatisticsActivity.class,null);
                        }else if (Config.getLevel(getActivity()).equals("3")) {
                            Bundle bundle = new Bundle();
							bundle.putString("projectId", Config.getProjectId(getActivity()));
							bundle.putString("projectName", Config.getProjectName(getActivity()));
							
							openActivity(ProjectChargeActivity.class, bundle);
                        }else if (Config.getLevel(getActivity()).equals("2")) {
                        	Bundle  bundle = new Bundle();
                        	bundle.putBoolean("flag",false);
                        	openActivity(HousekeeperPaymentDataActivity.class,bundle);
                        }
						break;
					case 2:// 维修数据
						openActivity(RepairDataActivity.class, null);
						break;
					case 3:// 人员管理
						openActivity(ProjectPeopleActivity.class, null); 
						break;
					case 4:// 日常报表
						openActivity(DailyReportActivity.class, null);
						break;
					case 5:// 项目管理
						openActivity(ProjectManageActivity.class, null);
						break;
					case 6:// 满意度
						openActivity(SatisfactionActivity.class, null);
						break;
					case 7:// 保养数据
						 Bundle bundle = new Bundle();
						 // The filter screen is opened with tag set to true.
						 bundle.putBoolean("tag", true);
						 openActivity(MaintainFilterActivity.class, bundle);
						break;
					case 8:// 工单管理
						openActivity(WorkOrderActivity.class, null);
						break;

					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Ends the same analytics page name that onResume starts, so the pair brackets the time
		// the page is visible.
		MobclickAgent.onPageEnd("物业");
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("物业");
	}
	
}
