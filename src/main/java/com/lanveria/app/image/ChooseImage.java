package com.lanveria.app.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera, gallery and crop screens with the request codes that Game.onActivityResult
 * hands back to ChooseImageHandler. The camera and the crop screen write into files in dir.
 */
public class ChooseImage {
	/**
	 * The three codes must stay distinct, since the returned result is routed to the matching
	 * ChooseImageHandler step by its code alone.
	 */
	public static final int REQUEST_TAKE_PHOTO = 4097;
	public static final int REQUEST_PICK_PHOTO = 4098;
	public static final int REQUEST_CROP_PHOTO = 4099;

	private final Activity mActivity;
	private final File mPhotoFile;
	private final File mCropFile;

	public ChooseImage(Activity activity, File dir) {
		mActivity = activity;
		// The camera and the crop screen write into dir, so it has to exist before either starts.
		// The result is ignored when the directory is already there.
		dir.mkdirs();
		mPhotoFile = new File(dir, "photo.jpg");
		mCropFile = new File(dir, "crop.jpg");
	}

	public void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri());
		mActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	public void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mActivity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}

	/** Crops source into the crop file: a size x size square, or any shape when size is 0. */
	public void cropPhoto(Uri source, int size) {
		// Deleting first means a crop left from an earlier run is never decoded as this one's
		// result when the crop screen writes nothing.
		mCropFile.delete();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		if (size > 0) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", size);
			intent.putExtra("outputY", size);
		}
		intent.putExtra("scale", true);
		// The cropped image arrives through the crop file, not the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		mActivity.startActivityForResult(intent, REQUEST_CROP_PHOTO);
	}

	public Uri getPhotoUri() {
		return Uri.fromFile(mPhotoFile);
	}

	public File getCropFile() {
		return mCropFile;
	}
}
