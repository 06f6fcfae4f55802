/*
 * Declares one callback that hands activity-center results to the caller as a CallbackStatus plus
 * message.
 */
package com.lanveria.godsdk.callback;

/**
 * 活动中心状态回调接口，当调用活动中心时，该接口设置回调处理
 * 返回的状态码见{@link CallbackStatus.ActivityCenterStatus}，msg为详细的状态描述
 */
public interface ActivityCenterListener {

    void onCallBack(CallbackStatus callbackStatus, String msg);
}
