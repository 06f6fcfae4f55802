/*
 * Settings shared by the SMS payment code. THIRD_BARE_PMODE and UI_CUSTOMIZED are mutable statics
 * that initSDK overwrites from config; the rest are fixed codes.
 */
package com.lanveria.godsdk.core;

class BarecodeConstants { 
	public interface PayStatus{
		static String PAY_SUCCESS = "0";
		static String PAY_FAILED = "-1";
		
		static int SMS_SUCCESS = 0;
		static int SMS_TEXT_IS_EMPTY = 1;
		static int SMS_DEST_ADDRESS_IS_EMPTY = 2;
		static int PAY_CANCEL = 2;
	}
	  public static String THIRD_BARE_PMODE = "-1"; //接入其他支付的 pmode
	  public static boolean UI_CUSTOMIZED = true; // 裸码支付界面是否定制的标识 true：不显示默认界面，直接发送短信 false：显示GodSDK提供的默认界面
	  public static final int EXCEPTION_CODE = -1; 
	  public static final int kFalse = 0;
	  public static final int kNone = -1;
	  public static final int kTrue = 1;
}
