/*
 * Sends an HTTP POST described in a per-request dictionary on a background thread, and reports the
 * result back through the same dictionary and a Lua event. Execute reads the request id, then the
 * url, body, event and timeout. It schedules a delayed timeout message, records it in a static map
 * keyed by id, and starts a thread that runs run. Both run and HandleTimeout try to remove that
 * map entry. Only the caller whose removal succeeds writes the result and calls the event on the
 * Lua thread, so each request is reported at most once.
 */
package com.lanveria.engine.made;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AppHttpPost implements Runnable {
	/**
	 * Event name used when event is null; otherwise KEventPrefix_ is prepended to event, so event
	 * "login" gives "event_http_response_login".
	 */
	private static final String KEventPrefix = "event_http_response";	
	private static final String KEventPrefix_ = "event_http_response_";

	/**
	 * Value written under kStep to mark the request as finished.
	 */
	private static final int HTTP_REQUEST_FINISH = 3;

	private static final String kEvent = "event";
	private static final String kAbort = "abort";
	private static final String kTimeout = "timeout";
	private static final String kStep = "step";
	private static final String kData = "data";
	private static final String kUrl = "url";
	private static final String kId = "id";
	private static final String kError = "error";	
	private static final String kCode = "code";
	private static final String kRet = "ret";
	private static final String kHttpResponse = "http_response";
	private static final String kHttpRequestExecute = "http_request_execute";
	/**
	 * Pending timeout messages by request id; an entry means the request has not been reported
	 * yet. The handler thread and worker threads both touch it, so every access holds mSyncMsgs.
	 */
	private static HashMap<Integer, Message> mMsgs = new HashMap<Integer, Message>();
	private static Object mSyncMsgs = new Object();
	
	private String event;
	private int timeOut;
	private String url;
	private int id;
	private String data;
	
	private String ret;
	private int error; // 0->成功，1访问http错误
	private int code;   // 返回code值
	/**
	 * A second call with the same id replaces the earlier message.
	 */
	public static void AddMsg(int id, Message msg) {
		synchronized(mSyncMsgs) {
			mMsgs.put(id, msg);
		}
	}
	
	/**
	 * Id 7 gives "http_request_7", the dictionary that holds both the request fields and the
	 * result fields.
	 */
	private static String GetDictName(int id) {
		return String.format("http_request_%d", id);
	}
	
	/**
	 * Reads the id and event that Execute stored in the message bundle, and reports error 1, code
	 * 0 and ret "timeout" only if the request is still pending.
	 */
	public static void HandleTimeout(Message msg) {
		Bundle bd = msg.getData();
		final int id = bd.getInt("id");
		String event = bd.getString("event");
		// A null result means run already claimed and reported this id, so the timeout is ignored.
		if (RemoveMsg(id) != null) {
			final String strDictName = GetDictName(id);
			final String strEvent = (event != null) ? KEventPrefix_ + event : KEventPrefix;
			AppActivity.getInstance().runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					// 把http回调的值放到lua里
					Dict.setInt(kHttpResponse, kId, id);
					Dict.setInt(strDictName, kStep, HTTP_REQUEST_FINISH);
					Dict.setInt(strDictName, kError, 1); 
					Dict.setInt(strDictName, kCode, 0);
					Dict.setString(strDictName, kRet, "timeout");
					
					// Called after every result field is set, so the event handler reads a
					// complete result.
					Sys.callLua(strEvent);
				}
			});
		}
	}
	
	/**
	 * Lookup and removal happen under one lock, so exactly one of two racing callers gets the
	 * message and the other gets null.
	 */
	public static Message RemoveMsg(int id) {
		Message msg = null;
		synchronized(mSyncMsgs) {
			if (mMsgs.containsKey(id)){
				msg = mMsgs.get(id);
				mMsgs.remove(id);
			}
		}
		return msg;
	}
	
	/**
	 * Uses the APN proxy only when one is reported and its host is non-empty; otherwise
	 * DEFAULT_PROXY is set to null, so the client connects directly.
	 */
	static void setProxy(HttpClient client){
	    Context context = AppActivity.getInstance().getApplication().getApplicationContext();
	    if (APNUtil.hasProxy(context)){
	        String proxyHost = APNUtil.getApnProxy(context);
	        int proxyPort = APNUtil.getApnPortInt(context);
	        if(!TextUtils.isEmpty(proxyHost)){
	            HttpHost proxy = new HttpHost(proxyHost, proxyPort);
	            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	            return;
	        }
	    }
	    // no proxy: clear the default proxy
	    client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
	}
	
	/**
	 * An id of 0 means no request is pending, and the call then does nothing.
	 */
	public void Execute() {
		id = Dict.getInt(kHttpRequestExecute, kId, 0); // 拿到lua端的http请求id
		if (id != 0) {
			String dict_name = GetDictName(id);
			event = Dict.getString(dict_name, kEvent);
			timeOut = Dict.getInt(dict_name, kTimeout, 0);
			url = Dict.getString(dict_name, kUrl);
			data = Dict.getString(dict_name, kData);
			
			// Floors the timeout at 1000 ms: a value of 0 or 500 becomes 1000.
			if (timeOut < 1000) {
				timeOut = 1000;
			}
			
			// 处理超时，如果超过了timeout，表示发送失败
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putInt("id", id);
			bd.putString("event", event);
			msg.what = AppActivity.HTTP_TIMEOUT_MSG;
			msg.setData(bd);
			// The same timeOut also bounds the connect and socket timeouts in run.
			AppActivity.getHandler().sendMessageDelayed(msg, timeOut);
			AddMsg(id, msg);
			
			// The timeout message is already registered, so either path can claim the request from
			// here on.
			new Thread(this).start();
		}
	}
	
	/**
	 * Runs on the worker thread; ret, error and code are reset because the result is built from
	 * these fields.
	 */
	@Override
	public void run() {
		ret = "";
		error = 0;
		code = 0;
		HttpPost httpPost = new HttpPost(url);
		
		// 1 construct httpPostParams
		HttpParams httpPostParams = new BasicHttpParams();     
        //设置连接超时和 Socket 超时，以及 Socket 缓存大小     
        HttpConnectionParams.setConnectionTimeout(httpPostParams, timeOut);     
        HttpConnectionParams.setSoTimeout(httpPostParams, timeOut);     
        // 8192-byte socket buffer.
        HttpConnectionParams.setSocketBufferSize(httpPostParams, 8192);     
        HttpConnectionParams.setTcpNoDelay(httpPostParams, false);
        HttpConnectionParams.setStaleCheckingEnabled(httpPostParams, false);
        //设置重定向     
        HttpClientParams.setRedirecting(httpPostParams, false);     
        // The params disable redirects, so a 3xx status and its body are reported as they are.
        HttpClient httpPostClient = new DefaultHttpClient(httpPostParams);		
        
        // set proxy
        setProxy(httpPostClient);
        
		try {
			//设置所连接的服务器超时的值(单位毫秒)
			httpPostClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
			//设置读取服务器超时的值(单位毫秒)
			httpPostClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, timeOut);
			
			// Dict.getString returns "" for an unset body, which sends an empty entity.
			HttpEntity entity = new StringEntity(data, HTTP.UTF_8);
			// important for post entity 
			httpPost.addHeader("content-type", "application/x-www-form-urlencoded");
			// set entity 
			httpPost.setEntity(entity);
			
			// do connect
			HttpResponse httpResponse = httpPostClient.execute(httpPost);
			
			// A non-200 status still leaves error at 0 and passes its body in ret; only exceptions
			// set error to 1.
			code = httpResponse.getStatusLine().getStatusCode();
			if (code == 200) {
				ret = EntityUtils.toString(httpResponse.getEntity());
			} else {
				ret = EntityUtils.toString(httpResponse.getEntity());
			}
		} 
		//出现异常，修改错误信息
		catch (MalformedURLException e) {
			error = 1;
			ret = e.toString();
		}
		catch (ProtocolException e) {
			error = 1;
			ret = e.toString();
		}
		catch (ConnectTimeoutException e) {
			error = 1;
			ret = e.toString();
		}
		catch (IOException e) {
			error = 1;
			ret = e.toString();
		}
		catch (Exception e) {
			// Catches anything the earlier clauses miss; code keeps whatever value it had when the
			// failure happened.
			error = 1;
			ret = e.toString();
		}
		
		// 移除定时器，处理线程间通信
		if (RemoveMsg(id) != null) {
			final String strDictName = GetDictName(id);
			final String strEvent = ( event != null ) ? KEventPrefix_ + event : KEventPrefix;
			
			AppActivity.getInstance().runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					// 把http回调的值放到lua里
					Dict.setInt(kHttpResponse, kId, id);
					Dict.setInt(strDictName, kStep, HTTP_REQUEST_FINISH);
					// The worker thread has finished writing these fields before the Lua-thread
					// runnable is posted.
					Dict.setInt(strDictName, kError, error);
					Dict.setInt(strDictName, kCode, code);
					Dict.setString(strDictName, kRet, ret);
					
					Sys.callLua(strEvent);
				}
			});
		}
	}	
}
