/*
 * Reads the battery charge once and reports it to Lua as a percentage. getBatteryLevel stores the
 * Lua event name in shared static state and registers a receiver for the battery-changed
 * broadcast. The receiver computes the level, posts it as JSON to Lua on the Lua thread, then
 * unregisters itself. Only one receiver is held at a time, so a new request replaces any pending
 * one.
 */
package com.lanveria.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.engineqpsc.leshan.GameActivity;

import java.util.TreeMap;

/**
 * 电池工具类
 */
public class BatteryUtil {
	/**
	 * 电池的剩余电量
	 */
	private static int level;
	/**
	 * 回调Lua时使用的事件名
	 */
	private static String strDicName;
	/**
	 * 广播接收器
	 */
	private static BroadcastReceiver batteryLevelReceiver = null;

	public static void getBatteryLevel(String strDicName){
		BatteryUtil.strDicName = strDicName;
        register();
    }
	
	/**
	 * 注册广播接收信息
	 */
	private static void register(){
		// Drops any earlier receiver first, so repeated calls never leave two registered.
		unregister();
		batteryLevelReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					int scale = -1;
					int rawlevel = intent.getIntExtra("level", -1); 
					scale = intent.getIntExtra("scale", -1);
					level = -1;
					// Missing extras default to -1, and a zero scale would divide by zero, so both
					// count as failure.
					if( rawlevel >= 0 && scale > 0 ){
						// Integer percentage: a raw level of 37 on a scale of 50 gives 3700 / 50 =
						// 74.
						level = rawlevel*100 / scale;
						Game.mActivity.runOnLuaThread(new Runnable() {
							@Override
							public void run() {
								@SuppressWarnings("unchecked")
								TreeMap map = new TreeMap();
								map.put("Level", level);
								String jsonStr = new JsonUtil(map).toString();
								
								Log.i("Battery", "剩余电量电量为---------" + level+"%."+"strDicName:"+strDicName);

								HandlerManager.getHandlerManager().luaCallEvent(strDicName, jsonStr);
							}
						});
					} else {
						Log.i("Battery", "获取电量失败.");
						HandlerManager.getHandlerManager().luaCallEvent(strDicName, null);
					}
					
					// One reading is enough, so the receiver removes itself after its first
					// broadcast.
					unregister();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        GameActivity.mActivity.registerReceiver(batteryLevelReceiver, batteryLevelFilter);
	}
	
	/**
	 * 卸载广播
	 */
	private static void unregister(){
    	if( batteryLevelReceiver != null ){
    		GameActivity.mActivity.unregisterReceiver(batteryLevelReceiver);
    		batteryLevelReceiver = null;
    	}
	}
}
