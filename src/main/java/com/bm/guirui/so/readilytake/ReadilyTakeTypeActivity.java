/*
 * Lets the user pick a report category from a server-fetched list, then opens the creation screen
 * for it and passes back the outcome. onCreate sets up the list and requests the types with state
 * "0", and done fills the adapter. A row click stores the choice in the static type field and
 * sends its code and name to CreateReadilyTakeActivity under request code 35. When that screen
 * returns, this one always finishes, setting RESULT_OK only if creation succeeded, which
 * ReadilyTakeFragment checks under its code 36.
 */
package com.bm.guirui.so.readilytake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.base.BaseCommonAdapter;
import com.bm.guirui.so.base.ViewHolder;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.ReadilyTakeTypeInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadilyTakeTypeActivity extends BaseActivity{

	ListView lv;
	
	List<ReadilyTakeTypeInfo> data;
	private BaseCommonAdapter<ReadilyTakeTypeInfo> mAdapter;
	/**
	 * Static, so the last clicked category stays readable from other classes after this activity
	 * finishes.
	 */
	public static ReadilyTakeTypeInfo type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName("类别");
		contentView(R.layout.activity_readily_take_type);
		lv=findListViewById(R.id.lv_rtt);
		lv.setAdapter(mAdapter=new BaseCommonAdapter<ReadilyTakeTypeInfo>(this, data, R.layout.item_list_ha) {
			@Override
			public void convert(ViewHolder helper, ReadilyTakeTypeInfo item) {
				super.convert(helper, item);
				helper.setData(R.id.tv_address_item_list_ha, item.getDict_item_name());
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the list from the latest done() directly, the same list the
				// adapter shows.
				type=data.get(position);
				Bundle b=new Bundle();
				b.putString("type_code", type.getDict_item_code());
				b.putString("type_name", type.getDict_item_name());
				openActivityForResult(CreateReadilyTakeActivity.class, b, 35);
			}
		});
		getData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// pass a successful creation back to the caller
		if(requestCode==35&&resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}else{
			// Any other outcome, including cancel, closes without setResult, so the caller
			// receives RESULT_CANCELED and does not reload.
			finish();
		}
	}
	
	private void initData(){
		mAdapter.setData(data);
	}
	
	private void getData(){
		Map<String, String> map=new HashMap<String, String>();
		map.put("state", "0");
		HttpService.getInstance().postMap(Urls.API_EMPLOYEE_WORK_ORDER_TYPE, this, map);
	}
	
	@Override
	public void done(String msg, int what, String jsonData) {
		super.done(msg, what, jsonData);
			data=JsonUtil.getListModle(jsonData, ReadilyTakeTypeInfo[].class);
			initData();
	}
}
