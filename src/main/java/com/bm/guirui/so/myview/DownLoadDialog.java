/*
 * Shows download progress in a full-screen, non-cancelable dialog tracked through one static
 * instance, dld. newInstance builds and styles that instance, createDialog looks up its views and
 * shows it, and setData updates the bar and texts. Because setData uses the views found in
 * createDialog, createDialog must run first. Most instance methods act on dld rather than this,
 * and dld is cleared when that dialog detaches from its window.
 */
package com.bm.guirui.so.myview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.utils.CalculateUtils;

public class DownLoadDialog extends Dialog{
	
	/**
	 * Holds the latest instance, so calling a method on an older object acts on the newer dialog.
	 */
	private static DownLoadDialog dld = null;
	
	/**
	 * Set to 80% of the screen width, rounded; 1080 px gives (int)(864 + 0.5) = 864.
	 */
	private static int ScreenW = 0;
	
	private Context context = null;
	private TextView tv_percent,tv_progress;
	private ProgressBar progressbar_dl;
	
	private double all = 0.0;
	private double temp = 0.0;
	private double p = 0.0;
	private double getnow = 0.0;
	
	/**
	 * True until the first setData call, which alone sets the bar maximum and the total shown in
	 * the text.
	 */
	private boolean b = true;
	
    public DownLoadDialog(Context context) {
		super(context);
		b = true;
		this.context = context;
	}
    
    public DownLoadDialog(Context context, int theme) {
        super(context, theme);
        b = true;
        this.context = context;
    }
    
    public static DownLoadDialog newInstance(Context context) {
    	dld = new DownLoadDialog(context, R.style.CustomProgressDialog);
    	dld.setContentView(R.layout.item_downloaddialog);
    	
    	ScreenW = context.getResources().getDisplayMetrics().widthPixels;
    	ScreenW = (int) (ScreenW * 0.8 + 0.5);
    	
    	dld.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
    	dld.getWindow().getAttributes().gravity = Gravity.CENTER;
    	dld.getWindow().setBackgroundDrawableResource(R.color.transparent1);
    	dld.setCancelable(false);

        return dld;
    }
    
    /**
     * 设置控件内容
     */
    public void createDialog(){
    	// Falls back to this object when no shared instance exists; the views are looked up in the
    	// layout set by newInstance.
    	if (dld == null) {
    		dld = this;
    	}
    	tv_percent = (TextView) dld.findViewById(R.id.tv_percent);
		tv_progress=(TextView) dld.findViewById(R.id.tv_progress);
		progressbar_dl=(ProgressBar) dld.findViewById(R.id.progressbar_dl);
    	dld.showDialog();
    }
    
    @SuppressLint("NewApi")
    public void setData(long nowprogress, long max){
    	if(b==true){
    	    all = CalculateUtils.div(max, CalculateUtils.mul(1024.0, 1024.0), 2);
    	    progressbar_dl.setMax((int)max);
    	    b = false;
    	}
    	temp = CalculateUtils.div(nowprogress, max, 2);
    	p = CalculateUtils.mul(temp, 100.0);
    	getnow=CalculateUtils.div(nowprogress, CalculateUtils.mul(1024.0, 1024.0), 2);
    	progressbar_dl.setProgress((int)nowprogress);
    	tv_percent.setText("下载中\t"+p+"%");
        tv_progress.setText(getnow+"M/"+all+"M");
    }
    
    /**
     * Shows the dialog only when it is not already showing, so repeated calls do nothing extra.
     */
    public void showDialog(){
    	if (dld == null) {
    		dld = this;
    	}
    	if (dld != null) {
	    	if (!dld.isShowing()) {
	    		dld.show();
	    	}
    	}
    }
    
    public void CancleDialog(){
    	if (dld != null) {
	    	if (dld.isShowing()) {
	    		dld.dismiss();
	    	}
    	}
    }
    
    @Override
    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Clears the static reference only when it points at this object, so a newer instance is
    	// kept.
    	if (dld == this) {
    		dld = null;
    	}
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog here, even though setCancelable(false) was set in newInstance.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dld != null) {
	    		if (dld.isShowing()) {
	    			dld.CancleDialog();
	    		}
	    	}
			
		}
		// Returning true consumes every key press, not just back.
		return true;
	}

}
