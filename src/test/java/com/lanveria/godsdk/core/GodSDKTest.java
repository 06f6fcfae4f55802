package com.lanveria.godsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.InviteListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.AdsPluginProtocol;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.InvitePluginProtocol;
import com.lanveria.godsdk.protocol.LocationPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** GodSDK init from the plug-in config, and the IAP manager's routing rules on top of it. */
@RunWith(RobolectricTestRunner.class)
public class GodSDKTest {
	static final List<String> calls = new ArrayList<String>();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Clear every manager singleton these tests use, so each test loads its own config.
		for (Class<?> c : new Class<?>[] { GodSDK.class, GodSDKIAP.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		for (Field f : new Field[] { GodSDKAds.class.getDeclaredField("instance"),
				GodSDKInvite.class.getDeclaredField("instance"), GodSDKLocation.class.getDeclaredField("instance") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
		Field f = ActivityAgent.class.getDeclaredField("mCallbacks");
		f.setAccessible(true);
		((Set<?>) f.get(null)).clear();
		calls.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Only failures are recorded, as "failed main/sub pmode".
		GodSDKIAP.getInstance().setIAPListener(new IAPListener() {
			public void onPaySuccess(CallbackStatus cs, String pmode) {
			}

			public void onPayFailed(CallbackStatus cs, String pmode) {
				calls.add("failed " + cs.getMainStatus() + "/" + cs.getSubStatus() + " " + pmode);
			}
		});
	}

	/**
	 * For example, plugin(PayPlugin.class, "3", "34") gives className and pluginType="3" with
	 * <Params><pmode>34</pmode></Params>. A null pmode leaves out <Params> altogether.
	 */
	private static String plugin(Class<?> c, String type, String pmode) {
		return "<Plugin className=\"" + c.getName() + "\" pluginType=\"" + type + "\" versionName=\"1.0\">"
				+ (pmode == null ? "" : "<Params><pmode>" + pmode + "</pmode></Params>") + "</Plugin>";
	}

	/**
	 * The test fails if loadConfig returns false.
	 */
	private void load(String... plugins) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Plugins>" + String.join("", plugins) + "</Plugins>";
		assertTrue(GodSDK.getInstance().loadConfig(activity, new ByteArrayInputStream(xml.getBytes("UTF-8"))));
	}

	@Test
	public void shippedConfigAndConfigParsedIntoRegistry() throws Exception {
		GodSDK.getInstance().setSDKListener(new SDKListener() {
			public void onInitSuccess(CallbackStatus cs) {
				calls.add("init " + cs.getMainStatus());
			}

			public void onInitFailed(CallbackStatus cs) {
				calls.add("init failed");
			}

			public void onQuitSuccess(CallbackStatus cs) {
			}

			public void onQuitCancel(CallbackStatus cs) {
			}
		});
		// The listener has to be set before initSDK, or its init report is missed.
		assertTrue(GodSDK.getInstance().initSDK(activity, null));
		assertTrue(GodSDK.getInstance().isInitSuccess());
		ShadowLooper.idleMainLooper();
		// Shipped plug-ins that report their init come first; GodSDK's own report is last.
		assertEquals("init 0", calls.get(calls.size() - 1));

		// Clears the singletons and calls again within this test, before a hand-made config is
		// loaded.
		setUp();
		load(plugin(PayPlugin.class, "3", "34"), plugin(NoParamsPlugin.class, "64", null));
		assertEquals(2, GodSDK.getInstance().getPluginList().size());
		// Taking 66 = IAP|SHARE, IAP is 2. Type 3 includes 2 and type 64 does not, so only
		// PayPlugin counts as IAP.
		assertEquals(1, GodSDK.getInstance().getPluginListByType(GodSDKIAP.getInstance()).size());
		assertTrue(GodSDK.getInstance().getPluginObjectByClassName(PayPlugin.class.getName()) instanceof PayPlugin);
		// Params reach the plug-in's initSDK; a plug-in without <Params> gets an empty map.
		ActivityAgent.onActivityResult(activity, 20001, 0, null);
		// NoParamsPlugin inherits PayPlugin's initSDK and so records "init {}". Its null lifecycle
		// listener is skipped, so 20001 is recorded once.
		assertEquals(Arrays.asList("init {pmode=34}", "init {}", "result 20001"), calls);
	}

	@Test
	public void pluginWhoseInitFailsIsLeftOut() throws Exception {
		// These are left out: FailingPlugin, whose init returns false; GodSDKTest, which is no
		// plug-in; and a class that does not exist. Init still succeeds with the one plug-in left.
		load(plugin(FailingPlugin.class, "2", "198"), plugin(PayPlugin.class, "2", "34"),
				plugin(GodSDKTest.class, "2", "109"), "<Plugin className=\"no.such.Plugin\" pluginType=\"2\"/>");
		assertTrue(GodSDK.getInstance().isInitSuccess());
		assertEquals(1, GodSDK.getInstance().getPluginList().size());
		assertNull(GodSDK.getInstance().getPluginObjectByClassName(FailingPlugin.class.getName()));
		assertEquals("[34]", GodSDKIAP.getInstance().getSupportingPmodes().toString());
		// FailingPlugin has already recorded its init, so calls is cleared before the checks.
		calls.clear();
		ActivityAgent.onActivityResult(activity, 20002, 0, null);
		GodSDKIAP.getInstance().requestPay(activity, "{}", "198");
		ShadowLooper.idleMainLooper();
		// 20002 reaches only PayPlugin's lifecycle. Pmode 198 belonged to the failed plug-in and
		// is now unknown (-2).
		assertEquals(Arrays.asList("result 20002", "failed 20100/-2 198"), calls);
	}

	@Test
	public void pmodeRoutedToItsPlugin() throws Exception {
		// The default pmode is the first entry of "34;349". A pay for 349 goes to that plug-in's
		// Pay, which records the whole "34;349".
		load(plugin(PayPlugin.class, "2", "34;349"), plugin(NoParamsPlugin.class, "66", null));
		calls.clear();
		GodSDKIAP iap = GodSDKIAP.getInstance();
		assertEquals("34", iap.getDefaultPmode());
		iap.requestPay(activity, "{\"id\":1}", "349");
		// With no pmode argument, the pmode in the JSON picks the plug-in, here NoParamsPlugin's
		// 431.
		iap.requestPay(activity, "{\"pmode\":\"431\"}");
		iap.requestPay(activity, "{\"id\":2}", "7");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("pay 34;349 {\"id\":1}", "pay 431 {\"pmode\":\"431\"}",
				"failed 20100/-2 7"), calls);
	}

	@Test
	public void payBeforeInitFailsWithoutCachingPmodes() throws Exception {
		GodSDKIAP.getInstance().requestPay(activity, "{}", "34");
		ShadowLooper.idleMainLooper();
		// Before init the sub status is -4, and the failure leaves nothing cached.
		assertEquals(Arrays.asList("failed 20100/-4 34"), calls);
		load(plugin(PayPlugin.class, "2", "34"));
		GodSDKIAP.getInstance().requestPay(activity, "{}", "34");
		// Read without idling the looper, so the pay has to reach the plug-in on this thread.
		assertEquals("pay 34 {}", calls.get(calls.size() - 1));
	}

	@Test
	public void channelsAfterAPluginWithoutOneAreKept() throws Exception {
		// PayPlugin's objects answer no ads, invite or location channel.
		load(plugin(PayPlugin.class, "400", null), plugin(ChannelPlugin.class, "400", null));
		assertEquals("ch [ch]", GodSDKAds.getInstance().getDefaultAdsChannel() + " "
				+ GodSDKAds.getInstance().getSupportingAdsChannels());
		assertEquals("ch [ch]", GodSDKInvite.getInstance().getDefaultInviteChannel() + " "
				+ GodSDKInvite.getInstance().getSupportingInviteChannels());
		assertEquals("ch [ch]", GodSDKLocation.getInstance().getDefaultLocationChannel() + " "
				+ GodSDKLocation.getInstance().getSupportingLocationChannels());
	}

	@Test
	public void inviteBeforeInitFailsOnlyThat() throws Exception {
		// Records "method main/sub" for every invite answer.
		GodSDKInvite.getInstance().setInviteListener((InviteListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { InviteListener.class }, (p, m, a) -> calls.add(m.getName()
						+ " " + ((CallbackStatus) a[0]).getMainStatus() + "/" + ((CallbackStatus) a[0]).getSubStatus())));
		GodSDKInvite.getInstance().invite(activity, "{}", "ch");
		ShadowLooper.idleMainLooper();
		load(plugin(ChannelPlugin.class, "128", null));
		GodSDKInvite.getInstance().invite(activity, "{}", "ch");
		ShadowLooper.idleMainLooper();
		// Only the invite made before init fails. After load, the same call reaches the plug-in.
		assertEquals(Arrays.asList("onError 80200/-4", "init {}", "invite {}"), calls);
	}

	/**
	 * A new Pay for every type asked, carrying the pmode from <Params>, or null without it.
	 */
	public static class PayPlugin implements SDKPluginProtocol {
		String pmode;
		final Lifecycle lifecycle = new Lifecycle();

		public boolean initSDK(Activity activity, Map<String, String> param, SDKListener listener) {
			calls.add("init " + param);
			pmode = param.get("pmode");
			return true;
		}

		public boolean isQuitRequired() {
			return false;
		}

		public void quit(Activity activity, SDKListener listener) {
		}

		public Object getPluginByType(PluginType type) {
			return new Pay(pmode);
		}

		public ActivityLifeCycleListener getActivityLifeCycleListener() {
			return lifecycle;
		}

		public void release(Activity activity) {
		}
	}

	/** Its IAP object answers pmode 431, the 66 in the config being IAP|SHARE. */
	public static class NoParamsPlugin extends PayPlugin {
		public Object getPluginByType(PluginType type) {
			return new Pay("431");
		}

		public ActivityLifeCycleListener getActivityLifeCycleListener() {
			return null;
		}
	}

	/** Its ads, invite and location objects answer channel "ch"; an invite is recorded. */
	public static class ChannelPlugin extends PayPlugin {
		public Object getPluginByType(PluginType type) {
			// Methods ending in "Channel" return "ch". Any other call records its name and a[1],
			// which is the param, and returns null.
			return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { AdsPluginProtocol.class,
					InvitePluginProtocol.class, LocationPluginProtocol.class }, (p, m, a) -> m.getName()
							.endsWith("Channel") ? "ch" : calls.add(m.getName() + " " + a[1]) ? null : null);
		}
	}

	public static class FailingPlugin extends PayPlugin {
		/**
		 * Records its init like PayPlugin but reports failure.
		 */
		public boolean initSDK(Activity activity, Map<String, String> param, SDKListener listener) {
			super.initSDK(activity, param, listener);
			return false;
		}
	}

	static class Pay implements IAPPluginProtocol {
		private final String pmode;

		Pay(String pmode) {
			this.pmode = pmode;
		}

		public String getPmode() {
			return pmode;
		}

		public String isLoginRequired() {
			return null;
		}

		/**
		 * Never answers the listener, so only routing is seen.
		 */
		public void pay(Activity activity, String param, IAPListener listener) {
			calls.add("pay " + pmode + " " + param);
		}
	}

	static class Lifecycle implements ActivityLifeCycleListener {
		public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
			// Only onActivityResult is recorded.
			calls.add("result " + requestCode);
		}

		public void onCreate(Activity a) {
		}

		public void onStart(Activity a) {
		}

		public void onRestart(Activity a) {
		}

		public void onResume(Activity a) {
		}

		public void onPause(Activity a) {
		}

		public void onStop(Activity a) {
		}

		public void onDestroy(Activity a) {
		}

		public void onNewIntent(Activity a, Intent intent) {
		}
	}
}
