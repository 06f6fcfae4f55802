/*
 * A singleton linking the game to the QR library. createQR reads its parameters from JSON and asks
 * QRCreator to write the image. scanQR opens CaptureActivity for a result. Outcomes reach the game
 * handler as JSON strings tagged HANDLER_CREATE_QR_RESULT or HANDLER_SCAN_QR_RESULT. The creation
 * listener is built once in the constructor and reused for every request.
 */
package com.lanveria.entity.QRUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.godsdk.core.R;
import com.tallalix.zxing.activity.CaptureActivity;
import com.tallalix.zxing.createQR.IQRCreatorListener;
import com.tallalix.zxing.createQR.QRCreator;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码类，生成二维码，扫描二维码
 *
 */
public class QRUtil {
	private static QRUtil instance = null;
	private IQRCreatorListener m_IQRCreatorListener = null; // 创建二维码监听
	/**
	 * Android returns the scan screen's result to Game.mActivity's onActivityResult with this
	 * request code.
	 */
	public final static int SCAN_QR_REQUEST_CODE = 2100; // 扫描二维码界面的请求码

	private QRUtil() {
		createListener();
	}

	private void createListener() {
		m_IQRCreatorListener = new IQRCreatorListener() {
			@Override
			public void onCreateQRCallBack(boolean bIsSuccess) {
				responseCreateQR(bIsSuccess);
			}
		};
	}

	/**
	 * The first null check is unsynchronized for speed. initInstance repeats the check under the
	 * class lock, so two racing callers still create only one instance.
	 */
	public static QRUtil getInstance() {
		if (instance == null) {
			initInstance();
		}
		return instance;
	}

	/*
	 * 加synchronized，确保只有一个实例
	 */
	private static synchronized void initInstance() {
		if (instance == null) {
			instance = new QRUtil();
		}
	}

	/**
	 * 回调
	 * 
	 * @param bIsSuccess
	 */
	private void responseCreateQR(boolean bIsSuccess) {
		Log.v("QRUtil", "responseCreateQR = " + bIsSuccess);
		JSONObject jObject = new JSONObject();
		try {
			// Success is sent as 1 or 0 rather than a JSON boolean.
			jObject.put("isSuccess", bIsSuccess ? 1 : 0);
			Message msg = Message.obtain();
			msg.what = HandlerManager.HANDLER_CREATE_QR_RESULT;
			msg.obj = jObject.toString();
			// Calling handleMessage directly runs the game handler at once on the calling thread
			// instead of queuing the message.
			Game.getGameHandler().handleMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建二维码
	 * 
	 * @param jsonData
	 */
	public void createQR(String jsonData) {

		JSONObject jObject;
		try {
			jObject = new JSONObject(jsonData);
			String path = jObject.optString("imagePath");
			String text = jObject.optString("extParams");
			// Each absent key falls back to a default: "" for the strings, 0 for sideLength and
			// false for needIcon.
			int sideLength = jObject.optInt("sideLength");
			boolean needIcon = jObject.optBoolean("needIcon");
			Log.v("QRUtil", "createQR params = " + jObject.toString());
			Bitmap logoBitmap = null;
			if (needIcon) {
				// The logo bitmap is decoded from a drawable only when needIcon is true. Otherwise
				// null goes to QRCreator.
				logoBitmap = BitmapFactory.decodeResource(Game.mActivity.getResources(), R.drawable.hfb_dlg_bg);
			}

			QRCreator.getInstance().createQR(text, sideLength, path, logoBitmap, m_IQRCreatorListener);

		} catch (Exception e) {
			// Any exception, including malformed jsonData, reports failure through the same
			// callback as the listener.
			responseCreateQR(false);
		}

	}

	/**
	 * 扫描回调
	 * 
	 * @param bIsSuccess
	 * @param data
	 */
	public void responseScanQR(boolean bIsSuccess, String data) {
		Log.v("QRUtil", "responseScanQR = " + bIsSuccess + " data = " + data);
		try {
			Message msg = Message.obtain();
			msg.what = HandlerManager.HANDLER_SCAN_QR_RESULT;
			Map<String, Object> callbackParam = new TreeMap<String, Object>();
			callbackParam.put("isSuccess", bIsSuccess ? 1 : 0);
			// When data is null the "data" key is left out, so the message has only isSuccess.
			if (data != null) {
				callbackParam.put("data", data);
			}
			msg.obj = new JSONObject(callbackParam).toString();
			Game.getGameHandler().handleMessage(msg);
		} catch (Exception e) {
		}

	}

	/**
	 * 启动扫描二维码界面
	 */
	public void scanQR() {
		Intent intent = new Intent();
		intent.setClass(Game.mActivity, CaptureActivity.class);
		Game.mActivity.startActivityForResult(intent, SCAN_QR_REQUEST_CODE);
	}

}
