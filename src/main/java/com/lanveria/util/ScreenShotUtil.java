package com.lanveria.util;

import android.graphics.Bitmap;

import com.lanveria.engineqpsc.leshan.GameActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screen shots of the game view, saved as image files for sharing.
 */
public class ScreenShotUtil {
	/**
	 * No GL renderer draws the game here, so there are no pixels to read back: the shot is an
	 * empty bitmap of the asked size.
	 */
	public static Bitmap saveGLPixels(int x, int y, int width, int height, Bitmap.Config config) {
		return Bitmap.createBitmap(width, height, config);
	}

	/** Writes the bitmap as PNG under the app's external files folder; null on failure. */
	public static File saveBitmapAsFile(Bitmap bitmap, String fileName) {
		try {
			File file = new File(GameActivity.mActivity.getExternalFilesDir(null), fileName);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap compress(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
