package com.dallanex.huafubao.service;

import android.app.Service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dallanex.huafubao.util.LogUtil;

/** The config check failed: the local billing file is kept and the service stops. */
public class ConfigErrorListener implements Response.ErrorListener {

    private final Service service;

    public ConfigErrorListener(Service service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Nothing is retried here, and the existing smsBilling.txt stays as it is.
        LogUtil.trace(error);
        service.stopSelf();
    }
}
