/*
 * Reads and writes per-thread download progress for a URL as a map from thread id to bytes
 * downloaded, stored in the table built by DownloadDBOpenHelper. Each method opens its own
 * connection through the helper and closes it before returning, so no connection is held between
 * calls. update changes only rows that already exist for the same URL and thread id, so a thread's
 * row must be inserted before updates reach it. delete clears every row for a URL.
 */
package com.lanveria.downloader.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.lanveria.app.debug.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DownloadLogDao {

	private static final String TAG = DownloadLogDao.class.getSimpleName();
	
	private DownloadDBOpenHelper openHelper;
	
	private static final String TAG_LOG = "DownloadLogDao";
	
	private static void log(String msg) {
	}
	
	public DownloadLogDao(Context context) {
		openHelper = new DownloadDBOpenHelper(context);
	}
	
	/**
	 * Removes all thread rows for the URL in one statement. A URL with no rows is a no-op.
	 */
	public void delete(String downloadUrl) {
		SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
		sqLiteDatabase.execSQL("delete from "+DownloadDBOpenHelper.DB_TABLE_NAME+" where "+DownloadDBOpenHelper.TABLE_DOWNLOAD_PATH+"=?",
				new Object[]{downloadUrl});
		sqLiteDatabase.close();
	}
	
	/**
	 * Returns an empty map when the URL has no rows. If opening the database or running the query
	 * throws, the exception is swallowed before the map is created and null comes back. A failure
	 * while reading rows returns the map filled so far.
	 */
	public Map<Integer, Integer> getData(String downloadUrl) {
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		Map<Integer, Integer> data = null;
		try {
			sqLiteDatabase = openHelper.getReadableDatabase();
			cursor = sqLiteDatabase.rawQuery("select "+DownloadDBOpenHelper.TABLE_THREAD_ID
					+", "+DownloadDBOpenHelper.TABLE_DOWNLOAD_LENGTH+" from "+
					DownloadDBOpenHelper.DB_TABLE_NAME+" where "+
					DownloadDBOpenHelper.TABLE_DOWNLOAD_PATH+"=?",
					new String[]{downloadUrl});
			data = new HashMap<Integer, Integer>();
			while (cursor.moveToNext()) {
				// Column 0 is the thread id and column 1 the length, in select order. If a thread
				// id repeats, the last row read wins.
				data.put(cursor.getInt(0), cursor.getInt(1));
			}
		}catch(Exception e) {
		} finally {
			try {
				if (cursor != null && Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					cursor.close();
				}
			} catch (Exception e2) {
				Log.e(TAG, e2.toString());
			}
			if (sqLiteDatabase != null) {
				try {
					sqLiteDatabase.close();
				} catch (Exception e2) {
					Log.e(TAG, e2.toString());
				}
			}
		}
		return data;
	}
	
	/**
	 * All rows go into one transaction. If any insert throws, endTransaction runs without
	 * setTransactionSuccessful and rolls the whole batch back, and the exception still reaches the
	 * caller. An empty map commits nothing.
	 */
	public void insert(String downloadUrl, Map<Integer, Integer> map) {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = openHelper.getWritableDatabase();
			sqLiteDatabase.beginTransaction();
			Set<Entry<Integer, Integer>> entrys = map.entrySet();
			for (Entry<Integer, Integer> entry : entrys) {
				sqLiteDatabase.execSQL("insert into "+DownloadDBOpenHelper.DB_TABLE_NAME+"("
						+DownloadDBOpenHelper.TABLE_DOWNLOAD_PATH+", "
						+DownloadDBOpenHelper.TABLE_THREAD_ID+", "
						+DownloadDBOpenHelper.TABLE_DOWNLOAD_LENGTH+")"
						+ " values(?,?,?)", new Object[]{downloadUrl, entry.getKey(), entry.getValue()});
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.endTransaction();
				sqLiteDatabase.close();
			}
		}
	}
	
	/**
	 * Entries with no matching URL and thread id row are skipped silently, because an UPDATE that
	 * touches zero rows raises no error. Like insert, the batch rolls back and rethrows on
	 * failure.
	 */
	public void update(String downloadUrl, Map<Integer, Integer> map) {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = openHelper.getWritableDatabase();
			sqLiteDatabase.beginTransaction();
			Set<Entry<Integer, Integer>> entrys = map.entrySet();
			for (Entry<Integer, Integer> entry : entrys) {
				sqLiteDatabase.execSQL("update "+DownloadDBOpenHelper.DB_TABLE_NAME+
						" set "+DownloadDBOpenHelper.TABLE_DOWNLOAD_LENGTH+"=?"
								+ " where "+DownloadDBOpenHelper.TABLE_DOWNLOAD_PATH+"=? and "
										+DownloadDBOpenHelper.TABLE_THREAD_ID+"=?",
										new Object[]{entry.getValue(), downloadUrl, entry.getKey()});
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.endTransaction();
				sqLiteDatabase.close();
			}
		}
	}
}
