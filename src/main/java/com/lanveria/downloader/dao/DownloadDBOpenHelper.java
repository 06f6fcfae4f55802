/*
 * Creates and versions the SQLite database that holds one row per download URL and thread id, with
 * the byte count that thread has fetched; DownloadLogDao opens it through this helper. The table
 * is created on first open. On any version change it is dropped and rebuilt, which discards saved
 * progress.
 */
package com.lanveria.downloader.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDBOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "lanveria_download.db";
	
	private static final String TAG = DownloadDBOpenHelper.class.getSimpleName();
	
	private static final int VERSION = 1;
	
	public static final String DB_TABLE_NAME = "filedownlog";
	
	public static final String ID = "_id";
	
	public static final String TABLE_DOWNLOAD_PATH = "downpath";
	
	public static final String TABLE_THREAD_ID = "threadid";
	
	public static final String TABLE_DOWNLOAD_LENGTH = "downlength";
	
	public DownloadDBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The path and thread id pair has no unique constraint, so keeping one row per pair is
		// left to the callers.
		String sql = "CREATE TABLE IF NOT EXISTS "+DB_TABLE_NAME+" ("+
				ID+" integer primary key autoincrement, "+
				TABLE_DOWNLOAD_PATH+" varchar(100), "+
				TABLE_THREAD_ID+" INTEGER, "+
				TABLE_DOWNLOAD_LENGTH+" INTEGER)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+DB_TABLE_NAME);
		onCreate(db);
	}

}
