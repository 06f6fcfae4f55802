package com.lanveria.engineqpsc.leshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.app.EmbedWebView;
import com.lanveria.app.WebHanlder;
import com.lanveria.engine.made.Dict;
import com.lanveria.host.Device;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J7 overlay UI and J8 in-game web view, driven by Lua. */
@RunWith(RobolectricTestRunner.class)
public class OverlayJobsTest {
	private Game game;

	@Before
	public void launch() {
		Device.prime();
		// A static setting, applied before Game is built; with it off, landscape requests leave
		// the orientation portrait.
		Game.setIsSetScreenOrientation(false);
		game = Robolectric.buildActivity(Game.class).setup().get();
		Device.takeLuaCalls();
	}

	/** Lets ms of looper time pass on the Lua (main) thread; these jobs start no threads. */
	private static void idle(long ms) {
		// Runs main-looper tasks due within ms, moving the shadow clock forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void overlaysOpenAndCloseForLua() {
		Device.luaCall("ShowLoadingScene", "{\"tips\":\"Entering room\"}");
		idle(10);
		assertTrue(Game.mBackgroundDialog.isShowing());
		assertEquals("Entering room", text(Game.mBackgroundDialog.getWindow().getDecorView(), R.id.tips));
		Device.luaCall("HideLoadingScene", null);
		// HideLoadingScene closes after a delay: still present at 500 ms and gone by 1100 ms.
		idle(500);
		assertNotNull(Game.mBackgroundDialog);
		idle(600);
		assertNull(Game.mBackgroundDialog);

		Device.luaCall("ShowLoadingDialog", "{\"msg\":\"Please wait\",\"displayTime\":60000}");
		idle(10);
		assertTrue(game.mLoadingDialog.isShowing());
		assertEquals("Please wait", text(game.mLoadingDialog.getWindow().getDecorView(), R.id.text));
		Device.luaCall("HideLoadingDialog", null);
		idle(10);
		assertNull(game.mLoadingDialog);

		Device.luaCall("ShowToast", "{\"msg\":\"Saved\",\"long\":1}");
		idle(10);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// "long":1 chooses Toast.LENGTH_LONG.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		Dict.setString("showDownloadFileDialog", "tips", "Downloading");
		Device.luaCall("showDownloadFileDialog", null);
		idle(10);
		assertTrue(game.progressDialog.isShowing());
		assertEquals("Downloading", text(game.progressDialog.getWindow().getDecorView(), R.id.tvText));
		Device.luaCall("closeDownloadFileDialog", null);
		idle(10);
		assertNull(game.progressDialog);
	}

	@Test
	public void loadingDialogAndSceneCloseThemselves() {
		Device.luaCall("ShowLoadingDialog", "{\"msg\":\"Please wait\",\"displayTime\":300}");
		Device.luaCall("ShowLoadingScene", null);
		idle(400);
		// displayTime 300 hides the dialog by 400 ms; the loading scene stays up.
		assertFalse(game.mLoadingDialog.isShowing());
		assertTrue(Game.mBackgroundDialog.isShowing());
		// an empty message leaves the dialog as it is
		Device.luaCall("ShowLoadingDialog", "{\"msg\":\"\"}");
		idle(10);
		assertFalse(game.mLoadingDialog.isShowing());
		// The loading scene closes itself within 10 s.
		idle(10000);
		assertNull(Game.mBackgroundDialog);
	}

	@Test
	public void deviceSettingsFollowLua() {
		Device.luaCall("changeBrightness", "{\"brightness\":0.5}");
		idle(10);
		assertEquals(0.5f, game.getWindow().getAttributes().screenBrightness, 0.001f);
		// 0.05 is refused and the brightness stays 0.5.
		Device.luaCall("changeBrightness", "{\"brightness\":0.05}");
		idle(10);
		assertEquals(0.5f, game.getWindow().getAttributes().screenBrightness, 0.001f);

		Device.luaCall("changeScreenOrientation", "{\"isLandscapeState\":false}");
		idle(10);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		Device.luaCall("changeScreenOrientation", "{\"isLandscapeState\":true}");
		idle(10);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());

