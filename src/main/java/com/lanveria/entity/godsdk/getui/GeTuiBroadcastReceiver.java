/*
 * Receives the push SDK's broadcasts and acts only when this app's package matches the game
 * activity's package. Pass-through data is only logged. A new registration ID is handed to
 * GeTuiHelper three ways: it becomes the in-memory current ID, it is sent to Lua as an event, and
 * it is saved to preferences.
 */
package com.lanveria.entity.godsdk.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.godsdk.core.GodSDK;

/**
 * 个推sdk广播接收器，接收透传数据和客户端ID
 */

public class GeTuiBroadcastReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(final Context context, Intent intent) {
		 try {
		 	String sender = context.getPackageName();
			GodSDK.getInstance().getDebugger().i("godsdkHelper senderPakckageName" + sender);
			// Any exception here or below, such as a bundle with no extras, ends in the catch and
			// the broadcast is ignored.
			if (sender.equals(GameActivity.mActivity.getPackageName())) {
			    String action = intent.getAction();
			    GodSDK.getInstance().getDebugger().i("----->godsdkHelper onReceive: broadcastAction=" + action);
			    Bundle extras = intent.getExtras();
			    if ("com.lanveria.godsdk.action.GodSDKPush.RECEIVE_RAW_DATA".equals(action)) {// 透传信息
			        String rawData = extras.getString("rawData");
			        GodSDK.getInstance().getDebugger().i("----->godsdkHelper onReceive: rawDate=" + rawData);
			    } else if ("com.lanveria.godsdk.action.GodSDKPush.RECEIVE_REGISTRATION_ID".equals(action)) {
			        String clientId = extras.getString("registrationId");
			        GodSDK.getInstance().getDebugger().i("----->godsdkHelper onReceive: clientId=" + clientId);
					// The ID is set in memory before Lua is notified, and it is saved so that a
					// later loadLastClientId can restore it.
					GeTuiHelper.setCurrentClientId(clientId);
					GeTuiHelper.getGetuiClientIdForLua(clientId);
					GeTuiHelper.saveLastClientId(context, clientId);
			    }
			}
		} catch (Exception e) {
		 	e.printStackTrace();
		}
    }
}
