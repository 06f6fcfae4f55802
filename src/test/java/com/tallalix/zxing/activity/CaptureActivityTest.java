package com.tallalix.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanveria.host.Device;
import com.tallalix.zxing.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The scan screen of scanQR: camera frames are decoded until one holds a QR code. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	@Test
	public void qrFrameFinishesWithItsText() throws Exception {
		// setup() runs create, start and resume, so the preview SurfaceView exists.
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// mCamera is read only after surfaceCreated has run, so the test expects the camera to be
		// open by then.
		Camera camera = ReflectionHelpers.getField(activity, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A YUV 4:2:0 frame holds width*height luma bytes plus half as many chroma bytes; 640x480
		// gives 460,800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// The callback gets a copy, so the code drawn into frame below cannot reach this blank
		// frame.
		shadowOf(camera).invokePreviewCallback(frame.clone());
		Device.waitFor(300);
		// An all-white frame holds no code, so scanning must go on.
		assertFalse(activity.isFinishing());

		// A square the height of the frame fits inside it. Only the luma plane is drawn, with a
		// row stride of size.width.
		BitMatrix qr = new QRCodeWriter().encode("room:8848", BarcodeFormat.QR_CODE, size.height, size.height);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// Decoding gets up to 50 × 100 ms = 5 s.
		for (int t = 0; t < 50 && !activity.isFinishing(); t++) {
			Device.waitFor(100);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("room:8848", shadowOf(activity).getResultIntent().getStringExtra("result"));
	}
}
