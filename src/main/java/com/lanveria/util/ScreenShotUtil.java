package com.lanveria.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lanveria.engineqpsc.leshan.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;

/**
 * Screen shots of the game view, saved as image files for sharing.
 */
public class ScreenShotUtil {
	/**
	 * Reads the frame's pixels at x, y (GL's origin is bottom left) from the current GL context;
	 * rows are flipped and red and blue swapped into the bitmap's ARGB order.
	 */
	public static Bitmap saveGLPixels(int x, int y, int width, int height, Bitmap.Config config) {
		int[] rgba = new int[width * height];
		int[] argb = new int[width * height];
		GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(rgba));
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int pixel = rgba[i * width + j];
				// GL row 0 is the bottom, so row i lands at height-1-i. On a little-endian device
				// an RGBA pixel reads as 0xAABBGGRR; keeping A and G and swapping R and B gives
				// 0xAARRGGBB, e.g. opaque red 0xff0000ff becomes 0xffff0000.
				argb[(height - 1 - i) * width + j] = (pixel & 0xff00ff00) | ((pixel << 16) & 0xff0000) | ((pixel >> 16) & 0xff);
			}
		}
		return Bitmap.createBitmap(argb, width, height, config);
	}

	/** Writes the bitmap as PNG under the app's external files folder; null on failure. */
	public static File saveBitmapAsFile(Bitmap bitmap, String fileName) {
		try {
			File file = new File(GameActivity.mActivity.getExternalFilesDir(null), fileName);
			// An existing file of that name is overwritten.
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
		// Aspect ratio is not kept; width and height are taken as given, with filtering on.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
