/*
 * Wraps the system clipboard for plain text behind static methods. On API 11 and later it uses the
 * content ClipboardManager, and below that it uses the older text ClipboardManager. init must run
 * first with an activity to fetch the service. Until then, setText and clean do nothing and
 * getText returns an empty string.
 */
package com.lanveria.extension;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class Clipboard {

    public static final String DICT_NAME = "lanveria_clipboard";

    public static final String KEY_TEXT_ID = "text";

    /**
     * Set by init only on API 11 and later, while the field below is set only on older versions,
     * so at most one of the two is non-null.
     */
    private static ClipboardManager clipboardManagerContent = null;

    private static android.text.ClipboardManager clipboardManagerText = null;

    @TargetApi(11)
    public static void init(Activity activity) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            clipboardManagerContent = (ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
        } else {
            clipboardManagerText = (android.text.ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }

    @TargetApi(11)
    public static void setText(String text) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            if (clipboardManagerContent != null) {
                // KEY_TEXT_ID becomes the clip's label; it is not part of the copied text.
                ClipData clip = ClipData.newPlainText(KEY_TEXT_ID, text);
                clipboardManagerContent.setPrimaryClip(clip);
            }
        } else {
            if (clipboardManagerText != null) {
                clipboardManagerText.setText(text);
            }
        }
    }

    @TargetApi(11)
    public static String getText() {
        // Stays empty when there is no manager, no clip, or no text.
        String strText = "";
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            if (clipboardManagerContent != null && clipboardManagerContent.hasPrimaryClip()) {
                // Only the first item of the clip is read; any other items are ignored.
                CharSequence clipText = clipboardManagerContent.getPrimaryClip().getItemAt(0).getText();
                // 非文本内容（如URI）没有文字
                if (clipText != null) {
                    strText = clipText.toString();
                }
            }
        } else {
            if (clipboardManagerText != null && clipboardManagerText.hasText()) {
                strText = clipboardManagerText.getText().toString();
            }
        }
        return strText;
    }

    @TargetApi(11)
    public static void clean() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            if (clipboardManagerContent != null) {
                // Clearing stores an unlabeled clip with empty text instead of removing the clip,
                // so hasPrimaryClip stays true and getText afterwards returns an empty string.
                ClipData data = ClipData.newPlainText(null, "");
                clipboardManagerContent.setPrimaryClip(data);
            }
        } else {
            if (clipboardManagerText != null) {
                clipboardManagerText.setText(null);
            }
        }
    }
}
