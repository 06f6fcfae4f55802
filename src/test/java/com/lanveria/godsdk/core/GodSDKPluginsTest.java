package com.lanveria.godsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.telephony.SmsManager;

import com.igexin.sdk.PushManager;
import com.lanveria.engineqpsc.leshan.wxapi.WXPayEntryActivity;
import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.host.Device;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

/** The plug-ins of the shipped config driven through the GodSDK managers, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GodSDKPluginsTest {
	static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** Records "method main/sub tag" of every listener call; static, as some plug-ins keep the first listener. */
	static final Object recorder = Proxy.newProxyInstance(GodSDKPluginsTest.class.getClassLoader(),
			new Class<?>[] { IAPListener.class, AccountListener.class, ShareListener.class }, (p, m, a) -> {
				CallbackStatus cs = (CallbackStatus) a[0];
				calls.add(m.getName() + " " + cs.getMainStatus() + "/" + cs.getSubStatus() + " " + a[1]
						+ (cs.getExtras() == null || cs.getExtras().get("transaction") == null ? ""
								: " " + cs.getExtras().get("transaction")));
				return null;
			});
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		for (Class<?> c : new Class<?>[] { GodSDK.class, GodSDKIAP.class, GodSDKAccount.class, GodSDKShare.class,
				GodSDKPush.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Field f = ActivityAgent.class.getDeclaredField("mCallbacks");
		f.setAccessible(true);
		((Set<?>) f.get(null)).clear();
		calls.clear();
		Wechat.isLoginCancel = Wechat.isShareCancel = Wechat.isPayCancel = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GodSDKIAP.getInstance().setIAPListener((IAPListener) recorder);
		GodSDKAccount.getInstance().setAccountListener((AccountListener) recorder);
		GodSDKShare.getInstance().setShareListener((ShareListener) recorder);
		assertTrue(GodSDK.getInstance().initSDK(activity, null));
		assertEquals(8, GodSDK.getInstance().getPluginList().size());
	}

	private List<String> takeCalls() {
		ShadowLooper.idleMainLooper();
		List<String> taken = new ArrayList<String>(calls);
		calls.clear();
		return taken;
	}

	private void installWeChat(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = WXAPIFactory.WECHAT_PACKAGE;
		info.versionCode = versionCode;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void everyPmodeAnswersUnpaid() throws Exception {
		GodSDKIAP iap = GodSDKIAP.getInstance();
		assertEquals("[109, 198, 34, 349, 431, 9999]", new TreeSet<String>(iap.getSupportingPmodes()).toString());
		assertEquals(Boolean.FALSE, iap.callSpecialMethod("431", "isWXAppSupportPayment", null, null));
		iap.requestPay(activity, "{}", "431");
		iap.requestPay(activity, "{\"orderid\":\"o1\",\"price\":6}", "34");
		iap.requestPay(activity, "{\"customCode\":\"90012\",\"porder\":\"o2\"}", "109");
		iap.requestPay(activity, "{\"tn\":\"t1\"}", "198");
		assertEquals(Arrays.asList("onPayFailed -1/20100 431", "onPayFailed 20100/-100 34",
				"onPayFailed 20100/20100 109"), takeCalls());
		// UnionPay's pay screen answers through the host activity's onActivityResult.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Activity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
		ActivityAgent.onActivityResult(activity, started.requestCode, shadowOf(pay).getResultCode(),
				shadowOf(pay).getResultIntent());
		assertEquals(Arrays.asList("onPayFailed 20100/20101 198"), takeCalls());

		iap.requestPay(activity, "{\"address\":\"10086\",\"content\":\"pay o3\",\"orderid\":\"o3\"}", "9999");
		sendSmsResult(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals(Arrays.asList("onPayFailed 20100/0 9999"), takeCalls());
	}

	/** Waits for the barecode plug-in's SMS, then reports its sent result the way the radio does. */
	private void sendSmsResult(int resultCode) throws Exception {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		for (int i = 0; i < 250 && sms.getLastSentTextMessageParams() == null; i++) {
			Device.waitFor(20);
		}
		PendingIntent sent = sms.getLastSentTextMessageParams().getSentIntent();
		sms.clearLastSentTextMessageParams();
		sent.send(activity, resultCode, null);
	}

	@Test
	public void barecodeSmsSentIsPaidAndRefusalIsCancel() throws Exception {
		GodSDKIAP.getInstance().requestPay(activity, "{\"address\":\"10086\",\"content\":\"pay\"}", "9999");
		sendSmsResult(Activity.RESULT_OK);
		assertEquals(Arrays.asList("onPaySuccess 20000/1 9999"), takeCalls());
		GodSDKIAP.getInstance().requestPay(activity, "{\"address\":\"10086\",\"content\":\"pay\"}", "9999");
		sendSmsResult(SmsManager.RESULT_ERROR_SHORT_CODE_NOT_ALLOWED);
		assertEquals(Arrays.asList("onPayFailed 20101/0 9999"), takeCalls());
	}

	@Test
	public void weChatAndQQAbsent() throws Exception {
		assertEquals(Boolean.FALSE, GodSDK.getInstance().callSpecialMethod(Wechat.class.getName(), "isWXAppInstalled", null, null));
		assertFalse(GodSDKAccount.getInstance().isSupportSwitchAccount("weixin"));
		GodSDKAccount.getInstance().requestLogin(activity, "weixin");
		GodSDKShare.getInstance().share(activity, "{\"type\":1,\"text\":\"hi\",\"circleOfFriends\":false}", "weixin");
		assertEquals(Boolean.FALSE, GodSDKShare.getInstance().callSpecialMethod("qq", "isSupportQQ",
				Collections.singletonMap("Activity", activity), null));
		// The QQ plug-in creates its Tencent object on its own thread.
		Object qq = GodSDK.getInstance().getPluginObjectByClassName(QQShareSDK.class.getName());
		Field tencent = QQShareSDK.class.getDeclaredField("mTencent");
		tencent.setAccessible(true);
		for (int i = 0; i < 250 && tencent.get(qq) == null; i++) {
			Device.waitFor(20);
		}
		GodSDKShare.getInstance().share(activity, "{\"type\":1,\"shareType\":1,\"title\":\"t\",\"desc\":\"d\","
				+ "\"targetUrl\":\"http://example.com\",\"imageUrl\":\"\",\"appName\":\"a\"}", "qq");
		assertEquals(Arrays.asList("onLoginFailed -1/10100 weixin", "onError -1/70200 weixin",
				"onError 70200/-6 qq"), takeCalls());
	}

	@Test
	public void weChatCancelReportedOnceOnResume() throws Exception {
		installWeChat(1);
		GodSDKAccount.getInstance().requestLogin(activity, "weixin");
		GodSDKShare.getInstance().share(activity, "{\"type\":1,\"text\":\"hi\"}", "weixin");
		ActivityAgent.onResume(activity);
		ActivityAgent.onResume(activity);
		assertEquals(Arrays.asList("onLoginFailed 10100/-2 weixin", "onCancel 70100/70100 weixin"), takeCalls());
	}

	@Test
	public void wxPayEntryActivityResponseReachesIAPListener() throws Exception {
		installWeChat(0x22000001);
		assertEquals(Boolean.TRUE, GodSDKIAP.getInstance().callSpecialMethod("431", "isWXAppSupportPayment", null, null));
		GodSDKIAP.getInstance().requestPay(activity, "{\"partnerId\":\"p\",\"prepayId\":\"pp\",\"nonceStr\":\"n\","
				+ "\"timeStamp\":\"1\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"s\",\"extData\":\"e\"}", "431");
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, 5)
				.putExtra(WXAPIFactory.EXTRA_TRANSACTION, "tr1")).setup();
		ActivityAgent.onResume(activity);
		assertEquals(Arrays.asList("onPaySuccess 20000/20000 431 tr1"), takeCalls());
	}

	@Test
	public void getuiClientIdReachesGodSDKPushBroadcast() throws Exception {
		activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				calls.add(intent.getStringExtra(GodSDKPush.EXTRA_REGISTRATION_ID) + " "
						+ intent.getStringExtra(GodSDKPush.EXTRA_PUSH_NAME));
			}
		}, new IntentFilter(GodSDKPush.RECEIVE_REGISTRATION_ID), Context.RECEIVER_NOT_EXPORTED);
		PushManager.getInstance().setClientid("cid-1");
		assertEquals(Arrays.asList("cid-1 getuiPush"), takeCalls());
		assertEquals("cid-1", GodSDKPush.getInstance().getRegistrationId(activity));
	}
}
