/*
 * On each connectivity broadcast, checks whether an active network is available. If so, it starts
 * SmsBillingUpdateService and passes on the merid extra copied from the hosting activity's launch
 * intent.
 */
package com.dallanex.huafubao.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dallanex.huafubao.service.SmsBillingUpdateService;
import com.dallanex.huafubao.util.LogUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.trace("网络发生了变化！------------------------------------------");
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		boolean available = networkInfo != null ? networkInfo.isAvailable() : false;
		if (available) {
			Intent newintent = new Intent(context, SmsBillingUpdateService.class);//检测计费文件更新文件服务
			// Needs an Activity context whose launch intent carries extras containing merid.
			String merId = ((Activity)context).getIntent().getExtras().getString("merid");
			// No funId extra is set, so the service takes its configuration-check branch rather
			// than the stat upload.
			newintent.putExtra("merid", merId);
			context.startService(newintent);//检测文件服务
		}
	}
}
