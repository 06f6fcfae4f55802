/*
 * Stand-in for the QQ SDK's entry class, answering as a device without the QQ client: a share
 * ends in onError ERROR_NOT_INSTALLED. onActivityResultData turns the result of a QQ/QZone share
 * activity (request 10103/10104) into the listener call: not OK or no data is a cancel, an
 * EXTRA_ERROR code an error, else the EXTRA_RESPONSE JSON text completes.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final int ERROR_NOT_INSTALLED = -6;
	public static final String EXTRA_ERROR = "qq_error_code";
	public static final String EXTRA_ERROR_MSG = "qq_error_msg";
	public static final String EXTRA_RESPONSE = "qq_response";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", "appId " + appId));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		shareToQQ(activity, params, listener);
	}

	public void releaseResource() {
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
			IUiListener listener) {
		if (requestCode != 10103 && requestCode != 10104) {
			return false;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
		} else if (data.hasExtra(EXTRA_ERROR)) {
			listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR, -1),
					data.getStringExtra(EXTRA_ERROR_MSG), null));
		} else {
			try {
				listener.onComplete(new JSONObject(String.valueOf(data.getStringExtra(EXTRA_RESPONSE))));
			} catch (JSONException e) {
				listener.onError(new UiError(-4, "bad response", e.getMessage()));
			}
		}
		return true;
	}
}
