/*
 * Shares text, images and web pages to WeChat chats or the timeline through the SDK request API
 * held in Wechat. share parses a JSON request. Text, and pages without a picture, are sent at
 * once. An image share, or a page with a picture, first loads the bitmap on a GetBitmapTask
 * thread; that thread stores it in mBitmap and posts the share type to mHandler, which finishes
 * the send. The request fields live on the instance between share and the handler, and results
 * reach the single static listener through the static onShare methods, which post to the main
 * thread.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.CallbackStatus.ShareStatus;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.SharePluginProtocol;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class WeChatShare implements SharePluginProtocol {

	private static final String CHANNEL = "weixin";
	private static final int T_TEXT = 1;
	private static final int T_IMG = 2;
	private static final int T_WEB = 3;
	private static final int THUMB_SIZE = 200;

	private GetBitmapTask mGetBitmapTask;
	/**
	 * Compared against getWXAppSupportAPI to decide whether timeline sharing is available.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private static ShareListener mShareListener;

	@Override
	public void authorize(Activity act, String params, ShareListener l) {

	}

	@Override
	public void followFriend(Activity act, String params, ShareListener l) {
	}

	@Override
	public void listFriend(Activity act, String params, ShareListener l) {
	}

	@Override
	public Map<String, Object> getUserInfo(Activity act, String params,
			ShareListener l) {
		return null;
	}

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this object; it completes shares whose bitmap GetBitmapTask has loaded.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case T_IMG:
                sendImage(mBitmap,openId,circleOfFriends);
                break;
            case T_WEB:
                sendWebPage(webUrl, title, desc, openId, mBitmap, circleOfFriends);
                break;
            }

            // Frees the loaded bitmap after the send; the isRecycled check matters because
            // sendImage or bmpToByteArray may already have recycled it.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
        }
    };

	@Override
	public void share(Activity act, String params, ShareListener l) {
		// Marked as canceled up front; Wechat's onResume reports a cancel if this flag is still
		// set when the host activity comes back.
		Wechat.isShareCancel = true;
		Wechat.ShareType = 1;

		GodSDK.getInstance().getDebugger().d("WeChatShare share params = "+params);

		try {
			// The listener is static; each share call reports to the one it passed in.
			mShareListener = l;
			// Depends on initSDK having created Wechat.mWXApi.
			if(!Wechat.isWXAppInstalled()) {
				onShareFailed(-1, ShareStatus.RESULT_CODE_fail, "请先安装微信！");
				return;
			}

			JSONObject jobject = new JSONObject(params);
			int type = jobject.getInt("type");
			// openId is optional and becomes an empty string when absent; circleOfFriends true
			// targets the timeline, false a chat.
			openId = jobject.optString("openId");
            circleOfFriends = jobject.optBoolean("circleOfFriends",false);

			switch (type) {
			case T_IMG:
				// imgUrl 本地路径或网络地址
				String imgUrl = jobject.getString("imgUrl");

				// Only one download runs at a time; a new image request while one is alive is
				// dropped after logging, with no listener callback.
				if(mGetBitmapTask != null && mGetBitmapTask.isAlive()) {
					GodSDK.getInstance().getDebugger().e("WeChatShare share mGetBitmapTask isRunning...");
					return;
				}

				mGetBitmapTask = new GetBitmapTask(T_IMG, imgUrl);
				mGetBitmapTask.start();
				break;
			case T_TEXT:
				String text = jobject.getString("text");
				sendText(text, openId, circleOfFriends);
				break;
			case T_WEB:
				webUrl = jobject.getString("webUrl");
				title = jobject.getString("title");
				desc = jobject.getString("desc");
				String imgPath = jobject.optString("imgUrl");
                // Without imgUrl the page goes out immediately with no thumbnail; with one, the
                // send waits for the download and finishes in mHandler.
                if(TextUtils.isEmpty(imgPath)) {
                    sendWebPage(webUrl, title, desc, openId, null, circleOfFriends);
                } else {
                    if(mGetBitmapTask != null && mGetBitmapTask.isAlive()) {
                        GodSDK.getInstance().getDebugger().e("WeChatShare share mGetBitmapTask isRunning...");
                        return;
                    }

                    mGetBitmapTask = new GetBitmapTask(T_WEB, imgPath);
                    mGetBitmapTask.start();
                }
				break;
			// An unknown type sends nothing and reports nothing.
			default:
				break;
			}

		} catch (Exception e) {
			GodSDK.getInstance().getDebugger().e("WeChatShare share exception = "+printExceptionMsg(e));
			// Any parse error, such as a missing type or required string field, lands here and is
			// reported as a failure carrying the stack trace text.
			onShareFailed(ShareStatus.RESULT_CODE_fail, ShareStatus.EXCEPTION, "exception= "+printExceptionMsg(e));
		}

	}

	public void sendText(String str, String openId, boolean circleOfFriends) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = str;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The text doubles as the message description.
		msg.description = str;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// Timeline when circleOfFriends is true, otherwise a one-to-one chat.
		req.scene = circleOfFriends ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		req.openId = openId;

		Wechat.mWXApi.sendReq(req);
	}

	public void sendImage(Bitmap bmp, String openId, boolean circleOfFriends) {
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The thumbnail keeps the aspect ratio at 200 pixels wide: an 800x600 bitmap gives scale
		// 0.75 and a 200x150 thumbnail.
		double scale = (double)bmp.getHeight()/bmp.getWidth();
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, (int)(THUMB_SIZE * scale), true);
		// createScaledBitmap can return the same object when the size already matches, so the
		// source is freed only when it differs.
		if (bmp != thumbBmp) {
			bmp.recycle();
		}
		// Compresses the thumbnail as JPEG at quality 50 and recycles it.
		msg.thumbData = bmpToByteArray(thumbBmp, true);
		GodSDK.getInstance().getDebugger().e("thumbData.length="+msg.thumbData.length);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = circleOfFriends ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		req.openId = openId;
		Wechat.mWXApi.sendReq(req);
	}

	public void sendWebPage(String url, String title, String desc,
			String openId, Bitmap bmp, boolean circleOfFriends) {

		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title;
		msg.description = desc;
		if(bmp != null) {
		    // The thumbnail is capped at 32000 bytes; when both tries are over the cap, thumbData
		    // is null and the page is sent without a thumbnail.
		    msg.thumbData = bmpToByteArray(bmp, 32 * 1000, true);
		    GodSDK.getInstance().getDebugger().e("thumbData.length="+(msg.thumbData == null ? 0 : msg.thumbData.length));
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = circleOfFriends ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		req.openId = openId;

		Wechat.mWXApi.sendReq(req);
	}

	public boolean isSupportSendToFriendsCircle(Map<String, Object> map,
			SpecialMethodListener listener) {
		// True only when the installed WeChat reports an API level at or above
		// TIMELINE_SUPPORTED_VERSION.
		return Wechat.mWXApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}

	public boolean isSupportWeixin(Map<String, Object> map,
			SpecialMethodListener listener) {

		GodSDK.getInstance().getDebugger().e("WeChatShare isSupportWeixin. map="+map);
		final String mm = "com.tencent.mm";
		if(map == null) {
			throw new NullPointerException("Parmas map must not be null");
		}
		// The map must carry the host Activity under the key "Activity"; a missing entry leaves
		// act null and the package lookup then throws.
		Activity act = (Activity)map.get("Activity");

		return isApkInstalled(act, mm);
	}


	public final boolean isApkInstalled(Context context, String pkgName) {
        boolean isInstalled = false;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which leaves
            // isInstalled false; other exceptions propagate.
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            // package not installed
        }

        return isInstalled;
    }

	@Override
	public String getShareChannel() {
		return CHANNEL;
	}

	public  String printExceptionMsg(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		// Each cause in the chain is printed after the top-level trace, all into one string.
		Throwable cause = throwable.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		return stringWriter.toString();
	}

	/**
	 * Static so other code can report a share's outcome; it does nothing if no share has set a
	 * listener, and it runs the callback on the main thread.
	 */
	public static void onShareFailed(final int mainStatus, final int subStatus, final String error) {
		if (mShareListener != null) {
			GodSDK.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					CallbackStatus cs = CallbackStatus.obtain();
					cs.setMainStatus(mainStatus);
					cs.setSubStatus(subStatus);
					cs.setMsg("Wechat share failed." + error);
					mShareListener.onError(cs, CHANNEL, 9);
				}
			});
		}
	}

	/**
	 * Same pattern as onShareFailed, with success codes and onComplete.
	 */
	public static void onShareSuccess() {
		if (mShareListener != null) {
			GodSDK.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					CallbackStatus cs = CallbackStatus.obtain();
					cs.setMainStatus(ShareStatus.RESULT_CODE_success);
					cs.setSubStatus(ShareStatus.RESULT_CODE_success);
					cs.setMsg("Wechat share success.");
					mShareListener.onComplete(cs, CHANNEL, 9);
				}
			});

		}
	}

	/**
	 * Reached from Wechat's onResume while the cancel flag set in share is still on.
	 */
	public static void onShareCancel() {
		if (mShareListener != null) {
			GodSDK.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					CallbackStatus cs = CallbackStatus.obtain();
					cs.setMainStatus(ShareStatus.RESULT_CODE_cancel);
					cs.setSubStatus(ShareStatus.RESULT_CODE_cancel);
					cs.setMsg("Wechat share cancel.");
					mShareListener.onCancel(cs, CHANNEL, 9);
				}
			});
		}
	}

    /**
     * Loads the share image off the calling thread, so network reads never run on the main thread,
     * then hands off to mHandler.
     */
    class GetBitmapTask extends Thread {

        private String imgUrl;
        private int shareType;

        public GetBitmapTask(int type,String imgUrl) {
            this.shareType = type;
            this.imgUrl = imgUrl;
        }

        @Override
        public void run() {

            // Locks a shared constant string, so task runs across all instances never overlap.
            synchronized (CHANNEL) {
                // A leading slash marks a local file path; anything else is opened as a URL.
                if (imgUrl.startsWith("/")) {
                    File file = new File(imgUrl);
                    if(!file.exists()) {
                        GodSDK.getInstance().getDebugger().e("WechatShare GetBitmapTask imgPath:"+imgUrl+" not exist.");
                        onShareFailed(ShareStatus.RESULT_CODE_fail, ShareStatus.RESULT_CODE_fail,
                                "imgPath:"+imgUrl+" not exist.");
                        return;
                    }
                    mBitmap = BitmapFactory.decodeFile(imgUrl);
                }  else {
                    try {
                        mBitmap = BitmapFactory.decodeStream(new URL(
                                imgUrl).openStream());
                    } catch (Exception e) {
                        GodSDK.getInstance().getDebugger().e("WechatShare GetBitmapTask exception = "+printExceptionMsg(e));
                        onShareFailed(ShareStatus.RESULT_CODE_fail, ShareStatus.RESULT_CODE_fail, "get image: "+imgUrl+" failed.");
                        return;
                    }
                }

                GodSDK.getInstance().getDebugger().d("WechatShare GetBitmapTask bmp = " + mBitmap);

                // the data could not be decoded as an image
                if (mBitmap == null) {
                    onShareFailed(ShareStatus.RESULT_CODE_fail, ShareStatus.RESULT_CODE_fail, "decode image: "+imgUrl+" failed.");
                    return;
                }

                // The message code is the share type, T_IMG or T_WEB, and it selects the send in
                // mHandler.
                mHandler.sendEmptyMessage(shareType);
            }

        }
    }

    /**
     * Request fields written by share and read later by mHandler; each new share overwrites them.
     */
    private boolean circleOfFriends = false;
    private String openId;
    private String webUrl;
    private String title,desc;
    private Bitmap mBitmap;

	private String buildTransaction(final String type) {
		// Appends the current millisecond time to the type, so requests get distinct transaction
		// tags such as "img" followed by the millis.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Scales by independent x and y factors: 1000x500 to 200x100 gives 0.2 on both axes.
	 */
	private Bitmap scaleImage( Bitmap srcImage, double newWidth, double newHeight) {
		float width = srcImage.getWidth();
		float height = srcImage.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = (float)newWidth/width;
		float scaleHeight = (float)newHeight/height;
		matrix.postScale( scaleWidth,scaleHeight); // 长和宽放大缩小的比例
		return Bitmap.createBitmap(srcImage,0,0,(int)width,(int)height,matrix,true);
	}

	/**
	 * Compresses to JPEG at quality 50; if the result exceeds maxByte, it retries once on a copy
	 * scaled to 200 pixels wide and returns null if that is still too large.
	 */
	private byte[] bmpToByteArray(Bitmap bmp, int maxByte, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 50, output);
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
		}

		int bufferSize = result.length;
		if (bufferSize > maxByte) {
			double scale = (double)bmp.getHeight()/bmp.getWidth();
			Bitmap newBmp = scaleImage(bmp, THUMB_SIZE, (int)(THUMB_SIZE * scale));
			if (needRecycle && newBmp != bmp) {
				bmp.recycle();
			}

			ByteArrayOutputStream output2 = new ByteArrayOutputStream();
			newBmp.compress(Bitmap.CompressFormat.JPEG, 50, output2);
			// The scaled copy is always recycled; if scaleImage returned the source itself, this
			// frees the source even when needRecycle is false.
			newBmp.recycle();
			result = output2.toByteArray();
			try {
				if (output2 != null) {
					output2.close();
				}
			} catch (Exception e) {
			}

			// With maxByte 32000, a 40000-byte first result triggers the rescale, and a 35000-byte
			// retry then yields null.
			if (result.length > maxByte) {
				result = null;
			}
		} else {
			// On the under-cap path the source is freed only when the caller asks.
			if (needRecycle) {
				bmp.recycle();
			}
		}

		return result;
	}

	/**
	 * Single-try variant with no size cap; it recycles the source right after compressing when
	 * needRecycle is set.
	 */
	private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 50, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
