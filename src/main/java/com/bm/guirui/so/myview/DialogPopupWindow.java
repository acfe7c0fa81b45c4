/*
 * Shows a full-size transparent popup built from the pop_dialog_tip layout, with a title, content
 * text and two buttons. The mode argument decides which button calls the left listener and which
 * calls the else listener. A button with no listener set simply dismisses the popup. The click
 * handlers read the listener fields at click time, so listeners can be set after construction.
 */
package com.bm.guirui.so.myview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;

/**
 * 自定义提示popupWindow
 */
@SuppressLint("ViewConstructor") 
public class DialogPopupWindow extends PopupWindow {	
	
	private View tipView;
	private TextView tTitle, tContent, btnLeft, btnRight;
	private RelativeLayout rl_pop_dialog;
	private ElseClickListener clickListener;
	private LeftClickListener lclickListener;
	
	/**
	 * All four strings are trimmed, so none may be null. A blank title, content or right label
	 * leaves the layout's own text, while a blank left label hides the left button.
	 */
	public DialogPopupWindow(Activity context, String title, String content, String left, String right, final int mode, boolean isClickOutSide) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tipView = inflater.inflate(R.layout.pop_dialog_tip, null);
        
        tTitle = (TextView) tipView.findViewById(R.id.pop_tip_title);
        tContent = (TextView) tipView.findViewById(R.id.pop_tip_content);
        btnLeft = (TextView) tipView.findViewById(R.id.pop_tip_left);
        btnRight = (TextView) tipView.findViewById(R.id.pop_tip_right);
        rl_pop_dialog = (RelativeLayout) tipView.findViewById(R.id.rl_pop_dialog);
        
        if(!title.trim().equals("")) {
        	tTitle.setText(title);
	    }
        if(!content.trim().equals("")) {
        	tContent.setText(content);
	    }
	    if(!left.trim().equals("")) {
	    	btnLeft.setText(left);
	    } else {
	    	btnLeft.setVisibility(View.GONE);
	    }
	    if(!right.trim().equals("")) {
	    	btnRight.setText(right);
	    }
        
        // Mode 0 wires left to LeftClickListener and right to ElseClickListener, and mode 1 swaps
        // them; any other mode attaches no button handlers.
        switch (mode) {
		case 0:
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lclickListener != null) {
						lclickListener.click();
					} else {
						dismiss();
					}
				}
			});
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(clickListener != null) {
						clickListener.clickElse();
					} else {
						dismiss();
					}
				}
			});
			break;
		case 1:
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(clickListener != null) {
						clickListener.clickElse();
					} else {
						dismiss();
					}
				}
			});
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lclickListener != null) {
						lclickListener.click();
					} else {
						dismiss();
					}
				}
			});
			break;
		}
        
        setContentView(tipView);
		// Both dimensions are MATCH_PARENT, so the popup fills its parent area.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        /**点击外面消失**/
        if(isClickOutSide) {
        	rl_pop_dialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
        }
    }
	

	/**
	 * Both setters share this name and differ only by parameter type, so passing a bare null will
	 * not compile without a cast.
	 */
	public void setElseClickListener(ElseClickListener clickListener) {
		this.clickListener = clickListener;
	}
	public void close() {
		dismiss();
	}
	
	/**
	 * Despite its name, this overload sets the LeftClickListener.
	 */
	public void setElseClickListener(LeftClickListener lclickListener) {
		this.lclickListener = lclickListener;
	}
	
    public interface ElseClickListener {
    	public void clickElse();
    }
    
    public interface LeftClickListener {
    	public void click();
    }
	
}
