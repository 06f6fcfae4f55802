/*
 * Sends or drafts SMS messages. onSendSms checks its inputs, registers a one-shot receiver for the
 * sent broadcast and sends the text, split into parts when it is long. It then maps the
 * broadcast's result code to a SendSmsCallBack call. sendSms parses a JSON argument, calls
 * onSendSms and passes the outcome to Lua as the sendSmsByRegister event. OpenSms and openSmsEdit
 * only open the system messaging screen for the user to finish.
 */
package com.lanveria.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqpsc.leshan.Game;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsUtil {
	public static final String LOG_TAG = "SMS";
	/**
	 * These are onSendSms return codes. SMS_SUCCESS means the send was started, not that it
	 * succeeded; the real outcome arrives later through the callback.
	 */
	public static final int SMS_SUCCESS = 0;
	public static final int SMS_TEXT_IS_EMPTY = 1;
	public static final int SMS_DEST_ADDRESS_IS_EMPTY = 2;

	public interface SendSmsCallBack {
		public void sendSuccesfully();

		public void sendFailed();

		public void sendCancel();
	}

	/**
	 * Opens a compose screen with no recipient. Any exception, including one from a null
	 * smsContent or a failed launch, is dropped silently.
	 */
	public static void OpenSms(Activity act, String smsContent) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("smsto:"));
			if (!smsContent.isEmpty()) {
				intent.putExtra("sms_body", smsContent);
			}
			act.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static int onSendSms(final Context c, String destAddress, String text, final SendSmsCallBack cb) {
		if (TextUtils.isEmpty(destAddress))
			return SMS_DEST_ADDRESS_IS_EMPTY;
		if (TextUtils.isEmpty(text))
			return SMS_TEXT_IS_EMPTY;
		SmsManager sms = SmsManager.getDefault();
		Intent intentSend = new Intent("SENT_SMS_ACTION");
		// Request code 0 with the same action gives every call the same PendingIntent identity.
		PendingIntent pi = PendingIntent.getBroadcast(c, 0, intentSend, PendingIntent.FLAG_IMMUTABLE);
		final BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// Only RESULT_OK counts as success; every other code, listed or not, reports
				// failure.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					cb.sendSuccesfully();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
					cb.sendFailed();
					break;
				default:
					cb.sendFailed();
					break;
				}
				// The receiver removes itself after the first broadcast. For a multipart message,
				// only the result for one part reaches the callback.
				c.unregisterReceiver(this);
			}
		};
		// Android 14 requires this flag (there since 13) on a receiver of the app's own broadcast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			c.registerReceiver(receiver, new IntentFilter("SENT_SMS_ACTION"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			c.registerReceiver(receiver, new IntentFilter("SENT_SMS_ACTION"));
		}
		Intent intentDelivery = new Intent("DELIVERED_SMS_ACTION");
		PendingIntent pid = PendingIntent.getBroadcast(c, 0, intentDelivery, PendingIntent.FLAG_IMMUTABLE);
		try {
			// Seventy characters is the length of a single SMS in UCS-2 encoding. Longer text is
			// split by divideMessage, and each part is sent with the same two intents.
			if (text.length() > 70) {
				List<String> parts = sms.divideMessage(text);
				for (String part : parts) {
					sms.sendTextMessage(destAddress, null, part, pi, pid);
				}
			} else {
				sms.sendTextMessage(destAddress, null, text, pi, pid);
			}
		} catch (Exception e) {
			// A send that throws brings no SENT_SMS_ACTION, so the failure is reported here.
			c.unregisterReceiver(receiver);
			cb.sendFailed();
		}

		return SMS_SUCCESS;
	}

	/**
	 * 打开短信编辑界面
	 * 
	 * @param content
	 */
	public static void openSmsEdit(Activity activity, String content) {
		// The != test compares references, not string contents.
		if (content != "") {
			try {

				// content must be a JSON object holding the keys content and number; a missing key
				// throws JSONException, which is only printed.
				JSONObject jsonObject = new JSONObject(content);
				String sms_body = jsonObject.getString("content");
				String number = jsonObject.getString("number");
				String smsto = "sms:" + number;
				Uri smsToUri = Uri.parse(smsto);
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", sms_body);
				activity.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	/*发送短信
	 * 
	 */
	public static void sendSms(final Activity activity, Object args) {
		try {
			// args must be a JSON string with toPhone and smsContext. A parse or key error raises
			// the same null event as a failed send.
			JSONObject json = new JSONObject((String) args);
			String toPhone = json.getString("toPhone");
			String smsContext = json.getString("smsContext");
			
			Log.i("SMSUTIL", "toPhone:"+ toPhone + "  smsContext:" + smsContext);
			
			// The int result is ignored, so an empty toPhone or text returns early and raises no
			// Lua event.
			onSendSms(activity, toPhone, smsContext, new SendSmsCallBack() {

				@Override
				public void sendSuccesfully() {
					// Each outcome is posted to the Lua thread instead of being raised from the
					// receiver's thread.
					Game.mActivity.runOnLuaThread(new Runnable() {
						@Override
						public void run() {
							// An empty string argument signals success; failure and cancel both
							// pass null.
							HandlerManager.getHandlerManager().luaCallEvent("sendSmsByRegister", "");
						}
					});
				}

				@Override
				public void sendFailed() {
					Game.mActivity.runOnLuaThread(new Runnable() {
						@Override
						public void run() {
							HandlerManager.getHandlerManager().luaCallEvent("sendSmsByRegister", null);
						}
					});
				}

				@Override
				public void sendCancel() {
					Game.mActivity.runOnLuaThread(new Runnable() {
						@Override
						public void run() {
							HandlerManager.getHandlerManager().luaCallEvent("sendSmsByRegister", null);
						}
					});
				}
			});
			
			
		} catch (JSONException e) {
			Game.mActivity.runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					HandlerManager.getHandlerManager().luaCallEvent("sendSmsByRegister", null);
				}
			});
			Log.i("SMSUTIL", e.toString());	
		}
	}
}
