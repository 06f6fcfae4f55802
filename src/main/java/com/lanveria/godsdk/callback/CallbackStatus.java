/*
 * Carries the outcome handed to the SDK listener callbacks: a main code, a sub code, a message and
 * an optional raw extras map, created through obtain and filled in by setters. The nested final
 * classes group integer codes by business area. Each area starts at its own multiple of 10000 and
 * spaces its codes by hundreds, so an area's codes stay between its start and start plus 10000.
 * BaseCallbackStatus holds the shared negative codes, and every area inherits them by implementing
 * that interface.
 */
package com.lanveria.godsdk.callback;

import java.util.Map;

/**
 * 回调状态类接口，用于封装SDK与游戏接口回调状态
 * 定义回调业务状态主、子状态码</br>
 * 自定义MAP状态</br>
 *
 */
public class CallbackStatus {

	/**
	 * Starts at UNKNOWN (-1) rather than 0, so an instance whose main code was never set can't be
	 * mistaken for SDKStatus.INIT_SUCCESS, which is 0.
	 */
	private int mainStatus = BaseCallbackStatus.UNKNOWN;

	/**
	 * Also defaults to UNKNOWN; setSubStatus accepts any int without a range check.
	 */
	private int subStatus = BaseCallbackStatus.UNKNOWN;

	/**
	 * Starts empty, but setMsg accepts null, and toString copes with that by leaving the msg part
	 * out.
	 */
	private String msg = "";

	/**
	 * Raw Map with no key or value types; it stays null until setExtras runs, which stores the
	 * caller's reference as is, so later changes to that map show through getExtras.
	 */
	@SuppressWarnings("rawtypes")
	private Map extras;

	/**
	 * 返回主状态码
	 * 
	 * @return 主状态码
	 */
	public int getMainStatus() {
		return mainStatus;
	}

	/**
	 * 返回主状态码对应的子状态码
	 * 
	 * @return 子状态码
	 */
	public int getSubStatus() {
		return subStatus;
	}

	/**
	 * 详细状态信息
	 * 
	 * @return 状态信息
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * 扩展状态信息，map结构
	 * 
	 * @return 扩展状态信息，map结构
	 */
	public Map getExtras() {
		return extras;
	}

	public void setMainStatus(int mainStatus) {
		this.mainStatus = mainStatus;
	}

