package com.dallanex.huafubao.service;

import android.content.Context;
import android.content.Intent;

import com.android.volley.toolbox.StringRequest;
import com.dallanex.huafubao.util.AppUtil;
import com.dallanex.huafubao.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether the local billing file (smsBilling.txt) is out of date: posts the
 * merchant id and the md5 of the local file's decrypted text ("" when there is none).
 */
public class ConfigUpdateRequest extends StringRequest {

    private final String md5;
    private final Intent intent;
    private final String requestUrl;

    public ConfigUpdateRequest(Context context, String url, ConfigErrorListener errorListener,
            ConfigResponseListener listener, String md5, Intent intent, String requestUrl) {
        super(Method.POST, url, listener, errorListener);
        this.md5 = md5;
        this.intent = intent;
        this.requestUrl = requestUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("merid", AppUtil.getString(intent.getStringExtra("merid")));
        // This is empty when there is no local file, and the reply's content then becomes the
        // whole file.
        params.put("md5", md5);
        LogUtil.trace("计费配置更新请求：" + requestUrl + " " + params);
        return params;
    }
}
