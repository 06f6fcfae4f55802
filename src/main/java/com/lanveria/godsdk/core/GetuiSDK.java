/*
 * Plugs the Getui push library into the SDK plugin framework. initSDK reads the app ID, key and
 * secret from the manifest meta-data and starts PushManager only when all three are non-empty.
 * getPluginByType hands out the single GetuiPush instance for the PUSH type. GetuiPush maps the
 * push protocol onto PushManager calls, and answers alias and tag-removal requests with an
 * immediate failure callback. PushManager is initialized only in initSDK, and quit and release do
 * nothing.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.CallbackStatus.PushStatus;
import com.lanveria.godsdk.callback.PushListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.PushPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.util.List;
import java.util.Map;

/**
 * @Title: GetuiSDK.java
 * @Package com.lanveria.godsdk.core
 */
public class GetuiSDK implements SDKPluginProtocol {

	/**
	 * One GetuiPush per GetuiSDK, returned for every PUSH request so that all callers share it.
	 */
	private GetuiPush mGetuiPush = new GetuiPush();

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return null;
	}

	@Override
	public Object getPluginByType(PluginType pluginType) throws Exception {
		Object plugin = null;
		// Any type other than PUSH yields null, so callers must check for it.
		switch (pluginType) {
		case PUSH:
			plugin = mGetuiPush;
			break;
		default:
			break;
		}
		return plugin;
	}

	@Override
	public boolean initSDK(Activity activity, Map<String, String> initParams, SDKListener listener) {
		// Stays false unless every credential is present; a missing package
		// (NameNotFoundException) or an absent meta-data block also ends in false after logging.
		boolean success = false;
		String packageName = activity.getApplicationContext().getPackageName();
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

			if (appInfo.metaData != null) {
				String appId = appInfo.metaData.getString("PUSH_APPID");
				String appKey = appInfo.metaData.getString("PUSH_APPKEY");
				String appSecret = appInfo.metaData.getString("PUSH_APPSECRET");
				GodSDK.getInstance().getDebugger().i("GetuiSDK PUSH_APPID == " + appId);
				GodSDK.getInstance().getDebugger().i("GetuiSDK PUSH_APPKEY == " + appKey);
				// 不把密钥本身写入日志
				GodSDK.getInstance().getDebugger().i("GetuiSDK PUSH_APPSECRET == " + (TextUtils.isEmpty(appSecret) ? appSecret : "***"));

				// TextUtils.isEmpty treats null and "" alike, so a key missing from the meta-data
				// fails the same way as an empty value.
				if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
					GodSDK.getInstance().getDebugger().e("GetuiSDK初始化参数为空");
				} else {
					// The application context is passed rather than the Activity itself.
					PushManager.getInstance().initialize(activity.getApplicationContext());
					success = true;
				}
			} else {
				GodSDK.getInstance().getDebugger().e("AndroidManifest.xml metaData参数不存在");
			}
		} catch (PackageManager.NameNotFoundException e) {
			GodSDK.getInstance().getDebugger().e("GetuiSDK initSDK Exception", e);
		}
		return success;
	}

	@Override
	public boolean isQuitRequired() {
		return false;
	}

	@Override
	public void quit(Activity activity, SDKListener quitListener) {

	}

	@Override
	public void release(Activity activity) {

	}

	/**
	 * 个推的推送插件，个推不支持的别名与去除标签操作直接回调失败。
	 */
	public class GetuiPush implements PushPluginProtocol {
		/**
		 * This name tags every listener callback here and every broadcast from GetuiReceiver,
		 * identifying this channel.
		 */
		public static final String PUSH_NAME = "getuiPush";

		@Override
		public String getPushName() {
			return PUSH_NAME;
		}

		@Override
		public String getRegistrationId(Context context) {
			// Read on demand from PushManager; GetuiReceiver separately broadcasts a client ID
			// when action 10002 arrives.
			String result = PushManager.getInstance().getClientid(context);
			GodSDK.getInstance().getDebugger().i("GetuiSDK getRegistrationId() == " + result);
			return result;
		}

		@Override
		public void turnOnPush(Context context) {
			PushManager.getInstance().turnOnPush(context.getApplicationContext());
		}

		@Override
		public void turnOffPush(Context context) {
			PushManager.getInstance().turnOffPush(context.getApplicationContext());
		}

		/**
		 * Expects a Context under the "context" key; a missing entry makes getApplicationContext
		 * throw NullPointerException, and the result is returned directly rather than through the
		 * listener.
		 */
		public boolean isPushTurnedOn(@SuppressWarnings("rawtypes") Map params, SpecialMethodListener listener) {

			Context context = (Context) params.get("context");
			boolean result = PushManager.getInstance().isPushTurnedOn(context.getApplicationContext());
			GodSDK.getInstance().getDebugger().i("GetuiSDK isPushTurnedOn == " + result);
			return result;
		}

		@Override
		public void addAlias(final Context context, final String alias, final PushListener pushListener) {
			// Aliases are unsupported, so the callback fires synchronously with ADD_ALIAS_FAILED
			// and ADD_ALIAS_NOT_SUPPORT; with a null listener the call does nothing.
			if (pushListener != null) {
				final CallbackStatus callbackStatus = CallbackStatus.obtain();
				callbackStatus.setMainStatus(PushStatus.ADD_ALIAS_FAILED);
				callbackStatus.setSubStatus(PushStatus.ADD_ALIAS_NOT_SUPPORT);
				callbackStatus.setMsg("个推不支持设置别名");
				pushListener.onAddAliasFailed(callbackStatus, getPushName());
			}
		}

		@Override
		public boolean isSupportAddAlias() {
			return false;
		}

		@Override
		public void removeAlias(final Context context, final String alias, final PushListener pushListener) {
			// Same immediate not-supported failure as addAlias, this time for removal.
			if (pushListener != null) {
				final CallbackStatus callbackStatus = CallbackStatus.obtain();
				callbackStatus.setMainStatus(PushStatus.REMOVE_ALIAS_FAILED);
				callbackStatus.setSubStatus(PushStatus.REMOVE_ALIAS_NOT_SUPPORT);
				callbackStatus.setMsg("个推不支持去除别名");
				pushListener.onRemoveAliasFailed(callbackStatus, getPushName());
			}

		}

		@Override
		public boolean isSupportRemoveAlias() {
			return false;
		}

		@Override
		public void setTags(final Context context, final List<String> tags, final PushListener pushListener) {
			String message = null;
			try {
				// Each string becomes a Tag with that name, keeping list order; a null tags list
				// throws here and is reported through the catch block as a failure.
				Tag[] tagParam = new Tag[tags.size()];
				for (int i = 0; i < tags.size(); i++) {
					Tag t = new Tag();
					t.setName(tags.get(i));
					tagParam[i] = t;
				}
				int result = PushManager.getInstance().setTag(context, tagParam);// 0为成功，20001为tag数量过大
				// Only 0 reports success and returns early; every other code and any exception
				// fall through to the single failure callback below with sub-status EXCEPTION,
				// differing only in message. For example, 20001 sets its own message, breaks out
				// of the switch and reaches that shared failure block.
				switch (result) {
				case 0:
					message = "个推设置标签成功";
					if (pushListener != null) {
						final CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(PushStatus.SET_TAGS_SUCCESS);
						callbackStatus.setSubStatus(PushStatus.SET_TAGS_SUCCESS);
						callbackStatus.setMsg(message);
						pushListener.onSetTagsSuccess(callbackStatus, getPushName());
					}
					return;
				case 20001:
					message = "个推设置标签失败，tag数量过大";
					break;
				default:
					message = "个推设置标签失败，setTag异常";
					break;
				}
			} catch (Exception e) {
				GodSDK.getInstance().getDebugger().e("GetuiSDK setTags Exception tags == " + tags, e);
				message = "个推设置标签发生异常";
			}

			if (pushListener != null) {
				final CallbackStatus callbackStatus = CallbackStatus.obtain();
				callbackStatus.setMainStatus(PushStatus.SET_TAGS_FAILED);
				callbackStatus.setSubStatus(PushStatus.EXCEPTION);
				callbackStatus.setMsg(message);
				pushListener.onSetTagsFailed(callbackStatus, getPushName());
			}
		}

		@Override
		public boolean isSupportSetTags() {
			return true;
		}

		@Override
		public void removeTags(final Context context, final List<String> tags, final PushListener pushListener) {
			// Tag removal makes no PushManager call, so it always fails at once with
			// REMOVE_TAGS_NOT_SUPPORT.
			if (pushListener != null) {
				final CallbackStatus callbackStatus = CallbackStatus.obtain();
				callbackStatus.setMainStatus(PushStatus.REMOVE_TAGS_FAILED);
				callbackStatus.setSubStatus(PushStatus.REMOVE_TAGS_NOT_SUPPORT);
				callbackStatus.setMsg("个推不支持去除标签");
				pushListener.onRemoveTagsFailed(callbackStatus, getPushName());
			}
		}

		@Override
		public boolean isSupportRemovetTags() {
			return false;
		}

		/**
		 * 获取版本号
		 */
		public String getVersion(@SuppressWarnings("rawtypes") Map params, SpecialMethodListener listener) {
			// Same "context" key contract as isPushTurnedOn; the version string comes straight
			// from PushManager.
			Context context = (Context) params.get("context");
			return PushManager.getInstance().getVersion(context);
		}
	}
}
