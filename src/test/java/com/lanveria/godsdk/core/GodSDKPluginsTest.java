package com.lanveria.godsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.telephony.SmsManager;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.protocol.SharePluginProtocol;
import com.lanveria.host.Device;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Plug-in paths of the shipped config that the Lua jobs (GodSDKJobsTest) don't tell apart, through the GodSDK managers. */
@RunWith(RobolectricTestRunner.class)
public class GodSDKPluginsTest {
	/**
	 * Synchronized because plug-ins answer from their own threads while the test polls
	 * calls.isEmpty().
	 */
	static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** Records "method main/sub tag" of every listener call. */
	static final Object recorder = Proxy.newProxyInstance(GodSDKPluginsTest.class.getClassLoader(),
			new Class<?>[] { IAPListener.class, AccountListener.class, ShareListener.class }, (p, m, a) -> {
				// a[0] is always the status and a[1] the tag, which is the pmode or the plug-in
				// name. Every listener method is void, so null is returned.
				CallbackStatus cs = (CallbackStatus) a[0];
				calls.add(m.getName() + " " + cs.getMainStatus() + "/" + cs.getSubStatus() + " " + a[1]);
				return null;
			});
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Clear the managers' singletons and ActivityAgent's static callback set. Otherwise a
		// plug-in from an earlier test would still be registered and get lifecycle calls.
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
		// These cancel flags are static, so a cancel left pending by one test would be reported in
		// the next.
		Wechat.isLoginCancel = Wechat.isShareCancel = Wechat.isPayCancel = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GodSDKIAP.getInstance().setIAPListener((IAPListener) recorder);
		GodSDKAccount.getInstance().setAccountListener((AccountListener) recorder);
		GodSDKShare.getInstance().setShareListener((ShareListener) recorder);
		assertTrue(GodSDK.getInstance().initSDK(activity, null));
		// The shipped config has 8 plug-ins.
		assertEquals(8, GodSDK.getInstance().getPluginList().size());
	}

	/**
	 * Runs what is posted to the main looper first, then hands over the answers and clears them.
	 */
	private List<String> takeCalls() {
		ShadowLooper.idleMainLooper();
		List<String> taken = new ArrayList<String>(calls);
		calls.clear();
		return taken;
	}

	/**
	 * Makes WeChat look installed at the given versionCode.
	 */
	private void installWeChat(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = WXAPIFactory.WECHAT_PACKAGE;
		info.versionCode = versionCode;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void barecodeSmsRefusalIsCancel() throws Exception {
		Device.smsResult = SmsManager.RESULT_ERROR_SHORT_CODE_NOT_ALLOWED;
		GodSDKIAP.getInstance().requestPay(activity, "{\"address\":\"10086\",\"content\":\"pay\"}", "9999");
		// Waits for up to 250 × 20 ms = 5 s for the SMS answer from another thread.
		for (int i = 0; i < 250 && calls.isEmpty(); i++) {
			Device.waitFor(20);
		}
		// A refused short code is reported as a pay failure with sub status 0.
		assertEquals(Arrays.asList("onPayFailed 20101/0 9999"), takeCalls());
	}

	@Test
	public void weChatAndQQSharesAbsent() throws Exception {
		GodSDKShare.getInstance().share(activity, "{\"type\":1,\"text\":\"hi\",\"circleOfFriends\":false}", "weixin");
		// The QQ plug-in creates its Tencent object on its own thread.
		Object qq = GodSDK.getInstance().getPluginObjectByClassName(QQShareSDK.class.getName());
		Field tencent = QQShareSDK.class.getDeclaredField("mTencent");
		tencent.setAccessible(true);
		// Waits for up to 5 s for mTencent. Sharing before it exists is the case
		// qqShareRightAfterInitWaitsForTencent covers.
		for (int i = 0; i < 250 && tencent.get(qq) == null; i++) {
			Device.waitFor(20);
		}
		GodSDKShare.getInstance().share(activity, "{\"type\":1,\"shareType\":1,\"title\":\"t\",\"desc\":\"d\","
				+ "\"targetUrl\":\"http://example.com\",\"imageUrl\":\"\",\"appName\":\"a\"}", "qq");
		assertEquals(Arrays.asList("onError -1/70200 weixin", "onError 70200/-6 qq"), takeCalls());
	}

	@Test
	public void weChatCancelReportedOnceOnResume() throws Exception {
		installWeChat(1);
		GodSDKAccount.getInstance().requestLogin(activity, "weixin");
		GodSDKShare.getInstance().share(activity, "{\"type\":1,\"text\":\"hi\"}", "weixin");
		ActivityAgent.onResume(activity);
		// The second resume adds nothing. Each pending WeChat request is reported once.
		ActivityAgent.onResume(activity);
		assertEquals(Arrays.asList("onLoginFailed 10100/-2 weixin", "onCancel 70100/70100 weixin"), takeCalls());
	}

	@Test
	public void laterCallsAnswerTheirOwnListener() throws Exception {
		GodSDKAccount.getInstance().requestLogin(activity, "weixin");
		for (String pmode : new String[] { "34", "109", "9999" }) {
			GodSDKIAP.getInstance().requestPay(activity, "{}", pmode);
		}
		GodSDKShare.getInstance().share(activity, "{\"type\":1,\"text\":\"hi\"}", "weixin");
		// Drop the first listener's answers. Only the calls made after the switch are checked.
		takeCalls();
		// A new screen sets its own listeners; the calls made after that answer them.
		Object second = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IAPListener.class,
				AccountListener.class, ShareListener.class }, (p, m, a) -> calls.add("second") ? m.invoke(recorder, a) : null);
		GodSDKIAP.getInstance().setIAPListener((IAPListener) second);
		GodSDKAccount.getInstance().setAccountListener((AccountListener) second);
		GodSDKShare.getInstance().setShareListener((ShareListener) second);
		GodSDKAccount.getInstance().requestLogout(activity, "weixin");
		for (String pmode : new String[] { "34", "109", "9999" }) {
			GodSDKIAP.getInstance().requestPay(activity, "{}", pmode);
		}
		GodSDKShare.getInstance().share(activity, "{\"type\":1,\"text\":\"hi\"}", "weixin");
		// WeChat's sign-in answer without an openid fails the sign-in.
		WechatAccount.getInstance().onLoginSuccess("{}");
		assertEquals(Arrays.asList("second", "onLogoutSuccess 10200/10200 weixin", "second", "onPayFailed 20100/20103 34",
				"second", "onPayFailed 20100/20103 109", "second", "onPayFailed 20103/-1 9999", "second",
				"onError -1/70200 weixin", "second", "onLoginFailed 10100/-2 weixin"), takeCalls());
	}

	@Test
	public void qqShareRightAfterInitWaitsForTencent() throws Exception {
		QQShareSDK qq = new QQShareSDK();
		Field handler = QQShareSDK.class.getDeclaredField("qqShareHandler");
		handler.setAccessible(true);
		CountDownLatch initRuns = new CountDownLatch(1);
		// Holds the qq-share thread, so the share comes before Tencent.createInstance has run.
		((Handler) handler.get(qq)).post(() -> {
			try {
				initRuns.await();
			} catch (InterruptedException e) {
			}
		});
		// The Tencent object is created on the held thread, behind the task that waits on
		// initRuns.
		qq.initSDK(activity, Collections.singletonMap("APP_ID", "a"), null);
		((SharePluginProtocol) qq.getPluginByType(PluginType.SHARE)).share(activity, "{\"type\":1,\"shareType\":1,"
				+ "\"title\":\"t\",\"targetUrl\":\"http://example.com\"}", (ShareListener) recorder);
		// Whatever the share posts to the main looper runs while Tencent is still missing.
		ShadowLooper.idleMainLooper();
		initRuns.countDown();
		for (int i = 0; i < 250 && calls.isEmpty(); i++) {
			Device.waitFor(20);
		}
		// The share is answered before onDestroy; the wait above gives it 5 s.
		qq.getActivityLifeCycleListener().onDestroy(activity);
		assertEquals(Arrays.asList("onError 70200/-6 qq"), takeCalls());
	}
}
