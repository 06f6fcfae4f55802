package com.lanveria.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.engineqpsc.leshan.R;

/**
 * The download dialog Lua opens with showDownloadFileDialog: a tip and a percentage bar, not
 * cancellable (Lua closes it).
 */
public class LanveriaProgressDialog extends Dialog {
	private LanveriaProgressDialog(Activity activity) {
		super(activity, R.style.lanveria_progress_dialog);
	}

	public static LanveriaProgressDialog show(Activity activity, String tip) {
		LanveriaProgressDialog dialog = new LanveriaProgressDialog(activity);
		// The content must be set before the findViewById calls, or they return null.
		dialog.setContentView(R.layout.dfqp_dialog_progress);
		// Back cannot close the dialog, so only a dismiss call removes it.
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.tvText)).setText(tip);
		// This shows "0%" before any download progress arrives.
		dialog.setProgress(0);
		dialog.show();
		return dialog;
	}

	/** @param percent 0..100 */
	public void setProgress(int percent) {
		((ProgressBar) findViewById(R.id.pbProgress)).setProgress(percent);
		((TextView) findViewById(R.id.tvProgress)).setText(percent + "%");
	}
}
