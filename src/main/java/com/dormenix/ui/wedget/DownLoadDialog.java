/*
 * Builds and shows a themed dialog with an optional title, message, custom content and up to three
 * buttons. The nested Builder inflates the layout once, records settings through chained setters,
 * and create() applies them all to the inflated views in one pass. show() wraps create() and
 * displays the dialog only when the context is an Activity that is not finishing. Each button
 * click runs its listener and then closes the dialog. convertDpToPixel turns the neutral button's
 * 14dp padding into pixels.
 */
package com.dormenix.ui.wedget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt_ufo_together.R;

public class DownLoadDialog extends Dialog {
	private Context mContext;
	/**
	 * When isFullscreen is true the context is cast to Activity to become the owner, so such
	 * callers must pass an Activity or the cast throws ClassCastException.
	 */
	public DownLoadDialog(Context context, int theme, boolean isFullscreen) {
		super(context, theme);
		mContext = context;
		if(isFullscreen){
			setOwnerActivity((Activity)context);
		}
	}

	public DownLoadDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public DownLoadDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Setters only record values until create() reads them. The one exception is setView, which
	 * edits the inflated tree at once.
	 */
	public static class Builder {
		private Context mContext;
		private String mPositiveBtnText;
		private String mNegativeBtnText;
		private String mNeutralBtnText;
		private String mMessage;
		private String mTitle;
		private View mContentView;
		private DialogInterface.OnClickListener mPositiveBtnListener;
		private DialogInterface.OnClickListener mNegativeBtnListener;
		private DialogInterface.OnClickListener mNeutralBtnListener;
		/**
		 * Defaults: the back key may cancel, the title uses the non-error color, and the owner
		 * activity is not set.
		 */
		private boolean mCancelable = true;
		private boolean mIsError = false;
		private boolean mIsFullscreen = false;

		public boolean isIsFullscreen() {
			return mIsFullscreen;
		}

		/**
		 * Unlike the other setters this returns nothing, so it cannot be chained. It must be
		 * called before create(), because the flag is read only there.
		 */
		public void setIsFullscreen(boolean mIsFullscreen) {
			this.mIsFullscreen = mIsFullscreen;
		}

		public Builder(Context context) {
			mContext = context;
			// The layout is inflated once per Builder with no parent. setView and create() both
			// work on this same tree.
			mContentView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_dialog_download, null);
		}
		public Builder setIsError(boolean isError) {
			this.mIsError = isError;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.mCancelable = cancelable;
			return this;
		}

		public Builder setMessage(String msg) {
			this.mMessage = msg;
			return this;
		}

		public Builder setMessage(int resId) {
			this.mMessage = mContext.getString(resId);
			return this;
		}

		public Builder setTitle(String title) {
			this.mTitle = title;
			return this;
		}

		public Builder setTitle(int resId) {
			this.mTitle = mContext.getString(resId);
			return this;
		}

		public Builder setPositiveButton(int resId,
				DialogInterface.OnClickListener listener) {
			this.mPositiveBtnText = mContext.getString(resId);
			mPositiveBtnListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveBtnText,
				DialogInterface.OnClickListener listener) {
			this.mPositiveBtnText = positiveBtnText;
			mPositiveBtnListener = listener;
			return this;
		}

		public Builder setNegativeButton(int resId,
				DialogInterface.OnClickListener listener) {
			this.mNegativeBtnText = mContext.getString(resId);
			mNegativeBtnListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeBtnText,
				DialogInterface.OnClickListener listener) {
			this.mNegativeBtnText = negativeBtnText;
			mNegativeBtnListener = listener;
			return this;
		}

		public Builder setNeutralButton(int resId,
				DialogInterface.OnClickListener listener) {
			this.mNeutralBtnText = mContext.getString(resId);
			mNeutralBtnListener = listener;
			return this;
		}

		public Builder setNeutralButton(String neutralBtnText,
				DialogInterface.OnClickListener listener) {
			this.mNeutralBtnText = neutralBtnText;
			mNeutralBtnListener = listener;
			return this;
		}

		/**
		 * Adds the view into the custom_view container of the current content view. A later
		 * replaceContentView discards it, and a replacement view must itself contain custom_view.
		 */
		public Builder setView(View view) {
			ViewGroup mCustomView = mContentView
					.findViewById(R.id.custom_view);
			mCustomView.addView(view);
			return this;
		}

		/**
		 * The replacement must hold every id that create() looks up: title_bar, title,
		 * title_separator, message, the three buttons and their wrapper layouts. Otherwise
		 * findViewById returns null and create() fails.
		 */
		public Builder replaceContentView(View view) {
			this.mContentView = view;
			return this;
		}

		/**
		 * Assigned only inside create(), so getPositiveButton returns null before create() or
		 * show() has run.
		 */
		Button positiveBtn = null;
		Button neutralBtn = null;
		Button negativeBtn = null;

