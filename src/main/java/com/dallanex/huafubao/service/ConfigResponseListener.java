package com.dallanex.huafubao.service;

import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dallanex.huafubao.crypto.cipher.TextCipher;
import com.dallanex.huafubao.util.AppUtil;
import com.dallanex.huafubao.util.LogUtil;

import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Writes the billing config the server sends (retCode "0000" with a non-empty "content") to
 * files/smsBilling.txt, encrypted as readEncodedFile expects; no content means the local file is
 * current. Stops the service either way.
 */
public class ConfigResponseListener implements Response.Listener<String> {

    private final Service service;

    public ConfigResponseListener(Service service) {
        this.service = service;
    }

    @Override
    public void onResponse(String response) {
        LogUtil.trace("计费配置更新响应：" + response);
        FileOutputStream fos = null;
        try {
            JSONObject json = new JSONObject(response);
            String content = AppUtil.getString(json, "content");
            // Only a success that carries content rewrites the file. "0000" with empty content
            // means the md5 sent still matches.
            if ("0000".equals(AppUtil.getString(json, "retCode")) && !TextUtils.isEmpty(content)) {
                // This uses the same key the reader decrypts with, so changing it here alone makes
                // the stored file unreadable.
                byte[] data = new TextCipher("CHANGEME").encrypt(content);
                // MODE_PRIVATE replaces the whole file, so no old bytes remain after a shorter
                // config.
                fos = service.openFileOutput("smsBilling.txt", Context.MODE_PRIVATE);
                fos.write(data);
            }
        } catch (Exception e) {
            LogUtil.trace(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    LogUtil.trace(e);
                }
            }
            // This is in finally, so the service stops even on bad JSON or a failed write.
            service.stopSelf();
        }
    }
}
