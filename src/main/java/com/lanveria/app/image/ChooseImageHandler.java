package com.lanveria.app.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.lanveria.app.common.SDTools;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.engineqpsc.leshan.R;
import com.lanveria.util.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the player take a photo or pick one from the gallery, crops it and saves it. A head image
 * (UploadHeadImage) is then uploaded and Lua is answered under HandlerManager.kUploadHeadImage,
 * which Lua may rename through "upLoadFileCallBack"; a feedback image (chooseImage) is only saved,
 * and Lua gets its path under the bundle's callLuaEvent, to upload it later with
 * uploadFeedbackImage. Every answer holds "flag" (1 done, 0 failed or cancelled).
 */
public class ChooseImageHandler {
	private static final int HEAD_IMAGE_SIZE = 200;
	private static ChooseImageHandler instance;

	private final Activity mActivity;
	private ChooseImage mChooseImage;
	private boolean mIsHeadImage;
	private String mCallLuaEvent;
	private String mParam;

	private ChooseImageHandler(Activity activity) {
		mActivity = activity;
	}

	public static ChooseImageHandler getInstance(Activity activity) {
		// A different activity gets a fresh instance, so screens are never started from an old
		// activity. Any choice still pending on the old instance is dropped.
		if (instance == null || instance.mActivity != activity) {
			instance = new ChooseImageHandler(activity);
		}
		return instance;
	}

	public void startUploadHeadImage(Bundle bundle) {
		start(true, HandlerManager.kUploadHeadImage, bundle.getString("data"),
				R.string.lanveria_headImg_choice, R.string.lanveria_headImg_channel);
	}

	public void startUploadFeedbackImage(Bundle bundle) {
		start(false, bundle.getString("callLuaEvent"), bundle.getString("data"),
				R.string.lanveria_image_choice, R.string.lanveria_image_channel);
	}

	private void start(boolean isHeadImage, String callLuaEvent, String param, int title, int cancel) {
		// Stored before the storage check, so that fail answers the event of this request.
		mIsHeadImage = isHeadImage;
		mCallLuaEvent = callLuaEvent;
		mParam = param;
		if (!SDTools.isExternalStorageWriteable()) {
			fail(R.string.lanveria_headImg_noSDCard);
			return;
		}
		// The ChooseImage is rebuilt on every start. Its files sit in a hidden folder (leading
		// dot) named after the package on external storage.
		mChooseImage = new ChooseImage(mActivity, new File(Environment.getExternalStorageDirectory(),
				"." + mActivity.getPackageName() + "/image"));
		String[] items = { mActivity.getString(R.string.lanveria_headImg_takephoto),
				mActivity.getString(R.string.lanveria_headImg_pickphoto) };
		// Not cancelable, so the back key cannot close the dialog without Lua getting an answer.
		// Every exit goes through an item or the cancel button.
		new AlertDialog.Builder(mActivity).setTitle(title).setCancelable(false)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// which follows the order of items: 0 takes a photo, 1 picks one.
							if (which == 0) {
								mChooseImage.takePhoto();
							} else {
								mChooseImage.pickPhoto();
							}
						} catch (ActivityNotFoundException e) {
							fail(R.string.lanveria_headImg_pick_failed);
						}
					}
				})
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fail(0);
					}
				}).show();
	}

	public void onTakePhotoFinish(Intent data) {
		// The photo is in the file passed as EXTRA_OUTPUT, so the result intent is not read.
		crop(mChooseImage.getPhotoUri());
	}

	public void onPickPhotoFromGalleryFinish(Intent data) {
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			fail(R.string.lanveria_headImg_pick_failed);
			return;
		}
		crop(uri);
	}

	private void crop(Uri uri) {
		try {
			// Head images are cropped to a 200 x 200 square; feedback images keep any shape (size
			// 0).
			mChooseImage.cropPhoto(uri, mIsHeadImage ? HEAD_IMAGE_SIZE : 0);
		} catch (ActivityNotFoundException e) {
			fail(R.string.lanveria_headImg_crop_failed);
		}
	}

	public void onSaveBitmap(Intent data) {
		File cropFile = mChooseImage.getCropFile();
		// The crop file was deleted before cropping, so a null here means the crop screen wrote
		// nothing.
		Bitmap bitmap = BitmapFactory.decodeFile(cropFile.getPath());
		if (bitmap == null) {
			fail(R.string.lanveria_headImg_crop_failed);
			return;
		}
		// A timestamped name makes each save a new file, so the next crop can overwrite crop.jpg
		// safely.
		String name = (mIsHeadImage ? "head_" : "image_") + System.currentTimeMillis() + ".jpg";
		// Only head images pass the Lua JSON. A null makes SaveHeadImage save the file without
		// uploading it.
		new SaveHeadImage(mActivity, bitmap, new File(cropFile.getParentFile(), name), mCallLuaEvent,
				mIsHeadImage ? mParam : null).start();
	}

	/** Shows tip (none when 0) and answers Lua with flag 0. */
	private void fail(int tip) {
		if (tip != 0) {
			Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flag", 0);
		answerLua(mCallLuaEvent, map);
	}

	/**
	 * Static so SaveHeadImage can answer too. The JSON is built on the calling thread, and the Lua
	 * event runs on the Lua thread.
	 */
	static void answerLua(final String event, Map<String, Object> map) {
		final String param = new JsonUtil(map).toString();
		GameActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				HandlerManager.getHandlerManager().luaCallEvent(event, param);
			}
		});
	}
}
