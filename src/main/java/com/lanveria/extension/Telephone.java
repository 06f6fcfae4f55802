/*
 * Opens the phone dialer from JSON passed in as a string. autoDial reads a single number from a
 * "tel" field, while autoSelectDial reads an array of numbers and lets the user pick one when
 * there are several. Each path strips dashes and starts an ACTION_DIAL intent, which fills in the
 * dialer without placing the call.
 */
package com.lanveria.extension;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Telephone {
    /**
     * Holds the last picker dialog shown, so that a second picker is not opened while one is still
     * on screen.
     */
    static Dialog dialog = null;

    public static void autoDial(Activity act, String jsonStr) {
        if (jsonStr != "") {
            // A JSON parse error dials "0"; a missing tel key gives an empty string from
            // optString, so the dialer opens with no number.
            String number = "0";
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (json != null) {
                    number = json.optString("tel");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                number = "0";
            }
            dial(act, number);
        }
    }

    public static void autoSelectDial(final Activity act, String jsonStr) {
        if (jsonStr != "") {
            try {
                JSONArray ja = new JSONArray(jsonStr);
                final String[] numList = new String[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    numList[i] = ja.getString(i);
                }
                // Two or more numbers show a picker, exactly one dials directly, and an empty
                // array does nothing.
                if (numList.length > 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(act);
                    builder.setTitle("选择号码");
                    builder.setItems(numList, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // Dashes are removed from the picked entry, so "12-34-56" becomes
                            // tel:123456.
                            String num = numList[item].replace("-", "");
                            intent.setData(Uri.parse("tel:" + num));
                            act.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    // 只允许弹一个框
                    if (dialog == null || !dialog.isShowing()) {
                        dialog = builder.show();
                    }
                } else if (numList.length == 1) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    String num = numList[0].replace("-", "");
                    intent.setData(Uri.parse("tel:" + num));
                    act.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * phone must be non-null, since replace is called on it; every autoDial path passes a non-null
     * string.
     */
    public static void dial(Activity act, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // 通用处理电话号码中的"-"
        String num = phone.replace("-", "");
        intent.setData(Uri.parse("tel:" + num));
        act.startActivity(intent);
    }

}
