/*
 * Holds the string keys and command names used by the voice-chat bridge. DICT_NAME is a dictionary
 * name and the KEY_ strings are field names. The CMD_ strings are the values that VideoSDKHelper
 * puts under "cmd" in the JSON it passes to the game handler, one per kind of result the game can
 * receive.
 */
package com.lanveria.entity.videosdk;

/**
 * Final, and every member is a public static final String, so callers usually bring the names in
 * with a static import, as VideoSDKHelper does.
 */
public final class VideoSDKConstants {

    /** 视频语音相关的数据字典名称 */
    public static final String DICT_NAME = "lanveria_videosdk";

    /** 键，应用id */
    public static final String KEY_APP_ID = "app_id";

    /** 键，用户id */
    public static final String KEY_USER_ID = "user_id";

    /** 键，房间id */
    public static final String KEY_ROOM_ID = "room_id";

    /** 键，是否支持2g网络 */
    public static final String KEY_SUPPORT_2G = "support_2g";

    /** 键，网络变化提示 */
    public static final String KEY_NETWORK_TIPS = "network_tips";

    /** 键，语音服务版本 */
    public static final String KEY_VERSION = "version";

    /** 通知lua层，登录成功 */
    public static final String CMD_LOGIN_SUCCESS = "cmd_login_success";

    /** 通知lua层，登录失败 */
    public static final String CMD_LOGIN_FAIL = "cmd_login_fail";

    /** 通知lua层，麦克风发送语音 */
    public static final String CMD_MICROPHONE_OPEN = "cmd_microphone_open";

    /** 通知lua层，麦克风停止发送语音 */
    public static final String CMD_MICROPHONE_CLOSE = "cmd_microphone_close";

    /** 通知lua层，视频media状态发生变化 */
    public static final String CMD_USERS_STATUS_CHANGE = "cmd_users_status_change";

    /** 通知lua层，开启麦克风语音控制失败 */
    public static final String CMD_MICROPHONE_OPEN_ERROR = "cmd_microphone_open_error";

    /** 通知lua层，提示框显示时间 */
    public static final String CMD_DIALOG_SHOWING = "cmd_dialog_showing";

    /** 通知lua层，麦克风语音控制弹框点击取消 */
    public static final String CMD_MICROPHONE_OPERATE_FAIL = "cmd_microphone_operate_fail";

    /** 通知lua层，未定义 */
    public static final String CMD_UNDEFINE = "cmd_undefine";

}
