package com.lanveria.engineqpsc.leshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.igexin.sdk.PushManager;
import com.lanveria.engine.made.Dict;
import com.lanveria.engineqpsc.leshan.wxapi.WXPayEntryActivity;
import com.lanveria.host.Device;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The GodSDK jobs (pay, sign-in, share, push, WeChat pay entry) driven from Lua against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GodSDKJobsTest {
	/**
	 * The controller is kept so a test can pause and resume Game.
	 */
	private ActivityController<Game> controller;
	private Game game;

	@Before
	public void launch() {
		Device.prime();
		controller = Robolectric.buildActivity(Game.class).setup();
		game = controller.get();
		Device.takeLuaCalls();
	}

	/**
	 * Like luaCall, but with optional JSON and a 2 s wait for the answer event.
	 */
	private String call(String name, String json, String event) {
		Device.luaCall(name, json);
		return Device.awaitLua("event_call " + event, 2000);
	}

	/** Lua's pay request: params and pmode in Dict lanveria_godsdk, then the call. */
	private void requestPay(String params, String pmode) {
		// Pay arguments are read from Dict, not from the call's JSON, so both must be set before
		// the call.
		Dict.setString("lanveria_godsdk", "pay_params", params);
		Dict.setString("lanveria_godsdk", "pay_pmode", pmode);
		Device.luaCall("requestGodSDKPay", null);
		// Gives the request time to start any pay screen before the test looks for it.
		Device.waitFor(50);
	}

	private String pay(String params, String pmode) {
		requestPay(params, pmode);
		return Device.awaitLua("event_call payResult", 2000);
	}

	@Test
	public void payAnswersEveryPmodeUnpaid() throws Exception {
		// ret 1 means unpaid; ret 0 is a completed pay and ret 2 the UnionPay screen's answer.
		String unpaid = "event_call payResult CallResult=0 result={\"ret\":1}";
		// Without WeChat installed the support flag is 0.
		assertEquals("event_call isWXAppSupportPaymentForLua CallResult=0 result={\"flag\":0}",
				call("isWXAppSupportPaymentForLua", null, "isWXAppSupportPaymentForLua"));
		assertEquals(unpaid, pay("{}", "431"));
		assertEquals(unpaid, pay("{\"orderid\":\"o1\",\"price\":6}", "34"));
		assertEquals(unpaid, pay("{\"customCode\":\"90012\",\"porder\":\"o2\"}", "109"));
		String hfb = "{\"merid\":\"m\",\"goodsid\":\"g\",\"goodsname\":\"n\",\"amount\":\"6\",\"goodsinfo\":\"i\"";
		assertEquals(unpaid, pay(hfb + ",\"orderid\":\"o3\"}", "349"));
		// The same request without merid still gets exactly one unpaid answer.
		assertEquals(unpaid, pay(hfb.replace("\"merid\":\"m\",", "") + "}", "349"));
		// UnionPay answers through its pay screen's result to Game.onActivityResult.
		requestPay("{\"tn\":\"t1\"}", "198");
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		// The pay screen is built from the very intent Game started, and its result is handed back
		// to Game.
		Activity screen = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
		shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		assertEquals("event_call payResult CallResult=0 result={\"ret\":2}",
				Device.awaitLua("event_call payResult", 500));
		// The barecode SMS pay follows the SMS sent result: the phone has no service, then it sends.
		String sms = "{\"address\":\"10086\",\"content\":\"pay o4\",\"orderid\":\"o4\"}";
		// With the SMS result still at its default, the pay is unpaid.
		assertEquals(unpaid, pay(sms, "9999"));
		// smsResult is a static field; RESULT_OK makes the next send count as paid.
		Device.smsResult = Activity.RESULT_OK;
		assertEquals("event_call payResult CallResult=0 result={\"ret\":0}", pay(sms, "9999"));
		// Each request is answered once; no late duplicate may follow.
		assertNull(Device.awaitLua("event_call payResult", 100));
	}

	@Test
	public void weChatSignInFailsWithoutWeChatAndAccountChecksAnswer() {
		// The sign-in channel is read from Dict before requestThirdPartyLogin.
		Dict.setString("ThirdPartyLogin", "LoginTag", "weixin");
		assertEquals("event_call ThirdPartyLoginCallBack CallResult=0 result={\"LoginTag\":\"weixin\",\"Flag\":0}",
				call("requestThirdPartyLogin", null, "ThirdPartyLoginCallBack"));
		assertEquals("event_call isThirdPartySupportSwitchAccount CallResult=0 result={\"isSupport\":0}",
				call("isThirdPartySupportSwitchAccount", null, "isThirdPartySupportSwitchAccount"));
		// The call is isThirdPartySupportLogout but the event is isGodSDKSupportQuit.
		assertEquals("event_call isGodSDKSupportQuit CallResult=0 result={\"isSupport\":0}",
				call("isThirdPartySupportLogout", null, "isGodSDKSupportQuit"));
		// Special methods go to the configured sign-in plug-in; an unknown one crashes nothing.
		Dict.setString("lanveria_godsdk", "special_method", "{\"method\":\"getLoginExtraInfos\"}");
		assertEquals("event_call godsdkSDKSpecialMethodCall CallResult=0 result={\"accessToken\":\"\",\"method"
				+ "\":\"getLoginExtraInfos\",\"loginInfo\":\"\"}",
				call("callSpecialMethod", null, "godsdkSDKSpecialMethodCall"));
		Dict.setString("lanveria_godsdk", "special_method", "{\"method\":\"noSuchMethod\"}");
		// An unknown method gets no answer at all within the wait.
		assertNull(call("callSpecialMethod", null, "godsdkSDKSpecialMethodCall"));
	}

	@Test
	public void sharesAndAppOpensFailWithoutWeChatAndQQ() {
		// WeChat and QQ shares both answer on getWeiChatCallback, told apart by shareChannel.
		assertEquals("event_call getWeiChatCallback CallResult=0 result={\"isSuccess\":0,\"shareChannel\":\"weixin\"}",
				call("weixinSendText", "{\"text\":\"hi\",\"isSendToFriendsCircle\":false}", "getWeiChatCallback"));
		assertEquals("event_call getWeiChatCallback CallResult=0 result={\"isSuccess\":0,\"shareChannel\":\"qq\"}",
				call("qqShareWebPage", "{\"isSendToFriendsCircle\":false,\"title\":\"t\",\"desc\":\"d\","
						+ "\"imageUrl\":\"\",\"targetUrl\":\"http://example.com\"}", "getWeiChatCallback"));
		assertEquals("event_call openShareAppCallBack CallResult=0 result={\"isSuccess\":0,\"shareChannel\":\"weixin\"}",
				call("openWeiXin", null, "openShareAppCallBack"));
		assertEquals("event_call openShareAppCallBack CallResult=0 result={\"isSuccess\":0,\"shareChannel\":\"qq\"}",
				call("openQQ", null, "openShareAppCallBack"));
	}

	@Test
	public void getuiClientIdReachesLua() {
		// Setting the client id alone sends the event, with no Lua call.
		PushManager.getInstance().setClientid("cid-lua");
		assertEquals("event_call getGetuiClientIdForLua CallResult=0 result={\"clientid\":\"cid-lua\"}",
				Device.awaitLua("event_call getGetuiClientIdForLua", 2000));
		Device.luaCall("getGeTuiToken", null);
		assertEquals("cid-lua", Dict.getString("getui", "getui_id"));
	}

	@Test
	public void weChatPayEntryReachesLuaPayResult() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
		weChat.versionCode = 0x22000001;
		// With this package installed the support flag turns to 1.
		shadowOf(game.getPackageManager()).installPackage(weChat);
		assertEquals("event_call isWXAppSupportPaymentForLua CallResult=0 result={\"flag\":1}",
				call("isWXAppSupportPaymentForLua", null, "isWXAppSupportPaymentForLua"));
		String weChatPay = "{\"partnerId\":\"p\",\"prepayId\":\"pp\",\"nonceStr\":\"n\",\"timeStamp\":\"1\","
				+ "\"packageValue\":\"Sign=WXPay\",\"sign\":\"s\",\"extData\":\"e\"}";
		requestPay(weChatPay, "431");
		// A response without an error code is a failure.
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, 5)).setup();
		assertEquals("event_call payResult CallResult=0 result={\"ret\":1}", Device.awaitLua("event_call payResult", 2000));
		requestPay(weChatPay, "431");
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, 5)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0).putExtra(WXAPIFactory.EXTRA_TRANSACTION, "tr1")).setup();
		// Unset response fields reach Lua as JSON null.
		assertEquals("event_call payResult CallResult=0 result={\"ret\":0,\"openId\":null,\"errCode\":0,\"errStr\":null,"
				+ "\"transaction\":\"tr1\"}", Device.awaitLua("event_call payResult", 2000));
		// Back in the game, the answered pay is not reported again as cancelled.
		controller.pause().resume();
		assertNull(Device.awaitLua("event_call payResult", 100));
		// WeChat's launcher opens for result; its return reaches Lua.
		ComponentName launcher = new ComponentName(WXAPIFactory.WECHAT_PACKAGE, "com.tencent.mm.ui.LauncherUI");
		// The launcher is registered with a MAIN filter so the open resolves to it.
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(launcher, new IntentFilter(Intent.ACTION_MAIN));
		Device.luaCall("openWeiXin", null);
		Device.waitFor(50);
		Intent opened = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(launcher, opened.getComponent());
		// A RESULT_OK return from WeChat gives isSuccess 1.
		shadowOf(game).receiveResult(opened, Activity.RESULT_OK, null);
		assertEquals("event_call openShareAppCallBack CallResult=0 result={\"isSuccess\":1,\"shareChannel\":\"weixin\"}",
				Device.awaitLua("event_call openShareAppCallBack", 500));
	}
}
