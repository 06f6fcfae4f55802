/*
 * Receives broadcasts from the Getui push library and forwards them into GodSDKPush, tagged with
 * the Getui push name: pass-through payload bytes become a string sent on as raw data, and a
 * client ID is sent on as the registration ID.
 */
package com.lanveria.godsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * @Title: GetuiReceiver.java
 * @Package com.lanveria.godsdk.core
 * @Description: 个推透传的接收器
 */
public class GetuiReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			GodSDK.getInstance().getDebugger().e("GetuiReceiver intent 为空");
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			GodSDK.getInstance().getDebugger().e("GetuiReceiver intent中的bundle为空");
			return;
		}
		// The integer under "action" selects the event; a bundle without that key reads as 0,
		// falls to default and forwards nothing.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				String data = new String(payload);
				GodSDK.getInstance().getDebugger().i("GetuiReceiver获取个推透传: " + data);
				// 接收渠道透传数据
				GodSDKPush.broadcastReceiveRawData(context, data, GetuiSDK.GetuiPush.PUSH_NAME);
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			GodSDK.getInstance().getDebugger().i("GetuiReceiver获取个推cid：" + cid);

			// A null or empty cid is logged but not forwarded.
			if (!TextUtils.isEmpty(cid)) {
				// 接收渠道token
				GodSDKPush.broadcastGetRegistrationId(context, cid, GetuiSDK.GetuiPush.PUSH_NAME);
			}
			break;
		default:
			break;
		}
	}
}
