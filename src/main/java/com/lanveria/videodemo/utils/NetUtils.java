/*
 * Answers connectivity questions for an Android app through the system ConnectivityManager. The
 * instance methods check whether the active, Wi-Fi or mobile network is connected, using the
 * Context given to the constructor, and return false when that Context is null. Two static methods
 * sort the active network into integer codes: one uses the Wi-Fi/CMWAP/CMNET codes, the other uses
 * 2G/3G/4G/Wi-Fi codes. isNeedProxy reads the preferred APN from the telephony content provider,
 * and when it finds a non-blank proxy it stores that proxy in the shared static proxyStr.
 */
package com.lanveria.videodemo.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetUtils{
	private static final String TAG = "NetUtils";
	/**
	 * Supplies system services to the instance methods; it may be null, in which case each of them
	 * returns false.
	 */
	Context context;
	public NetUtils(Context context){
		this.context=context;
	}
	/**
	 * Content URI of the preferred APN row, queried by isNeedProxy.
	 */
	public static String APN = "content://telephony/carriers/preferapn"; //获取移动网络设置
	public static String PROXY = "proxy";                              		    //代理
	/**
	 * Starting proxy host, overwritten by isNeedProxy when the APN has a non-blank proxy; being
	 * static, the value is shared by all instances.
	 */
	public static String proxyStr = "10.0.0.172";                                        //代理参数
	public static boolean isNeedProxy = false;                         			//是否需要代理

	/**
	 * Codes returned by getNetworkType, which uses -1 for no active network or for a type other
	 * than Wi-Fi or mobile.
	 */
	private static final int WIFI = 1; 
	private static final int CMWAP = 2; 
	private static final int CMNET = 3;

	/** 判断网络是否可用 */
	public boolean isNetWork() {
		boolean _isNetWork = false;
		if (context == null) {
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the currently active network is considered, whatever its type; null means none is
		// active.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		if (info != null) {
			NetworkInfo.State nwstate = info.getState();
			if(NetworkInfo.State.CONNECTED == nwstate){
				_isNetWork = true;
			}
		}
		return _isNetWork;
	}

	/** 判断wifi是否可用 */
	public boolean isWifiWork() {
		boolean isWifiWork = false;
		if (context == null) {
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Queries the Wi-Fi network by type rather than asking for the active network.
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (info != null) {			
			NetworkInfo.State nwstate = info.getState();
			if(NetworkInfo.State.CONNECTED == nwstate){
				isWifiWork = true;
			}
		}
		return isWifiWork;
	}

	/** 判断gprs是否可用 */
	public boolean isGprsWork() {
		boolean isGprsWork = false;
		if (context == null) {
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (info != null) {
			NetworkInfo.State nwstate = info.getState();
			if(NetworkInfo.State.CONNECTED == nwstate){
				isGprsWork = true;
			}
		}
		return isGprsWork;
	}

	/**
	 * Unlike GetNetworkType, this does not check the connection state, so active network info of
	 * mobile or Wi-Fi type is classified even if it is not connected; a null context throws
	 * because it is dereferenced directly.
	 */
	public static int getNetworkType(Context context)
	{
		int netType = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);    
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if(networkInfo == null)
		{
			return netType;
		}
		int nType = networkInfo.getType();
		if(nType == ConnectivityManager.TYPE_MOBILE)
		{
			LogUtils.d(TAG,"networkInfo.getExtraInfo() is "+networkInfo.getExtraInfo());             
			// Only the extra info "cmnet", in any case, gives CMNET; any other mobile extra info,
			// including empty or none, is counted as CMWAP.
			if("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo()))
			{
				netType = CMNET;
			}
			else
			{
				netType = CMWAP;
			}
		}
		else if(nType == ConnectivityManager.TYPE_WIFI)
		{
			netType = WIFI;
		}
		return netType;
	}
	
	public static int GetNetworkType(Context context)
	{
		// Starts at 2, so a connected network that is neither Wi-Fi nor mobile reports 2, and so
		// does a mobile subtype that is not matched below, unless the default branch raises it.
		int netType = 2;
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);    
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// Returns -1 both when there is no active network and when one exists but is not
		// connected.
		if (networkInfo == null || !networkInfo.isConnected()) {
			netType = -1;
			LogUtils.f("LanveriaReceiver", "Network Type : " + netType);
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			// Here 6 marks Wi-Fi, which keeps it apart from the 2/3/4 mobile generation codes.
			netType = 6;
		} else if(nType == ConnectivityManager.TYPE_MOBILE) {
			String type = networkInfo.getSubtypeName();
			LogUtils.f("LanveriaReceiver", "Network getSubtypeName : " + type);
			// TelephonyManager的几个常量为网络类型

			switch (networkInfo.getSubtype()) {

			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				netType = 2; // 2g
				break;

			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				netType = 3;// 3g
				break;

			case TelephonyManager.NETWORK_TYPE_LTE:
				netType = 4;// 4g
				break;
			// Unlisted subtype codes fall back to the subtype name: a name of "WCDMA" gives 3,
			// while any other name keeps the starting value 2.
			default:
				if (type.equalsIgnoreCase("TD-SCDMA") || type.equalsIgnoreCase("WCDMA") || type.equalsIgnoreCase("CDMA2000")) {
					netType = 3;
				}
				break;
			}
			LogUtils.f("LanveriaReceiver", "Network getSubtype : " + Integer.valueOf(networkInfo.getSubtype()).toString());
		}

		LogUtils.f("LanveriaReceiver", "Network Type : " + netType);
		return netType;
	}
	
	/**
	 * 判断是否需要设置代理
	 */
	public boolean isNeedProxy(){
		String imsi = null;
		boolean isNeedProxy = false;
		try {
			if(context!=null){
				WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE); 
				boolean wifiEnabled = wifiMgr.isWifiEnabled(); 
				// The APN lookup runs only when Wi-Fi is switched off; with Wi-Fi enabled the
				// result stays false even if no Wi-Fi network is connected.
				if(!wifiEnabled){
					imsi = PhoneInfoUtils.getImsi(context);
					if(imsi == null || imsi.equals("") ){
						return false;
					}
					// Goes on only for IMSIs that begin with the string 46001; a missing, empty or
					// other IMSI means no proxy.
					if(!imsi.startsWith("46001")){
						return false;
					}
					Uri preferapn = Uri.parse(APN); 
					Cursor cursor = context.getContentResolver().query(preferapn, null, null, null, null);
					if(cursor != null){ 
						// Reads the first row of the preferred APN result and looks up the proxy
						// column by the name held in PROXY.
						cursor.moveToNext(); 
						String proxy = cursor.getString(cursor.getColumnIndex(PROXY)); 
						if(proxy != null){
							if(proxy.trim().length() > 0){
								isNeedProxy = true;
								// Side effect: the proxy host goes into the shared static
								// proxyStr, so callers can read it after this returns true.
								proxyStr = proxy;
							}
						}
						cursor.close(); 
					} 
				}	
			}
		} catch (Exception e) {
			LogUtils.d("NetUtil", "T：017:"+e.toString());
		}
		
		return isNeedProxy;
	}
}
