package com.bm.guirui.so.myview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.guirui.so.R;

/**
 * Tip dialog with an optional title, an HTML message or a custom view, and a single positive
 * button.
 */
public class TipXinXiDialog extends Dialog {

	public TipXinXiDialog(Context context) {
		super(context);
	}

	public TipXinXiDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects settings only; nothing is inflated until create().
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String title;
		private Boolean showTitle;
		private String positiveButtonText;
		OnClickListener positiveButtonClickListener;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			// The resource text is cast to String, so it must be a plain string resource.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set whether the Dialog title is shown
		 * 
		 * @param showTitle
		 * @return
		 */
		public Builder setShowTitle(Boolean showTitle) {
			this.showTitle = showTitle;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If a message is set, the
		 * contentView is not added to the Dialog...
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * @return
		 */
		@SuppressLint("InflateParams")
		public TipXinXiDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final TipXinXiDialog dialog = new TipXinXiDialog(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_xinxi_tip, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (Boolean.TRUE.equals(showTitle)) {
				((TextView) layout.findViewById(R.id.title_xinxi_tip))
						.setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.title_xinxi_tip))
						.setText(Html.fromHtml(title));
			} else {
				((TextView) layout.findViewById(R.id.title_xinxi_tip))
						.setVisibility(View.GONE);
			}
			// Without button text the button is hidden. With text but no listener it shows and
			// does nothing; there is no automatic dismiss.
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton_xinxi_tip))
						.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.positiveButton_xinxi_tip))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The listener gets the dialog and BUTTON_POSITIVE and must
									// close the dialog itself.
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				((Button) layout.findViewById(R.id.positiveButton_xinxi_tip))
						.setVisibility(View.GONE);
			}
			// A message wins over contentView; with neither set, the layout's default content
			// stays.
			if (message != null) {
				((TextView) layout.findViewById(R.id.message_xinxi_tip))
						.setText(Html.fromHtml(message));
			} else if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.ll_message_xinxi_tip))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.ll_message_xinxi_tip))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
