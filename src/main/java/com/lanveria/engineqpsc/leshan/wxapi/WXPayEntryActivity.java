/*
 * Receives WeChat payment callbacks. Both onCreate and onNewIntent pass the current intent to
 * Wechat.handleIntent. onResp reports type-5 responses to WechatIAP as success or failure and then
 * finishes the activity.
 */
package com.lanveria.engineqpsc.leshan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.Wechat;
import com.lanveria.godsdk.core.WechatIAP;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Wechat.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	setIntent(intent);
    	Wechat.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
    	// The four response fields are packed twice, once into a debug string and once into a map,
    	// and both are passed to the IAP callbacks.
    	String payinfo = "Wechat3.0:openId=" + resp.openId + ";errCode=" + resp.errCode + ";errStr=" + resp.errStr
				+ ";transaction=" + resp.transaction;
		GodSDK.getInstance().getDebugger().i("WIEXIN:payinfo callback:" + payinfo);
		// The cancel flag is cleared for every response type, not only payments.
		Wechat.isPayCancel = false;
		Map<String, Object> payInfo = null;
		if (resp != null) {
			payInfo = new HashMap<String, Object>();
			payInfo.put("openId", resp.openId);
			payInfo.put("errCode", resp.errCode);
			payInfo.put("errStr", resp.errStr);
			payInfo.put("transaction", resp.transaction);
		}
        // type 5: pay response
        if (resp.getType() == 5) {
	        if(resp.errCode == BaseResp.ErrCode.ERR_OK){//支付成功
			    WechatIAP.onPaySuccess(resp.errCode, payinfo, payInfo);
	        } else {
	            // 20100 is the first argument of every pay failure, and WeChat's error code is the
	            // second.
	            WechatIAP.onPayFailed(20100, resp.errCode, payinfo, payInfo);
	        }
        }
        finish();
    }
}
