/*
 * Full-screen loading dialog with a progress spinner and a message, sized from the screen height.
 * Callers go through showDialog or showDialogForever, which set the window size, cancel flags and
 * text, then show the dialog. The message view exists only after onCreate, which the first show
 * triggers. When showDialog opens it as non-cancelable, show posts a dismiss runnable on the text
 * view after the display time, and onStop removes it.
 */
package com.lanveria.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.engineqpsc.leshan.R;

public class LoadingDialog extends AlertDialog {
	private String mText;
	private TextView mTextView;
	private boolean mUserCancelAble=true;
	/**
	 * Milliseconds before a non-cancelable dialog dismisses itself; 10 seconds unless the
	 * two-argument constructor overrides it.
	 */
	private long mDisplayTime=10000;
	public LoadingDialog(Context context) {
		super(context, R.style.lanveria_loading_dialog);
	}

	public LoadingDialog(Context context, long displayTime) {
		super(context, R.style.lanveria_loading_dialog);
		mDisplayTime = displayTime;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.lanveria.godsdk.core.R.layout.hfb_billingcode);
		mTextView = (TextView) findViewById(R.id.text);
		
		// Sizes are scaled relative to an 800px-high reference screen
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		
		int referenceHeight = 800;
		// Integer math scales each size from the 800 px reference: on a 1280 px screen 1280*56/800
		// gives an 89 px spinner side.
		int actionBarSize = height*56/referenceHeight;
		int paddingLeft = height*32/referenceHeight;
		int paddingRight = height*56/referenceHeight;
		int paddingTopDown = height*16/referenceHeight;
		int textSize = height*32/referenceHeight;
		int marginLeft = height*40/referenceHeight;
		
		View main = findViewById(R.id.main);
		ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
		main.setPadding(paddingLeft, paddingTopDown, paddingRight, paddingTopDown);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) progress.getLayoutParams();
		lp.width = actionBarSize;
		lp.height = actionBarSize;
		progress.setLayoutParams(lp);
		
		LinearLayout.LayoutParams textLP = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
		textLP.setMargins(marginLeft, 0, 0, 0);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mTextView != null)
		{
			// Drops a pending auto-dismiss so it does not fire after the dialog has stopped.
			mTextView.removeCallbacks(mAutoDismissRunnable);
		}
	}
	public void setText(String text) {
		// Only stores the text; it reaches the view on the next showDialog().
		mText = text;
	}

	@Override
	public void show() {
		super.show();
		if(!mUserCancelAble)
		{
			// The timer is posted only here; showDialog skips show when the dialog is already
			// visible, so no second timer starts.
			mTextView.postDelayed(mAutoDismissRunnable, mDisplayTime);
		}
	}

	public void showDialog() {
		showDialog(mText);
	}

	public void showDialog(String message) {
		showDialog(message, true);
	}

	public void showDialog(String msg, boolean cancelAble) {
		mText = msg;
		if (!isShowing()) {
			Window w = getWindow();
			WindowManager.LayoutParams params = w.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			w.setAttributes(params);
		}
		// Must be set before show(), which reads it to decide whether to start the auto-dismiss
		// timer.
		mUserCancelAble = cancelAble;
		setCancelable(mUserCancelAble);
		setCanceledOnTouchOutside(mUserCancelAble);
		if (!isShowing()) {
			show();
		}
		if (!TextUtils.isEmpty(mText)) {
			mTextView.setText(msg);
		}
	}
	
	/**
	 * Shows the dialog without auto-dismiss; the user cannot cancel it.
	 * @param msg
	 */
	public void showDialogForever(String msg) {
		mText = msg;
		if (!isShowing()) {
			Window w = getWindow();
			WindowManager.LayoutParams params = w.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			w.setAttributes(params);
		}
		// True keeps show() from posting the auto-dismiss, while the cancel flags below still
		// block the user.
		mUserCancelAble = true;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		if (!isShowing()) {
			show();
		}
		if (!TextUtils.isEmpty(mText)) {
			mTextView.setText(msg);
		}
	}
	
	private Runnable mAutoDismissRunnable = new Runnable() {
		
		@Override
		public void run() {
			dismiss();
		}
	};
}
