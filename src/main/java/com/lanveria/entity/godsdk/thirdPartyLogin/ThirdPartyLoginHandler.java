/*
 * Forwards login, logout and account-switch requests to GodSDKHelper, reading the login tag from
 * the ThirdPartyLogin Dict. The three requests are posted to Game's handler, so the SDK calls run
 * on that handler's thread. The two support queries call GodSDKHelper directly on the caller's
 * thread.
 */
package com.lanveria.entity.godsdk.thirdPartyLogin;

import com.lanveria.engine.made.Dict;
import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.entity.godsdk.GodSDKHelper;

/**
 * 
 * 第三方渠道登录、登出及切换帐号接口
 */

public class ThirdPartyLoginHandler {
	private static ThirdPartyLoginHandler s_instance = null;

	private ThirdPartyLoginHandler() {
	}

	/**
	 * Creates the single instance on the first call, without locking.
	 */
	public static ThirdPartyLoginHandler getInstance() {
		if (s_instance == null) {
			s_instance = new ThirdPartyLoginHandler();
		}
		return s_instance;
	}

	private void postInMainThread(Runnable runnable) {
		Game.getGameHandler().post(runnable);
	}

	/**
	 * Dict table and keys shared with the game. Only LoginTag is read in this class.
	 */
	public final static String DICT_NAME = "ThirdPartyLogin";
	public final static String Key_PARAMS = "ExtraParams";
	public final static String KEY_TOKEN = "Token";
	public final static String KEY_LOGINTAG = "LoginTag";
	public final static String KEY_FLAG = "Flag";

	/**
	 * Callback names for the results of login, logout and account switch.
	 */
	public final static String LOGIN_CALLBACK = "ThirdPartyLoginCallBack";
	public final static  String LOGOUT_CALLBACK = "ThirdPartyLogoutCallBack";
	public final static  String SWITCH_ACCOUNT_CALLBACK = "ThirdPartySwitchAccountCallBack";

	/**
	 * The tag is read before posting, so the runnable uses the value present at request time even
	 * if the Dict changes before it runs.
	 */
	public void requestThirdPartyLogin() {
		final String loginTag = Dict.getString(DICT_NAME,KEY_LOGINTAG);
		postInMainThread(new Runnable() {
			
			@Override
			public void run() {
				GodSDKHelper.getInstance().requestLogin(loginTag);
			}
		});
	}

	public void requestThirdPartyLogout() {
		postInMainThread(new Runnable() {
			
			@Override
			public void run() {
				GodSDKHelper.getInstance().requestGodSDKQuit();
			}
		});
	}
	
	public void requestThirdPartySwitchAccount() {
		final String loginTag = Dict.getString(DICT_NAME,KEY_LOGINTAG);
		postInMainThread(new Runnable() {
			
			@Override
			public void run() {
				GodSDKHelper.getInstance().requestSwitchAccount(loginTag);
			}
		});
	}

	/**
	 * Takes no login tag, unlike the switch-account query below.
	 */
	public void isThirdPartySupportLogout() {
		GodSDKHelper.getInstance().isSupportQuitForLua();
	}
	
	/**
	 * The tag is passed along, so support can be answered per login channel.
	 */
	public void isThirdPartySupportSwitchAccount() {
		final String loginTag = Dict.getString(DICT_NAME,KEY_LOGINTAG);
		GodSDKHelper.getInstance().isSupportSwitchAccountForLua(loginTag);
	}
}
