/*
 * Handles WeChat SDK callbacks for login and for share or message sends. Each result goes to the
 * account, share or IAP listeners. For a successful login it also trades the auth code for a token
 * and fetches the user profile over HTTPS. onCreate and onNewIntent both pass the current intent
 * to Wechat.handleIntent, which calls onResp, and onResp finishes the activity once the result is
 * handed off. A login runs getAccessToken on a new thread, which on success starts a second thread
 * for getUserInfo, so login callbacks arrive off the main thread, possibly after the activity has
 * finished.
 */
package com.lanveria.engineqpsc.leshan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.WeChatShare;
import com.lanveria.godsdk.core.Wechat;
import com.lanveria.godsdk.core.WechatAccount;
import com.lanveria.godsdk.core.WechatIAP;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String GET_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	private static final String GET_USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo";
	/**
	 * Timeouts are in milliseconds: 15 s to connect and 20 s to wait for data. doHttpGet applies
	 * them to every request.
	 */
	private static final int CONN_TIMEOUT = 15000;
	private static final int SO_TIMEOUT = 20000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Wechat.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the newest callback
		// intent instead of the one that launched the activity.
		setIntent(intent);
		Wechat.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		GodSDK.getInstance().getDebugger().d("Wechat3.0 WXEntryActivity onResp resp.errCode=" + resp.errCode);
		// type 1: auth (login) response
		if(resp.getType()==1){
			// A response has arrived, so the shared cancel flag is cleared before any result is
			// reported.
			Wechat.isLoginCancel = false;
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// This cast relies on type 1 being an auth response.
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				// The token request runs on its own thread, so this returns at once and finish()
				// below runs before any token arrives.
				getAccessToken(sendResp.code);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// Every login failure here passes 10100 as its first argument. The second argument
				// is the WeChat code or a local code (-1 or -2).
				WechatAccount.getInstance().onLoginFailed(10100, BaseResp.ErrCode.ERR_USER_CANCEL, "用户取消登陆。");
				break;
			case -4:
				WechatAccount.getInstance().onLoginFailed(10100, -4, "发送被拒绝。");
				break;
			default:
				WechatAccount.getInstance().onLoginFailed(10100, -1, "登陆失败。");
				break;
			}
		}else{
			GodSDK.getInstance().getDebugger().d("Wechat3.0 WXEntryActivity onResp Wechat.ShareType=" + Wechat.ShareType);
			Wechat.isShareCancel = false;
			switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A ShareType of 1 sends the result to the share listener. Any other value is
                // reported as an IAP message send.
                if ( Wechat.ShareType == 1 ) {
                    WeChatShare.onShareSuccess();
                } else {
                    WechatIAP.onSendMsgSuccess();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if ( Wechat.ShareType == 1 ) {
                    WeChatShare.onShareCancel();
                } else {
                    // The IAP path receives only a fixed message, not resp.errStr or the error
                    // code.
                    String error = "微信分享取消";
                    WechatIAP.onSendMsgFailed(30100, error);
                }
                break;
            case -4:
                if ( Wechat.ShareType == 1 ) {
                    WeChatShare.onShareFailed(70200, resp.errCode, resp.errStr);
                } else {
                    String error = "微信分享失败";
                    WechatIAP.onSendMsgFailed(30100, error);
                }
                break;
            default:
                if ( Wechat.ShareType == 1 ) {
                    WeChatShare.onShareFailed(70200, resp.errCode, resp.errStr);
                } else {
                    String error = "微信分享失败";
                    WechatIAP.onSendMsgFailed(30100, error);
                }
                break;
        }
		}
		// Runs after every response, in both branches.
		finish();
	}
	
	private void getAccessToken(final String code) {
		new Thread() {
			@Override
			public void run() {
				try {
					String url = GET_TOKEN_URL + "?appid=" + Wechat.APPID + "&secret=" + Wechat.APPSECRET + "&code="
							+ code + "&grant_type=authorization_code";
					GodSDK.getInstance().getDebugger().d("Wechat getAccessToken url=" + GET_TOKEN_URL);
					String result = doHttpGet(url);
					GodSDK.getInstance().getDebugger().d("Wechat getAccessToken result=" + result);
					// An empty result means doHttpGet saw a non-200 status, no entity or no
					// stream, and it is reported with code -1.
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						// A reply without "errcode" defaults to 0 and counts as success. If that
						// reply also lacks access_token or openid, getString throws, and the catch
						// below reports -2.
						int errcode = jsonObject.optInt("errcode", 0);
						GodSDK.getInstance().getDebugger().d("WXEntryActivity getAccessToken errcode=" + errcode);
						if (errcode == 0) {
							String access_token = jsonObject.getString("access_token");
							String openid = jsonObject.getString("openid");
							WechatAccount.getInstance().setAccessToken(access_token);
							url = GET_USERINFO_URL + "?access_token=" + access_token + "&openid=" + openid;
							// The whole token reply is passed on so getUserInfo can merge its
							// expiry, refresh token, scope and unionid. This starts a second
							// thread from the current one.
							getUserInfo(url, jsonObject);
						} else {
							String errorMsg = jsonObject.optString("errmsg");
							WechatAccount.getInstance().onLoginFailed(10100, errcode, errorMsg);
						}
					} else {
						WechatAccount.getInstance().onLoginFailed(10100, -1, "获取access_token失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					WechatAccount.getInstance().onLoginFailed(10100, -2, "获取access_token异常！");
				}
			}
		}.start();
	}

	private void getUserInfo(final String url, final JSONObject getTokenResult) {
		new Thread() {
			@Override
			public void run() {
				try {
					GodSDK.getInstance().getDebugger().d("Wechat getUserInfo url=" + GET_USERINFO_URL);
					String result = doHttpGet(url);
					GodSDK.getInstance().getDebugger().d("Wechat getUserInfo result=" + result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						// get throws if expires_in, refresh_token or scope is missing, which leads
						// to the -2 path.
						jsonObject.put("expires_in", getTokenResult.get("expires_in"));
						jsonObject.put("refresh_token", getTokenResult.get("refresh_token"));
						jsonObject.put("scope", getTokenResult.get("scope"));
						// unionid comes only for apps bound to an open platform account.
						jsonObject.put("unionid", getTokenResult.opt("unionid"));
						int errcode = jsonObject.optInt("errcode", 0);
						GodSDK.getInstance().getDebugger().d("WXEntryActivity getUserInfo errcode=" + errcode);
						// The merged JSON is stored before errcode is checked, so an error reply
						// from the profile call is stored as well.
						WechatAccount.getInstance().setStrLoginInfo(jsonObject.toString());
						if (errcode == 0) {
							// The success callback receives the raw profile reply. The merged
							// token fields are reachable only through the stored login info.
							WechatAccount.getInstance().onLoginSuccess(result);
						} else {
							String errorMsg = jsonObject.optString("errmsg");
							WechatAccount.getInstance().onLoginFailed(10100, errcode, errorMsg);
						}
					} else {
						WechatAccount.getInstance().onLoginFailed(10100, -1, "获取用户信息失败！");
						// Stored login info is cleared on every failure path, so no earlier login
						// data is left behind.
						WechatAccount.getInstance().setStrLoginInfo("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					WechatAccount.getInstance().setStrLoginInfo("");
					WechatAccount.getInstance().onLoginFailed(10100, -2, "获取用户信息异常！");
				}
			}
		}.start();
	}

	/**
	 * Returns "" unless the status is exactly 200 with a readable entity. Redirects are turned
	 * off, so a 3xx reply also yields "". Network and protocol exceptions go to the caller's catch
	 * block. A new DefaultHttpClient is created for each call.
	 */
	private String doHttpGet(String url) throws ClientProtocolException, IOException {
		String reponseString = "";

		HttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParameters = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONN_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
		HttpClientParams.setRedirecting(httpParameters, false);

		HttpGet httpget = new HttpGet(url);
		httpget.setHeader("Content-Type", "application/x-www-form-urlencoded");
		httpget.setHeader("Charset", "UTF-8");
		HttpResponse tResponse = httpclient.execute(httpget);
		if (tResponse != null) {
			if (tResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity tEntity = tResponse.getEntity();
				if (tEntity != null) {
					InputStream tInputStream = tEntity.getContent();
					if (tInputStream != null) {
						reponseString = convertStreamToString(tInputStream);
					}
				}
			}
		}

		return reponseString;
	}

	private String convertStreamToString(InputStream is) {
		// InputStreamReader with no charset uses the platform default. Line breaks are dropped
		// because readLine strips them and lines are appended without a separator. If a read
		// fails, the text read so far is returned.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed whether the read loop ends normally or with an error.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
