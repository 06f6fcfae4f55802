/*
 * Static logging entry point with one method per level, each passing tag and message unchanged to
 * the same-named LogoutSwitch method.
 */
package com.lanveria.androidim.utils;

public class LogUtils {
	
	public static void d(String tag,String msg){
		LogoutSwitch.d(tag,msg);
	}
	public static void e(String tag,String msg){
		LogoutSwitch.e(tag, msg);
	}
	public static void i(String tag,String msg){
		LogoutSwitch.i(tag, msg);
	}
	public static void v(String tag,String msg){
		LogoutSwitch.v(tag, msg);
	}
	public static void w(String tag,String msg){
		LogoutSwitch.w(tag, msg);
	}
}
