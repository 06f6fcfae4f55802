/*
 * Routes system broadcasts to the voice SDK and to the shared Constants.isCanPlayAudio flag. On a
 * connectivity change it always posts a network-change message. It posts a delayed reconnect only
 * when a connected network's type differs from the last one seen. An outgoing call blocks audio,
 * and any other action registers a call-state listener that keeps the flag in step with the phone.
 */
package com.lanveria.videodemo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanveria.videosdk.LanveriaVoice;

public class LanveriaReceiver extends BroadcastReceiver {
    public static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    private final String TAG = "LanveriaReceiver";

    /**
     * Static so the last network type survives across broadcasts, even when each broadcast gets a
     * new receiver object; -1 stands for no active network.
     */
    private static int lastType = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.forceDebug(TAG, action);
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // Sent on every connectivity broadcast, whatever the type check below decides.
            if (LanveriaVoice.getInstance() != null && LanveriaVoice.getInstance().mMessageHandler != null) {
                LanveriaVoice.getInstance().mMessageHandler.sendEmptyMessage(Constants.NET_WORK_CHANGE);
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Only react when the connected network type actually changed
            if (netInfo != null && cm.getBackgroundDataSetting() && lastType != netInfo.getType() && netInfo.isConnected()) {
                if (LanveriaVoice.getInstance() != null && LanveriaVoice.getInstance().mHandler != null) {
                    // Reconnect is posted 1500 ms later; a broadcast repeating the current type,
                    // such as a second Wi-Fi event while on Wi-Fi, posts none.
                    LanveriaVoice.getInstance().mHandler.sendEmptyMessageDelayed(Constants.RECONN_COMMAND, 1500);
                }
            }
            // Updated after the check so the comparison above uses the previous broadcast's type;
            // losing the network resets it, so the next connection of any type triggers a
            // reconnect.
            if (netInfo == null) {
                lastType = -1;
            } else {
                lastType = netInfo.getType();
            }
        } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            LogUtils.forceDebug(TAG, "call OUT:" + phoneNumber);
            Constants.isCanPlayAudio = false;
        } else {
            // Watch incoming call state to pause/resume audio playback
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    /**
     * Ringing and off-hook block audio; idle, after a call ends, allows it again.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtils.forceDebug(TAG, "挂断");
                    Constants.isCanPlayAudio = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtils.forceDebug(TAG, "接听");
                    Constants.isCanPlayAudio = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtils.forceDebug(TAG, "响铃:来电号码" + incomingNumber);
                    Constants.isCanPlayAudio = false;
                    // 输出来电号码
                    break;
            }
        }
    };

}
