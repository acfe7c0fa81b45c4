/*
 * Shows one worker's statistics for a project over a date range. The launching Intent supplies the
 * name, project id, start, end and employee id. onCreate binds the text views, titles the screen
 * with the name, shows the range and posts a request tagged with code 0. The reply comes back
 * through done(), is parsed into a WorkerInfo and copied into the count views.
 */
package com.bm.guirui.so.property;

import android.os.Bundle;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.WorkerInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class ProjectWorkerActivity extends BaseActivity {
	/**
	 * Stays null until a reply is parsed; setViewData leaves every count view untouched while it
	 * is null.
	 */
	private WorkerInfo workerInfo;
	private String peopleName;
	private String pId;
	private String startTime;
	private String endTime;
	private String id;
	
	private TextView timeTv;
	private TextView orderCountTv;
	private TextView hoursTv;
	private TextView commentGoodTv;
	private TextView commentBadTv;
	private TextView qualityGoodTv;
	private TextView qualityBadTv;
	private TextView attitudeGoodTv;
	private TextView attitudeBadTv;
	private TextView intimeGoodTv;
	private TextView intimeBadTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_project_worker);
		// initViews must come first because initData writes timeTv and starts the request whose
		// reply fills the other views.
		initViews();
		initData();
	}

	private void initViews() {
		timeTv = findTextViewById(R.id.tv_worker_time);
		orderCountTv = findTextViewById(R.id.tv_worker_order);
		hoursTv = findTextViewById(R.id.tv_worker_hours);
		commentGoodTv = findTextViewById(R.id.tv_worker_comment_good);
		commentBadTv = findTextViewById(R.id.tv_worker_comment_bad);
		qualityGoodTv = findTextViewById(R.id.tv_worker_quality_good);
		qualityBadTv = findTextViewById(R.id.tv_worker_quality_bad);
		attitudeGoodTv = findTextViewById(R.id.tv_worker_attitude_good);
		attitudeBadTv = findTextViewById(R.id.tv_worker_attitude_bad);
		intimeGoodTv = findTextViewById(R.id.tv_worker_intime_good);
		intimeBadTv = findTextViewById(R.id.tv_worker_intime_bad);
	}

	private void initData() {
		// A missing extra reads as null; that null then goes into the request map, and string
		// concatenation shows it as "null" in the time range.
		peopleName = getIntent().getStringExtra("name");
		pId = getIntent().getStringExtra("pId");
		startTime = getIntent().getStringExtra("start");
		endTime = getIntent().getStringExtra("end");
		id = getIntent().getStringExtra("id");

		setTitleName(peopleName);
		// The two extras are joined as start + "~" + end, for example "a" and "b" give "a~b".
		timeTv.setText(startTime+"~"+endTime);
		getWorkerInfo();
	}
	
	private void setViewData(){
		// A reply that parses to null leaves the views as they are instead of clearing them.
		if(workerInfo != null){
			orderCountTv.setText(workerInfo.getWorkNumber());
			hoursTv.setText(workerInfo.getTotalNurepair_time_lengthmber());
			commentGoodTv.setText(workerInfo.getGoodNumber());
			commentBadTv.setText(workerInfo.getBadNumber());
			qualityGoodTv.setText(workerInfo.getQualityGood());
			qualityBadTv.setText(workerInfo.getQualityBad());
			attitudeGoodTv.setText(workerInfo.getMannerGood());
			attitudeBadTv.setText(workerInfo.getMannerBad());
			intimeGoodTv.setText(workerInfo.getTimelyGood());
			intimeBadTv.setText(workerInfo.getTimelyBad());
		}
	}

	private void getWorkerInfo(){
		showProgressDialog();
		Map<String, String> data = new HashMap<String, String>();
		data.put("project_id", pId);
		data.put("start_time", startTime);
		data.put("end_time", endTime);
		// The position is always sent as the fixed string "3", whatever the Intent carries.
		data.put("position_id", "3");
		data.put("employee_id", id);
		// The final argument 0 is the request code that done() switches on to route this reply.
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_PROJECTMANGER, this, data, 0);
	}
	
	@Override
	public void done(String msg, int what, String str) {
		super.done(msg, what, str);
		
		switch(what){
		case 0:
			// Only request code 0 is handled; any other code falls through the switch after the
			// base handling.
			workerInfo = JsonUtil.getModle(str, WorkerInfo.class);
			setViewData();
			break;
		}
	}
	
}
