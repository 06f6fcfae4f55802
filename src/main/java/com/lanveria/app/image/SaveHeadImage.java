package com.lanveria.app.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.lanveria.app.common.RequestResult;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqpsc.leshan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves the chosen image as a JPEG file on its own thread; the answer holds its "imagePath". With a
 * Lua JSON (head images) the file is then uploaded with the JSON's fields, and the answer also
 * holds the server's reply in "result" and the file name under HandlerManager.kSaveHeadImageName.
 */
public class SaveHeadImage implements Runnable {
	private static final String TAG = "SaveHeadImage";

	private final Activity mActivity;
	private final Bitmap mBitmap;
	private final File mFile;
	private final String mCallLuaEvent;
	private final String mParam;

	public SaveHeadImage(Activity activity, Bitmap bitmap, File file, String callLuaEvent, String param) {
		mActivity = activity;
		mBitmap = bitmap;
		mFile = file;
		mCallLuaEvent = callLuaEvent;
		mParam = param;
	}

	public void start() {
		// Compressing and uploading block, so they run on their own thread instead of the
		// caller's.
		new Thread(this).start();
	}

	@Override
	public void run() {
		Map<String, Object> map = new HashMap<String, Object>();
		if (!save()) {
			// A Toast must be shown from the UI thread, not this worker.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, R.string.lanveria_headImg_store_failed, Toast.LENGTH_SHORT).show();
				}
			});
			map.put("flag", 0);
		} else {
			map.put("flag", 1);
			map.put("imagePath", mFile.getPath());
			if (mParam != null) {
				RequestResult ret = UploadFeedbackImage.upload(mParam, mFile.getPath());
				// Overwrites the flag from the save. A saved file whose upload failed answers flag
				// 0 while still giving imagePath.
				map.put("flag", ret.code == 1 ? 1 : 0);
				map.put("result", ret.retStr);
				map.put(HandlerManager.kSaveHeadImageName, mFile.getName());
			}
		}
		// Reached on every path, so Lua gets exactly one answer per save.
		ChooseImageHandler.answerLua(mCallLuaEvent, map);
	}

	private boolean save() {
		try {
			FileOutputStream out = new FileOutputStream(mFile);
			try {
				// Quality 90. A false from compress fails the save without an IOException, and the
				// stream is still closed.
				return mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			return false;
		}
	}
}
