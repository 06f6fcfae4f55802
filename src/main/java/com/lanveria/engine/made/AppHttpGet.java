package com.lanveria.engine.made;

import android.os.Bundle;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The GET sibling of AppHttpPost: the same Dict protocol and Lua answer, and the same pending
 * message table, so AppActivity's one timeout route (what == 1) serves both.
 */
public class AppHttpGet implements Runnable {
	private static final String KEventPrefix = "event_http_response";
	private static final String KEventPrefix_ = "event_http_response_";
	private static final int HTTP_REQUEST_FINISH = 3;

	private String event;
	private int timeOut;
	private String url;
	private int id;

	private String ret;
	private int error;
	private int code;

	public void Execute() {
		// An id of 0 means no request is waiting, and nothing is sent.
		id = Dict.getInt("http_request_execute", "id", 0);
		if (id != 0) {
			String dictName = "http_request_" + id;
			event = Dict.getString(dictName, "event");
			// The timeout is at least 1000 ms; 0 or 500 give 1000.
			timeOut = Math.max(Dict.getInt(dictName, "timeout", 0), 1000);
			url = Dict.getString(dictName, "url");

			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putInt("id", id);
			bd.putString("event", event);
			msg.what = AppActivity.HTTP_TIMEOUT_MSG;
			msg.setData(bd);
			// The timeout message is posted and put in the table shared with AppHttpPost before
			// the thread starts, so a quick response still finds it.
			AppActivity.getHandler().sendMessageDelayed(msg, timeOut);
			AppHttpPost.AddMsg(id, msg);

			new Thread(this).start();
		}
	}

	@Override
	public void run() {
		ret = "";
		error = 0;
		code = 0;
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, timeOut);
			HttpConnectionParams.setSoTimeout(params, timeOut);
			// Redirects are not followed, so Lua gets the 3xx code itself.
			HttpClientParams.setRedirecting(params, false);
			HttpClient client = new DefaultHttpClient(params);
			AppHttpPost.setProxy(client);
			HttpResponse response = client.execute(new HttpGet(url));
			code = response.getStatusLine().getStatusCode();
			ret = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			// The exception text goes in ret. code keeps the status when only reading the body
			// failed.
			error = 1;
			ret = e.toString();
		}

		// Lua is answered only while the request is still in the pending table. A null from
		// RemoveMsg sends nothing.
		if (AppHttpPost.RemoveMsg(id) != null) {
			final String dictName = "http_request_" + id;
			// For example, event "login" gives "event_http_response_login"; with no event it is
			// "event_http_response".
			final String strEvent = (event != null) ? KEventPrefix_ + event : KEventPrefix;
			AppActivity.getInstance().runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					// The Dict fields are written on the Lua thread before callLua, so the event
					// sees them all.
					Dict.setInt("http_response", "id", id);
					Dict.setInt(dictName, "step", HTTP_REQUEST_FINISH);
					Dict.setInt(dictName, "error", error);
					Dict.setInt(dictName, "code", code);
					Dict.setString(dictName, "ret", ret);
					Sys.callLua(strEvent);
				}
			});
		}
	}
}
