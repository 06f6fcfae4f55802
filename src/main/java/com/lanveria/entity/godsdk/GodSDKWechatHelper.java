/*
 * Builds WeChat share requests from JSON parameters that HandlerManager stores under each method's
 * own name. Each request is posted to the game handler, which then runs GodSDKShareHelper.share
 * with channel "weixin". Payload type 1 is text, 2 is an image path and 3 is a web page with a
 * thumbnail. The screenshot and merge variants first render a bitmap, save it to a file and share
 * its path. openWeiXin launches WeChat and reports a failed launch with code 1210. The support
 * queries ask GodSDK or GodSDKIAP through callSpecialMethod and treat any exception as false.
 */
package com.lanveria.entity.godsdk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.ScreenShotUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GodSDKWechatHelper {
	
	/**
	 * Passed as the first argument of every GodSDKIAP.callSpecialMethod query in this class.
	 */
	public final static String PMODE = "431";

	public static void weixinSendText() {
		try {
			// The parameters are read under the key "weixinSendText", so the game has to store
			// them there first. Malformed JSON or a missing key ends in the empty catch, and no
			// share or result is sent.
			JSONObject json = new JSONObject(HandlerManager.getHandlerManager().getParam("weixinSendText"));
			String text = json.getString("text");
			boolean isCircle = json.getBoolean("isSendToFriendsCircle");
			int shareType = 1;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", shareType);
			jsonObject.put("text", text);
			jsonObject.put("openId", "");
			jsonObject.put("circleOfFriends", isCircle);
			final String shareParams = jsonObject.toString();
			// The share runs later on the handler's thread instead of here, so the install check,
			// toast and SDK call all happen there.
			Game.getGameHandler().post(new Runnable() {
				@Override
				public void run() {
					GodSDKShareHelper.getInstance().share(shareParams, "weixin");
				}
			});
		} catch (Exception e) {
		}
	}
	

    public static void weixinSendImage() {
		try {
			JSONObject json = new JSONObject(HandlerManager.getHandlerManager().getParam("weixinSendImage"));
			String imagePath = json.getString("imagePath");
			boolean isCircle = json.getBoolean("isSendToFriendsCircle");
			int shareType = 2;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", shareType);
			jsonObject.put("imgUrl", imagePath);
			jsonObject.put("openId", "");
			jsonObject.put("circleOfFriends", isCircle);
			final String shareParams = jsonObject.toString();
			Game.getGameHandler().post(new Runnable() {
				@Override
				public void run() {
					GodSDKShareHelper.getInstance().share(shareParams, "weixin");
				}
			});
	    	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void weixinSendWebPage() {
		try {
			JSONObject json = new JSONObject(HandlerManager.getHandlerManager().getParam("weixinSendWebPage"));
			String webUrl = json.getString("url");
			String title = json.getString("title");
			String desc = json.getString("desc");
			// The JSON key headPath becomes imgUrl, the thumbnail of the type 3 web-page payload.
			String headUrl = json.getString("headPath");
			boolean isCircle = json.getBoolean("isSendToFriendsCircle");

			int shareType = 3;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", shareType);
			jsonObject.put("webUrl", webUrl);
			jsonObject.put("title", title);
			jsonObject.put("desc", desc);
			jsonObject.put("imgUrl", headUrl);
			jsonObject.put("openId", "");
			jsonObject.put("circleOfFriends", isCircle);
			final String shareParams = jsonObject.toString();
			Game.getGameHandler().post(new Runnable() {
				@Override
				public void run() {
					GodSDKShareHelper.getInstance().share(shareParams, "weixin");
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	public final static int OPEN_WEIXIN_REQUEST_CODE = 2005;
	// 打开微信回调lua
	public static void onOpenWeiXinResult(boolean isSuccess) {
		Message msg = Message.obtain();
		// This is the same code that onOpenQQResult uses; only openShareChannel "weixin" tells the
		// two apart.
		msg.what = 1210;
		Bundle bundle = new Bundle();
		bundle.putString("openShareChannel", "weixin");
		bundle.putInt("resultCode", isSuccess ? 1 : 0);
		msg.setData(bundle);
		Game.getGameHandler().handleMessage(msg);
	}
	
	public static void openWeiXin() {
		// 打开微信
		try {
			int flags = 0;
			PackageManager pm = Game.mActivity.getPackageManager();
			List<PackageInfo> appinfo = pm.getInstalledPackages(flags);
			for (PackageInfo packageInfo : appinfo) {
				Log.v("package = ", packageInfo.packageName);
			}
			// If WeChat is not installed, this throws, and the catch reports failure.
			PackageInfo pInfo = pm.getPackageInfo("com.tencent.mm", flags);
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.setPackage(pInfo.packageName);

			// An empty activity list throws from next() and is also reported as failure by the
			// catch; a successful launch sends no message here.
			ResolveInfo ri = pm.queryIntentActivities(mainIntent, 0).iterator().next();
			if (ri != null) {
				String packageName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(new ComponentName(packageName, className));
				Game.mActivity.startActivityForResult(intent, OPEN_WEIXIN_REQUEST_CODE);
			} else {
				onOpenWeiXinResult(false);
			}
		} catch (Exception e) {
			onOpenWeiXinResult(false);
		}

	}
	
	public static boolean isSupportWeixin() {
		try {
			 // Asks GodSDK, not GodSDKIAP, using a class name as the target. A null reply fails
			 // the unboxing, so it becomes false.
			 Object weixinObject = GodSDK.getInstance().callSpecialMethod("com.lanveria.godsdk.core.Wechat",
	                  "isWXAppInstalled", null, null);
			 return (Boolean) weixinObject;
		} catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * 是否支持分享到朋友圈
	 * 
	 * @return
	 */
	public static boolean isSupportSendToFriendsCirCle() {
		try {
			Object weixinObject = GodSDKIAP.getInstance().callSpecialMethod(
					PMODE,
					"isSupportSendToFriendsCircle",
					null,
					null);
			return (Boolean) weixinObject;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isWXAppSupportPayment() {
		try {
			Object weixinObject = GodSDKIAP.getInstance().callSpecialMethod(
					PMODE,
					"isWXAppSupportPayment",
					null,
					null);
			return (Boolean) weixinObject;
		} catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * Sends {"flag":1} or {"flag":0} as the event isWXAppSupportPaymentForLua. Any exception,
	 * including a null reply, skips the event, so the game gets no answer.
	 */
	public static void isWXAppSupportPaymentForLua(){
		try {
			 Object weixinObject = GodSDKIAP.getInstance().callSpecialMethod(
						PMODE,
						"isWXAppSupportPayment",
						null,
						null);
			 boolean isSupport = (Boolean)weixinObject;
			 Map<Object, Object> map = new HashMap<Object, Object>();
			 map.put("flag", isSupport ? 1 : 0);
			 HandlerManager.getHandlerManager().luaCallEvent("isWXAppSupportPaymentForLua", new JsonUtil(map).toString());
		} catch (Exception e) {
		}
	}
	
	public static void isSupportSendToFriendsCirCleForLua(){
		// Starts false so that the event is always sent, with flag 0 on any failure. The event
		// name differs from this method's name.
		boolean isSupport = false;
		try {
			Object weixinObject = GodSDKIAP.getInstance().callSpecialMethod(
					PMODE,
					"isSupportSendToFriendsCircle",
					null,
					null);
			isSupport = (Boolean)weixinObject;
		} catch (Exception e) {
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("flag", isSupport ? 1 : 0);
		HandlerManager.getHandlerManager().luaCallEvent("weixinCheckSupportSendToFriendsCirCleForLua", new JsonUtil(map).toString());
	}
	
	public static void weixinTakeScreenShotAndSendWebPage(){
		try {
			JSONObject json = new JSONObject(HandlerManager.getHandlerManager().getParam("weixinTakeScreenShotAndSendWebPage"));
			String webUrl = json.getString("url");
			String title = json.getString("title");
			String desc = json.getString("desc");
			boolean isCircle = json.getBoolean("isSendToFriendsCircle");
		    // optInt gives 0 for a missing key. If the width or height is not positive, both
		    // become the full activity size and x and y are kept. Example: width 0 with height 300
		    // captures mWidth by mHeight.
		    int startX = json.optInt("x");
	        int startY = json.optInt("y");
	        int targetWidth = json.optInt("width");
	        int targetHeight = json.optInt("height");
	        if(targetWidth <= 0 || targetHeight <= 0){
	        	targetWidth = Game.mActivity.mWidth;
	        	targetHeight = Game.mActivity.mHeight;
	        }
			//截屏
			File file = ScreenShotUtil.saveBitmapAsFile(ScreenShotUtil.saveGLPixels(startX, startY, targetWidth, targetHeight,
					Bitmap.Config.RGB_565), "weixinTakeScreenShotAndSendWebPage.png");
			// The thumbnail was captured as RGB_565 and saved as
			// weixinTakeScreenShotAndSendWebPage.png.
			int shareType = 3;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", shareType);
			jsonObject.put("webUrl", webUrl);
			jsonObject.put("title", title);
			jsonObject.put("desc", desc);
			jsonObject.put("imgUrl", file.getAbsoluteFile());
			jsonObject.put("openId", "");
			jsonObject.put("circleOfFriends", isCircle);
			final String shareParams = jsonObject.toString();
			Game.getGameHandler().post(new Runnable() {
				@Override
				public void run() {
					GodSDKShareHelper.getInstance().share(shareParams, "weixin");
				}
			});
	    	
		} catch (Exception e) {
		}
	}
	public static void weixinTakeScreenShotAndSendImage(){
		try {
			JSONObject json = new JSONObject(HandlerManager.getHandlerManager().getParam("weixinTakeScreenShotAndSendImage"));

			boolean isCircle = json.getBoolean("isSendToFriendsCircle");
		    int startX = json.optInt("x");
	        int startY = json.optInt("y");
	        int targetWidth = json.optInt("width");
	        int targetHeight = json.optInt("height");
	        if(targetWidth <= 0 || targetHeight <= 0){
	        	targetWidth = Game.mActivity.mWidth;
	        	targetHeight = Game.mActivity.mHeight;
	        }
			//截屏，并压缩到1280x720后保存
	        Bitmap bitmap = ScreenShotUtil.saveGLPixels(startX, startY, targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
	        // This capture uses ARGB_8888, unlike the web-page thumbnail, and is scaled by
	        // ScreenShotUtil.compress before it is saved.
	        File file = ScreenShotUtil.saveBitmapAsFile(ScreenShotUtil.compress(bitmap, 1280, 720),
	        		"weixinTakeScreenShotAndSendImage.png");
	        int shareType = 2;
	        JSONObject jsonObject = new JSONObject();
	        jsonObject.put("type", shareType);
	        jsonObject.put("imgUrl", file.getAbsolutePath());
			jsonObject.put("openId", "");
			jsonObject.put("circleOfFriends", isCircle);
			final String shareParams = jsonObject.toString();
			Game.getGameHandler().post(new Runnable() {
				@Override
				public void run() {
					GodSDKShareHelper.getInstance().share(shareParams, "weixin");
				}
			});
	    	
		} catch (Exception e) {
		}
	}
	public static void weixinMergeAndSendImage(){
		try {
			JSONObject json = new JSONObject(HandlerManager.getHandlerManager().getParam("weixinMergeAndSendImage"));
			String imageBgPath = json.getString("imageBgPath");
			// tilesets is required. Each tile needs x, y and imagePath, while width and height are
			// optional.
			JSONArray jsonArray = json.getJSONArray("tilesets");
			boolean isSendToFriendsCircle=json.getBoolean("isSendToFriendsCircle");

			// A missing or undecodable background or tile returns null and throws; the catch
			// drops the share, as for bad parameters.
			Bitmap background = BitmapFactory.decodeFile(imageBgPath);
			//获取背景图片大小
			int backgroundWidth = background.getWidth();  
			int backgroundHeight = background.getHeight(); 
			//创建一个指定大小的位图  
			Bitmap merged = Bitmap.createBitmap(backgroundWidth, backgroundHeight, Bitmap.Config.ARGB_8888);
			//创建一个新的 Canvas，指定把指定为哪个位图位画布  
			Canvas canv = new Canvas(merged);  
			//在画布上绘制背景图片  
			canv.drawBitmap(background, 0, 0, null);
			//在画布上绘制各个拼图
			for(int index=0;index< jsonArray.length();index++){
				// Tiles are drawn in array order on a canvas the size of the background, so later
				// tiles cover earlier ones where they overlap.
				JSONObject jsonObject = jsonArray.getJSONObject(index);
				int x = jsonObject.getInt("x");
				int y = jsonObject.getInt("y");

				int width = 0;
				int height = 0;
				width = jsonObject.optInt("width");
				height = jsonObject.optInt("height");


				String tilePath = jsonObject.getString("imagePath");
				Bitmap image = BitmapFactory.decodeFile(tilePath);
				// A tile is resized only when both sizes are positive. Example: width 0 with
				// height 50 draws the tile at its decoded size.
				if(width > 0 && height > 0){
					image = ScreenShotUtil.compress(image, width, height);
				}
				//在画布上绘制其他图像

				canv.drawBitmap(image, x, y, null);

			}
			int flags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG  
					| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;  
			canv.save(flags);  
			canv.restore(); 
			//保存图片的路径  
			String writePath = "weixinMergeAndSendImage.png";  
			// The merged bitmap keeps the background's size and is saved as
			// weixinMergeAndSendImage.png before it is shared as a type 2 image.
			File file = ScreenShotUtil.saveBitmapAsFile(merged, writePath);

			//分享
			int shareType = 2;

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", shareType);
			jsonObject.put("imgUrl", file.getAbsoluteFile());
			jsonObject.put("openId", "");
			jsonObject.put("circleOfFriends",isSendToFriendsCircle);
			final String shareParams = jsonObject.toString();

			Game.getGameHandler().post(new Runnable() {
				@Override
				public void run() {
					GodSDKShareHelper.getInstance().share(shareParams, "weixin");
				}
			});

		} catch (Exception e) {
			// Any failure only prints the stack trace; the game gets no share result.
			e.printStackTrace();
		}
	}
}
