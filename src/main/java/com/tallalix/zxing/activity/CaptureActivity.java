package com.tallalix.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tallalix.zxing.R;

/**
 * 扫描二维码界面: decodes camera preview frames one at a time on a worker thread until one holds
 * a QR code, then finishes with RESULT_OK and the text in the "result" extra. Back, the back
 * button or a camera that can't be opened finish with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera mCamera;
	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;
	private final QRCodeReader mReader = new QRCodeReader();

	/**
	 * Created with the activity on the main thread, so results posted from the decode thread are
	 * handled there.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				Intent data = new Intent();
				data.putExtra("result", (String) msg.obj);
				setResult(RESULT_OK, data);
				finish();
			} else if (msg.what == R.id.decode_failed && mCamera != null) {
				// Frames are requested one at a time: a failed frame asks for the next, so at most
				// one frame is being decoded. After release mCamera is null, so a late failure
				// asks for nothing.
				mCamera.setOneShotPreviewCallback(CaptureActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
	}

	private void decode(byte[] data, int width, int height) {
		// Only the first width*height bytes, the Y plane of the preview, are read. The whole frame
		// is scanned with no crop and no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			String text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			mHandler.obtainMessage(R.id.decode_succeeded, text).sendToTarget();
		} catch (ReaderException e) {
			mHandler.sendEmptyMessage(R.id.decode_failed);
		} finally {
			// The reader keeps state between decodes, so it is reset after every attempt, success
			// or failure.
			mReader.reset();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Size read for each frame, so it matches the buffer being handed over.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Decoding runs on the worker thread, leaving the main thread free.
		mDecodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			// One-shot: the next frame comes only when decode_failed asks for it.
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// A camera that is busy or can't be opened ends the scan as cancelled.
			releaseCamera();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// The callback is cleared first, so no frame is delivered after release.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		// quit() drops frames still queued; a decode already running finishes and may still post
		// its result.
		mDecodeThread.quit();
		super.onDestroy();
	}
}
