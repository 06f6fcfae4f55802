/*
 * Reads the phone's contacts on a background thread and passes the entries with mobile-style
 * numbers to a named Lua function as JSON. execute stores the function name and starts a thread on
 * this object. run calls queryPhoneContacts, then callLua posts the result to the Lua thread,
 * where it goes out through HandlerManager.luaCallEvent.
 */
package com.lanveria.extension;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.util.JsonUtil;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Contacts implements Runnable {
    private static final String TAG_LOG = "Contacts";

    /**
     * Filled by queryPhoneContacts with one object per kept number, holding the keys phone_number
     * and name.
     */
    private JSONArray mJsonData = new JSONArray();

    private static final String LOG_TAG = "Contacts";

    private String success = "1";

    private String fail = "0";

    private String strRet = "";

    private String mStrFuncName;

    private void callLua(final String result, final String strContactsInfo, final String strFuncName) {
        // Called on the worker thread; the map is built and the event is sent only once the Lua
        // thread runs this Runnable.
        GameActivity.mActivity.runOnLuaThread(new Runnable() {

            @Override
            public void run() {
                TreeMap<String, String> treemap = new TreeMap<String, String>();
                // Only the contact list is sent; result is not put into the map. On failure Lua
                // receives an empty "contract_list".
                treemap.put("contract_list", strContactsInfo);
                String jsonStr = new JsonUtil(treemap).toString();
                HandlerManager.getHandlerManager().luaCallEvent(strFuncName, jsonStr);
            }
        });
    }

    /**
     * Returns 0 on success and 1 when any exception stops the query. Entries added before such an
     * exception stay in mJsonData, but run then sends an empty list.
     */
    private int queryPhoneContacts() {
        int ret = 0;
        Cursor phonesCursor = null;
        try {
            Uri PHONE_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            ContentResolver cr = GameActivity.mActivity.getContentResolver();
            String[] projection = {Phone.DISPLAY_NAME, "sort_key", Phone.CONTACT_ID,
                    Phone.NUMBER};
            // Rows are sorted by sort_key, and a contact with several numbers yields one row per
            // number.
            phonesCursor = cr.query(PHONE_URI, projection, null, null, "sort_key");
            // With no rows, moveToFirst is false and the result is an empty array with success. A
            // null cursor throws here and is caught as a failure.
            if (phonesCursor.moveToFirst()) {
                do {
                    String phoneNumber = phonesCursor.getString(phonesCursor
                            .getColumnIndex(Phone.NUMBER));
                    // Column 0 is DISPLAY_NAME, the first entry of the projection.
                    String name = phonesCursor.getString(0);
                    // A leading +86 is stripped, so +86 followed by 11 digits leaves 11 digits,
                    // which pass the check below. A null number throws and fails the whole query.
                    if (phoneNumber.startsWith("+86")) {
                        phoneNumber = phoneNumber.substring(3, phoneNumber.length());
                    }
                    // A number is kept only if it starts with 1 and has at least 11 characters,
                    // with spaces or dashes counted in the length; rows without a name are
                    // skipped.
                    if (phoneNumber.startsWith("1") && phoneNumber.length() >= 11) {
                        JSONObject obj = new JSONObject();
                        if (name != null) {
                            obj.put("phone_number", phoneNumber);
                            obj.put("name", name);
                            mJsonData.put(obj);
                        }
                    }
                } while (phonesCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = 1;
        } finally {
            if (phonesCursor != null) {
                phonesCursor.close();
            }
        }
        return ret;
    }

    @Override
    public void run() {
        int ret = queryPhoneContacts();
        if (ret == 0) {
            Log.i(TAG_LOG, "setContactsInfo:" + mJsonData.toString());
            callLua(success, mJsonData.toString(), mStrFuncName);
        } else {
            callLua(fail, "", mStrFuncName);
        }
        Log.i(TAG_LOG, "strRet:" + strRet);
    }

    /**
     * Returns at once; the Lua function named strFuncName receives the result later on the Lua
     * thread.
     */
    public void execute(String strFuncName) {
        mStrFuncName = strFuncName;
        new Thread(this).start();
    }
}
