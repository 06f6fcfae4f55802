package com.lanveria.engineqpsc.leshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.lanveria.engine.made.Dict;
import com.lanveria.host.Device;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device jobs Lua reaches: device/app info (J5), network status (J6) and the clipboard (J13). */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	/**
	 * Set as the Wi-Fi connection's MAC before Game is built; the machineId answers and
	 * TerminalInfoTable mac must echo it exactly.
	 */
	private static final String MAC = "8c:be:be:11:22:33";
	private Game game;

	@Before
	public void launch() {
		Device.prime();
		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Telephony values go in before Game is built, and getPhoneInfo and TerminalInfoTable must
		// return them unchanged.
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(tm).setSimSerialNumber("89860000000000000001");
		shadowOf(tm).setLine1Number("13800000000");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress(MAC);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		game = Robolectric.buildActivity(Game.class).setup().get();
		// Drops the Lua calls recorded during launch, so a later takeLuaCalls lists only calls
		// made by this test.
		Device.takeLuaCalls();
	}

	/**
	 * Issues a Lua call with no JSON and waits up to 1 s for the event, which can be named
	 * differently from the call; null means no answer came.
	 */
	private static String call(String name, String event) {
		Device.luaCall(name, null);
		return Device.awaitLua("event_call " + event, 1000);
	}

	@Test
	public void deviceAndAppInfoReachLua() throws Exception {
		String mac = "{\"machineId\":\"" + MAC + "\"}";
		// sendSmsByGetNewPW answers with the same machineId JSON as getMachineId.
		assertEquals("event_call getMachineId CallResult=0 result=" + mac, call("getMachineId", "getMachineId"));
		assertEquals("event_call sendSmsByGetNewPW CallResult=0 result=" + mac,
				call("sendSmsByGetNewPW", "sendSmsByGetNewPW"));

		Device.luaCall("getPhoneInfo", null);
		// getPhoneInfo answers through Dict rather than an event, as a JSON string under
		// systemInfo/phoneInfo.
		JSONObject info = new JSONObject(Dict.getString("systemInfo", "phoneInfo"));
		assertEquals("860000000000001", info.getString("deviceId"));
		assertEquals("460001234567890", info.getString("imsi"));
		assertEquals("89860000000000000001", info.getString("iccid"));
		assertEquals("13800000000", info.getString("phoneNum"));
		assertEquals(1, info.getInt("phoneCardType"));
		assertEquals(1, info.getInt("networkType"));
		assertEquals("1001/2001/lanveria", info.getString("appid") + "/" + info.getString("channel_id") + "/"
				+ info.getString("channel_key"));
		// 36 characters is the textual UUID form: 32 hex digits plus 4 hyphens.
		assertEquals(36, info.getString("uuid").length());

		Device.luaCall("initLocalInfoForLua", null);
		Device.luaCall("getLocalMacAddressForLua", null);
		Device.luaCall("getApkInstallTime", null);
		assertEquals("860000000000001", Dict.getString("TerminalInfoTable", "device_id"));
		assertEquals("1.0", Dict.getString("TerminalInfoTable", "app_version_name"));
		assertEquals("1", Dict.getString("TerminalInfoTable", "app_version_code"));
		assertEquals(MAC, Dict.getString("TerminalInfoTable", "mac"));
		long installed = game.getSharedPreferences("apkInstallInfo", 0).getLong("apkInstallTime", 0);
		assertTrue(installed > 0);
		// The Dict holds whole seconds while the preference holds milliseconds, e.g. 5123 ms is
		// stored as "5".
		assertEquals(String.valueOf(installed / 1000), Dict.getString("TerminalInfoTable", "apkInstallTime"));

		// An empty apk_md5 makes getApkMd5 compute the hash.
		Dict.setString("TerminalInfoTable", "apk_md5", "");
		Device.luaCall("getApkMd5", null);
		String md5 = Dict.getString("TerminalInfoTable", "apk_md5");
		// 32 lowercase hex digits, the 128-bit MD5 digest.
		assertTrue(md5.matches("[0-9a-f]{32}"));
		// A non-empty stored hash is kept as is.
		Dict.setString("TerminalInfoTable", "apk_md5", "kept");
		Device.luaCall("getApkMd5", null);
		assertEquals("kept", Dict.getString("TerminalInfoTable", "apk_md5"));
		// Changing the stored version code forces a new hash, replacing "kept" with the same
		// digest as before.
		Dict.setInt("TerminalInfoTable", "app_version_code", 0);
		Device.luaCall("getApkMd5", null);
		assertEquals(md5, Dict.getString("TerminalInfoTable", "apk_md5"));

		Device.luaCall("getMetaData", null);
		assertEquals("lanveria-umeng-key", Dict.getString("LuaCallEvent", "getMetaData"));
		Device.luaCall("getScreenOrientation", null);
		// Expected flag is 0 in landscape and 1 otherwise, read from the live configuration.
		int portrait = game.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
		assertEquals(portrait, Dict.getInt("orientationConfig", "orientation", -1));

		assertEquals("event_call GetBatteryLevel CallResult=0 result={\"Level\":80}", call("GetBatteryLevel", "GetBatteryLevel"));
		// A sticky battery broadcast carrying only a level makes the answer CallResult=1; the rest
		// of that answer is not pinned.
		game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45));
		assertTrue(call("GetBatteryLevel", "GetBatteryLevel").startsWith("event_call GetBatteryLevel CallResult=1 "));

		assertEquals("event_call getMemory CallResult=0 result={\"memory\":2048}", call("getMemory", "getMemory"));
		// The call is getAvailMemoryForLua but the event is getAvailMemory.
		assertEquals("event_call getAvailMemory CallResult=0 result={\"memory\":1024}",
				call("getAvailMemoryForLua", "getAvailMemory"));

		assertEquals("event_call getSignalStrength CallResult=0 result={\"signalStrength\":-60}",
				call("getSignalStrength", "getSignalStrength"));

		Device.luaCall("isSDCardAvailable", null);
		// isSDCardAvailable answers only through Dict, so the one recorded call is the whole
		// trace.
		assertEquals("[isSDCardAvailable]", Device.takeLuaCalls().toString());
		assertEquals(1, Dict.getInt("sdCardAvailableResult", "isAvailable", -1));
		// The state is read again on each call, so the removed medium turns the flag to 0.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Device.luaCall("isSDCardAvailable", null);
		assertEquals(0, Dict.getInt("sdCardAvailableResult", "isAvailable", -1));
	}

	@Test
	public void networkStatusReachesLua() {
		// The default network reports available 1 and type 1; LTE later gives 4 and no network
		// gives 0.
		assertEquals("event_call GetNetworkAvailability CallResult=0 result={\"available\":1}",
				call("GetNetworkAvailability", "GetNetworkAvailability"));
		assertEquals("event_call GetNetworkActivity CallResult=0 result={\"type\":1}",
				call("GetNetworkActivity", "GetNetworkActivity"));
		// These calls answer only through Dict, so their values are checked together afterwards.
		Device.luaCall("getNetworkType", null);
		Device.luaCall("getNetWorkTypeForLua", null);
		Device.luaCall("getNetWorkAvalible", null);
		Device.luaCall("getWifiState", null);
		Device.luaCall("getGprsState", null);
		assertEquals(1, Dict.getInt("lanveria_network", "wifiState", -1));
		assertEquals(1, Dict.getInt("lanveria_network", "gprsState", -1));
		assertEquals(1, Dict.getInt("networkType", "type", -1));
		assertEquals("1", Dict.getString("TerminalInfoTable", "network_type"));
		assertEquals(1, Dict.getInt("networkType", "avalible", -1));

		Device.luaCall("openNetSettings", null);
		// The settings screen is started only after the wait.
		Device.waitFor(10);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void mobileAndMissingNetworksAreTold() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(lte);
		Device.luaCall("getNetworkType", null);
		assertEquals(4, Dict.getInt("networkType", "type", -1));

		// Both the active info and the network list are cleared, so no connection can be found by
		// either route.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).clearAllNetworks();
		Device.luaCall("getNetworkType", null);
		Device.luaCall("getNetWorkAvalible", null);
		Device.luaCall("getWifiState", null);
		assertEquals(0, Dict.getInt("lanveria_network", "wifiState", -1));
		assertEquals(0, Dict.getInt("networkType", "type", -1));
		assertEquals(0, Dict.getInt("networkType", "avalible", -1));
		assertEquals("event_call GetNetworkAvailability CallResult=0 result={\"available\":0}",
				call("GetNetworkAvailability", "GetNetworkAvailability"));

		// off Wi-Fi the SIM's strength is told; an unknown GSM strength (ASU 99) is the weakest
		((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// Under the GSM rule dBm = 2 × ASU − 113, an unknown reading counted as ASU 0 gives −113.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength());
		assertEquals("event_call getSignalStrength CallResult=0 result={\"signalStrength\":-113}",
				call("getSignalStrength", "getSignalStrength"));
	}

	@Test
	public void clipboardKeepsLuasText() {
		Dict.setString("lanveria_clipboard", "text", "invite 8848");
		Device.luaCall("clipboardSetText", null);
		// Clearing the Dict text first proves clipboardGetText reads the clipboard back, not the
		// text left by the set.
		Dict.setString("lanveria_clipboard", "text", "");
		Device.luaCall("clipboardGetText", null);
		assertEquals("invite 8848", Dict.getString("lanveria_clipboard", "text"));
		Device.luaCall("clipboardClean", null);
		// After clipboardClean the clipboard reads back as an empty string.
		Device.luaCall("clipboardGetText", null);
		assertEquals("", Dict.getString("lanveria_clipboard", "text"));
	}
}
