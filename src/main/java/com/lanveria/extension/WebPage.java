package com.lanveria.extension;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPage {

    public static void load(Activity act, String jsonStr) {
        // This is a reference comparison, as in Telephone. A missing "url" key yields "", which is
        // parsed into an empty Uri and still passed to startActivity; as for any link no app
        // opens, nothing is opened then.
        if (jsonStr != "") {
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (json != null) {
                    String strUrl = json.optString("url");
                    Uri uri = Uri.parse(strUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    act.startActivity(intent);
                }
            } catch (JSONException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
