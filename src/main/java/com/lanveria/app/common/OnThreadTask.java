package com.lanveria.app.common;

/**
 * Work for ThreadTask: onThreadRun on a worker thread, then onAfterUIRun on the UI thread;
 * onUIBackPressed when the user backs out of the task's dialog.
 */
public interface OnThreadTask {
	void onThreadRun();

	void onAfterUIRun();

	/**
	 * This is called when the dialog is cancelled, and onAfterUIRun still runs after the work
	 * finishes.
	 */
	void onUIBackPressed();
}
