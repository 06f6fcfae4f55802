/*
 * Bridges the game and the LanveriaVoice voice SDK through one shared helper. login tears down any
 * earlier session and starts a new one, passing mHandler so the SDK can post its results back.
 * Those messages reach handleMessage through a handler that holds the helper only weakly.
 * handleMessage maps each message code to a CMD_ string, wraps it in JSON and hands it to the game
 * handler under HANDLER_VIDEO_RESULT. Opening the microphone on a mobile network first asks the
 * user through a dialog; on other networks the request goes straight to the SDK.
 */
package com.lanveria.entity.videosdk;

import static com.lanveria.entity.videosdk.VideoSDKConstants.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.NetworkUtil;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videosdk.LanveriaVoice;

import java.lang.ref.WeakReference;
import java.util.TreeMap;

/**
 * VideoSDK帮助类
 */
public class VideoSDKHelper {

    private int mAppId;

    private int mUserId;

    private int mRoomId;

    private int mRoomType;

    private int mFrameType;

    private int mOrientation;

    private boolean mBluetooth;

    private boolean mAudioEnable;

    private boolean mSupport2G;

    private int mVersion;

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static VideoSDKHelper instance = null;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * helper, which is the first caller of getInstance, so SDK results are delivered on that
     * thread.
     */
    public Handler mHandler = new VideoSDKHandler(this);

    /**
     * Static nested class holding the helper only through a WeakReference, so the handler does not
     * keep it alive; messages that arrive after the helper is collected are dropped.
     */
    static class VideoSDKHandler extends Handler {
        private final WeakReference<VideoSDKHelper> mHelper;

        VideoSDKHandler(VideoSDKHelper helper) {
            mHelper = new WeakReference<VideoSDKHelper>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoSDKHelper helper = mHelper.get();
            if (helper != null) {
                helper.handleMessage(msg);
            }
        }
    }

    private VideoSDKHelper() {}

    /**
     * The unlocked first check avoids taking the lock on every call; initInstance checks again
     * under the class lock, so two racing first callers still end up with one instance.
     */
    public static VideoSDKHelper getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    private static synchronized void initInstance() {
        if (instance == null) {
            instance = new VideoSDKHelper();
        }
    }

    /**
     * 语音登陆。
     * 
     * @param appId 应用id
     * @param userId 用户id
     * @param roomId 房间id
     * @param support2g 是否支持2g语音
     * @param version 语音版本
     */
    public void login(int appId, int userId, int roomId, boolean support2g, int version) {
        // Any earlier session is destroyed first, so a repeated login replaces the session instead
        // of adding a second one.
        if (LanveriaVoice.getInstance() != null) {
            LanveriaVoice.getInstance().Destory();
        }
        mAppId = appId;
        mUserId = userId;
        mRoomId = roomId;
        // Room type, frame type, orientation, Bluetooth and the audio flag are fixed here; only
        // app, user, room, the 2G flag and the version come from the caller.
        mRoomType = 3;
        mFrameType = 0;
        mOrientation = 2;
        mBluetooth = false;
        mAudioEnable = true;
        mSupport2G = support2g;
        mVersion = version;

        Log.v("VideoSdk", "appId:" + mAppId + " userId:" + mUserId + " roomId:" + mRoomId);

        // handleMessage turns the login codes LOGIN_M_AUDIO_N_VIDEO_ROOM and LOGIN_ROOM_ERROR that
        // come back through mHandler into CMD_LOGIN_SUCCESS and CMD_LOGIN_FAIL.
        LanveriaVoice.getInstance(Game.mActivity, mAppId, mUserId, mRoomId, mRoomType,
                mFrameType, mSupport2G, mOrientation, mBluetooth, mAudioEnable, false, version,
                mHandler);
    }

    /**
     * 注销。
     */
    public void logout() {
        // Before login there is nothing to destroy, so the call only logs and returns.
        if (LanveriaVoice.getInstance() == null) {
            Log.v("VideoSdk", "LanveriaVoice未初始化");
            return;
        }
        LanveriaVoice.getInstance().Destory();
    }

    /**
     * 开启语音发送。
     * 
     * @param tips 提示信息
     */
    public void openMicrophone(String tips) {
        if (LanveriaVoice.getInstance() == null) {
            Log.v("VideoSdk", "LanveriaVoice未登录");
            return;
        }
        // On a mobile network nothing reaches the SDK yet; showDialog asks first, and only its
        // continue button calls setAudioControlInfo(true).
        if (NetworkUtil.isMobileNetwork(Game.mActivity)) {
            showDialog(tips);
        } else {
            // Sending itself is switched on later, in handleMessage, when AUDIO_CONTROL_SPEAK_SUCC
            // arrives.
            LanveriaVoice.getInstance().setAudioControlInfo(true);
        }
    }

    /**
     * 关闭语音发送。
     */
    public void closeMicrophone() {
        if (LanveriaVoice.getInstance() == null) {
            Log.v("VideoSdk", "LanveriaVoice未登录");
            return;
        }
        LanveriaVoice.getInstance().setAudioControlInfo(false);
    }

