/*
 * Shows the device's image folders in a grid. On creation it reads the boolean extra "flag", loads
 * the folders through AlbumHelper into the static contentList, and then builds a FolderAdapter
 * with that flag. When a screen started with request code 1 returns, this screen closes as well.
 */
package com.bm.guirui.so.ohousekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.FolderAdapter;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.model.ImageBucket;
import com.bm.guirui.so.utils.AlbumHelper;

import java.util.List;

/**
 * 相册界面
 * 
 */
public class AlbumListActivity extends BaseActivity implements View.OnClickListener {

	ImageView btn_barback_album_list;
	TextView tv_bartitle_album_list;
	GridView fileGridView_album_list;
	boolean flag = false;
	private FolderAdapter folderAdapter;

	/**
	 * Static, so the list outlives this instance; each onCreate replaces it with a fresh load.
	 */
	public static List<ImageBucket> contentList;

	private AlbumHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.activity_album_list);
		flag = getIntent().getBooleanExtra("flag", false);
		// Runs before the adapter is built, so contentList is already filled when FolderAdapter is
		// constructed.
		initData();
		setTitleName("相册列表");
		fileGridView_album_list = (GridView) findViewById(R.id.fileGridView_album_list);
		folderAdapter = new FolderAdapter(this, flag);
		fileGridView_album_list.setAdapter(folderAdapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		contentList = helper.getImagesBucketList(false);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked; any result code, including a cancel, closes this
		// screen.
		if (requestCode == 1)
			finish();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		default:
			break;
		}
	}
}
