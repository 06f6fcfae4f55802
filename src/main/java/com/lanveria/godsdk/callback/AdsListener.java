/*
 * Declares a single callback that passes ads events as a CallbackStatus plus message.
 */
package com.lanveria.godsdk.callback;

/**
 * Ads状态回调接口，当调用Ads时，该接口设置回调处理
 * 返回的{@link CallbackStatus.AdsStatus}为Ads状态码
 * msg为详细的状态描述
 */
public interface AdsListener {

    void onCallBack(CallbackStatus callbackStatus,String msg);

}