		Device.luaCall("DeviceShake", null);
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		// DeviceShake vibrates for 500 ms.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void setFpsLimitsTheFrameRate() {
		assertEquals(0, frameSleep(60));
		// 20 fps leaves 1000 / 20 = 50 ms per frame, with 5 ms slack; 60 fps needs no sleep.
		assertEquals(50, frameSleep(20), 5);
	}

	/** Sets fps from Lua, draws frames until the average is known, and returns the next frame's sleep. */
	private long frameSleep(int fps) {
		Dict.setInt("SETFPS", "fps", fps);
		Device.luaCall("setFPS", null);
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// 31 warm-up frames fill the frame average before the measured frame.
		for (int i = 0; i < 31; i++) {
			game.mGLView.draw(canvas);
		}
		long before = SystemClock.uptimeMillis();
		game.mGLView.draw(canvas);
		return SystemClock.uptimeMillis() - before;
	}

	@Test
	public void webViewOverTheGame() {
		Device.luaCall("NewWebView", "{\"x\":10,\"y\":20,\"w\":300,\"h\":200,\"bx\":0,\"by\":0,\"bw\":40,"
				+ "\"bh\":40,\"url\":\"http://127.0.0.1/act.html\",\"tip\":\"Opening\",\"mid\":42,\"money\":9000}");
		idle(10);
		WebView web = EmbedWebView.instance.getWebView();
		assertEquals("http://127.0.0.1/act.html", shadowOf(web).getLastLoadedUrl());
		WebHanlder js = (WebHanlder) shadowOf(web).getJavascriptInterface("lanveria");
		assertEquals(42, js.getMid());
		// money reaches the JS bridge as a long.
		assertEquals(9000L, js.getMoney());
		assertEquals("Opening", text(game.getWindow().getDecorView(), R.id.text));

		Device.luaCall("SetWebViewUrl", "{\"url\":\"http://127.0.0.1/next.html\"}");
		Device.luaCall("HideEmbedWebView", null);
		idle(10);
		assertEquals("http://127.0.0.1/next.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, web.getVisibility());
		Device.luaCall("ShowEmbedWebView", null);
		idle(10);
		assertEquals(View.VISIBLE, web.getVisibility());

		shadowOf(web).setCanGoBack(true);
		Device.luaCall("GoBackWebView", null);
		// When the page can go back, GoBackWebView goes back and sends no event.
		assertNull(Device.awaitLua("event_call GoBackWebViewUrl", 100));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		Device.luaCall("GoBackWebView", null);
		// With no history it tells Lua State 0 instead.
		assertEquals("event_call GoBackWebViewUrl CallResult=0 result={\"State\":0}",
				Device.awaitLua("event_call GoBackWebViewUrl", 100));

		Device.luaCall("DelView", null);
		idle(10);
		assertNull(EmbedWebView.instance.getWebView());
		// DelView also detaches the web view from its parent.
		assertNull(web.getParent());
	}

	@Test
	public void webPagesStayInTheWebView() {
		Device.luaCall("NewWebView", "{\"x\":0,\"y\":0,\"w\":300,\"h\":200,\"bx\":0,\"by\":0,\"bw\":40,"
				+ "\"bh\":40,\"url\":\"http://127.0.0.1/act.html\",\"tip\":\"\",\"mid\":1,\"money\":0}");
		idle(10);
		WebView web = EmbedWebView.instance.getWebView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// An empty tip shows the default text, which is removed once the page finishes.
		assertEquals("加载中", text(game.getWindow().getDecorView(), R.id.text));
		client.onPageFinished(web, "http://127.0.0.1/act.html");
		assertNull(game.getWindow().getDecorView().findViewById(R.id.text));

		// http links load in the same web view; tel: and other schemes are not handled there.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/rank.html"));
		assertEquals("http://127.0.0.1/rank.html", shadowOf(web).getLastLoadedUrl());
		assertFalse(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertFalse(client.shouldOverrideUrlLoading(web, "lanveria://ddz/room"));

		client.onReceivedError(web, -2, "host lookup", "http://127.0.0.1/rank.html");
		assertEquals("请求活动失败", ShadowToast.getTextOfLatestToast());
		// A load error shows a toast and leaves the last loaded URL empty.
		assertEquals("", shadowOf(web).getLastLoadedUrl());
		Device.luaCall("DelView", null);
		idle(10);
	}
}
