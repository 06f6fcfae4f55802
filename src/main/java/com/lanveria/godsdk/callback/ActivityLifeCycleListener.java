/*
 * Mirrors the Android Activity lifecycle as callbacks that each receive the affected Activity.
 * onNewIntent also gets the new Intent, and onActivityResult gets the request code, result code
 * and result Intent.
 */
package com.lanveria.godsdk.callback;

import android.app.Activity;
import android.content.Intent;

public interface ActivityLifeCycleListener {
    
    void onCreate(Activity activity);
    
    void onNewIntent(Activity activity, Intent intent);
    
    void onStart(Activity activity);
    
    void onResume(Activity activity);
    
    void onPause(Activity activity);
    
    void onStop(Activity activity);
    
    void onDestroy(Activity activity);
    
    void onRestart(Activity activity);
    
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
