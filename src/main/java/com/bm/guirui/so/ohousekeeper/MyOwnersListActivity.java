/*
 * Hosts the "my owners" screen, which swaps two owner-list fragments in R.id.content_fragment: one
 * by name and one by address. Two radio buttons choose which fragment is shown, and a back button
 * finishes the activity. The name fragment is shown on creation. Each fragment is created the
 * first time it is needed and kept in a field, so switching back reuses the same instance rather
 * than building a new one. Clicks from all three views arrive in onClick because the activity
 * registers itself as their listener.
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;

/**
 * 
 * @ClassName: MyOwnersListActivity 
 * @Description: 我的业主
 */
public class MyOwnersListActivity extends BaseActivity {
	ImageButton back_myowners_list;
	RadioButton rb_name_myowners,rb_address_myowners;
	MyOwnersNameFragment monf;
	MyOwnersAddressFragment moaf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTopBar();
		contentView(R.layout.activity_myowners_list);
		back_myowners_list=(ImageButton)findViewById(R.id.back_myowners_list);
		back_myowners_list.setOnClickListener(this);
		rb_name_myowners=(RadioButton)findViewById(R.id.rb_name_myowners);
		rb_name_myowners.setOnClickListener(this);
		rb_address_myowners=(RadioButton)findViewById(R.id.rb_address_myowners);
		rb_address_myowners.setOnClickListener(this);
		// Fields start null in a new activity, so this creates the name fragment on first launch;
		// the rb_name_myowners case later reuses this same instance.
		if (monf == null) {
			monf = MyOwnersNameFragment.newInstance();
		}

		FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment is in the container, so only one list is attached at a
		// time; the tag lets the fragment manager look it up by name.
		ft1.replace(R.id.content_fragment, monf, "MyOwnersNameFragment");
		ft1.commit();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the switch acts on this screen's own views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_myowners_list:// 返回
			finish();
			break;
		case R.id.rb_name_myowners:// 按姓名
			if (monf == null) {
				monf = MyOwnersNameFragment.newInstance();
			}
			FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
			ft1.replace(R.id.content_fragment, monf, "MyOwnersNameFragment");
			ft1.commit();
			break;
		case R.id.rb_address_myowners:// 按住址
			// The address fragment is only built when its tab is first tapped; later taps reuse
			// it.
			if (moaf == null) {
				moaf = MyOwnersAddressFragment.newInstance();
			}
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
			ft2.replace(R.id.content_fragment, moaf, "MyOwnersAddressFragment");
			ft2.commit();
			break;
		}
	}
}
