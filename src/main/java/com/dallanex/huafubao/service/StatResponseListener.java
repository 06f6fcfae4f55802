package com.dallanex.huafubao.service;

import android.app.Service;

import com.android.volley.Response;
import com.dallanex.huafubao.util.AppUtil;
import com.dallanex.huafubao.util.BehaviorLog;
import com.dallanex.huafubao.util.LogUtil;

import org.json.JSONObject;

/** Deletes the uploaded behaviour log once the server accepts it (retCode "0000"), then stops. */
public class StatResponseListener implements Response.Listener<String> {

    private final Service service;

    public StatResponseListener(Service service) {
        this.service = service;
    }

    @Override
    public void onResponse(String response) {
        LogUtil.trace("用户行为数据上传响应：" + response);
        try {
            // Any other retCode, or a body that is not JSON, keeps the file, and the same records
            // are sent again next time.
            if ("0000".equals(AppUtil.getString(new JSONObject(response), "retCode"))) {
                service.deleteFile(BehaviorLog.FILE_NAME);
            }
        } catch (Exception e) {
            LogUtil.trace(e);
        }
        // This is outside the try, so the service stops on every reply.
        service.stopSelf();
    }
}
