package com.lanveria.engineqpsc.leshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.lanveria.engine.made.Dict;
import com.lanveria.host.Device;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** J10 other apps, J11 SMS, J12 contacts and J14 files, driven by Lua. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndFileJobsTest {
	private Game game;
	private HttpServer server;

	/** The phone's contacts and SMS inbox: rows of (name, sort_key, contact_id, number) or (body). */
	public static class Rows extends ContentProvider {
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void launch() {
		Device.prime();
		game = Robolectric.buildActivity(Game.class).setup().get();
		Device.takeLuaCalls();
		Rows.rows.clear();
	}

	@After
	public void cleanUp() {
		// the SmsManager (and its shadow) outlives the test in the shared sandbox
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		if (server != null) {
			server.stop(0);
		}
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The event text is parsed from just past "result=" (7 characters) to its end as one JSON
	 * object.
	 */
	private static JSONObject result(String event, long ms) throws Exception {
		String call = Device.awaitLua("event_call " + event + " CallResult=0", ms);
		return new JSONObject(call.substring(call.indexOf("result=") + 7));
	}

	@Test
	public void otherAppsOpenForLua() {
		Device.luaCall("openWebPage", "{\"url\":\"http://127.0.0.1/news\"}");
		Device.waitFor(10);
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/news", intent.getDataString());

		// No wait is needed here, and the intent must carry FLAG_ACTIVITY_NEW_TASK.
		Device.luaCall("openBrowser", "{\"url\":\"http://127.0.0.1/shop\"}");
		intent = nextStarted();
		assertEquals("http://127.0.0.1/shop", intent.getDataString());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Device.luaCall("showTermsOfService", null);
		Device.waitFor(10);
		assertEquals("http://www.game.example/mobile/termsofservice1.html", nextStarted().getDataString());

		// Dashes are dropped from the number: "400-820-1234" dials "tel:4008201234".
		Device.luaCall("autoDial", "{\"tel\":\"400-820-1234\"}");
		Device.waitFor(10);
		intent = nextStarted();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:4008201234", intent.getDataString());

		// One number is dialled at once. Two numbers open a picker instead, so nothing starts
		// until an item is clicked.
		Device.luaCall("autoSelectDial", "[\"95-555\"]");
		Device.waitFor(10);
		assertEquals("tel:95555", nextStarted().getDataString());
		Device.luaCall("autoSelectDial", "[\"10086\",\"021-1234\"]");
		Device.waitFor(10);
		assertNull(nextStarted());
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the second number, "021-1234", dialled as "tel:0211234"; the picker closes
		// after the choice.
		shadowOf(picker).clickOnItem(1);
		assertEquals("tel:0211234", nextStarted().getDataString());
		assertFalse(picker.isShowing());

		// openSms takes its text from the Dict key, not from the call's JSON, and leaves the
		// recipient empty ("smsto:").
		Dict.setString("lanveria_sms", "text", "Join me");
		Device.luaCall("openSms", null);
		Device.waitFor(10);
		intent = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:", intent.getDataString());
		assertEquals("Join me", intent.getStringExtra("sms_body"));

		Device.luaCall("openSmsEdit", "{\"content\":\"Code 1\",\"number\":\"10086\"}");
		Device.waitFor(10);
		intent = nextStarted();
		assertEquals("sms:10086", intent.getDataString());
		assertEquals("Code 1", intent.getStringExtra("sms_body"));

		// a page no app opens, as one without a url, opens nothing
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Device.luaCall("openWebPage", "{}");
		Device.waitFor(10);
		assertNull(nextStarted());
	}

	@Test
	public void smsIsSentAndItsResultReachesLua() {
		// The SMS result Lua sees comes from Device.smsResult: RESULT_OK gives CallResult=0 with a
		// null result.
		Device.smsResult = Activity.RESULT_OK;
		Device.luaCall("sendSmsByRegister", "{\"toPhone\":\"10690000\",\"smsContext\":\"REG 42\"}");
		assertEquals("event_call sendSmsByRegister CallResult=0 result=null",
				Device.awaitLua("event_call sendSmsByRegister", 500));
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10690000", sent.getDestinationAddress());
		assertEquals("REG 42", sent.getText());

		Device.smsResult = SmsManager.RESULT_ERROR_NO_SERVICE;
		Device.luaCall("sendSmsByRegister", "{\"toPhone\":\"10690000\",\"smsContext\":\"REG 43\"}");
		assertTrue(Device.awaitLua("event_call sendSmsByRegister", 500).contains("CallResult=1"));

		// A call without smsContext also reports CallResult=1.
		Device.luaCall("sendSmsByRegister", "{\"toPhone\":\"10690000\"}");
		assertTrue(Device.awaitLua("event_call sendSmsByRegister", 500).contains("CallResult=1"));

		// a long message fails on a phone that cannot split it (no SMS service), and Lua is told
		Device.luaCall("sendSmsByRegister", "{\"toPhone\":\"10690000\",\"smsContext\":\"" + String.join("", Collections.nCopies(80, "x")) + "\"}");
		assertTrue(Device.awaitLua("event_call sendSmsByRegister", 500).contains("CallResult=1"));
	}

	@Test
	public void smsObserverSendsTheCodeOfOurSms() {
		// The provider is registered under the "sms" authority, so the observer's queries reach
		// Rows.
		Robolectric.setupContentProvider(Rows.class, "sms");
		Uri inbox = Uri.parse("content://sms/inbox");
		Device.luaCall("registerSmsObserver", null);
		// This row alone brings no onSmsResponse.
		Rows.rows.add(new Object[] {"Your code is 5521"});
		game.getContentResolver().notifyChange(inbox, null);
		assertNull(Device.awaitLua("onSmsResponse", 100));

		// Added at index 0, so it is the first row the next query returns. Its six-digit number is
		// stored in smsResult.number.
		Rows.rows.add(0, new Object[] {"【示例科技】验证码 738201，5分钟内有效"});
		game.getContentResolver().notifyChange(inbox, null);
		assertEquals("onSmsResponse", Device.awaitLua("onSmsResponse", 100));
		assertEquals("738201", Dict.getString("smsResult", "number"));
		// the same SMS notified again is not sent twice
		game.getContentResolver().notifyChange(inbox, null);
		assertNull(Device.awaitLua("onSmsResponse", 100));

		// After unregistering, further changes reach Lua no more.
		Device.luaCall("unRegisterSmsObserver", null);
		game.getContentResolver().notifyChange(inbox, null);
		assertNull(Device.awaitLua("onSmsResponse", 100));
	}

	@Test
	public void contactsWithMobileNumbersGoToLua() throws Exception {
		// With no contacts provider registered, contract_list is an empty string, not a JSON
		// array.
		Device.luaCall("getContacts", null);
		assertEquals("", result("getContacts", 1000).getString("contract_list"));

		Robolectric.setupContentProvider(Rows.class, "com.android.contacts");
		// Only Ann passes. Her "+86" prefix is stripped to the 11 digits "13800000000". The
		// landline, the 7-digit number and the row with a null name are all left out.
		Rows.rows.add(new Object[] {"Ann", "Ann", 1, "+8613800000000"});
		Rows.rows.add(new Object[] {"Office", "Office", 2, "02155550000"});
		Rows.rows.add(new Object[] {"Bo", "Bo", 3, "1380000"});
		Rows.rows.add(new Object[] {null, "", 4, "13900000000"});
		Device.luaCall("getContacts", null);
		JSONArray list = new JSONArray(result("getContacts", 1000).getString("contract_list"));
		assertEquals(1, list.length());
		assertEquals("13800000000", list.getJSONObject(0).getString("phone_number"));
		assertEquals("Ann", list.getJSONObject(0).getString("name"));
	}

	@Test
	public void gameFilesAndDirectoriesForLua() throws Exception {
		File hall = new File(game.getFilesDir(), "hall");
		hall.mkdirs();
		// unzipNewGames empties hall of its old files and writes version.txt containing "1\n".
		Files.write(new File(hall, "old.lua").toPath(), new byte[1]);
		Device.luaCall("unzipNewGames", null);
		assertFalse(new File(hall, "old.lua").exists());
		assertEquals("1\n", new String(Files.readAllBytes(new File(hall, "version.txt").toPath())));

		// The update folder lives on external storage under "." plus the package name. It is
		// deleted with its subfolders, off the calling thread, hence the 200 ms wait.
		File update = new File(Environment.getExternalStorageDirectory(), "." + game.getPackageName() + "/update");
		new File(update, "patch").mkdirs();
		Device.luaCall("deleteUpdate", null);
		Device.waitFor(200);
		assertFalse(update.exists());

		String version = new File(hall, "version.txt").getPath();
		Dict.setString("isCanReadFile", "isCanReadFile_parm", version);
		Device.luaCall("isCanReadFile", null);
		assertEquals(1, Dict.getInt("LuaEventCall", "isCanReadFile", -1));
		// A directory is not a readable file: 0.
		Dict.setString("isCanReadFile", "isCanReadFile_parm", hall.getPath());
		Device.luaCall("isCanReadFile", null);
		assertEquals(0, Dict.getInt("LuaEventCall", "isCanReadFile", -1));
		Dict.setString("isCanWriteFile", "isCanWriteFile_parm", hall.getPath() + "/new.dat");
		Device.luaCall("isCanWriteFile", null);
		assertEquals(1, Dict.getInt("LuaEventCall", "isCanWriteFile", -1));
		// Writing is allowed only when the parent directory already exists.
		Dict.setString("isCanWriteFile", "isCanWriteFile_parm", hall.getPath() + "/none/new.dat");
		Device.luaCall("isCanWriteFile", null);
		assertEquals(0, Dict.getInt("LuaEventCall", "isCanWriteFile", -1));

		String dir = "{\"path\":\"" + hall.getPath() + "/cache/a\"}";
		// Missing parent directories are created too.
		Device.luaCall("createDirectory", dir);
		assertEquals(1, result("createDirectory", 100).getInt("flag"));
		assertTrue(new File(hall, "cache/a").isDirectory());
		// clearDirectory empties the folder but keeps it. It answers 0 for a folder that no longer
		// exists.
		Device.luaCall("clearDirectory", "{\"path\":\"" + hall.getPath() + "/cache\"}");
		assertEquals(1, result("clearDirectory", 100).getInt("flag"));
		assertTrue(new File(hall, "cache").isDirectory());
		assertFalse(new File(hall, "cache/a").exists());
		Device.luaCall("clearDirectory", dir);
		assertEquals(0, result("clearDirectory", 100).getInt("flag"));
		// The whole hall tree is removed.
		Device.luaCall("deleteDirectory", "{\"path\":\"" + hall.getPath() + "\"}");
		assertEquals(1, result("deleteDirectory", 100).getInt("flag"));
		assertFalse(hall.exists());
		// No path gives flag 0.
		Device.luaCall("createDirectory", "{}");
		assertEquals(0, result("createDirectory", 100).getInt("flag"));
	}

	@Test
	public void downloadFileFromServer() throws Exception {
		final byte[] body = "local hall = {}".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port, read back below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/res/hall.lua", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/";
		File save = new File(game.getFilesDir(), "dl/hall.lua");

		Dict.setString("showDownloadFileDialog", "tips", "Updating");
		// The dialog is opened first so progressDialog exists and its progress text can be checked
		// at 100%.
		Device.luaCall("showDownloadFileDialog", null);
		Device.luaCall("downloadFile", "{\"url\":\"" + base + "hall.lua\",\"savePath\":\"" + save + "\"}");
		JSONObject reply = result("downloadFile", 2000);
		assertEquals(1, reply.getInt("flag"));
		assertEquals(save.getPath(), reply.getString("savePath"));
		assertEquals("local hall = {}", new String(Files.readAllBytes(save.toPath()), StandardCharsets.UTF_8));
		TextView progress = (TextView) game.progressDialog.findViewById(R.id.tvProgress);
		assertEquals("100%", progress.getText().toString());

		File missing = new File(game.getFilesDir(), "dl/none.lua");
		// No context serves /res/none.lua, so the server answers 404. The job reports flag 0 and
		// leaves no file behind.
		Device.luaCall("downloadFile", "{\"url\":\"" + base + "none.lua\",\"savePath\":\"" + missing + "\"}");
		assertEquals(0, result("downloadFile", 2000).getInt("flag"));
		assertFalse(missing.exists());
	}
}
