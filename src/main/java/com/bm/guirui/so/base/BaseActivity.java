/*
 * onCreate sets the shared base layout, finds the top bar views and wires its three buttons to
 * clickLeft, clickRight and ibClickRight, which subclasses can override. Only then does it call
 * initView, so a subclass can use the bar fields there and places its layout with contentView().
 * Both network callbacks close the progress dialog, and error() also shows a toast. The dialog is
 * closed again in onDestroy.
 */
package com.bm.guirui.so.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.guirui.so.R;
import com.bm.guirui.so.myview.ProDialoging;
import com.bm.volley.ServiceResponseCallback;

/**
 * 页面基类：顶部栏（左返回、标题、右侧文字或图片按钮）、内容区、加载框、提示和跳转。
 * 子类在 initView() 里用 contentView() 放入自己的布局；网络结果经 done()/error() 回来。
 */
public class BaseActivity extends FragmentActivity implements ServiceResponseCallback, View.OnClickListener {

	/**
	 * Taken once in onCreate, before initView runs.
	 */
	public Intent intent;
	/**
	 * Created in onCreate, so it is non-null from initView onward.
	 */
	public ProDialoging progressDialog;
	/** contentView() 放入的页面布局 */
	public View contentView;
	public TextView tv_center;
	public TextView tv_right;
	public ImageButton ib_left;
	public ImageButton ib_right;
	private RelativeLayout rl_top;
	private LinearLayout ll_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The framework's setContentView is called for the base layout that holds the top bar and
		// the content area; page layouts go into ll_content.
		super.setContentView(R.layout.simple_ac_base);
		intent = getIntent();
		progressDialog = new ProDialoging(this);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_right = (TextView) findViewById(R.id.tv_right);
		ib_left = (ImageButton) findViewById(R.id.ib_left);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLeft();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRight();
			}
		});
		ib_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ibClickRight();
			}
		});
		// Called last, after every bar view is found and wired, so initView can change the bar and
		// call contentView().
		initView();
	}

	/**
	 * 子类在这里设置布局和控件
	 */
	protected void initView() {

	}

	/**
	 * 把页面布局放进顶部栏下面的内容区
	 */
	public void contentView(int layoutId) {
		// It is inflated against ll_content with attachToRoot false, so the layout is not added
		// twice; contentView(View) then adds it with its own MATCH_PARENT params.
		contentView(getLayoutInflater().inflate(layoutId, ll_content, false));
	}

	public void contentView(View view) {
		contentView = view;
		// Earlier content is removed, so a second call replaces the page instead of stacking it.
		ll_content.removeAllViews();
		ll_content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void hideTopBar() {
		rl_top.setVisibility(View.GONE);
	}

	public void setTopBg(int resId) {
		rl_top.setBackgroundResource(resId);
	}

	public void setTitleName(String title) {
		tv_center.setText(title);
	}

	public void setRightName(String name) {
		tv_right.setText(name);
		// Setting a name also makes the text button visible.
		tv_right.setVisibility(View.VISIBLE);
	}

	public void setIbRightImg(int imgSrc) {
		ib_right.setImageResource(imgSrc);
		ib_right.setVisibility(View.VISIBLE);
	}

	public void hideLeft() {
		ib_left.setVisibility(View.GONE);
	}

	/** 左上角返回 */
	public void clickLeft() {
		// The default back action closes the page; override to change it.
		finish();
	}

	/** 右上角文字 */
	public void clickRight() {

	}

	/** 右上角图片按钮 */
	public void ibClickRight() {

	}

	@Override
	public void onClick(View v) {

	}

	public void showProgressDialog() {
		// Not shown while the activity is finishing, nor again when it is already showing.
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		// Does nothing when the dialog isn't showing, so done(), error() and onDestroy can each
		// call it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public String getNullData(String s) {
		// Turns null into "" for setText; any other string passes through unchanged.
		return s == null ? "" : s;
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent i = new Intent(this, cls);
		// A null bundle starts the page with no extras.
		if (bundle != null) {
			i.putExtras(bundle);
		}
		startActivity(i);
	}

	public void openActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		Intent i = new Intent(this, cls);
		if (bundle != null) {
			i.putExtras(bundle);
		}
		// The result comes back to this activity's onActivityResult with the given request code.
		startActivityForResult(i, requestCode);
	}

	/**
	 * 返回 View，与页面代码写法一致（新 SDK 的泛型版本让 showAtLocation(findViewById(…)) 有歧义）
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	/**
	 * These helpers cast without checks: a view of another type throws ClassCastException, and an
	 * id that isn't found gives null.
	 */
	public TextView findTextViewById(int id) {
		return (TextView) findViewById(id);
	}

	public Button findButtonById(int id) {
		return (Button) findViewById(id);
	}

	public EditText findEditTextById(int id) {
		return (EditText) findViewById(id);
	}

	public ImageView findImageViewById(int id) {
		return (ImageView) findViewById(id);
	}

	public LinearLayout findLinearLayoutById(int id) {
		return (LinearLayout) findViewById(id);
	}

	public RelativeLayout findRelativeLayoutById(int id) {
		return (RelativeLayout) findViewById(id);
	}

	public ListView findListViewById(int id) {
		return (ListView) findViewById(id);
	}

	public ScrollView findScrollViewById(int id) {
		return (ScrollView) findViewById(id);
	}

	@Override
	public void done(String msg, int what, String jsonData) {
		// The base handling only closes the dialog; an override that skips super.done must close
		// it itself.
		hideProgressDialog();
	}

	@Override
	public void error(String errorMsg) {
		hideProgressDialog();
		// Examples: null or "  " shows "连接服务器出错", while a real message is shown as it is.
		toast(errorMsg == null || errorMsg.trim().equals("") ? "连接服务器出错" : errorMsg);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
		hideProgressDialog();
		super.onDestroy();
	}
}
