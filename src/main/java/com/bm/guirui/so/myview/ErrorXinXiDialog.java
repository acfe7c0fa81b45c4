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
 *
 * 透明背景的错误信息对话框
 *
 */
public class ErrorXinXiDialog extends Dialog {
	
	/**
	 * Plain constructor; create() always builds the dialog with R.style.Dialog instead.
	 */
	public ErrorXinXiDialog(Context context) {
		super(context);
	}

	public ErrorXinXiDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		/**
		 * Boxed flag that create() unboxes, so setShowTitle must be called with a non-null value
		 * before create().
		 */
		private Boolean showTitle;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		/**
		 * Listeners are only attached in create() when the matching button text is also set.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener,
				negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 */
		public Builder setMessage(int message) {
			// getText returns a CharSequence, so the cast only holds for resources without styling
			// spans.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the Dialog title show or hidden
		 * @param showTitle
		 */
		public Builder setShowTitle(Boolean showTitle) {
			this.showTitle = showTitle;
			return this;
		}
		/**
		 * Set the Dialog view from custom view
		 * 
		 * @param v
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
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		@SuppressLint({ "InflateParams", "ResourceAsColor" })
		public ErrorXinXiDialog create() {
			// Message text takes precedence over contentView. If both are null, the layout's own
			// message view is left as inflated. A button is hidden when its text is null. Title
			// and message are parsed as HTML.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final ErrorXinXiDialog dialog = new ErrorXinXiDialog(context,
					R.style.Dialog);
			// Inflated with no parent, so the dialog supplies the layout params (full width,
			// wrapped height).
			View layout = inflater.inflate(R.layout.dialog_xinxi_error, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			if (Boolean.TRUE.equals(showTitle)) {
				((TextView) layout.findViewById(R.id.title_xinxi_error)).setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.title_xinxi_error)).setText(Html.fromHtml(title));
			} else {
				((TextView) layout.findViewById(R.id.title_xinxi_error)).setVisibility(View.GONE);
			}
			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton_xinxi_error))
						.setText(positiveButtonText);
				// With text but no listener, the button is shown but does nothing. Clicks never
				// dismiss the dialog here, so the listener must call dismiss itself.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.positiveButton_xinxi_error))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.positiveButton_xinxi_error)
						.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton_xinxi_error))
						.setText(negativeButtonText);
				// Same rule as the positive button: the listener receives the dialog and
				// BUTTON_NEGATIVE and is responsible for dismissing.
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButton_xinxi_error))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.negativeButton_xinxi_error)
						.setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(R.id.message_xinxi_error))
						.setText(Html.fromHtml(message));
			} else if (contentView != null) {
				// Gives the custom view a white background. The message container is then emptied,
				// so the default message view is replaced.
				contentView.setBackgroundColor(context.getResources().getColor(R.color.white));
				((LinearLayout) layout.findViewById(R.id.ll_message_xinxi_error))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.ll_message_xinxi_error))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			// 设置窗体背景为透明
			dialog.getWindow().setBackgroundDrawableResource(R.color.transparent2);
			return dialog;
		}
	}

}
