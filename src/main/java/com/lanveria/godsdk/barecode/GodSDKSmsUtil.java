package com.lanveria.godsdk.barecode;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.lanveria.godsdk.core.GodSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 裸码支付的短信发送：同com.lanveria.util.SmsUtil，回调时带上计数。
 * 长于70字的短信分条发送；count为已发送成功的条数，全部成功时即总条数。
 */
public class GodSDKSmsUtil {
	public static final String SENT_SMS_ACTION = "com.lanveria.godsdk.barecode.SENT_SMS_ACTION";
	public static final String EXTRA_SMS_ID = "sms_id";
	public static final int SMS_SUCCESS = 0;
	public static final int SMS_TEXT_IS_EMPTY = 1;
	public static final int SMS_DEST_ADDRESS_IS_EMPTY = 2;
	private static final AtomicInteger sSmsId = new AtomicInteger();

	public interface SendSmsCallBack {
		public void sendSuccesfully(int count);

		public void sendCancel(int count);

		public void sendFailed(int count);
	}

	/**
	 * 返回参数校验结果，发送结果经cb返回：用户拒绝发送扣费短信为sendCancel，其他错误为sendFailed
	 */
	public static int onSendSms(final Context c, String destAddress, String text, final SendSmsCallBack cb) {
		if (TextUtils.isEmpty(destAddress))
			return SMS_DEST_ADDRESS_IS_EMPTY;
		if (TextUtils.isEmpty(text))
			return SMS_TEXT_IS_EMPTY;
		final Context app = c.getApplicationContext();
		// Each send gets its own id. It filters the broadcasts and is also the PendingIntent
		// request code, so concurrent sends do not share one intent.
		final int id = sSmsId.incrementAndGet();
		final SmsManager sms = SmsManager.getDefault();
		final List<String> parts = new ArrayList<String>();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			// Counts parts confirmed as sent. The receiver finishes after all parts succeed or at
			// the first result that is not OK.
			private int sent = 0;

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getIntExtra(EXTRA_SMS_ID, 0) != id) {
					return;
				}
				int result = getResultCode();
				// Example: with three parts, the first two OK results return here and the third
				// reaches the callback with sent = 3.
				if (result == Activity.RESULT_OK && ++sent < parts.size()) {
					return;
				}
				// Unregistered exactly once per send, so no receiver stays on the application
				// context.
				app.unregisterReceiver(this);
				GodSDK.getInstance().getDebugger().d("GodSDKSmsUtil sent " + sent + "/" + parts.size() + " result=" + result);
				if (result == Activity.RESULT_OK) {
					cb.sendSuccesfully(sent);
				} else if (result == SmsManager.RESULT_ERROR_SHORT_CODE_NOT_ALLOWED
						|| result == SmsManager.RESULT_ERROR_SHORT_CODE_NEVER_ALLOWED) {
					cb.sendCancel(sent);
				} else {
					cb.sendFailed(sent);
				}
			}
		};
		IntentFilter filter = new IntentFilter(SENT_SMS_ACTION);
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 a receiver for a non-system broadcast must state whether it is exported.
			app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			app.registerReceiver(receiver, filter);
		}
		Intent sent = new Intent(SENT_SMS_ACTION).setPackage(app.getPackageName()).putExtra(EXTRA_SMS_ID, id);
		// All parts share one PendingIntent; results are told apart only by counting.
		PendingIntent pi = PendingIntent.getBroadcast(app, id, sent,
				Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		try {
			// Filled before the first send, so parts.size() is final when results start to arrive.
			parts.addAll(text.length() > 70 ? sms.divideMessage(text) : Collections.singletonList(text));
			for (String part : parts) {
				sms.sendTextMessage(destAddress, null, part, pi, null);
			}
		} catch (Exception e) {
			GodSDK.getInstance().getDebugger().e("GodSDKSmsUtil sendTextMessage Exception", e);
			app.unregisterReceiver(receiver);
			cb.sendFailed(0);
		}
		// SMS_SUCCESS only means the arguments passed the checks. The send outcome always comes
		// through cb.
		return SMS_SUCCESS;
	}
}
