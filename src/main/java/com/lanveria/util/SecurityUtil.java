/*
 * Reads the first signing certificate of the app's own package and returns it as a character
 * string, or an empty string if the lookup throws.
 */
package com.lanveria.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SecurityUtil {

	/**
	 * @Title: getApkSign
	 * @Description: 获取APK签名之后的信息，此签名不同于数字签名。
	 * @param context
	 * @return
	 */
	public static String getApkSign(Context context) {
		String apkSign = "";
		try {
			String pkgName = context.getPackageName();
			PackageInfo p = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);  
            // Only the first entry of the signatures array is used; toCharsString renders its
            // bytes as hex characters.
            apkSign = p.signatures[0].toCharsString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return apkSign;
	}
}
