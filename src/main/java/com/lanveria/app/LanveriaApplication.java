/*
 * Registers a CrashHandler when the application starts, but only if the installed app carries the
 * debuggable flag, and records that flag in isDebug.
 */
package com.lanveria.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDexApplication;

import com.lanveria.app.debug.CrashHandler;

//如果自定义了Application，而且配置文件配置了自定义Application，就应该继承MultiDexApplication
//而不是直接继承Application
public class LanveriaApplication extends MultiDexApplication {
	/**
	 * Set only by isDebuggable, so it reads false until onCreate has run.
	 */
	public static boolean isDebug = false;
	private boolean isDebuggable(Context context) {
		 
	    isDebug = ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0;
	     
	    return isDebug;
	}
	@Override
    public void onCreate() {
		super.onCreate();
        if (isDebuggable(getApplicationContext())) {
            CrashHandler crashLog = new CrashHandler(getApplicationContext());
            crashLog.register();  
        }
    }
}
