package com.dallanex.huafubao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.dallanex.huafubao.view.MessageDialog;

/**
 * 描述: 网络不可用时的重试：关闭对话框并打开系统网络设置
 */
public class RetryClickListener implements View.OnClickListener {

	private Context context;
	private MessageDialog dialog;

	public RetryClickListener(Context context, MessageDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first so it is not left over the settings screen.
		AppUtil.dismiss(context, dialog);
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// A non-Activity context such as a service or the application can start an activity only
		// in a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