	public void setSubStatus(int subStatus) {
		this.subStatus = subStatus;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setExtras(Map extras) {
		this.extras = extras;
	}

	/**
	 * 返回一个实例对象
	 */
	public static CallbackStatus obtain() {
		// Each call builds a fresh instance with default fields; the private constructor makes
		// this the way other classes create one.
		return new CallbackStatus();
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// Builds a one-line summary that leaves out extras. Example: main 10000, sub -1, msg "ok"
		// gives CallbackStatus [mainStatus=10000, subStatus=-1, msg=ok]; with msg null it ends in
		// "subStatus=-1, ]".
		return "CallbackStatus [mainStatus=" + mainStatus + ", subStatus="
				+ subStatus + ", " + (msg != null ? "msg=" + msg : "") + "]";
	}

	private CallbackStatus() {
	}
	/**
	 * Shared negative codes; every area code is zero or above, so these never collide with them,
	 * and they are reachable through any area, e.g. AccountStatus.UNKNOWN.
	 */
	public static interface BaseCallbackStatus {
		int UNKNOWN = -1;
		int EXCEPTION = -2;
		int NOT_LOGININED = -3;
		int SDK_NOT_INIT = -4;
		int NO_MORE_REQUEST_CODE = -5;
	}
	/**
	 * Activity center codes from 60000 in steps of 100; RESULT_CODE_UnknownError here is 60500, a
	 * different value from BaseCallbackStatus.UNKNOWN (-1).
	 */
	public final class ActivityCenterStatus implements BaseCallbackStatus{
		public static final int ACTIVITY_CENTER_STATUS_START = 60000;
		public static final int RESULT_CODE_getNum = ACTIVITY_CENTER_STATUS_START + 0; //获取新消息通知数量
		public static final int RESULT_CODE_display = ACTIVITY_CENTER_STATUS_START + 100; //消息展示
		public static final int RESULT_CODE_switch_server = ACTIVITY_CENTER_STATUS_START + 200; //切服
		public static final int RESULT_CODE_force_push = ACTIVITY_CENTER_STATUS_START + 300; //强制push最新消息
		public static final int RESULT_CODE_fail = ACTIVITY_CENTER_STATUS_START + 400; //失败
		public static final int RESULT_CODE_UnknownError = ACTIVITY_CENTER_STATUS_START + 500; //未知错误

	}
	/**
	 * This area starts at 0, so INIT_SUCCESS is 0; GODSDK_VERSION_NOT_RIGHT is 101, one above
	 * INIT_FAILED (100).
	 */
	public final class SDKStatus implements BaseCallbackStatus {
		public static final int SDK_STATUS_START = 0;
		public static final int INIT_SUCCESS = SDK_STATUS_START + 0;
		public static final int INIT_FAILED = SDK_STATUS_START + 100;
		public static final int QUIT_SUCCESS = SDK_STATUS_START + 200;
		public static final int QUIT_CANCEL = SDK_STATUS_START + 300;
		public static final int GODSDK_VERSION_NOT_RIGHT = SDK_STATUS_START + 101;
	}

	/**
	 * Each success sits on an even hundred, its failure on the next odd hundred, and the
	 * not-supported case one above that failure, e.g. alias add: 40000, 40100, 40101.
	 */
	public final class PushStatus implements BaseCallbackStatus {
		public static final int PUSH_STATUS_START = 40000;
		public static final int ADD_ALIAS_SUCCESS = PUSH_STATUS_START + 0;
		public static final int ADD_ALIAS_FAILED = PUSH_STATUS_START + 100;
		public static final int ADD_ALIAS_NOT_SUPPORT = PUSH_STATUS_START + 101;
		public static final int REMOVE_ALIAS_SUCCESS = PUSH_STATUS_START + 200;
		public static final int REMOVE_ALIAS_FAILED = PUSH_STATUS_START + 300;
		public static final int REMOVE_ALIAS_NOT_SUPPORT = PUSH_STATUS_START + 301;
		public static final int SET_TAGS_SUCCESS = PUSH_STATUS_START + 400;
		public static final int SET_TAGS_FAILED = PUSH_STATUS_START + 500;
		public static final int SET_TAGS_NOT_SUPPORT = PUSH_STATUS_START + 501;
		public static final int REMOVE_TAGS_SUCCESS = PUSH_STATUS_START + 600;
		public static final int REMOVE_TAGS_FAILED = PUSH_STATUS_START + 700;
		public static final int REMOVE_TAGS_NOT_SUPPORT = PUSH_STATUS_START + 701;
	}

	/**
	 * Variants sit just above their base code: ALREADY_LOGINED is 10001 beside LOGIN_SUCCESS, and
	 * LOGIN_CANCELED and LOGIN_TIMEOUT are 10101 and 10102 beside LOGIN_FAILED (10100). The SDK_
	 * codes run on up to 11100.
	 */
	public final class AccountStatus implements BaseCallbackStatus {
		/**
		 * 账号业务状态开始
		 */
		public static final int ACCOUNT_STATUS_START = 10000;
		public static final int LOGIN_SUCCESS = ACCOUNT_STATUS_START + 0;
		public static final int ALREADY_LOGINED = ACCOUNT_STATUS_START + 1;
		public static final int LOGIN_FAILED = ACCOUNT_STATUS_START + 100;
		public static final int LOGIN_CANCELED = ACCOUNT_STATUS_START + 101;
		public static final int LOGIN_TIMEOUT = ACCOUNT_STATUS_START + 102;

		public static final int LOGOUT_SUCCESS = ACCOUNT_STATUS_START + 200;
		public static final int LOGOUT_FAILED = ACCOUNT_STATUS_START + 300;
		public static final int LOGOUT_NOT_SUPPORT = ACCOUNT_STATUS_START + 301;
		public static final int SWITCH_ACCOUNT_SUCCESS = ACCOUNT_STATUS_START + 400;
		public static final int SWITCH_ACCOUNT_FAILED = ACCOUNT_STATUS_START + 500;
		public static final int SWITCH_ACCOUNT_CANCELED = ACCOUNT_STATUS_START + 501;
		public static final int SWITCH_ACCOUNT_TIMEOUT = ACCOUNT_STATUS_START + 502;
		public static final int SWITCH_ACCOUNT_NOT_SUPPORT = ACCOUNT_STATUS_START + 503;
		public static final int SDK_LOGOUT = ACCOUNT_STATUS_START + 600;
		public static final int SDK_LOGOUT_SUCCESS = ACCOUNT_STATUS_START + 700;
		public static final int SDK_LOGOUT_FAILED = ACCOUNT_STATUS_START + 800;
		public static final int SDK_SWITCH_ACCOUNT = ACCOUNT_STATUS_START + 900;
		public static final int SDK_SWITCH_ACCOUNT_SUCCESS = ACCOUNT_STATUS_START + 1000;
		public static final int SDK_SWITCH_ACCOUNT_FAILED = ACCOUNT_STATUS_START + 1100;
	}

	/**
	 * Unlike the other areas, success is at offset 100 (90100) and nothing here uses offset 0.
	 */
	public final class LocationStatus implements  BaseCallbackStatus{
		public static final int LOCATION_STATUS_START = 90000;
		public static final int RESULT_CODE_success = LOCATION_STATUS_START + 100;
		public static final int RESULT_CODE_failed = LOCATION_STATUS_START + 101;
		public static final int RESULT_CODE_UnknownError = LOCATION_STATUS_START + 200;
	}

	/**
	 * PAY_SUBMIT is declared first but equals 20001, one above PAY_SUCCESS (20000).
	 */
	public final class IAPStatus implements BaseCallbackStatus {
		public static final int IAP_STATUS_START = 20000;
		public static final int PAY_SUBMIT = IAP_STATUS_START + 1;
		public static final int PAY_SUCCESS = IAP_STATUS_START + 0;
		public static final int PAY_FAILED = IAP_STATUS_START + 100;
		public static final int PAY_CANCELED = IAP_STATUS_START + 101;
		public static final int PAY_TIMEOUT = IAP_STATUS_START + 102;
		public static final int PAY_ILLEGAL_PARAMS = IAP_STATUS_START + 103;
	}

	/**
	 * Ads codes run from 50000 in steps of 100 up to RESULT_CODE_EXIT at 50900.
	 */
	public final class AdsStatus implements BaseCallbackStatus {
		public static final int ADS_STATUS_START = 50000;
		public static final int RESULT_CODE_AdsReceived = ADS_STATUS_START + 0;//接受并缓存完成
		public static final int RESULT_CODE_AdsShown = ADS_STATUS_START + 100;//展示完成
		public static final int RESULT_CODE_AdsDismissed = ADS_STATUS_START + 200;//被广告平台关闭
		public static final int RESULT_CODE_PointsSpendSucceed = ADS_STATUS_START + 300;//点数扣除成功
		public static final int RESULT_CODE_PointsSpendFailed = ADS_STATUS_START + 400;//点数扣除失败
		public static final int RESULT_CODE_OfferWallOnPointsChanged = ADS_STATUS_START + 500;
		public static final int RESULT_CODE_NetworkError = ADS_STATUS_START + 600;
		public static final int RESULT_CODE_UnknownError = ADS_STATUS_START + 700;
		public static final int RESULT_CODE_Failed = ADS_STATUS_START + 800;
		public static final int RESULT_CODE_EXIT = ADS_STATUS_START + 900;//游戏即将退出

	}

	/**
	 * Share and invite codes use the same offsets (0, 100, 200, 300) under different starts, so
	 * cancel is 70100 here and 80100 in InviteStatus.
	 */
	public final class ShareStatus implements BaseCallbackStatus {
		public static final int SHARE_STATUS_START = 70000;
		public static final int RESULT_CODE_success = SHARE_STATUS_START + 0;
		public static final int RESULT_CODE_cancel = SHARE_STATUS_START + 100;
		public static final int RESULT_CODE_fail = SHARE_STATUS_START + 200;
		public static final int RESULT_CODE_UnknownError = SHARE_STATUS_START + 300;
	}

	public final class InviteStatus implements BaseCallbackStatus {
		public static final int INVITE_STATUS_START = 80000;
		public static final int RESULT_CODE_success = INVITE_STATUS_START + 0;
		public static final int RESULT_CODE_cancel = INVITE_STATUS_START + 100;
		public static final int RESULT_CODE_fail = INVITE_STATUS_START + 200;
		public static final int RESULT_CODE_UnknownError = INVITE_STATUS_START + 300;
	}

	/**
	 * Two codes only: CALL_SUCCESS at 30000 and CALL_FAILED at 30100.
	 */
	public final class SpecialMethodStatus implements BaseCallbackStatus {
		public static final int SPECIAL_METHOD_STATUS_START = 30000;
		public static final int CALL_SUCCESS = SPECIAL_METHOD_STATUS_START + 0;
		public static final int CALL_FAILED = SPECIAL_METHOD_STATUS_START + 100;
	}
}
