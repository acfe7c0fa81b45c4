/*
 * Shows the fees for one repair type as an expandable list of buildings, each holding rooms with
 * their dues, plus a total. Each fetch posts the user id, the selected tab's state and the type
 * id. The reply reaches done, which parses it into data and calls initData. initData refreshes the
 * total, swaps in the adapter's list and expands every group. The adapter reads the
 * ownerPayBuildInfo field directly, so that field must be set before notifyDataSetChanged runs.
 * Tapping a room opens a web page for that room and type.
 */
package com.bm.guirui.so.ohousekeeper;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.guirui.so.Config;
import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.PayByTypeInfo;
import com.bm.guirui.so.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修缴费页面
 *
 */
public class RepairBillTypeActivity extends BaseActivity {

    RadioButton rb_payable_rbt, rb_notpaid_rbt, rb_payment_rbt;
    View line_left_rbt, line_right_rbt;
    ExpandableListView lv;
    TextView tv_total_rbt;
    ExpandableListViewAdapter mAdapter;
    /**
     * Building groups from the last reply; null until the first reply arrives, and the adapter
     * treats null as zero groups.
     */
    List<PayByTypeInfo.OwnerPayBuildInfo> ownerPayBuildInfo;
    String userId;//职工或业主id
    String typeId; //维修类型id
    String type; //维修类型
    /**
     * Read from the intent extra "flag" with a default of true; decides where userId comes from.
     */
    boolean flag;
    /**
     * Starts at "0" so the first request matches the payable tab; each tab click overwrites it
     * before refetching.
     */
    String state = "0"; //状态

