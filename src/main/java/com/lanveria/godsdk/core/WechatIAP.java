/*
 * Sends WeChat payment and share requests through the shared Wechat API object and relays their
 * results to listeners held in static fields. pay and the Map-based share methods store the
 * caller's listener, check that WeChat is installed, set a Wechat cancel flag and send a request.
 * Results come back later through the static onPay* and onSendMsg* methods, which notify the
 * stored listener once and then clear it. Image and thumbnail shares shrink and JPEG-encode
 * bitmaps, recycling them along the way.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.CallbackStatus.SpecialMethodStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONObject;

public class WechatIAP implements IAPPluginProtocol {

	public static final String WECHAT_PMODE = "431";
	/**
	 * Holds the listener for the pending payment. Every read and write locks on WECHAT_PMODE, a
	 * compile-time string constant, so all code here shares one monitor.
	 */
	private static IAPListener mIapListener = null;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Thumbnail width in pixels; the height follows the source aspect ratio.
	 */
	private static final int THUMB_SIZE = 200;
	
	private boolean isWXAppSupportPayment(){
		int wxSdkVersion = Wechat.mWXApi.getWXAppSupportAPI();
		return wxSdkVersion >= 0x22000001;
	}
	public boolean isSupportSendToFriendsCircle() {
		return Wechat.mWXApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION; 
	}
	
	public void sendText(String text, String openid, boolean isForFriendCircle) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// circleOfFriends selects the timeline scene; otherwise the message goes to a chat
		// session.
		req.scene = isForFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		req.openId = openid;
		Wechat.isShareCancel = true;
		Wechat.mWXApi.sendReq(req);
	}

	public void sendImage( Bitmap bitmap, String openid, boolean isForFriendCircle) {
		WXImageObject imgObj = new WXImageObject(bitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		
        // The thumbnail keeps the aspect ratio at 200 pixels wide: an 800x600 bitmap gives 600/800
        // = 0.75, so the thumbnail is 200x150.
        double originHW = ((double)bitmap.getHeight())/((double)bitmap.getWidth());
        int thumbHeight= (int)(THUMB_SIZE * originHW);
	    Bitmap newScaleBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, thumbHeight, true);
		// The source is recycled only when scaling produced a new bitmap; the thumbnail is
		// recycled by bmpToByteArray after encoding.
		if(bitmap != newScaleBitmap) bitmap.recycle();
		msg.thumbData = bmpToByteArray(newScaleBitmap, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = isForFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		req.openId = openid;
		Wechat.isShareCancel = true;
		Wechat.mWXApi.sendReq(req);
	}

	public void sendWebPage(String url, String webTitle, String webText, String openid, boolean isForFriendCircle) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;	
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = webTitle;
		msg.description = webText;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isForFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		req.openId = openid;
		Wechat.isShareCancel = true;
		Wechat.mWXApi.sendReq(req);
	}

	public void sendWebPage(String url, String webTitle, String webText, String openid, Bitmap bmp, boolean isForFriendCircle) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;	
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = webTitle;
		msg.description = webText;
		// The thumbnail must fit in 32000 bytes; if even the shrunk version is larger, thumbData
		// ends up null.
		msg.thumbData = bmpToByteArray(bmp, 32 * 1000, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isForFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		req.openId = openid;
        Wechat.isShareCancel = true;
		Wechat.mWXApi.sendReq(req);
	}
	
	/**
	 * Encodes bmp as JPEG at quality 50 and returns the bytes if they fit within size. Otherwise
	 * it scales the image to the 200-pixel-wide thumbnail, encodes it again and returns null if
	 * that still exceeds size. For example, a 1200x900 bitmap that encodes to 80000 bytes against
	 * a 32000 limit is redrawn at 200x150 and encoded again.
	 */
	private  byte[] bmpToByteArray(Bitmap bmp, int size, boolean needRecycle){
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
        }
        final int bufferSize = result.length;  
        if(bufferSize > size){
            double originHW = ((double)bmp.getHeight())/((double)bmp.getWidth());
            int thumbHeight= (int)(THUMB_SIZE * originHW);
        	Bitmap temp = scaleImage(bmp, THUMB_SIZE, thumbHeight);
            // bmp is recycled only when the caller allows it and scaling gave a distinct bitmap;
            // temp is recycled right after compression in every case.
            if(needRecycle && temp != bmp) bmp.recycle(); 
            output = new ByteArrayOutputStream();
            temp.compress(Bitmap.CompressFormat.JPEG, 50, output);
            temp.recycle();
            result = output.toByteArray();
            if(output != null){
	            try {
	            	output.close();
	            }catch (Exception e) {
	            }
            }
            
            if(result.length > size) result = null;
        }else if(needRecycle){
        	bmp.recycle();
        }
        return result;
    }
	
	/**
	 * Scales org to width x height by building a matrix of per-axis factors and redrawing the
	 * whole source through it with filtering. For 1200x900 to 200x150 both factors are 1/6.
	 */
	private Bitmap scaleImage(Bitmap org, double width, double height){
		final float srcWidth = org.getWidth();
		final float srcHeight = org.getHeight();
		final Matrix matrix = new Matrix();
		final float scaleWidth = ((float) width) / srcWidth;
		final float scaleHeight = ((float) height) / srcHeight;
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(org, 0, 0, (int) srcWidth, (int) srcHeight, matrix, true);
	}
	
	/**
	 * Encodes at JPEG quality 50 with no size limit, recycling bmp right after compression when
	 * asked.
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

	/**
	 * Tags each request with its type followed by the current millisecond count, or with the count
	 * alone when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}


	@Override
	public String getPmode() {
		return WECHAT_PMODE;
	}

	@Override
	public String isLoginRequired() {
		return null;
	}

	@Override
	public void pay(Activity activity, String paramsJsonObj, final IAPListener iAPListener) {
		try {
			// The listener is stored under the same lock that onPaySuccess and onPayFailed use,
			// before any failure can be reported.
			synchronized (WECHAT_PMODE) {
				mIapListener = iAPListener;
			}
			if(!Wechat.isWXAppInstalled()){
				// This failure is reported synchronously on the calling thread, through the stored
				// listener.
				onPayFailed(-1, 20100, "请先安装微信", null);
				return;
			}
			GodSDK.getInstance().getDebugger().d("Wechat3.0 pay params="+paramsJsonObj);
			final JSONObject json = new JSONObject(paramsJsonObj);
			// appId falls back to Wechat.APPID when it is absent. The other seven fields use
			// getString, so a missing one throws JSONException and lands in the catch below.
			final String appId = json.optString("appId", Wechat.APPID);
			final String partnerId = json.getString("partnerId");
			final String prepayId = json.getString("prepayId");
			final String nonceStr = json.getString("nonceStr");
			final String timeStamp = json.getString("timeStamp");
			final String packageValue = json.getString("packageValue");
			final String sign = json.getString("sign");
			final String extData = json.getString("extData");
			
			PayReq req = new PayReq();
			req.appId = appId;
			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp;
			req.packageValue = packageValue;
			req.sign = sign;
			req.extData = extData;
			Wechat.isPayCancel = true;
			Wechat.mWXApi.sendReq(req);
		} catch (final Exception e) {
			// Parameter errors go to the listener passed in, posted to the main thread, with the
			// fixed statuses 20100 and 20103.
			if(iAPListener != null){
				GodSDK.runOnMainThread(new Runnable(){
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(20100);
						status.setSubStatus(20103);
						status.setMsg("WechatIAP支付参数错误");
						iAPListener.onPayFailed(status, getPmode());
					}
				});
			}
		}
	}
	
	/**
	 * The map and listener are ignored; these overloads only expose the capability checks.
	 */
	public boolean isWXAppSupportPayment(Map map,
			SpecialMethodListener sendMsgListener) {
		return isWXAppSupportPayment();
	}
	public boolean isSupportSendToFriendsCircle(Map map,
			SpecialMethodListener sendMsgListener) {
		return isSupportSendToFriendsCircle();
	}
	public void sendText(Map map, SpecialMethodListener sendMsgListener) {
        Wechat.ShareType = 0;
		String text = (String) map.get("text");
		String openId = (String) map.get("openId");
		// circleOfFriends is unboxed from the map. It must be present as a Boolean, or a
		// NullPointerException is thrown before any listener is stored.
		boolean circleOfFriends = (Boolean) map.get("circleOfFriends");
		// The listener is set before the install check so that onSendMsgFailed can report to it.
		setSendMsgListener(sendMsgListener);
		if(!Wechat.isWXAppInstalled()){
			onSendMsgFailed(-1, "请先安装微信");
			return;
		}
		sendText(text, openId, circleOfFriends);
	}
	public void sendImage(Map map, SpecialMethodListener sendMsgListener) {
        Wechat.ShareType = 0;
		Bitmap bitmap = (Bitmap) map.get("bitmap");
		String openId = (String) map.get("openId");
		boolean circleOfFriends = (Boolean) map.get("circleOfFriends");
		setSendMsgListener(sendMsgListener);
		if(!Wechat.isWXAppInstalled()){
			onSendMsgFailed(-1, "请先安装微信");
			return;
		}
		sendImage(bitmap, openId, circleOfFriends);
	}
	
	public void sendWebPage(Map map, SpecialMethodListener sendMsgListener) {
        Wechat.ShareType = 0;
		String url = (String) map.get("url");
		String webTitle = (String) map.get("title");
		String webText = (String) map.get("desc");
		String openId = (String) map.get("openId");
		boolean circleOfFriends = (Boolean) map.get("circleOfFriends");
		setSendMsgListener(sendMsgListener);
		if(!Wechat.isWXAppInstalled()){
			onSendMsgFailed(-1, "请先安装微信");
			return;
		}
		sendWebPage( url, webTitle, webText, openId, circleOfFriends);
	}

	public void sendWebPageWithThumb(Map map, SpecialMethodListener sendMsgListener) {
        Wechat.ShareType = 0;
		String url = (String) map.get("url");
		String webTitle = (String) map.get("title");
		String webText = (String) map.get("desc");
		String openId = (String) map.get("openId");
		// thumb must be a Bitmap; the overload called below encodes it under the 32000-byte limit.
		Bitmap bitmap = (Bitmap)map.get("thumb");
		boolean circleOfFriends = (Boolean) map.get("circleOfFriends");
		setSendMsgListener(sendMsgListener);
		
		if(!Wechat.isWXAppInstalled()){
			onSendMsgFailed(-1, "请先安装微信");
			return;
		}
		sendWebPage(url, webTitle, webText, openId, bitmap, circleOfFriends);
	}
	
	private static SpecialMethodListener mSendMsgListener = null;
	public static void setSendMsgListener(SpecialMethodListener listener){
		mSendMsgListener = listener;
	}
	/**
	 * Notifies the stored share listener once and clears it, so a later result with no new share
	 * call is dropped.
	 */
	public static void onSendMsgSuccess(){
		if(mSendMsgListener != null){
			final CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(SpecialMethodStatus.CALL_SUCCESS);
			status.setSubStatus(SpecialMethodStatus.CALL_SUCCESS);
			status.setMsg("微信分享成功");
			mSendMsgListener.onCallSuccess(status, null);
		}
		mSendMsgListener = null;
	}
	/**
	 * The caller's main status is passed through with CALL_FAILED as the sub status, and the
	 * listener is cleared afterwards, as on success.
	 */
	public static void onSendMsgFailed(int mainStatus, String msg){
		if(mSendMsgListener != null){
			final CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(mainStatus);
			status.setSubStatus(SpecialMethodStatus.CALL_FAILED);
			status.setMsg(msg);
			mSendMsgListener.onCallFailed(status, null);
		}
		mSendMsgListener = null;
	}
	
	/**
	 * Reports success with the fixed status 20000 and the event map as extras, then clears the
	 * listener so each payment gets at most one result.
	 */
	public static void onPaySuccess(int subStatus, String msg, Map eventMap){
		synchronized (WECHAT_PMODE) {
			if(mIapListener != null){
				CallbackStatus status = CallbackStatus.obtain();
				status.setMainStatus(20000);
				status.setSubStatus(20000);
				status.setMsg("支付成功:"+msg);
				status.setExtras(eventMap);
				mIapListener.onPaySuccess(status, WECHAT_PMODE);
				mIapListener = null;
			}
		}
	}
	/**
	 * Uses the given statuses and clears the listener after the call; when no listener is pending,
	 * the result is ignored.
	 */
	public static void onPayFailed(int status, int subStatus, String msg, Map eventMap){
		synchronized (WECHAT_PMODE) {
			if (mIapListener != null) {
				CallbackStatus callbackStatus = CallbackStatus.obtain();
				callbackStatus.setMainStatus(status);
				callbackStatus.setSubStatus(subStatus);
				callbackStatus.setMsg("支付失败:"+msg);
				callbackStatus.setExtras(eventMap);
				mIapListener.onPayFailed(callbackStatus, WECHAT_PMODE);
				mIapListener = null;
			}
		}
	}
}