		public Button getPositiveButton() {
			return positiveBtn;
		}

		public DownLoadDialog create() {
			final DownLoadDialog dialog = new DownLoadDialog(mContext,
					R.style.Dialog_General, mIsFullscreen);
			dialog.setContentView(mContentView);
			dialog.setCancelable(mCancelable);
			// Touches outside the dialog never dismiss it, whatever mCancelable says; mCancelable
			// only decides whether the back key can.
			dialog.setCanceledOnTouchOutside(false);

			View title_bar = mContentView.findViewById(R.id.title_bar);

			TextView title = mContentView.findViewById(R.id.title);
			View title_separator = mContentView
					.findViewById(R.id.title_separator);

			// The title text and its separator share one of two fixed ARGB colors, picked by
			// mIsError.
			int titleColor;
			if (mIsError) {
				titleColor = 0xFFD11F30;
			} else {
				titleColor = 0xFF7CCB21;
			}
			title.setTextColor(titleColor);
			title_separator.setBackgroundColor(titleColor);

			// A null title hides the whole title bar, separator included, rather than showing
			// empty text.
			if (mTitle != null) {
				title_bar.setVisibility(View.VISIBLE);
				title.setText(mTitle);
			} else {
				title_bar.setVisibility(View.GONE);
			}
			if (mMessage != null) {
				mContentView.findViewById(R.id.message).setVisibility(
						View.VISIBLE);

				((TextView) mContentView.findViewById(R.id.message))
						.setText(mMessage);
			} else {
				mContentView.findViewById(R.id.message).setVisibility(
						View.GONE);
			}
			positiveBtn = mContentView
					.findViewById(R.id.positive_btn);
			neutralBtn = mContentView
					.findViewById(R.id.Neutral_btn);
			negativeBtn = mContentView
					.findViewById(R.id.negative_btn);
			LinearLayout layout_positive_btn = mContentView
					.findViewById(R.id.layout_positive_btn);
			LinearLayout layout_Neutral_btn = mContentView
					.findViewById(R.id.layout_Neutral_btn);
			LinearLayout layout_negative_btn = mContentView
					.findViewById(R.id.layout_negative_btn);
			// A button appears only when its text was set. Otherwise its wrapper layout is hidden,
			// so it takes no space in the row.
			if (mPositiveBtnText != null) {
				positiveBtn.setVisibility(View.VISIBLE);
				positiveBtn.setText(mPositiveBtnText);
				positiveBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener runs first and the dialog is then dismissed regardless, so
						// a listener cannot keep the dialog open.
						if (mPositiveBtnListener != null) {
							mPositiveBtnListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
						dialog.dismiss();
					}
				});
			} else {
				layout_positive_btn.setVisibility(View.GONE);
			}
			if (mNeutralBtnText != null) {
				neutralBtn.setVisibility(View.VISIBLE);
				neutralBtn.setText(mNeutralBtnText);
				neutralBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mNeutralBtnListener != null) {
							mNeutralBtnListener.onClick(dialog,
									DialogInterface.BUTTON_NEUTRAL);
						}
						dialog.dismiss();
					}
				});
			} else {
				layout_Neutral_btn.setVisibility(View.GONE);
			}
			if (mNegativeBtnText != null) {
				negativeBtn.setVisibility(View.VISIBLE);
				negativeBtn.setText(mNegativeBtnText);
				negativeBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mNegativeBtnListener != null) {
							mNegativeBtnListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
						dialog.dismiss();
					}
				});
			} else {
				layout_negative_btn.setVisibility(View.GONE);
			}

			// With both positive and negative buttons present, the positive wrapper loses its
			// padding. With all three present, the neutral wrapper gets 14dp on each side, which
			// is 42px at 480 dpi.
			if (mPositiveBtnText != null && mNegativeBtnText != null) {
				layout_positive_btn.setPadding(0, 0, 0, 0);
			}
			if (mPositiveBtnText != null && mNeutralBtnText != null
					&& mNegativeBtnText != null) {
				layout_Neutral_btn.setPadding(convertDpToPixel(mContext, 14), 0,
						convertDpToPixel(mContext, 14), 0);
			}
			return dialog;
		}

		/**
		 * If the context is not an Activity, the dialog is still built and returned but not shown,
		 * so the caller has to show it.
		 */
		public DownLoadDialog show() {
			DownLoadDialog dialog = create();
			if (mContext instanceof Activity) {
				Activity activity = (Activity) mContext;
				if (!activity.isFinishing()) {
					dialog.show();
				}
			}
			return dialog;
		}
	}

	/**
	 * Scales by densityDpi/160 and truncates toward zero. For example, 14dp at 213 dpi gives 14 ×
	 * 1.33125 = 18.6375, which becomes 18px.
	 */
	public static int convertDpToPixel(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}
}
