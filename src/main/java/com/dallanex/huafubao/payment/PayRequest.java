/*
 * Collects the fields of one payment request as public strings, plus a PayType. Fields default to
 * empty text, except version 1.0, timeout 30, payment mode 1, network result true and a
 * placeholder IMEI. The Context constructor replaces that IMEI with the value from AppUtil. Being
 * Serializable, the object can be written out whole.
 */
package com.dallanex.huafubao.payment;

import android.content.Context;

import com.dallanex.huafubao.PayType;
import com.dallanex.huafubao.util.AppUtil;

import java.io.Serializable;

public final class PayRequest implements Serializable {

	/**
	 * Static, so one flag is shared by every request in the process rather than held per object.
	 */
	public static boolean enabled = true;

	// 商户号
	public String merId = "";
	// 商品号
	public String goodsId = "";
	// 商品描述
	public String description = "";
	// 订单号
	public String orderId = "";
	// 日期
	public String merDate = "";
	// 金额
	public String amount = "";
	// 商户私有域
	public String merPriv = "";

	// 扩展域
	public String expand = "";
	// 版本号
	public String version = "1.0";
	// 签名
	public String sign = "";
	public String imei = "1234567890";
	public String notifyUrl = "";
	public String callbackUrl = "";
	public String timeout = "30";
	public String extra = "";
	public boolean isNetResult = true;
	public String payMode = "1";
	public String mobileId = "";
	public String goodsInfo = "";

	public PayType payType;

	public PayRequest() {
	}

	public PayRequest(Context context) {
		imei = AppUtil.getIMEI(context);
	}

	/**
	 * Turns null into empty text and otherwise trims the toString form, so "  12 " becomes "12".
	 */
	public static String safeTrim(Object obj) {
		return obj != null ? obj.toString().trim() : "";
	}

	@Override
	public final String toString() {
		// Omits description, notifyUrl, callbackUrl, timeout, extra and payMode, so these never
		// appear in logs.
		return "CP [merid=" + merId + ", goodsid=" + goodsId + ", orderid=" + orderId + ", merdate=" + merDate + ", amount=" + amount
				+ ", merpriv=" + merPriv + ", expand=" + expand + ", version=" + version + ", sign=" + sign + ", imei=" + imei + ", isnetresult="
				+ isNetResult + ", mobileid=" + mobileId + ", goodsinf=" + goodsInfo + ", payType=" + payType + "]";
	}
}