    //0应缴费，1未缴费，2缴费记录
    PayByTypeInfo data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.activity_repair_bill_type);
        //type代表维修项类型 typeId 类型id
        type = getIntent().getStringExtra("type");
        typeId = getIntent().getStringExtra("typeId");
        setTitleName(type);
        flag = getIntent().getBooleanExtra("flag", true);

        // With no extra, flag is true and userId comes from the intent's "userId"; only an
        // explicit false falls back to the logged-in id from Config.
        if (flag) {
            userId = getIntent().getStringExtra("userId");
        } else {
            userId = Config.getUserID(this);
        }

        rb_payable_rbt = (RadioButton) findViewById(R.id.rb_payable_rbt);
        rb_payable_rbt.setOnClickListener(this);
        rb_notpaid_rbt = (RadioButton) findViewById(R.id.rb_notpaid_rbt);
        rb_notpaid_rbt.setOnClickListener(this);
        rb_payment_rbt = (RadioButton) findViewById(R.id.rb_payment_rbt);
        rb_payment_rbt.setOnClickListener(this);
        line_left_rbt = findViewById(R.id.line_left_rbt);
        line_right_rbt = findViewById(R.id.line_right_rbt);
        lv = (ExpandableListView) findViewById(R.id.elv_rbt);
        tv_total_rbt = findTextViewById(R.id.tv_total_rbt);

        // The adapter is attached before any data exists; its counts return 0 while
        // ownerPayBuildInfo is null, so the list starts empty.
        mAdapter = new ExpandableListViewAdapter();
        lv.setAdapter(mAdapter);
        // Passing null removes the default expand/collapse arrow on group rows.
        lv.setGroupIndicator(null);
        lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the click unconsumed, so the list still expands or
                // collapses the group itself.
                return false;
            }
        });
        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {

                // The room click that opens the web page is handled by the listener set on each
                // child view in getChildView.
                return false;
            }
        });
        getData();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        super.onClick(v);
        // Each tab sets the two divider lines' visibility, stores its state code and refetches;
        // the list and total change only when the new reply reaches done.
        switch (v.getId()) {
            case R.id.rb_payable_rbt: //应缴费
                line_left_rbt.setVisibility(View.GONE);
                line_right_rbt.setVisibility(View.VISIBLE);
                state = "0";
                getData();
                break;
            case R.id.rb_notpaid_rbt: //未缴费
                line_left_rbt.setVisibility(View.GONE);
                line_right_rbt.setVisibility(View.GONE);
                state = "1";
                getData();
                break;
            case R.id.rb_payment_rbt: //缴费记录
                line_left_rbt.setVisibility(View.VISIBLE);
                line_right_rbt.setVisibility(View.GONE);
                state = "2";
                getData();
                break;

            default:
                break;
        }
    }

    @Override
    public void done(String msg, int what, String jsonData) {
        super.done(msg, what, jsonData);
        // The whole reply is kept in data because the child click listener later reads room ids
        // from it.
        data = JsonUtil.getModle(jsonData, PayByTypeInfo.class);
        initData();
    }


    private void initData() {
        tv_total_rbt.setText("￥" + data.getTotalPo());
        ownerPayBuildInfo = data.getOwnerPayBuildInfo();
        // Groups are expanded after notifying, so every building in the new list opens with its
        // rooms shown; with a null list the loop condition stops at once.
        mAdapter.notifyDataSetChanged();
        for (int i = 0; ownerPayBuildInfo != null && i < ownerPayBuildInfo.size(); i++) {
            lv.expandGroup(i);
        }

    }


    /**
     * employee_id carries userId whether it came from the intent or from Config, and standard_id
     * carries typeId; the reply comes back through done with this activity as the callback.
     */
    private void getData() {
        showProgressDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("employee_id", userId);
        map.put("state", state);
        map.put("standard_id", typeId);
        HttpService
                .getInstance()
                .postMap(Urls.API_EMPLOYEE_OWNERS_HISTORY_FEEBYKIND,
                        this, map);

    }


    /**
     * Holders are stored in each row's tag, so views found on inflate are reused when the list
     * recycles a row.
     */
    static class GroupViewHolder {
        TextView tv;
    }

    static class ChildViewHolder {
        TextView tv, tv_price;
    }


    class ExpandableListViewAdapter extends BaseExpandableListAdapter {


        @Override
        public int getGroupCount() {
            // Returns the list size, or 0 when the list is null or empty; a reply with three
            // buildings gives 3.
            return ownerPayBuildInfo != null && ownerPayBuildInfo.size() > 0 ? ownerPayBuildInfo.size() : 0;
        }


        @Override
        public int getChildrenCount(int groupPosition) {
            // Same guard per group: a building whose room list is null or empty reports 0 children
            // and shows as a header with nothing under it.
            return ownerPayBuildInfo != null && ownerPayBuildInfo.size() > 0 && ownerPayBuildInfo.get(groupPosition).getOwnerByRoomInfos() != null && ownerPayBuildInfo.get(groupPosition).getOwnerByRoomInfos().size() > 0 ? ownerPayBuildInfo.get(groupPosition).getOwnerByRoomInfos().size() : 0;
        }


        @Override
        public PayByTypeInfo.OwnerPayBuildInfo getGroup(int groupPosition) {
            return ownerPayBuildInfo.get(groupPosition);
        }


        @Override
        public PayByTypeInfo.OwnerByRoomInfo getChild(int groupPosition, int childPosition) {
            return ownerPayBuildInfo.get(groupPosition).getOwnerByRoomInfos().get(childPosition);
        }


        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }


        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, and child ids restart at 0 in each group, so only the pair
            // of group and child position identifies a room.
            return childPosition;
        }


        @Override
        public boolean hasStableIds() {
            return true;
        }


        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(RepairBillTypeActivity.this, R.layout.item_group_list_sa, null);
                holder = new GroupViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv_number_item_group_list_sa);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // The header text is the building info string from the current list.
            holder.tv.setText(ownerPayBuildInfo.get(groupPosition).getBuildingInfo());
            return convertView;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(RepairBillTypeActivity.this, R.layout.item_child_list_rbt, null);
                holder = new ChildViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv_name_item_child_list_rbt);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price_item_child_list_rbt);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            holder.tv.setText(ownerPayBuildInfo.get(groupPosition).getOwnerByRoomInfos().get(childPosition).getRoomInfo());
            // Dues sit between a currency sign and a unit character; for dues "120" the text is
            // the sign, then 120, then the unit.
            holder.tv_price.setText("￥" + ownerPayBuildInfo.get(groupPosition).getOwnerByRoomInfos().get(childPosition).getDues() + "元");
            // A new listener is set on every bind because rows are recycled; it captures this
            // row's final positions, so a reused view opens the room it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Keys and values are added in matching order: roomId gets this room's id,
                    // stime and etime stay empty, and standardId gets typeId. Urls.getUrl turns
                    // the two lists into the part appended to Urls.API_R.
                    List<String> cans = new ArrayList<String>();
                    cans.add("roomId");
                    cans.add("stime");
                    cans.add("etime");
                    cans.add("standardId");
                    List<String> contents = new ArrayList<String>();
                    // Read through data, which initData sets together with ownerPayBuildInfo, so
                    // the positions index the same reply the row was drawn from.
                    contents.add(data.getOwnerPayBuildInfo().get(groupPosition).getOwnerByRoomInfos().get(childPosition).getRoomId());
                    contents.add("");
                    contents.add("");
                    contents.add(typeId);
                    Bundle b = new Bundle();
                    // The web page title is the repair type name passed in the intent.
                    b.putString("title", type);
                    b.putString("url", Urls.API_R + Urls.getUrl(cans, contents));
                    openActivity(WebActivity.class, b);


                }
            });
            return convertView;
        }





        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the list to deliver child clicks.
            return true;
        }

    }


}
