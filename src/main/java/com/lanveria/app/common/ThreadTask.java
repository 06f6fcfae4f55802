package com.lanveria.app.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Runs a task on a worker thread and its follow-up on the UI thread, optionally behind a
 * progress dialog showing tip that the back key cancels.
 */
public class ThreadTask {
	public static void start(final Activity ctx, final String tip, final boolean showDialog, final OnThreadTask task) {
		// The dialog must be built on the UI thread, so the worker starts only after it shows.
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Back closes the dialog and calls onUIBackPressed, but the worker thread keeps
				// running.
				final ProgressDialog dialog = showDialog ? ProgressDialog.show(ctx, null, tip, true, true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface d) {
								task.onUIBackPressed();
							}
						}) : null;
				new Thread(new Runnable() {
					@Override
					public void run() {
						task.onThreadRun();
						ctx.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The user may already have cancelled the dialog.
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								// This runs even after a cancel.
								task.onAfterUIRun();
							}
						});
					}
				}).start();
			}
		});
	}
}
