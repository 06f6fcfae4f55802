/*
 * Reports and watches whether a wired headset is plugged in. A lazily created singleton holds a
 * Context. isHeadsetExists reads the kernel switch state file once, while register attaches a
 * receiver for headset plug broadcasts that forwards each change to the SDK's handler as a
 * message. unregister needs an earlier register on the same instance, and release drops the
 * singleton and its Context.
 */
package com.lanveria.videodemo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.lanveria.videosdk.LanveriaVoice;

import java.io.FileNotFoundException;
import java.io.FileReader;

public class HeadSetUtils {

	private Context mContext = null;
	private HeadSetReceiver headSet = null;

	private static HeadSetUtils mUtils = null;
	private static byte[] mLock = new byte[] {};

	private static final String HEADSET_STATE_PATH = "/sys/class/switch/h2w/state";

	/**
	 * Double-checked creation on mLock; only the call that creates the instance uses its Context,
	 * and later arguments are ignored.
	 */
	public static HeadSetUtils getInstance(Context mContext) {
		if (mUtils == null) {
			synchronized (mLock) {
				if (mUtils == null) {
					mUtils = new HeadSetUtils(mContext);
				}
			}
		}
		return mUtils;
	}

	public HeadSetUtils(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 判断是否插入耳机的方法
	 */
    public boolean isHeadsetExists()
    {
        boolean headsetPlugged = false;
        int state = 0;
        char[] buffer = new char[1024];
        try
        {
            FileReader file = new FileReader(HEADSET_STATE_PATH);
            int len = file.read(buffer, 0, 1024);
            // A nonzero number means plugged; a missing file, an empty read or non-numeric text
            // leaves state at 0 and gives false.
            state = Integer.valueOf((new String(buffer, 0, len)).trim());
        } catch (FileNotFoundException e)
        {
            Log.e("FMTest",
                    "This kernel does not have wired headset support");
        } catch (Exception e)
        {
            Log.e("FMTest", "", e);
        }
        headsetPlugged = state != 0;
        return headsetPlugged;
    }

	/**
	 * 初始化注册广播接收者的方法
	 */
	public void register() {
		headSet = new HeadSetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		mContext.registerReceiver(headSet, filter);
	}

	/**
	 * 释放对象
	 */
	public void release() {
		// Afterwards getInstance builds a new instance, and this one can no longer unregister
		// because mContext is null.
		mUtils = null;
		if (mContext != null) {
			mContext = null;
		}
	}

	// kill掉广播接收者
	public void unregister() {
		mContext.unregisterReceiver(headSet);
	}

	/**
	 * 广播接收者，处理拔插耳机等操作
	 * 
	 */
	public class HeadSetReceiver extends BroadcastReceiver {
		private static final String TAG = "HeadsetPlugReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// state 0 sends HEAD_SET_NOT_CONNECT and state 1 sends HEAD_SET_CONNECT; other values
			// or a missing extra send nothing.
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					if(LanveriaVoice.getInstance()!=null){
						LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.HEAD_SET_NOT_CONNECT);
					}
				} else if (intent.getIntExtra("state", 0) == 1) {
					if(LanveriaVoice.getInstance()!=null){
						LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.HEAD_SET_CONNECT);
					}
				}
			}
		}
	}
}
