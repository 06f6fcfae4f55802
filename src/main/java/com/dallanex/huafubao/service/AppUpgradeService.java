package com.dallanex.huafubao.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.dallanex.huafubao.util.LogUtil;

/**
 * Started from the upgrade notification (AppUtil.addNotification) with the extra "downloadUrl":
 * hands the download of the new version to the system, then stops.
 */
public class AppUpgradeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent or no extra, the service only stops.
        String downloadUrl = intent == null ? null : intent.getStringExtra("downloadUrl");
        LogUtil.trace("升级下载地址：" + downloadUrl);
        if (!TextUtils.isEmpty(downloadUrl)) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            // A service has no activity task of its own, so the view needs a new one.
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(view);
        }
        stopSelf();
        // The service is not restarted if killed, so each start is a one-shot hand-off.
        return START_NOT_STICKY;
    }
}
