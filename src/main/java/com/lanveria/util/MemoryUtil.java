package com.lanveria.util;

import android.app.ActivityManager;
import android.content.Context;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.engineqpsc.leshan.GameActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * RAM sizes for Lua, in MB.
 */
public class MemoryUtil {
	private static ActivityManager.MemoryInfo getMemoryInfo() {
		// GameActivity.mActivity must be set before these run; a null here throws out of the
		// caller, since nothing catches it.
		ActivityManager am = (ActivityManager) GameActivity.mActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info;
	}

	private static void reply(String event, String key, long bytes) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Integer division truncates: 1,610,612,735 bytes gives 1535, not 1536. The long stays a
		// JSON number.
		map.put(key, bytes / (1024 * 1024));
		HandlerManager.getHandlerManager().luaCallEvent(event, new JsonUtil(map).toString());
	}

	/** Total RAM: event getMemory {"memory": MB}. */
	public static void getMemory() {
		reply(HandlerManager.kGetMemory, "memory", getMemoryInfo().totalMem);
	}

	/** Available RAM: event getAvailMemory {"memory": MB}. */
	public static void getAvailMemoryForLua() {
		reply(HandlerManager.kGetAvailMemory, "memory", getMemoryInfo().availMem);
	}
}
