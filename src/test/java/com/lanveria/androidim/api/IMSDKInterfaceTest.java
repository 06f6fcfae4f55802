package com.lanveria.androidim.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The IM SDK's choice of fix, which the Lua im* jobs don't show; its contacts serve VoiceImJobsTest. */
@RunWith(RobolectricTestRunner.class)
public class IMSDKInterfaceTest {
	/** The phone's contacts: name, number. */
	public static class Phones extends ContentProvider {
		/**
		 * Rows cover a number with +86, a plain mobile, a too-short number, a landline, and a row
		 * with no name.
		 */
		static final String[][] ROWS = {{"Ann", "+8613800000000"}, {"Bob", "13912345678"},
				{"Short", "1380000"}, {"Land", "02088888888"}, {null, "13700000000"}};

		@Override
		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < ROWS.length; i++) {
				// addRow needs exactly as many values as the projection has columns, so callers
				// must ask for four. The values are name, "k"+i, an id from 1, and the number,
				// whatever the columns are called.
				cursor.addRow(new Object[] {ROWS[i][0], "k" + i, i + 1, ROWS[i][1]});
			}
			return cursor;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String sel, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
	}

	private Activity activity;
	private IMSDK_Interface im;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		im = IMSDK_Interface.getInstance(activity, new Handler(Looper.getMainLooper()));
	}

	@Test
	public void locationIsEmptyWithoutAFixAndElseTheNewestFix() {
		// Without the fine location permission no fix can be read.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// No enabled provider and no fix give an empty string, not null.
		assertEquals("", im.getLocation());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The GPS fix (time 1000) is older than the network fix (time 2000), so the newer one must
		// win even over GPS.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1.5, 2.5, 1000));
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 22.5, 114.1, 2000));
		// Format is "lat,lon" with no space.
		assertEquals("22.5,114.1", im.getLocation());
	}

	private static Location fix(String provider, double lat, double lon, long time) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(time);
		return location;
	}
}
