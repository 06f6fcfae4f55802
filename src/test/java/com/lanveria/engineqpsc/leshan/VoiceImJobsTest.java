package com.lanveria.engineqpsc.leshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanveria.androidim.api.IMSDKInterfaceTest;
import com.lanveria.engine.made.Dict;
import com.lanveria.host.Device;
import com.lanveria.host.RoomServer;
import com.lanveria.host.ShadowAudioActivity;
import com.lanveria.videosdk.LanveriaVoice;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Lua's voice room (video*) and IM SDK (im*) jobs, driven as the start console drives them. */
@RunWith(RobolectricTestRunner.class)
public class VoiceImJobsTest {
	/**
	 * Tests compare the whole line Lua receives, so both the prefix and the JSON key order have to
	 * match exactly.
	 */
	private static final String VIDEO = "event_call videoResultCallback CallResult=0 result=";
	private static final String IM = "event_call kImSdkResultCallBack CallResult=0 result=";
	private Game game;

	/**
	 * The order matters. The device is primed before the game activity is built, and the room
	 * server is started after it. The Lua calls made while starting up are taken here, so they are
	 * gone before a test waits for its own.
	 */
	@Before
	public void setUp() throws Exception {
		Device.prime();
		game = Robolectric.buildActivity(Game.class).setup().get();
		RoomServer.start();
		Device.takeLuaCalls();
	}

	/**
	 * Destroy the voice singleton if a test left one, so the next test's login builds a new one.
	 */
	@After
	public void tearDown() {
		if (LanveriaVoice.getInstance() != null) {
			LanveriaVoice.getInstance().Destory();
		}
	}

	/**
	 * Fills the lanveria_videosdk keys first, then calls Lua's videoLogin.
	 */
	private static void videoLogin(int uid, int room) {
		Dict.setInt("lanveria_videosdk", "app_id", 1);
		Dict.setInt("lanveria_videosdk", "user_id", uid);
		Dict.setInt("lanveria_videosdk", "room_id", room);
		Device.luaCall("videoLogin", null);
	}

	/**
	 * A null call only waits for the next videoResultCallback line, for up to 2000 ms.
	 */
	private static String video(String call) {
		if (call != null) {
			Device.luaCall(call, null);
		}
		return Device.awaitLua("event_call videoResultCallback", 2000);
	}

	@Test
	public void voiceRoomLoginMicrophoneAndLogout() {
		videoLogin(2001, 81);
		assertEquals(VIDEO + "{\"cmd\":\"cmd_login_success\"}", video(null));
		RoomServer.enter(81, 2002, true);
		assertEquals(VIDEO + "{\"cmd\":\"cmd_users_status_change\",\"isEnable\":1,\"userId\":2002}", video(null));
		assertEquals(VIDEO + "{\"cmd\":\"cmd_microphone_open\"}", video("videoOpenMicrophone"));
		// The engine has something in sending while the microphone is open, and nothing after it
		// closes.
		assertFalse(ShadowAudioActivity.engine().sending.isEmpty());
		assertEquals(VIDEO + "{\"cmd\":\"cmd_microphone_close\"}", video("videoCloseMicrophone"));
		assertTrue(ShadowAudioActivity.engine().sending.isEmpty());
		Device.luaCall("videoLogout", null);
		// Takes the Lua calls so the logout has been handled before the singleton is checked.
		Device.takeLuaCalls();
		assertNull(LanveriaVoice.getInstance());
	}

	@Test
	public void playersBeyondSevenGetNoChannelAndTheRoomGoesOn() {
		// Eight listeners, 2302 to 2309, are already in room 84 when 2301 logs in. Only 7 get a
		// channel, and a speaker who joins later gets none, but the join is still reported.
		for (int uid = 2302; uid <= 2309; uid++) {
			RoomServer.enter(84, uid, false);
		}
		videoLogin(2301, 84); // eight players already in: a channel each on login
		assertNotNull(Device.awaitLua(VIDEO + "{\"cmd\":\"cmd_login_success\"}", 2000));
		assertEquals(7, ShadowAudioActivity.engine().channels.size());
		RoomServer.enter(84, 2310, true); // then a speaker joins
		assertNotNull(Device.awaitLua(VIDEO + "{\"cmd\":\"cmd_users_status_change\",\"isEnable\":1,\"userId\":2310}", 2000));
		assertEquals(7, ShadowAudioActivity.engine().channels.size());
	}

