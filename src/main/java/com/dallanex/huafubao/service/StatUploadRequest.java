package com.dallanex.huafubao.service;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.dallanex.huafubao.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/** Posts the behaviour log (the text of userBehavior.txt) as the form field "userBehavior". */
public class StatUploadRequest extends StringRequest {

    private final String userBehavior;
    private final String requestUrl;

    public StatUploadRequest(Context context, String url, StatErrorListener errorListener,
            StatResponseListener listener, String userBehavior, String requestUrl) {
        // Volley form-encodes getParams into the POST body, and the whole log goes as one field.
        super(Method.POST, url, listener, errorListener);
        this.userBehavior = userBehavior;
        this.requestUrl = requestUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userBehavior", userBehavior);
        // Only the url is logged, not the behaviour text, unlike ConfigUpdateRequest, which logs
        // its params.
        LogUtil.trace("用户行为数据上传：" + requestUrl);
        return params;
    }
}
