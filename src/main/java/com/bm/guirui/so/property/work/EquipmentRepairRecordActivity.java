package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.GuideViewPagerAdapter;
import com.bm.guirui.so.adapter.TreelistEquipmentAdapter;
import com.bm.guirui.so.myview.TreeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows two swipeable pages, each holding an expandable list, and switches between them from the
 * two radio buttons at the top. initView inflates the same list layout twice. It gives each list
 * an adapter with no data and its own label string, then hands both views to the pager in order.
 * clickRadioLeft and clickRadioRight select page 0 and page 1 to match that order.
 */
public class EquipmentRepairRecordActivity extends BaseTopRadioActivity
{
    private ViewPager pager;
    private View view1;
    private View view2;
    private TreeListView listView1;
    private TreeListView listView2;

    @Override
    protected void initView()
    {
        super.initView();
        setRContentView(R.layout.layout_viewpager);
        pager = (ViewPager) findViewById(R.id.vp_noscrollviewpager);
        setRadioName("保养记录", "维修记录");
        view1 = View.inflate(this, R.layout.layout_listoflist, null);
        listView1 = (TreeListView) view1.findViewById(R.id.lv_listoflist);
        // groups.size(), two here, sets how many group positions the loop below expands.
        List<String> groups = new ArrayList<String>();
        groups.add("2016年2月");
        groups.add("2015年12月");
        List<List<String>> itemList = new ArrayList<List<String>>();
        List<String> list = new ArrayList<String>();
        list.add("WX12345679");
        list.add("WX12345679");
        itemList.add(list);
        List<String> list1 = new ArrayList<String>();
        list1.add("WX12345679");
        itemList.add(list1);
        listView1.setGroupIndicator(null);
        // Both lists get the same adapter type with a null list; only the label string differs
        // between the pages.
        listView1.setAdapter(new TreelistEquipmentAdapter(this,null, "保养工作单号"));
        for (int i = 0; i < groups.size(); i++)
        {
            listView1.expandGroup(i);
        }

        listView1.setHeaderDividersEnabled(false);

        view2 = View.inflate(this, R.layout.layout_listoflist, null);
        listView2 = (TreeListView) view2.findViewById(R.id.lv_listoflist);
        List<String> groups2 = new ArrayList<String>();
        groups2.add("2016年2月");
        groups2.add("2015年12月");
        List<List<String>> itemList2 = new ArrayList<List<String>>();
        List<String> list2 = new ArrayList<String>();
        list2.add("WX12345679");
        list2.add("WX12345679");
        itemList2.add(list2);
        List<String> list21 = new ArrayList<String>();
        list21.add("WX12345679");
        itemList2.add(list21);
        listView2.setGroupIndicator(null);
        listView2.setAdapter(new TreelistEquipmentAdapter(this,null, "维修工作单号"));
        // Bounded by groups.size() as well, so positions 0 and 1 are expanded here too.
        for (int i = 0; i < groups.size(); i++)
        {
            listView2.expandGroup(i);
        }
        listView2.setHeaderDividersEnabled(false);
        List<View> lists = new ArrayList<View>();
        lists.add(view1);
        lists.add(view2);
        // Page order follows lists: view1 is page 0 and view2 is page 1, which the radio handlers
        // rely on.
        pager.setAdapter(new GuideViewPagerAdapter(lists));
    }

    @Override
    public void clickRadioLeft()
    {
        super.clickRadioLeft();
        pager.setCurrentItem(0);
    }

    @Override
    public void clickRadioRight()
    {
        super.clickRadioRight();
        pager.setCurrentItem(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data != null)
        {
            data.getStringExtra("result");
        }
        // Whatever the request code, result code or data, a returning result opens
        // PatrolInspectAddActivity; the result extra is read but not kept.
        openActivity(PatrolInspectAddActivity.class);
    }
}