	@Test
	public void onAMobileNetworkTheMicrophoneOpensOnlyAfterTheDialog() {
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		// On a mobile network, opening the microphone first shows a dialog.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		videoLogin(2101, 82);
		assertEquals(VIDEO + "{\"cmd\":\"cmd_login_success\"}", video(null));
		assertEquals(VIDEO + "{\"cmd\":\"cmd_dialog_showing\"}", video("videoOpenMicrophone"));
		// Each open request shows a new dialog, so the latest one is fetched again after the
		// second request.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The positive button leaves the microphone shut and reports cmd_microphone_operate_fail.
		// Only the neutral button opens it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(VIDEO + "{\"cmd\":\"cmd_microphone_operate_fail\"}", video(null));
		assertEquals(VIDEO + "{\"cmd\":\"cmd_dialog_showing\"}", video("videoOpenMicrophone"));
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals(VIDEO + "{\"cmd\":\"cmd_microphone_open\"}", video(null));
	}

	@Test
	public void imLocationContactsAndGpsSettings() {
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.1);
		fix.setLongitude(113.3);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Device.luaCall("imGetCurrentLocation", null);
		// The fix is stored as "latitude,longitude".
		assertEquals("23.1,113.3", Dict.getString("lanveria_imsdk", "coordinate"));

		// Serves the test phone list under the com.android.contacts authority. The expected JSON
		// keeps the provider's row order.
		Robolectric.setupContentProvider(IMSDKInterfaceTest.Phones.class, "com.android.contacts");
		Device.luaCall("imGetContractsInfo", null);
		assertEquals("{\"contract_list\":[{\"phone_number\":\"13800000000\",\"name\":\"Ann\"},"
				+ "{\"phone_number\":\"13912345678\",\"name\":\"Bob\"}]}", Dict.getString("lanveria_imsdk", "contracts"));

		Device.luaCall("imGetGotoGps", null);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void imRecordThenPlayAndStopPlay() throws Exception {
		Device.luaCall("imStartAudioRecord", null);
		Device.waitFor(10);
		Device.luaCall("imStopAudioRecord", null); // under a second: no recording
		assertEquals(IM + "{\"cmd\":2,\"fileSize\":0,\"fileTime\":0,\"recordPath\":\"\"}",
				Device.awaitLua("event_call kImSdkResultCallBack", 100));
		Device.luaCall("imStartAudioRecord", null);
		Device.waitFor(600);
		Device.luaCall("imStopAudioRecord", null);
		String recorded = Device.awaitLua("event_call kImSdkResultCallBack", 2000);
		assertNotNull(recorded);
		JSONObject record = new JSONObject(recorded.substring(IM.length()));
		assertEquals(2, record.getInt("cmd"));
		// Only a lower bound of 1000 is checked for fileTime.
		assertTrue(record.toString(), record.getInt("fileTime") >= 1000);
		String path = record.getString("recordPath");
		assertTrue(path, new File(path).isFile());

		Dict.setString("lanveria_imsdk", "sessionidPath", path + ".gone");
		Device.luaCall("imStartAudioPlay", null); // a missing file ends at once
		assertEquals(IM + "{\"cmd\":1}", Device.awaitLua("event_call kImSdkResultCallBack", 100));
		// Every source reports 800 ms, so the play that follows ends by itself within the 2000 ms
		// wait.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(800, 0));
		Dict.setString("lanveria_imsdk", "sessionidPath", path);
		Device.luaCall("imStartAudioPlay", null);
		assertEquals(IM + "{\"cmd\":1}", Device.awaitLua("event_call kImSdkResultCallBack", 2000));
		// Stopping a play that is still running reports the same cmd 1 as a play that ends.
		Device.luaCall("imStartAudioPlay", null);
		Device.waitFor(100);
		Device.luaCall("imStopAudioPlay", null);
		assertEquals(IM + "{\"cmd\":1}", Device.awaitLua("event_call kImSdkResultCallBack", 100));
	}
}
