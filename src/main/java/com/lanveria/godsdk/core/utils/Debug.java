package com.lanveria.godsdk.core.utils;

import android.util.Log;

import com.lanveria.godsdk.core.IDebugable;

/**
 * 日志工具，只在所属对象处于debug模式时输出，标签为所属对象的TAG
 */
public class Debug {

	private IDebugable mOwner;
	private String mTag;

	public Debug(IDebugable owner) {
		mOwner = owner;
		// The tag is read once here, but debug mode is checked on every call, so switching it
		// takes effect at once.
		mTag = owner.getDebugTag();
	}

	public void d(String msg) {
		if (mOwner.getDebugMode()) {
			Log.d(mTag, msg);
		}
	}

	public void i(String msg) {
		if (mOwner.getDebugMode()) {
			Log.i(mTag, msg);
		}
	}

	public void e(String msg) {
		if (mOwner.getDebugMode()) {
			Log.e(mTag, msg);
		}
	}

	public void e(String msg, Throwable tr) {
		if (mOwner.getDebugMode()) {
			Log.e(mTag, msg, tr);
		}
	}
}
