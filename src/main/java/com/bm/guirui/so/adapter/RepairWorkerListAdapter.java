/*
 * Binds repair workers to rows showing name, mobile number and a round avatar, using the context
 * and the getItem lookup provided by MyBaseAdapter.
 */
package com.bm.guirui.so.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.WorkerInfoHouseKeeper;
import com.bm.guirui.so.myview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 维修工列表的适配器
 */
public class RepairWorkerListAdapter extends MyBaseAdapter<WorkerInfoHouseKeeper>{
    public RepairWorkerListAdapter(Context context, List<WorkerInfoHouseKeeper> dataList) {
        super(context, dataList);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        // A new row gets its views looked up once and stored in the tag; a recycled row reads them
        // back from the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_repair_worker, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_list_rw);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone_item_list_rw);
            viewHolder.civ = (CircleImageView) convertView.findViewById(R.id.civ_head_item_list_rw);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 数据展示
        WorkerInfoHouseKeeper wi = getItem(position);
        viewHolder.tv_name.setText(wi.getName());
        viewHolder.tv_phone.setText(wi.getMobile());
        // A non-empty image path is appended to the image base address and loaded by Universal
        // Image Loader. Otherwise the default head drawable is set, which also replaces a recycled
        // row's earlier avatar.
        if (wi.getImg() != null && !wi.getImg().equals("")){
            ImageLoader.getInstance().displayImage(Urls.BASE_IMAGE_URL + wi.getImg(), viewHolder.civ);
        }else {
            viewHolder.civ.setImageResource(R.drawable.head);
        }
        return convertView;
    }

    /**
     * Holds the three looked-up views of one row.
     */
    private class ViewHolder {
        private TextView tv_name , tv_phone;
        private CircleImageView civ;
    }
}
