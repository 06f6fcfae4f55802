package com.lanveria.engineqpsc.leshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.engine.made.Dict;
import com.lanveria.host.Device;
import com.sun.net.httpserver.HttpServer;
import com.tallalix.zxing.activity.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Lua's image jobs (head/feedback image, screen shot, album) and QR jobs, as Lua drives them. */
@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {
	private Game game;
	private HttpServer server;
	/**
	 * Filled on the server's thread and read on the test thread, hence a concurrent map.
	 */
	private final Map<String, String> uploads = new ConcurrentHashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		Device.prime();
		game = Robolectric.buildActivity(Game.class).setup().get();
		Device.takeLuaCalls();
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			// Reads until read returns -1 at the end of the body.
			for (int b; (b = in.read()) >= 0; ) {
				body.write(b);
			}
			// ISO-8859-1 turns each byte into one char, so JPEG bytes leave the text form fields
			// intact for contains checks.
			uploads.put(exchange.getRequestURI().getPath(), body.toString("ISO-8859-1"));
			// The reply echoes the path, e.g. "/head" gives "ok/head", so each answer names its
			// endpoint.
			byte[] reply = ("ok" + exchange.getRequestURI().getPath()).getBytes();
			// The declared length must equal the bytes written below.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// A static field; resetting it keeps every test starting from the same value.
		HandlerManager.kUploadHeadImage = "UploadHeadImage";
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Waits for event_call ev with CallResult 0 and returns its result JSON. */
	private static JSONObject answer(String ev, long ms) throws Exception {
		// Only the event line is awaited; the result JSON itself is read from Dict under
		// "<ev>_result".
		assertNotNull(ev, Device.awaitLua("event_call " + ev + " CallResult=0 ", ms));
		return new JSONObject(Dict.getString(ev, ev + "_result"));
	}

	private static void writeJpeg(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Picks "take photo" (0) or "gallery" (1) in the chooser; returns the request started. */
	private IntentForResult choose(int item) {
		// The chooser is shown after a delay, so wait before clicking.
		Device.waitFor(50);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(game).getNextStartedActivityForResult();
	}

	/** The crop screen writes its square and returns OK. */
	private void crop(int color) throws Exception {
		IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
		// Request codes seen here: 4097 camera, 4098 gallery, 4099 crop and 2100 QR scan.
		assertEquals(4099, crop.requestCode);
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop output is written to the EXTRA_OUTPUT path by the test itself, standing in for
		// the crop screen.
		writeJpeg(new File(out.getPath()), color);
		shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void headImageIsShotCroppedUploadedAndAnsweredTwice() throws Exception {
		Device.luaCall("UploadHeadImage", new JSONObject().put("url", url("/head")).put("mid", "42")
				.put("upLoadFileCallBack", "headUploaded").toString());
		IntentForResult camera = choose(0);
		assertEquals(4097, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera returns no data intent, yet the flow still moves on to the crop.
		shadowOf(game).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(Color.RED);
		JSONObject answer = answer("headUploaded", 3000);
		assertEquals(1, answer.getInt("flag"));
		assertEquals("ok/head", answer.getString("result"));
		assertTrue(new File(answer.getString("imagePath")).isFile());
		assertTrue(answer.getString("imagePath").endsWith(answer.getString("SaveHeadImageName")));
		// Multipart text fields appear as name, a blank line, the value and CRLF.
		assertTrue(uploads.get("/head").contains("name=\"mid\"\r\n\r\n42\r\n"));

		// the next upload still reads Lua's UploadHeadImage parameters; this time from the gallery
		File picked = File.createTempFile("picked", ".jpg");
		writeJpeg(picked, Color.BLUE);
		// Only the url is given now, yet the answer still arrives on headUploaded.
		Device.luaCall("UploadHeadImage", new JSONObject().put("url", url("/head2")).toString());
		IntentForResult gallery = choose(1);
		assertEquals(4098, gallery.requestCode);
		shadowOf(game).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(Color.GREEN);
		assertEquals("ok/head2", answer("headUploaded", 3000).getString("result"));
	}

	@Test
	public void feedbackImageIsChosenThenUploadedAndFailuresAnswerFlag0() throws Exception {
		Device.luaCall("chooseImage", "{}");
		Device.waitFor(50);
		// Cancelling the chooser answers flag 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(0, answer("chooseImage", 500).getInt("flag"));
		Device.luaCall("chooseImage", "{}");
		// A gallery OK without a picked URI also answers flag 0.
		shadowOf(game).receiveResult(choose(1).intent, Activity.RESULT_OK, new Intent());
		assertEquals(0, answer("chooseImage", 500).getInt("flag"));

		File picked = File.createTempFile("picked", ".jpg");
		writeJpeg(picked, Color.BLUE);
		Device.luaCall("chooseImage", "{}");
		shadowOf(game).receiveResult(choose(1).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(Color.YELLOW);
		JSONObject chosen = answer("chooseImage", 3000);
		assertEquals(1, chosen.getInt("flag"));
		// chooseImage only picks and crops; nothing is uploaded until uploadFeedbackImage.
		assertTrue(uploads.isEmpty());

		Device.luaCall("uploadFeedbackImage", new JSONObject().put("url", url("/feedback"))
				.put("imagePath", chosen.getString("imagePath")).put("fileKey", "img").put("uid", "7").toString());
		JSONObject uploaded = answer("uploadFeedbackImage", 3000);
		assertEquals(1, uploaded.getInt("flag"));
		assertEquals("ok/feedback", uploaded.getString("result"));
		String body = uploads.get("/feedback");
		assertTrue(body.contains("name=\"uid\"\r\n\r\n7\r\n"));
		// The file part is named by fileKey and carries the chosen file's name.
		assertTrue(body.contains("name=\"img\"; filename=\"" + new File(chosen.getString("imagePath")).getName()));

		Device.luaCall("uploadFeedbackImage", new JSONObject().put("url", url("/feedback"))
				.put("imagePath", "/no/such.jpg").toString());
		// A missing image file answers flag 0.
		assertEquals(0, answer("uploadFeedbackImage", 3000).getInt("flag"));
	}

	@Test
	public void screenShotAndAlbumSavesAnswerLua() throws Exception {
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		Device.luaCall("takeScreenShotAndSaveToLocal", "{\"title\":\"shot.png\",\"width\":0}");
		// A 0 ms wait: the flag must already be present when luaCall returns; the album save
		// answers separately.
		assertEquals(1, answer("takeScreenShotAndSaveToLocal", 0).getInt("flag"));
		JSONObject saved = answer("saveImageToPhotoAlbumCallBack", 3000);
		assertEquals(1, saved.getInt("isSuccess"));
		Bitmap shot = BitmapFactory.decodeFile(new File(album, "shot.png").getPath());
		// A width of 0 makes the shot as wide as the game view.
		assertEquals(game.mWidth, shot.getWidth());

		File picture = File.createTempFile("picture", ".jpg");
		writeJpeg(picture, Color.RED);
		Device.luaCall("saveImageToPhotoAlbum", new JSONObject().put("imagePath", picture.getPath()).toString());
		saved = answer("saveImageToPhotoAlbumCallBack", 3000);
		// Album copies keep the base name but end in .png.
		String name = picture.getName().replace(".jpg", ".png");
		assertEquals(1, saved.getInt("isSuccess"));
		assertEquals(name, saved.getString("photoName"));
		assertEquals(new File(album, name).getPath(), saved.getString("imagePath"));
		assertTrue(new File(album, name).isFile());
	}

	@Test
	public void qrIsCreatedAsImageAndScanResultsReachLua() throws Exception {
		// createTempFile is used only to find the temp directory; nanoTime keeps the name unique.
		File image = new File(File.createTempFile("qrcode", ".dir").getParentFile(), "qr" + System.nanoTime() + ".jpg");
		Device.luaCall("createQR", new JSONObject().put("imagePath", image.getPath()).put("extParams", "room:8848")
				.put("sideLength", 300).put("needIcon", true).toString());
		assertEquals(1, answer("onCreateQRCallBack", 3000).getInt("isSuccess"));
		BufferedImage qr = ImageIO.read(image);
		// ARGB pixels go to ZXing so the content is checked by decoding, with the icon drawn on
		// it.
		int[] pixels = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
		assertEquals(300, qr.getWidth());
		assertEquals("room:8848", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
		// A missing parent directory answers isSuccess 0.
		Device.luaCall("createQR", "{\"imagePath\":\"/no/such/dir/qr.jpg\",\"extParams\":\"x\",\"sideLength\":100}");
		assertEquals(0, answer("onCreateQRCallBack", 3000).getInt("isSuccess"));

		Device.luaCall("scanQR", null);
		// Lets the posted scan request run.
		Device.waitFor(0);
		IntentForResult scan = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(2100, scan.requestCode);
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		shadowOf(game).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "room:8848"));
		// The whole JSON text is compared, so key order matters.
		assertEquals("{\"data\":\"room:8848\",\"isSuccess\":1}", answer("onScanQRCallBack", 500).toString());
		Device.luaCall("scanQR", null);
		Device.waitFor(0);
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// A cancelled scan answers empty data and isSuccess 0.
		assertEquals("{\"data\":\"\",\"isSuccess\":0}", answer("onScanQRCallBack", 500).toString());
	}
}
