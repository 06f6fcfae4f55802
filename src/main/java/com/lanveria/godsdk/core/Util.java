package com.lanveria.godsdk.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片选择结果的Uri转为文件路径（QQ分享本地图片用），取不到时为null
 */
public class Util {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// File Uris carry the path directly. Document Uris are checked before the plain content
		// case because they use the content scheme too.
		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(context, uri)) {
			// 文档id形如 "primary:DCIM/a.jpg" 或 "image:123"
			String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Only the primary volume is mapped, and other volumes give null.
				return "primary".equalsIgnoreCase(split[0]) && split.length > 1
						? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority())
					&& "image".equals(split[0]) && split.length > 1) {
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
			return null;
		}
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			// Only the first row is read. A failed query is logged and gives null, and the cursor
			// is always closed.
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			GodSDK.getInstance().getDebugger().e("Util getPath Exception uri=" + uri, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
