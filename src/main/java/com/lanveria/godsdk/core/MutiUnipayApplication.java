/*
 * An Application subclass built on UnicomApplicationWrapper, with `onCreate` simply deferring to
 * the wrapper. `isUniPayMainProcess` finds the running process whose pid matches this one and
 * treats it as the main process when its name equals the package name. `checkSupportMobile` reads
 * a boolean meta-data flag and loads the "megjb" native library only when it is true.
 */
package com.lanveria.godsdk.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.unicom.shield.UnicomApplicationWrapper;

import java.util.List;

public class MutiUnipayApplication extends UnicomApplicationWrapper{
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	public boolean isUniPayMainProcess(){
		
		
		String packageName = this.getPackageName();
		
		int currentPid = Process.myPid();
		
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// Stays empty if no running process matches the current pid, making the result false.
		String currentProcessName = "";
		
		for (RunningAppProcessInfo info : processes) {  
			GodSDK.getInstance()
			.getDebugger().i("----->MutiUnipayApplication 11 initSdk info.pid="+info.pid+";currentPid="+currentPid+";curProcessName="+currentProcessName);
		    if (info.pid == currentPid) {  
		    	currentProcessName = info.processName;  
		        break;  
		    }  
		}
		
		// 当前进程名与包名一致即为主进程
		GodSDK.getInstance()
		.getDebugger().i("----->MutiUnipayApplication 22 initSdk currentPid="+currentPid+";curProcessName="+currentProcessName);
		return packageName.equals(currentProcessName);
	}
	
	//按meta-data配置加载SO文件
	
	private void checkSupportMobile()
	{
		try
		{
		    ApplicationInfo metaInfos = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
		    // `getBoolean` returns false for a missing key. A null metaData bundle throws inside
		    // the try, so no library is loaded.
		    boolean isSupportChinaMobile = metaInfos.metaData.getBoolean("wostore_billing_chinamobile");
		    GodSDK.getInstance().getDebugger().i("----->MutiUnipayApplication checkSupportMobile isSupportChinaMobile="+isSupportChinaMobile);
		    if (isSupportChinaMobile) 
		    {
		    	System.loadLibrary("megjb");
			}
		}
		catch (Exception e)
		{
			// Exceptions are only printed; startup continues without the library.
			e.printStackTrace();
		}
	}
}
