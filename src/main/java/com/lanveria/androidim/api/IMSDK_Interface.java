package com.lanveria.androidim.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;

import com.lanveria.androidim.utils.Constants;
import com.lanveria.androidim.utils.ContactMember;
import com.lanveria.androidim.utils.Gps;
import com.lanveria.androidim.utils.LogUtils;
import com.lanveria.androidim.voice.RecordOnCompleleListener;
import com.lanveria.androidim.voice.VoiceManager;
import com.lanveria.androidim.voice.VoicePlayCompletionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM SDK entry: phone contacts, location, GPS settings, and voice record/play through
 * VoiceManager. Finished recordings and playbacks are reported to the handler given at
 * getInstance(Activity, Handler): Constants.RECORD_FININ (obj path, arg1 ms, arg2 bytes) and
 * Constants.PLAY_FININ.
 */
public class IMSDK_Interface {
	private static final String TAG = "IMSDK_Interface";
	/** Passed to VoiceManager.startRecord as the maximum time in seconds. */
	private static final int RECORD_TIME = 60;

	/**
	 * getInstance() returns null until the first getInstance(Activity, Handler).
	 */
	private static IMSDK_Interface mInstance;

	private Activity mActivity;
	private Handler mHandler;

	private RecordOnCompleleListener mRecordListener = new RecordOnCompleleListener() {
		@Override
		public void onComplete(int byteSize, long timeLen, String path) {
			// The result is sent through the handler so the game reads it on the handler's own
			// thread.
			Message msg = mHandler.obtainMessage(Constants.RECORD_FININ);
			msg.obj = path;
			// Narrowing to int is fine here: the longest recording, 60 s, is 60000 ms.
			msg.arg1 = (int) timeLen;
			msg.arg2 = byteSize;
			msg.sendToTarget();
		}

		// Reaching RECORD_TIME sends no message of its own.
		@Override
		public void onMaxDuration() {
		}
	};

	private VoicePlayCompletionListener mPlayListener = new VoicePlayCompletionListener() {
		@Override
		public void playCompletion() {
			mHandler.sendEmptyMessage(Constants.PLAY_FININ);
		}
	};

	/**
	 * A later call (the game activity created again) keeps the instance and takes the new activity
	 * and handler.
	 */
	public static synchronized IMSDK_Interface getInstance(Activity activity, Handler handler) {
		if (mInstance == null) {
			mInstance = new IMSDK_Interface();
		}
		// The listeners read mHandler when they fire, so after this call any later results go to
		// the new handler, even for a recording already running.
		mInstance.mActivity = activity;
		mInstance.mHandler = handler;
		return mInstance;
	}

	public static IMSDK_Interface getInstance() {
		return mInstance;
	}

	/**
	 * {"contract_list":[{"phone_number":..,"name":..},...]}: mobile numbers only ("+86" dropped,
	 * starting with "1", at least 11 characters), rows with a name.
	 */
	public String getContractsInfo() {
		JSONArray list = new JSONArray();
		try {
			for (ContactMember member : queryContacts()) {
				String phoneNumber = member.contact_phone;
				// For example, "+8613800000000" becomes "13800000000": 11 characters starting with
				// "1", so it is kept.
				if (phoneNumber.startsWith("+86")) {
					phoneNumber = phoneNumber.substring(3);
				}
				// This counts characters, not digits, so "138 0000 0000" is 13 characters long and
				// passes with its spaces.
				if (phoneNumber.startsWith("1") && phoneNumber.length() >= 11 && member.contact_name != null) {
					JSONObject obj = new JSONObject();
					obj.put("phone_number", phoneNumber);
					obj.put("name", member.contact_name);
					list.put(obj);
				}
			}
			return new JSONObject().put("contract_list", list).toString();
		} catch (Exception e) {
			LogUtils.e(TAG, "getContractsInfo: " + e);
			return "{\"contract_list\":[]}";
		}
	}

	private List<ContactMember> queryContacts() {
		List<ContactMember> members = new ArrayList<ContactMember>();
		// Ordering by sort_key returns members in the provider's sort order.
		String[] projection = {Phone.DISPLAY_NAME, "sort_key", Phone.CONTACT_ID, Phone.NUMBER};
		Cursor cursor = mActivity.getContentResolver().query(Phone.CONTENT_URI, projection, null, null, "sort_key");
		// A null cursor is treated as no contacts.
		if (cursor == null) {
			return members;
		}
		try {
			while (cursor.moveToNext()) {
				ContactMember member = new ContactMember();
				member.contact_name = cursor.getString(0);
				member.sortKey = cursor.getString(1);
				member.contact_id = cursor.getInt(2);
				member.contact_phone = cursor.getString(3);
				// Rows without a number are dropped so getContractsInfo can call startsWith
				// without a null check.
				if (member.contact_phone != null) {
					members.add(member);
				}
			}
		} finally {
			cursor.close();
		}
		return members;
	}

	/**
	 * "lat,lon" of the newest last known fix of the enabled providers, "" when none is known.
	 */
	public String getLocation() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
			// Only enabled providers are checked. Last known fixes can be old, so the newest time
			// wins: a gps fix at 1000 loses to a network fix at 2000.
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// Without location permission the loop stops at the throw, and the best fix found so
			// far is still returned.
			LogUtils.e(TAG, "getLocation: " + e);
		}
		return best == null ? "" : new Gps(best.getLatitude(), best.getLongitude()).toString();
	}

	public void goGPSSetting() {
		try {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// mActivity is an Activity, so no new-task flag is needed. A device without this
			// screen lands in the catch.
			mActivity.startActivity(intent);
		} catch (Exception e) {
			LogUtils.e(TAG, "goGPSSetting: " + e);
		}
	}

	public void startAudioPlay(String path) {
		// mPlayListener reports PLAY_FININ to whichever handler is current when playback ends.
		VoiceManager.getInstance().playAudio(path, mPlayListener);
	}

	public void stopAudioPlay() {
		VoiceManager.getInstance().stopAudio();
	}

	public void startAudioRecord() {
		VoiceManager.getInstance().startRecord(mRecordListener, RECORD_TIME);
	}

	public void stopAudioRecord() {
		VoiceManager.getInstance().stopRecord(mRecordListener);
	}
}
