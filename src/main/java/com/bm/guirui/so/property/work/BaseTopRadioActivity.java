/*
 * Base screen whose top bar holds two radio buttons, left back controls and a group of optional
 * right-side buttons. initView() sets the shared layout, binds every bar view into a field and
 * routes each click to an overridable hook; the hooks are empty except clickTopLeft(), which
 * closes the screen. Subclasses call the setters to show the bar parts they need and
 * setRContentView() to put their page below the bar. Both depend on fields bound in initView(), so
 * they only work after it has run.
 */
package com.bm.guirui.so.property.work;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;

/**
 * 页面都是左右两个radio，右边权限可以去掉的
 */
public class BaseTopRadioActivity extends BaseActivity
{
	public TextView tv_top_left;
	public TextView tv_top_right;
	public ImageButton ib_top_left;
	public ImageButton ib_top_right;
	public TextView tv_top_right_cancel;
	//和分享、收藏功能一起
	public TextView tv_top_right_share;
	public TextView tv_top_right_fav;
	public RelativeLayout rl_top_top;
	//只要分享功能
	public TextView tv_top_right_share_left;

	//左右两个radio
	public RadioButton rbTopLeft;
	public RadioButton rbTopRight;
	
	//权限顶部
	private LinearLayout ll_top_content;
	//右侧权限布局，所有右侧权限组件在一起，根据情况看是否全部显示
	public LinearLayout ll_top_right;
	
	/**
	 * The page content most recently inflated by setRContentView().
	 */
	protected View contentViewTop;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}
	
	@Override
	protected void initView()
	{
		super.initView();
		// Every findViewById below looks inside this layout, so it must be set first.
		setContentView( R.layout.simple_base_top_radio );
		ib_top_left = (ImageButton)findViewById( R.id.ib_top_left );
		ib_top_right = (ImageButton)findViewById( R.id.ib_top_right );
		tv_top_left = (TextView)findViewById( R.id.tv_top_left );
		tv_top_right = (TextView)findViewById( R.id.tv_top_right );
		tv_top_right_cancel = (TextView)findViewById( R.id.tv_top_right_cancel );
		tv_top_right_share = (TextView)findViewById( R.id.tv_top_right_share );
		tv_top_right_fav = (TextView)findViewById( R.id.tv_top_right_fav );
		tv_top_right_share_left = findTextViewById( R.id.tv_top_right_share_left );
		rbTopLeft = (RadioButton)findViewById( R.id.rb_top_left );
		rbTopRight = (RadioButton)findViewById( R.id.rb_top_right );
		//单选设置
		rbTopLeft.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
					clickRadioLeft();
			}
		} );
		rbTopRight.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
					clickRadioRight();
			}
		} );
	
		//权限顶部
		ll_top_content = (LinearLayout)findViewById( R.id.ll_top_content );
		ll_top_right = (LinearLayout)findViewById( R.id.ll_top_right );
		rl_top_top = (RelativeLayout)findViewById( R.id.rl_top_top );
		
		// The left image button and the left text both close the screen through clickTopLeft().
		ib_top_left.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				clickTopLeft();
			}
		} );
		tv_top_left.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				clickTopLeft();
			}
		} );
		tv_top_right.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				clickTopRight();
			}
		} );
		tv_top_right_cancel.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				cancelTop();
			}
		} );
		ib_top_right.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				ibClickTopRight();
			}
		} );
	}
	
	
	/**
	 * 设置左右两个名字
	 */
	public void setRadioName(String rbLeft,String rbRight){
		// A name that is blank after getNullData() leaves that radio's current label in place.
		if (!getNullData( rbLeft ).trim().equals( "" )) {
			rbTopLeft.setText( rbLeft );
		}
		if (!getNullData( rbRight ).trim().equals( "" )) {
			rbTopRight.setText( rbRight );
		}
	}
	
	public void clickRadioLeft(){
		
	}
	
	public void clickRadioRight(){
		
	}
	
	/**
	 * Inflates with no parent, empties the content container, then adds the page; -1 is
	 * MATCH_PARENT in both directions, so the page fills the container.
	 */
	protected void setRContentView(int layoutId)
	{
		contentViewTop = getLayoutInflater().inflate( layoutId, null );
		if ( ll_top_content.getChildCount() > 0 )
			ll_top_content.removeAllViews();
		if ( contentViewTop != null )
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( -1, -1 );
			ll_top_content.addView( contentViewTop, params );
		}
	}

	/**
	 * Default left action; a subclass overrides it to do something other than close.
	 */
	public void clickTopLeft()
	{
		finish();
	}
	
	public void clickTopRight(){
	
	}
	
	public void cancelTop(){
		
	}
	public void ibClickTopRight(){
		
	}
	
	
	public void setIbTopRightImg(int imgSrc){
		ib_top_right.setImageResource( imgSrc );
		ib_top_right.setVisibility( View.VISIBLE );
	}
	
	public void setTopRightImg(int imgSrc){
		tv_top_right.setBackgroundResource( imgSrc );
		tv_top_right.setVisibility( View.VISIBLE );
	}
	
	public void setTopLeftName(String leftName){
		tv_top_left.setText( leftName );
		tv_top_left.setVisibility( View.VISIBLE );
		hideLeft();
	}
	public void setTopRightName(String rightName){
		tv_top_right.setText( rightName );
		tv_top_right.setVisibility( View.VISIBLE );
	}
	
	public void setTopCancelName(String cancelName){
		tv_top_right_cancel.setText( cancelName );
		tv_top_right_cancel.setVisibility( View.VISIBLE );
	}
	
	/**
	 * Looks up the bar's parent layout on each call rather than keeping it in a field.
	 */
	public void setTopBackground(int colorResource){
		findLinearLayoutById( R.id.ll_top_parent ).setBackgroundResource( colorResource );
	}
	public void setTopTopBg(int imgSrc){
		rl_top_top.setBackgroundResource( imgSrc );
	}
	
	public void hideTopTopBar(){
		rl_top_top.setVisibility( View.GONE );
	}
	
	/**
	 * Makes the right container visible if it was gone, then shows share and favourite with the
	 * given backgrounds; the one-argument overload shows only share.
	 */
	public void showTopRightLinear(int share,int fav){
		if (ll_top_right.getVisibility() == View.GONE) {
			ll_top_right.setVisibility( View.VISIBLE );
		}
		tv_top_right_share.setBackgroundResource( share );
		tv_top_right_share.setVisibility( View.VISIBLE );
		tv_top_right_fav.setBackgroundResource( fav );
		tv_top_right_fav.setVisibility( View.VISIBLE );
	}
	
	public void showTopRightLinear(int share){
		if (ll_top_right.getVisibility() == View.GONE) {
			ll_top_right.setVisibility( View.VISIBLE );
		}
		tv_top_right_share.setBackgroundResource( share );
		tv_top_right_share.setVisibility( View.VISIBLE );
	}
	
	/**
	 * Uses the same container check as showTopRightLinear(), but shows the share view on the left.
	 */
	public void showTopRightShareLeft(int share){
		if (ll_top_right.getVisibility() == View.GONE) {
			ll_top_right.setVisibility( View.VISIBLE );
		}
		tv_top_right_share_left.setBackgroundResource( share );
		tv_top_right_share_left.setVisibility( View.VISIBLE );
	}
	
	/**
	 * Hides only the image button; the left text label stays as it is.
	 */
	public void hideTopLeft(){
		ib_top_left.setVisibility( View.GONE );
	}
	
	
}
