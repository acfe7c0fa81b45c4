/*
 * Row holder for BaseCommonAdapter. get reuses the holder stored in a recycled row's tag, or else
 * inflates a new row and tags it, and getView caches child lookups by id in a SparseArray. The
 * setData overloads decide what to do from the runtime type of the found view, so one call fills
 * either text or an image. The circleImage flag set by showCircleImage affects every later string
 * setData on an ImageView.
 */
package com.bm.guirui.so.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.guirui.so.utils.ImageUtil;

/**
 * BaseCommonAdapter 的行：按 id 缓存控件，setData 按控件类型填文字或图片
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private boolean circleImage;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Inflated with attachToRoot false so the ListView, not this call, adds the row to parent;
		// the tag lets get find this holder again.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A recycled view whose tag is null or some other object is not reused, and a whole new
		// row is inflated instead.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		// A lookup that finds nothing stores null, so the same id is searched again on the next
		// call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	/**
	 * 之后 setData 给 ImageView 的图片按圆形显示
	 */
	public void showCircleImage(boolean circle) {
		circleImage = circle;
	}

	/**
	 * TextView 显示文字；ImageView 把文字当图片地址加载
	 */
	public View setData(int viewId, String data) {
		View view = getView(viewId);
		if (view instanceof ImageView) {
			if (circleImage) {
				ImageUtil.setCircleImage((ImageView) view, data);
			} else {
				ImageUtil.setImage((ImageView) view, data);
			}
		} else if (view instanceof TextView) {
			((TextView) view).setText(data);
		}
		return view;
	}

	/**
	 * ImageView 显示图片资源；TextView 显示数字
	 */
	public View setData(int viewId, int data) {
		View view = getView(viewId);
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(data);
		} else if (view instanceof TextView) {
			((TextView) view).setText(String.valueOf(data));
		}
		return view;
	}

	public ImageView setImageResource(int viewId, int resId) {
		ImageView view = (ImageView) getView(viewId);
		view.setImageResource(resId);
		return view;
	}

	public ImageView setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView view = (ImageView) getView(viewId);
		view.setImageBitmap(bitmap);
		return view;
	}
}
