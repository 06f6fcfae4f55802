/*
 * Gathers static helpers for a payment client: phone and network queries (SIM and device
 * identifiers, operator, cell and area codes, access point name, proxy), phone-number and carrier
 * checks, cent-to-yuan formatting, resource lookup by name, JSON reads with defaults, SMS sending,
 * and small UI helpers for toasts, dialogs and coloured text. The static initializer loads the
 * native library behind getNString and saves the default uncaught-exception handler, which
 * resetExceptionHandler later puts back. Most telephony getters turn a null or empty platform
 * answer into "" or 0, so callers can compare results without null checks. All resource helpers go
 * through getResourceId, which resolves names in this application's own package.
 */
package com.dallanex.huafubao.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dallanex.huafubao.payment.NameValue;
import com.dallanex.huafubao.service.AppUpgradeService;
import com.dallanex.huafubao.view.MessageDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {
	/**
	 * SDK_VERSION is built into the string that getUserAgent returns.
	 */
	public static final String SDK_VERSION = "1.1.11";
	public static final String VERSION_CODE = "10111";
	public static final String CLIENT_TYPE = "2";

	public static final int RESULTCODE = 5556;
	public static final String CHARSET = "UTF-8";
	public static final String MO_KEYWORD = "1065800829";
	public static final int DELAYTIME = 2;
	/**
	 * Exactly eleven digits with a non-zero first digit. checkPhone and isCMCCPhone both use it,
	 * so 12345678901 passes, while 02345678901 or any ten- or twelve-digit string fails.
	 */
	public final static String CMCC_PATTERN = "^[1-9][0-9]{10}$";
	/**
	 * Actions for the broadcasts that sendSMS requests when a message is sent and when it is
	 * delivered. A receiver must register for these same strings to get them.
	 */
	public static String SMS_SEND_ACTION = "SMS_SEND_ACTION";
	public static String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

	public static final String SMS_KEYWORD = "您将通过";
	private static boolean checked;
	static {
		// Runs once, when the class loads. If the library cannot be loaded, class initialization
		// fails and no member of AppUtil can be used.
		System.loadLibrary("hfswpay");
		checked = false;
		// Saved while the class loads, so resetExceptionHandler restores the handler that was in
		// place at that moment.
		oldHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	/**
	 * Implemented in the native library loaded above. It is an instance method, so callers need an
	 * AppUtil object.
	 */
	public native String getNString(String str);

	/**
	 * 从通知栏弹出升级通知显示
	 * @param context
	 * @param nameValue
	 */
	public static void addNotification(Context context,NameValue nameValue){
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);  
		Notification notification = new Notification();
		notification.icon = getDrawableId(context, "hfb_application");
		// nameValue.key serves as both the ticker and the body text. nameValue.value goes to
		// AppUpgradeService as the downloadUrl extra when the notification is tapped.
		notification.tickerText = nameValue.key;
		notification.defaults = Notification.DEFAULT_SOUND;
		// AUTO_CANCEL removes the notification once it is tapped, and NO_CLEAR keeps the clear-all
		// action from removing it.
		notification.flags = Notification.FLAG_AUTO_CANCEL|Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent(context,AppUpgradeService.class);
		intent.putExtra("downloadUrl", nameValue.value);
		// Request code 0 with FLAG_UPDATE_CURRENT means a later call updates the extra in the
		// existing pending intent instead of adding another one.
		PendingIntent contentIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
		notification.setLatestEventInfo(context, "支付提示更新", nameValue.key, contentIntent);  
		// The id is fixed at 1, so a new upgrade notice replaces the earlier one instead of
		// stacking.
		notificationManager.notify(1, notification);  
	}

	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// When there is no active network, the result is false.
		return (ni != null) ? ni.isAvailable() : false;
	}
	public static boolean checkPhone(String p){
		// Null or empty input returns false before any matching. The pattern is compiled again on
		// every call.
		if(p!=null&&!"".equals(p)){
			Pattern pattern = Pattern.compile(CMCC_PATTERN);
			Matcher matcher = pattern.matcher(p);
			if(matcher.matches()){
				return true;
			}
		}
		return false;
	}
	/**
	 * 分转元
	 * @param in
	 *            数字串(分)
	 * @return 元,只带两位小数点
	 */
	public static String convertCent2Dollar(String in) {
		if (TextUtils.isEmpty(in)) {
			return "";
		}
		if (in.length() == 0)
			return "";
		// A leading plus sign is removed before parsing, so "+120" becomes "1.20".
		if (in.charAt(0) == '+')
			in = in.substring(1);
		// Throws NumberFormatException for text that is not a whole number, such as "1.5" or
		// "abc".
		long y = Long.parseLong(in);
		boolean neg = false;
		if (y < 0) {
			y = Math.abs(y);
			neg = true;
		}
		in = Long.toString(y);
		// Pads to at least three digits before the decimal point goes in. For example, "5" gives
		// "0.05", "-7" gives "-0.07", "42" gives "0.42" and "12345" gives "123.45".
		if (in.length() == 1)
			in = neg ? "-0.0" + in : "0.0" + in;
		else if (in.length() == 2)
			in = neg ? "-0." + in : "0." + in;
		else
			in = neg ? "-" + in.substring(0, in.length() - 2) + "."
					+ in.substring(in.length() - 2) : in.substring(0,
							in.length() - 2)
					+ "." + in.substring(in.length() - 2);
		return in;
	}
	public static String convertCent2DollarShort(String in) {
		if (TextUtils.isEmpty(in)) {
			return "";
		}
		in = convertCent2Dollar(in);
		in = ""+Double.parseDouble(in);
		if(in.endsWith(".0")){
			in = in.substring(0,in.length()-2);
		}else if(in.endsWith(".00")){
			in = in.substring(0,in.length()-3);
		}
		return in;
	}
	public static void dismiss(Context context, Dialog dialog) {
		// Does nothing while the activity is finishing. Otherwise it dismisses the dialog only if
		// it is showing, so a null or hidden dialog does no harm.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	/**
	 * Only checks whether a file with this name exists in each listed directory. It stops at the
	 * first match and never runs the file.
	 */
	private static boolean findBinary(final String binaryName) {
		boolean found = false;
		final String places[] = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
		for (final String where : places) {
			if (new File(where + binaryName).exists()) {
				found = true;
				break;
			}
		}
		return (found);
	}
	
	
	public static int getAnimId(Context context, String name) {
		return getResourceId(context, name, "anim");
	}
	public static int getCID(Context context) {
		int cellId = 0;
		TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int nType = mTelephonyManager.getNetworkType();

		// Only the three GSM-type and three CDMA-type network types listed are handled. Any other
		// type, LTE included, leaves the result at 0. On CDMA the base station id is returned.
		switch (nType) {
		case TelephonyManager.NETWORK_TYPE_GPRS: // GSM
		case TelephonyManager.NETWORK_TYPE_UMTS: // GSM
		case TelephonyManager.NETWORK_TYPE_HSDPA: { // GSM
			// GSM
			GsmCellLocation gsmLocation = (GsmCellLocation)mTelephonyManager.getCellLocation();
			if (gsmLocation != null) {
				cellId = gsmLocation.getCid();
			} else {
				cellId = 0;
			}

			break;
		}

		case TelephonyManager.NETWORK_TYPE_CDMA: // CDMA
		case TelephonyManager.NETWORK_TYPE_EVDO_0: // CDMA
		case TelephonyManager.NETWORK_TYPE_EVDO_A: { // CDMA
			// CDMA
			CdmaCellLocation cdmaLocation = (CdmaCellLocation)mTelephonyManager.getCellLocation();
			if (cdmaLocation != null) {
				cellId = cdmaLocation.getBaseStationId();
			} else {
				cellId = 0;
			}
			break;
		}
		}
		return cellId;


	}
	public static int getColorId(Context context, String name) {
		return getResourceId(context, name, "color");
	}
	public static SpannableStringBuilder getColorString(String str,String key){
		return getColorString(str, key, Color.RED);
	}
	public static SpannableStringBuilder getColorString(String str,String key,int color){
		if(TextUtils.isEmpty(str)||TextUtils.isEmpty(key)){
			return null;
		}
		// Only the first occurrence of key is coloured. If key is not in str, indexOf gives -1 and
		// the text is returned uncoloured.
		int start = str.indexOf(key);
		int keyLength = key.length();
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		if (start >= 0) {
			// EXCLUSIVE_INCLUSIVE means text inserted right after the key also takes the colour.
			// For example, str "pay 5 yuan" with key "5" colours index 4 up to 5. Null is returned
			// when either string is empty, so callers must check the result before using it.
			style.setSpan(new ForegroundColorSpan(color), start, start + keyLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		}
		return style;
	}
	public static int getDimenId(Context context, String name) {
		return getResourceId(context, name, "dimen");
	}

	public static int getDrawableId(Context context, String name) {
		return getResourceId(context, name, "drawable");
	}

	public static String getICCID(Context context) {
		String ccid = "";	
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		ccid = telephonyManager.getSimSerialNumber();
		// A null or empty ICCID, IMEI or IMSI from the platform becomes "", so these three getters
		// never return null.
		if (TextUtils.isEmpty(ccid)) {
			ccid = "";
		}
		return ccid;
	}
	public static String getIMEI(Context context){
		String imei = "";	
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		if (TextUtils.isEmpty(imei)) {
			imei = "";
		}
		return imei;
	}
	
	public static String getIMSI(Context context) {
		String imsi = "";	
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imsi = telephonyManager.getSubscriberId();
		if (TextUtils.isEmpty(imsi)) {
			imsi = "";
		}
		return imsi;
	}
	
	public static int getId(Context context, String name) {
		return getResourceId(context, name, "id");
	}
	public static int getInt(JSONObject jsonObj, String key) {
		int value = 0;
		// A null object, an empty or missing key, or a value that cannot be read as an int all
		// give 0. A stored zero therefore looks the same as a missing value.
		if (jsonObj != null && !TextUtils.isEmpty(key)) {
			try {
				if (jsonObj.has(key)) {
					value = jsonObj.getInt(key);
				}
			} catch (JSONException e) {
				LogUtil.trace(e);
			}
		}
		return value;
	}

	public static int getLAC(Context context){
		int lac = 0;
		TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int nType = mTelephonyManager.getNetworkType();
		// Uses the same switch as getCID. GSM returns the location area code, CDMA returns the
		// network id, and any other type returns 0.
		switch (nType)
		{
		case TelephonyManager.NETWORK_TYPE_GPRS: // GSM
		case TelephonyManager.NETWORK_TYPE_UMTS: // GSM
		case TelephonyManager.NETWORK_TYPE_HSDPA: { // GSM
			// GSM
			GsmCellLocation gsmLocation = 
				(GsmCellLocation) mTelephonyManager.getCellLocation();
			if (gsmLocation != null)
				lac = gsmLocation.getLac();
			else{
				lac = 0;
			}
			break;
		}
		case TelephonyManager.NETWORK_TYPE_CDMA: // CDMA
		case TelephonyManager.NETWORK_TYPE_EVDO_0: // CDMA
		case TelephonyManager.NETWORK_TYPE_EVDO_A: // CDMA
		{
			// CDMA
			CdmaCellLocation cdmaLocation = 
				(CdmaCellLocation) mTelephonyManager.getCellLocation();
			if (cdmaLocation != null)
				lac = cdmaLocation.getNetworkId();
			else{
				lac = 0;
			}

			break;
		}
		}
		return lac;
	}

	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, name, "layout");
	}

	public static String getMobileNo(Context context) {
		String mobileNo = "";	
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		mobileNo = telephonyManager.getLine1Number();
		if (TextUtils.isEmpty(mobileNo)) {
			mobileNo = "";
		}
		// Removes the +86 country prefix so the result can pass checkPhone. For example,
		// "+8612345678901" becomes "12345678901".
		if(mobileNo.startsWith("+86")){
			mobileNo = mobileNo.substring(3);
		}
		return mobileNo;
	}

	/**
	 * Returns the type name for Wi-Fi and the extra info for mobile, which on mobile is the access
	 * point name. It returns "" when there is no network, the network is unavailable, the type is
	 * something else, or a mobile network has no extra info.
	 */
	public static String getNetType(Context context){
		ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo == null) {
			return "";
		}
		if (!mNetworkInfo.isAvailable()) {
			return "";
		}
		LogUtil.trace("ni.getTypeName()="+mNetworkInfo.getTypeName());
		LogUtil.trace("ni.getExtraInfo()="+mNetworkInfo.getExtraInfo());
		// wifi
		if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return mNetworkInfo.getTypeName();

		}
		// mobile: the access point name
		if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			String temp = mNetworkInfo.getExtraInfo();
			if (!TextUtils.isEmpty(temp)) {
				return temp;
			}
		}
		return "";
	}
	public static String getNetworkOperatorId(Context context) {
		String id= "1";
		String operatorName = getNetworkOperatorName(context);
		// Maps the operator name to "1", "2" or "3" by testing for words in Chinese and in
		// lower-cased English, in the order shown. A name that matches none of them, including an
		// empty one, also gives "1".
		if(operatorName.contains("移动")||operatorName.toLowerCase().contains("mobile")){
			id="1";
		}else if(operatorName.contains("联通")||operatorName.toLowerCase().contains("unicom")){
			id="2";
		}else if(operatorName.contains("电信")||operatorName.toLowerCase().contains("telecom")){
			id="3";
		}
		return id;
	}
	public static String getNetworkOperatorName(Context context) {
		String operator = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		operator = tm.getNetworkOperatorName();
		if (TextUtils.isEmpty(operator)) {
			operator = "";
		}
		return operator;
	}
	public static String getOperator(Context context) {
		String operator = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Unlike getNetworkOperatorName, this falls back to the SIM's operator name when the
		// network one is empty.
		operator = tm.getNetworkOperatorName();
		if (TextUtils.isEmpty(operator)) {
			operator = tm.getSimOperatorName();
			if (TextUtils.isEmpty(operator)) {
				operator = "";
			}
		}
		return operator;
	}
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			LogUtil.trace(e);
		}
		// Null when the lookup throws, so callers must check the result.
		return pi;
	}
	public static HttpHost getProxy(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Only an available mobile connection can yield a proxy. Wi-Fi, no network, or a mobile
		// network without a default proxy host all give null.
		if (ni != null && ni.isAvailable() && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
			String proxyHost = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();
			LogUtil.trace("proxyHost=" + proxyHost + ",port=" + port);
			if (proxyHost != null) {
				return new HttpHost(proxyHost, port);
			}
		}
		return null;
	}
	/**
	 * Resolves a resource by name, type and package at run time instead of through a compiled R
	 * constant. A result of 0 means not found: getIdentifier returns 0 for an unknown name, and
	 * the catch leaves 0 when the package cannot be read.
	 */
	static int getResourceId(Context context, String name, String type) {
		PackageManager pm = context.getPackageManager();
		int id = 0;
		try {
			Resources resources = pm.getResourcesForApplication(context.getPackageName());
			id = resources.getIdentifier(name, type, context.getPackageName());
		} catch (NameNotFoundException e) {
			LogUtil.trace(e);
		}
		return id;
	}
	public static String getRootState(final String cmd) {
		Process process = null;
		DataOutputStream os = null;
		String flag = "true";
		try {
			// Returns "true" once su starts, the command and exit are written, and the shell ends.
			// It returns "false" if any of those steps throws, for example when su cannot be run.
			// The command's exit status is not read. waitFor blocks the calling thread until the
			// shell exits.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {
			LogUtil.trace("ROOT REE"+e.getMessage());
			flag = "false";
			// The finally block below still runs after this return, closing the stream and
			// destroying the process.
			return flag;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}
		LogUtil.trace("Root SUC ");
		return flag;
	}

	public static String getString(TextView editText) {
		// A null view gives "". Otherwise the text is trimmed.
		return (editText != null) ? editText.getText().toString().trim() : "";
	}
	public static String getString(String str) {
		return !TextUtils.isEmpty(str) ? str : "";
	}

	public static String getString(JSONObject jsonObj, String key) {
		String value = "";
		try {
			if (jsonObj != null && !TextUtils.isEmpty(key)) {
				if (jsonObj.has(key)) {
					// JSONObject.getString converts a non-string value, such as a number, to its
					// text form. As with getInt, a missing key or null object gives "".
					value = jsonObj.getString(key);
				}
			}
		} catch (JSONException e) {
			LogUtil.trace(e);
		}
		return value;
	}
	public static int getStyleId(Context context, String name) {
		return getResourceId(context, name, "style");
	}
	public static String getTo(String req) {
		// Joins a fixed digit prefix to req without checking req.
		return "106580083012" + req;
	}

	public static String getUserAgent(Context context, String extra) {

		String versionName = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			throw new RuntimeException(e);
		}

		// The result looks like huafubao/1.1.11 (Linux; U; Android <release>; <locale such as
		// zh_CN>; <model>), plus " extra" when extra is not null. A NameNotFoundException for the
		// app's own package is rethrown unchecked.
		StringBuilder sb = new StringBuilder();
		sb.append("huafubao");
		sb.append("/");
		sb.append(AppUtil.SDK_VERSION);
		sb.append(" (");
		sb.append("Linux; U; Android ");
		sb.append(android.os.Build.VERSION.RELEASE);
		sb.append("; ");
		sb.append(Locale.getDefault());
		sb.append("; ");
		sb.append(android.os.Build.MODEL);
		sb.append(")");


		if (extra != null) {
			sb.append(" ");
			sb.append(extra);
		}
		return sb.toString();
	}
	/**
	 * 获取用户安装列表
	 * @param context
	 * @return
	 */
	public static String getUserAppList(Context context) {
		String applist = "";
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		// 返回已安装的包的列表
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pi = pkgList.get(i);
			String packageName = pi.applicationInfo.packageName;
			// Keeps only packages without the system flag and skips one named package. The
			// substring after the loop removes the final comma, so "a,b," becomes "a,b".
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& !pi.applicationInfo.packageName.equals("com.cn.nj.applist")) {
				applist += packageName + ",";
			}
		}
		applist = applist.substring(0, applist.length() - 1);
		return applist;
	}
	
	/** 检测是否存在sim卡 **/
	public static boolean hasSimCard(Context context){
		boolean hasCard = false;
		 try{
			 TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			 int state = telephonyManager.getSimState();
			 // Only SIM_STATE_READY counts. A SIM locked by PIN or PUK, or any exception, gives
			 // false.
			 hasCard = (TelephonyManager.SIM_STATE_READY == state);
		 }catch(Exception e){
			 e.printStackTrace();
			 hasCard = false;
		 }
		 return hasCard;
	}
	
	/**
	 * 判断是否安装了Hfb客户端
	 * @param context
	 * @return
	 */
	public static boolean isAvilible(Context context) {
		// Collects every installed package name on each call, then checks the list for the named
		// package.
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		List<String> appNames = new ArrayList<String>();
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				appNames.add(packageInfos.get(i).packageName);
			}
		}
		return appNames.contains("com.dallanex.huafubao");
	}
	/**
	 * 判断是否移动
	 * 
	 * @param context
	 * @return
	 */ 
	public static boolean isCMCC(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String tempICCID = tm.getSimSerialNumber();
		if (!TextUtils.isEmpty(tempICCID)) {
			// Only the first six ICCID characters are kept, for the prefix test at the end.
			tempICCID = tempICCID.substring(0, 6);
		}

		String s1 = "getSimOperator()=" + tm.getSimOperator() + "\n";
		String s2 = "getSimOperatorName()=" + tm.getSimOperatorName() + "\n";
		String s3 = "getSimSerialNumber(iccid)=" + tm.getSimSerialNumber() + "\n";
		String s4 = "getNetworkOperator()=" + tm.getNetworkOperator() + "\n";
		String s5 = "getNetworkOperatorName(=)" + tm.getNetworkOperatorName() + "\n";
		String s6 = "getNetworkType()=" + tm.getNetworkType() + "\n";
		LogUtil.trace(s1 + s2 + s3 + s4 + s5 + s6);


		// These two switches only write to the log and do not change the result.
		switch (tm.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			LogUtil.trace("TelephonyManager.NETWORK_TYPE_UNKNOWN");
			break;
		default:
			break;
		}

		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_UNKNOWN:
			LogUtil.trace("TelephonyManager.SIM_STATE_UNKNOWN");
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
			LogUtil.trace("TelephonyManager.SIM_STATE_ABSENT");
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			LogUtil.trace("TelephonyManager.SIM_STATE_PIN_REQUIRED");
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			LogUtil.trace("TelephonyManager.SIM_STATE_PUK_REQUIRED");
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			LogUtil.trace("TelephonyManager.SIM_STATE_NETWORK_LOCKED");
			break;
		case TelephonyManager.SIM_STATE_READY:
			LogUtil.trace("TelephonyManager.SIM_STATE_READY");
			break;
		}

		String simOperator = tm.getSimOperator();
		String networkOperator = tm.getNetworkOperator();

		String cmccId = "46000,46002,46007";
		String cmccName = "CMCC";
		String cmccNetName = "中国移动";

		String cmccCard = "898600,898602,898607";



		int networkType = tm.getNetworkType();

		// An unknown network type returns false before any other test. Otherwise the SIM operator
		// code, network operator code, SIM operator name, network operator name and ICCID prefix
		// are tried in that order, and the first match returns true. The code and card tests use
		// String.contains on the comma-joined lists.
		if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {

			return false;

		}else if (cmccId.contains(simOperator) && !TextUtils.isEmpty(simOperator)) {
			return true;
		} else if (cmccId.contains(networkOperator) && !TextUtils.isEmpty(networkOperator)) {
			return true;
		} else if (cmccName.equals(tm.getSimOperatorName()) && !TextUtils.isEmpty(tm.getSimOperatorName())) {
			return true;
		} else if (cmccNetName.equals(tm.getNetworkOperatorName()) && !TextUtils.isEmpty(tm.getNetworkOperatorName())) {
			return true;
		} else if (!TextUtils.isEmpty(tempICCID) && cmccCard.contains(tempICCID)) {
			return true;
		}

		return false;
	}
	
	public static boolean isCMCCPhone(String phone) {
		boolean result = false;
		if (!TextUtils.isEmpty(phone)) {
			// Unlike checkPhone, this trims and removes spaces first, so "123 4567 8901" matches.
			// The length test only rejects shorter strings early; the pattern still needs exactly
			// eleven digits.
			phone = phone.trim();
			phone = phone.replace(" ", "");
			if (phone.length() >= 11) {
				result = Pattern.compile(CMCC_PATTERN).matcher(phone).matches();
			}
		}
		return result;
	}
	public static boolean isCMCCPhoneToast(Context context,String mobPhone){
		// Shows a toast for an invalid number and returns the check's result, so callers can stop
		// on false.
		boolean isPhone = AppUtil.isCMCCPhone(mobPhone);
		if(!isPhone){
			AppUtil.toast(context, "请输入正确的手机号码。");
		}
		return isPhone;
	}
	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}
	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.size() == 0;	
	}
	public static boolean isEmptyToast(Context context,String text,String toast){
		// Returns true when text is empty, after showing the given toast message.
		boolean isEmpty = TextUtils.isEmpty(text);
		if(isEmpty){
			AppUtil.toast(context, toast);
		}
		return isEmpty;
	}
	/**
	 * 判断手机是否root
	 */
	public static boolean isRooted() {
		// Reports only whether an su file exists in the directories findBinary checks.
		return (findBinary("su"));
	}
	
	/**
	 * 判断是否走SDK支付
	 * @return
	 */
	public static boolean isSDKPay(Context context){
		boolean isSdkPay = false;
		if (!TextUtils.isEmpty("PAYCHNL")) {
			// Reads the boolean stored under "paychnl" in PrefsStore.prefs, defaulting to false.
			isSdkPay = PrefsStore.prefs.getBoolean("PAYCHNL".toLowerCase(), false);
		}
		//（不安装HFB客户端）或者（SDK渠道支付）
		if ((!AppUtil.isAvilible(context) ) || isSdkPay) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否安装微信客户端
	 * @param context
	 * @return
	 */
	public static boolean isWeixinAvilible(Context context){
		// Stops at the first package with the matching name. A null list gives false.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if(pinfo != null){
			for(int i = 0; i < pinfo.size(); i++){
				String pn = pinfo.get(i).packageName;
				if(pn.equals("com.tencent.mm")){
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * 异常处理，取消异常处理
	 * void
	 */
	public static Thread.UncaughtExceptionHandler oldHandler;
	public static void resetExceptionHandler(){
		Thread.setDefaultUncaughtExceptionHandler(oldHandler);	

	}
	



	
	public static void sendSMS(final Context context, final String smsTo, String smsContent) {
		if (TextUtils.isEmpty(smsTo)) {
			return;
		}
		LogUtil.trace("smsTo=" + smsTo + ":smsContent=" + smsContent);
		SmsManager sm = SmsManager.getDefault();
		Intent sendIntent = new Intent(SMS_SEND_ACTION);
		Intent deliveredIntent = new Intent(SMS_DELIVERED_ACTION);
		// Request codes come from the current time cut to an int. Both intents may get the same
		// code, but their different actions keep them separate.
		PendingIntent sendPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int)System.currentTimeMillis(), sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent deliveredPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int)System.currentTimeMillis(), deliveredIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			// divideMessage splits long content into parts, and every part is sent with the same
			// pending intents. Receivers therefore get one sent and one delivered broadcast per
			// part.
			ArrayList<String> ms = sm.divideMessage(smsContent);
			Iterator<String> it = ms.iterator();
			while (it.hasNext()) {
				sm.sendTextMessage(smsTo, null, it.next(), sendPendingIntent, deliveredPendingIntent);
			}
		} catch (Exception e) {
			LogUtil.trace("sendSMSNoReceipt 短信权限被拒绝：" + e.getMessage());
			// The exception is logged and then rethrown. For example, a SecurityException when the
			// SMS permission is missing still reaches the caller.
			throw e;
		}
	}
	public static void setNetworkMethod(final Context context){
		// Shows a dialog saying the network is unavailable and payment cannot be completed. Phone
		// numbers in the message are linkified, and RetryClickListener handles retry taps.
		final MessageDialog dialog = new MessageDialog(context);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		dialog.messageView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		dialog.messageView.setText(Html.fromHtml("网络连接不可用,无法完成支付"));
		dialog.setRetryListener(new RetryClickListener(context, dialog));
	}
	
	public static void setText(TextView textView, String value) {
	if (TextUtils.isEmpty(value)) {
			// GONE also removes the view from layout, and a non-empty value makes a hidden view
			// visible again. textView must not be null.
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(value);
		}
	}
	public static void toast(Context context,String text){
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

	}
	public static boolean validTime(String time, String format) {
		boolean result = false;
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
		Date date;
		try {
			// Parses the text, formats the date again and compares the two, so only text written
			// exactly in the format counts. For example, with "HHmm", "2460" parses leniently as
			// 0100 and fails the comparison. A ParseException gives false.
			date = formatter.parse(time);
			String strDate= formatter.format(date);
			if(time.equals(strDate)){
				result = true;
			}
		} catch (ParseException e) {
		}
		return result;

	}
	
}