    /**
     * 处理视频语音回调消息。
     * 
     * @param msg 回调消息
     */
    public void handleMessage(Message msg) {
        // Extra fields go into this map; the cmd key is added after the switch for every code.
        TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
        // Codes not matched below keep CMD_UNDEFINE, so the game still receives one message for
        // every callback.
        String result = CMD_UNDEFINE;
        switch (msg.what) {
            case Constants.AUDIO_CONTROL_SPEAK_SUCC:
                result = CMD_MICROPHONE_OPEN;
                // These cases call LanveriaVoice.getInstance() without a null check, so they assume a
                // session still exists when the message arrives.
                LanveriaVoice.getInstance().setAudioSend(true);
                break;
            case Constants.AUDIO_CONTROL_SILENCE_SUCC:
                result = CMD_MICROPHONE_CLOSE;
                LanveriaVoice.getInstance().setAudioSend(false);
                break;
            case Constants.AUDIO_CONTROL_FAILED:
                result = CMD_MICROPHONE_OPERATE_FAIL;
                break;
            case Constants.LOGIN_M_AUDIO_N_VIDEO_ROOM:
                result = CMD_LOGIN_SUCCESS;
                break;
            case Constants.LOGIN_ROOM_ERROR:
                result = CMD_LOGIN_FAIL;
                break;
            // The four status cases build the same payload: msg.obj must be a Boolean, because
            // unboxing a null throws, and arg1 is the user id. For example, obj true with arg1 42
            // gives isEnable 1 and userId 42.
            case Constants.PLAYER_AUDIO_INFO: {
                result = CMD_USERS_STATUS_CHANGE;
                boolean isEnable = (Boolean) msg.obj;
                int userId = msg.arg1;
                treeMap.put("isEnable", isEnable ? 1 : 0);
                treeMap.put("userId", userId);
                break;
            }
            case Constants.AUDIO_CONTROL_NOTIFY: {
                result = CMD_USERS_STATUS_CHANGE;
                boolean isEnable = (Boolean) msg.obj;
                int userId = msg.arg1;
                treeMap.put("isEnable", isEnable ? 1 : 0);
                treeMap.put("userId", userId);
                break;
            }
            case Constants.WEBRTC_AUDIO_LEAVE: {
                result = CMD_USERS_STATUS_CHANGE;
                boolean isEnable = (Boolean) msg.obj;
                int userId = msg.arg1;
                treeMap.put("isEnable", isEnable ? 1 : 0);
                treeMap.put("userId", userId);
                break;
            }
            case Constants.WEBRTC_AUDIO_IN_INFO: {
                result = CMD_USERS_STATUS_CHANGE;
                boolean isEnable = (Boolean) msg.obj;
                int userId = msg.arg1;
                treeMap.put("isEnable", isEnable ? 1 : 0);
                treeMap.put("userId", userId);
                break;
            }
            case Constants.ERROR_MIC:
                result = CMD_MICROPHONE_OPEN_ERROR;
                break;
            default:
                break;
        }

        treeMap.put("cmd", result);
        String jsonStr = new JsonUtil(treeMap).toString();
        Log.v("VideoSdk result " , jsonStr);
        // A new Message is built instead of reusing msg, which still belongs to the queue that
        // delivered it.
        msg = new Message();
        msg.what = HandlerManager.HANDLER_VIDEO_RESULT;
        msg.obj = jsonStr;
        // handleMessage is called directly, so the game handler runs it at once on this thread
        // instead of queueing it.
        Game.getGameHandler().handleMessage(msg);

        // After a microphone error the game is told first, and only then is audio control turned
        // off.
        if (result == CMD_MICROPHONE_OPEN_ERROR) {
            closeMicrophone();
        }
    }

    /**
     * 显示3g/4g提示框。
     * 
     * @param tips 提示信息
     */
    private void showDialog(String tips) {
        // A null or empty tips falls back to the built-in warning text.
        if (tips == null || tips.length() <= 0) {
            tips = "您现在使用的是运营商网络，继续使用会\n消耗手机流量，且无法保证语音质量。";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(Game.mActivity);
        builder.setMessage(tips);

        // The positive button is the cancel choice: it only reports CMD_MICROPHONE_OPERATE_FAIL
        // and never calls the SDK.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendVideoCmd(CMD_MICROPHONE_OPERATE_FAIL);
            }
        });

        // This button alone opens audio control on a mobile network, matching the direct path in
        // openMicrophone.
        builder.setNeutralButton("继续使用", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LanveriaVoice.getInstance().setAudioControlInfo(true);
            }
        });
        // The game is told that the dialog is showing before it appears.
        sendVideoCmd(CMD_DIALOG_SHOWING);
        builder.show();
    }

    /**
     * 发送视频语音回调命令。
     * 
     * @param result 结果
     */
    private void sendVideoCmd(String result) {
        // The payload carries only the cmd key, with no user fields.
        TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
        treeMap.put("cmd", result);
        String jsonStr = new JsonUtil(treeMap).toString();
        Message msg = new Message();
        msg.what = HandlerManager.HANDLER_VIDEO_RESULT;
        msg.obj = jsonStr;
        Game.getGameHandler().handleMessage(msg);
    }
}
