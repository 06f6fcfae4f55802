package com.dallanex.huafubao.service;

import android.app.Service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dallanex.huafubao.util.LogUtil;

/** The upload failed: the behaviour log is kept for the next upload and the service stops. */
public class StatErrorListener implements Response.ErrorListener {

    private final Service service;

    public StatErrorListener(Service service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The log is deleted only on a "0000" reply, so after a failure these records stay on
        // disk.
        LogUtil.trace(error);
        service.stopSelf();
    }
}
