/*
 * A started service that reads a userBehavior string and an isDelete flag from each start intent.
 * It stores the flag, and it stops itself when the intent is null or the behaviour text is empty.
 */
package com.dallanex.huafubao.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dallanex.huafubao.util.LogUtil;

public class UserBehaviorService extends Service {

    /**
     * Starts true, but every non-null start intent replaces it, with false when the extra is
     * absent.
     */
    public boolean isDelete = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            stopSelf();
        } else {
            //用户行为数据
            String userBehavior = intent.getStringExtra("userBehavior");
            isDelete = intent.getBooleanExtra("isDelete", false);

            // Catches null and zero-length text alike.
            if (TextUtils.isEmpty(userBehavior)) {
                LogUtil.trace("用户行为数据为空。不上传。");
                stopSelf();
            }
        }
    }

}
