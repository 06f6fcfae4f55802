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
	
	/**
	 * Returns true only when this process's name equals the package name; if no running process
	 * matches the current pid, the name stays empty and the result is false.
	 */
	public boolean isUniPayMainProcess(){
		
		
		String mPackageName = this.getPackageName();
		
		int mCurrentPid = Process.myPid();
		
		ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> mAllProcess = mActivityManager.getRunningAppProcesses();
		String mCurrentPackname = "";
		
		for (RunningAppProcessInfo info : mAllProcess) {  
			GodSDK.getInstance()
			.getDebugger().i("----->MutiUnipayApplication 11 initSdk info.pid="+info.pid+";currentPid="+mCurrentPid+";curProcessName="+mCurrentPackname);
		    if (info.pid == mCurrentPid) {  
		    	mCurrentPackname = info.processName;  
		        break;  
		    }  
		}
		
		// 当前进程名与包名一致即为主进程
		GodSDK.getInstance()
		.getDebugger().i("----->MutiUnipayApplication 22 initSdk currentPid="+mCurrentPid+";curProcessName="+mCurrentPackname);
		return mPackageName.equals(mCurrentPackname);
	}
	
	//按meta-data配置加载SO文件
	
	private void checkSupportMobile()
	{
		try
		{
		    // A missing key reads as false, so the library is loaded only when the flag is
		    // explicitly true; any failure, including absent meta-data, is printed and swallowed.
		    ApplicationInfo metaInfos = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
		    boolean isSupportChinaMobile = metaInfos.metaData.getBoolean("wostore_billing_chinamobile");
		    GodSDK.getInstance().getDebugger().i("----->MutiUnipayApplication checkSupportMobile isSupportChinaMobile="+isSupportChinaMobile);
		    if (isSupportChinaMobile) 
		    {
		    	System.loadLibrary("megjb");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
