/*
 * A modal dialog that shows only a spinning progress indicator, centred and without a title, which
 * the back key cannot close.
 */
package com.lanveria.videodemo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class WaitProgressDialog extends Dialog {

    private static final String TAG = "WaitProgressDialog";
    private Activity context;
    private Window window = null;

    public WaitProgressDialog(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the activity reference lets the activity be collected even if this dialog
        // object is kept.
        context = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, so this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(params);
        this.setContentView(progressBar);
        windowDeploy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it cannot dismiss the dialog; other keys return
        // false and are left unhandled.
        if(keyCode == KeyEvent.KEYCODE_BACK){  
   
            return true;  
       } else {   
           
           return false;  
       } 
    }
    public  void windowDeploy(){  
        window = getWindow();  //得到对话框的窗口  
        WindowManager.LayoutParams wl = window.getAttributes();  
         //设置对话框位置  
        wl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(wl);
        
    }

}
