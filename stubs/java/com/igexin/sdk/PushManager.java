/*
 * Stand-in for the Getui push SDK's manager. No push service runs here, so there is no client id
 * until a test hands one with setClientid; the id is then delivered the way the service does,
 * as a broadcast to this app with action ACTION_PREFIX + the PUSH_APPID meta-data and extras
 * "action" 10002 and "clientid".
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PushManager {
	public static final String ACTION_PREFIX = "com.igexin.sdk.action.";
	public static final int MAX_TAGS = 200;
	private static final PushManager instance = new PushManager();

	private Context context;
	private String clientid;
	private boolean pushOn;
	private Tag[] tags;

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized void initialize(Context context) {
		this.context = context.getApplicationContext();
		pushOn = true;
		deliverClientid();
	}

	/** The test's hand: the push service assigned this client id. */
	public synchronized void setClientid(String clientid) {
		this.clientid = clientid;
		deliverClientid();
	}

	private void deliverClientid() {
		if (context == null || clientid == null) {
			return;
		}
		try {
			String appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
			context.sendBroadcast(new Intent(ACTION_PREFIX + appId).setPackage(context.getPackageName())
					.putExtra("action", 10002).putExtra("clientid", clientid));
		} catch (Exception e) {
			android.util.Log.e("PushManager", "deliverClientid", e);
		}
	}

	public synchronized String getClientid(Context context) {
		return this.context == null ? null : clientid;
	}

	public synchronized void turnOnPush(Context context) {
		pushOn = true;
	}

	public synchronized void turnOffPush(Context context) {
		pushOn = false;
	}

	public synchronized boolean isPushTurnedOn(Context context) {
		return this.context != null && pushOn;
	}

	/** 0 on success, 20001 for more than MAX_TAGS tags. */
	public synchronized int setTag(Context context, Tag[] tags) {
		if (tags.length > MAX_TAGS) {
			return 20001;
		}
		this.tags = tags;
		return 0;
	}

	public String getVersion(Context context) {
		return "stand-in";
	}
}
