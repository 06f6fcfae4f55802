package com.lanveria.util;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.engineqpsc.leshan.Game;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saving pictures to the photo album.
 */
public class ImageTools {
	/** @return the file name of the path without folder and extension */
	public static String getFileName(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading-dot name whole, e.g. ".nomedia"; "a.b.png" gives "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * Writes the bitmap as PNG to dir/photoName on a worker thread, adds it to the media store,
	 * then sends Game message 1278 {path, photoName, isSuccess 1|0}. A null bitmap fails.
	 */
	public static void savePhotoToSDCardAsync(final Bitmap bitmap, final String dir, final String photoName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(dir, photoName);
				int isSuccess = 0;
				try {
					if (bitmap != null) {
						// A null parent throws into the catch; a failed mkdirs shows up as the
						// FileOutputStream failing.
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? 1 : 0;
						out.close();
						// Runs even when compress returned false.
						MediaScannerConnection.scanFile(Game.mActivity, new String[] { file.getPath() }, null, null);
					}
				} catch (Exception e) {
					isSuccess = 0;
					e.printStackTrace();
				}
				// Sent in every case, including a null bitmap or an exception, so the caller
				// always gets a reply with the path and isSuccess.
				Message msg = new Message();
				msg.what = HandlerManager.HANDLER_SAVEIMAGE_TO_PHOTOALBUM;
				Bundle bundle = new Bundle();
				bundle.putString("path", file.getPath());
				bundle.putString("photoName", photoName);
				bundle.putInt("isSuccess", isSuccess);
				msg.setData(bundle);
				Game.getGameHandler().sendMessage(msg);
			}
		}).start();
	}
}
