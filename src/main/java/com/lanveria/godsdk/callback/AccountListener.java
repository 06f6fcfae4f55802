package com.lanveria.godsdk.callback;

/**
 * Callbacks for account events; each pair of a normal and an SDK-started event maps to its own
 * AccountStatus code, such as LOGIN_SUCCESS 10000 or SDK_LOGOUT 10600. Methods with the SDK prefix
 * cover logout or switch started from the SDK side, not by the game.
 */
public interface AccountListener {

    /**
     * 登录成功处理
     * @param callbackStatus {@link CallbackStatus}
     * @param msg             回调消息，目前予以保留
     */
    void onLoginSuccess(CallbackStatus callbackStatus, String msg);

    /**
     * 登录失败处理
     * @param callbackStatus {@link CallbackStatus}
     * @param msg             回调消息，目前予以保留
     */
    void onLoginFailed(CallbackStatus callbackStatus, String msg);

    /**
     * 登出成功处理
     * @param callbackStatus {@link CallbackStatus}
     * @param msg             回调消息，目前予以保留
     */
    void onLogoutSuccess(CallbackStatus callbackStatus, String msg);

    /**
     * 登出失败处理</br>
     * @param callbackStatus {@link CallbackStatus}
     * @param msg             回调消息，目前予以保留
     */
    void onLogoutFailed(CallbackStatus callbackStatus, String msg);

    /**
     * 切换账号成功处理
     * @param callbackStatus {@link CallbackStatus}
     * @param msg             回调消息，目前予以保留
     */
    void onSwitchAccountSuccess(CallbackStatus callbackStatus, String msg);
    /**
     * 切换账号失败处理
     * @param callbackStatus {@link CallbackStatus}
     * @param msg             回调消息，目前予以保留
     */
    void onSwitchAccountFailed(CallbackStatus callbackStatus, String msg);

    /**
     * SDK登出处理
     * @param callbackStatus {@link CallbackStatus}
     * @param msg             回调消息，目前予以保留
     */
    void onSDKLogout(CallbackStatus callbackStatus, String msg);
    /**
     * SDK登出成功处理
     * @param callbackStatus {@link CallbackStatus}
     * @param msg             回调消息，目前予以保留
     */

    void onSDKLogoutSuccess(CallbackStatus callbackStatus, String msg);
    /**
     * SDK登出失败处理
     * @param callbackStatus {@link CallbackStatus}
     * @param msg             回调消息，目前予以保留
     */
    void onSDKLogoutFailed(CallbackStatus callbackStatus, String msg);
    /**
     * SDK切换账号处理
     * @param callbackStatus {@link CallbackStatus}
     * @param msg             回调消息，目前予以保留
     */

    void onSDKSwitchAccount(CallbackStatus callbackStatus, String msg);
    /**
     * SDK切换账号成功处理
     * @param callbackStatus {@link CallbackStatus}
     * @param msg             回调消息，目前予以保留
     */
    void onSDKSwitchAccountSuccess(CallbackStatus callbackStatus, String msg);

    /**
     * SDK切换账号失败处理
     * @param callbackStatus {@link CallbackStatus}
     * @param msg             回调消息，目前予以保留
     */
    void onSDKSwitchAccountFailed(CallbackStatus callbackStatus, String msg);

}
