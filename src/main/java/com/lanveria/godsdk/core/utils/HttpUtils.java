/*
 * Performs HTTP GET and POST requests through Apache HttpClient and returns the outcome in a
 * Bundle: the status code under HTTP_STATUS, each response header under its own name, and the body
 * bytes under HTTP_BODY, gunzipped when the stored Content-Encoding mentions gzip. doGet and
 * doPost go through doHttp, which builds a fresh client per call, routes it through the system
 * default proxy unless Wi-Fi has an address, and shuts the client down afterwards. Static helpers
 * build query URLs signed by SignUtils, fill a client_data JSON with device details from
 * NetworkUtils, and convert streams and JSON strings to text or maps.
 */
package com.lanveria.godsdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanveria.godsdk.core.GodSDK;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpUtils{
	/**
	 * Headers are stored under their own names in the same bundle, so a response header literally
	 * named http_status or http_body would overwrite these entries.
	 */
	public static final String HTTP_STATUS = "http_status";
	public static final String HTTP_BODY = "http_body";
	/**
	 * Connection and socket read timeouts in milliseconds, 15 seconds each, applied in
	 * createHttpClient.
	 */
	private static final int HTTP_CONNECTIONTIMEOUT = 15000;
	private static final int HTTP_SOTIMEOUT = 15000;
	private static final String TAG = HttpUtils.class.getSimpleName();
	/**
	 * Read once from GodSDK at construction, so a later change to debug mode does not affect an
	 * existing instance.
	 */
	private final boolean mDebug;
	/**
	 * Only detectProxy reads this; when it is null, Wi-Fi is treated as off and the default proxy
	 * is used if one is set.
	 */
	private Context mContext;

	private HttpUtils(){
		mDebug = GodSDK.getInstance().getDebugMode();
	}

	public HttpUtils(Context context){
		mDebug = GodSDK.getInstance().getDebugMode();
		mContext = context;
	}

	/**
	 * Chooses gzip decoding from the Content-Encoding value that addHttpHeader already copied into
	 * the bundle, so it must run after that call. The bundle key lookup is exact, so a header sent
	 * as content-encoding in another letter case is not found and the body is stored undecoded.
	 */
	private void addHttpBody(Bundle bundle, HttpResponse httpResponse){
		HttpEntity httpEntity = httpResponse.getEntity();
		String ce = bundle.getString("Content-Encoding");
		if(ce != null && ce.indexOf("gzip") >= 0)
			bundle.putByteArray(HTTP_BODY, readHttpBody(httpEntity, true));
		else
		{
			bundle.putByteArray(HTTP_BODY, readHttpBody(httpEntity, false));
		}
	}

	/**
	 * Copies every header as name to string value; when a name repeats, the later value replaces
	 * the earlier one.
	 */
	private void addHttpHeader(Bundle bundle, HttpResponse httpResponse){
		Header[] headers = httpResponse.getAllHeaders();
		int len = httpResponse.getAllHeaders().length;
		for(int i = 0; i < len; i++){
			bundle.putString(headers[i].getName(), headers[i].getValue());
		}
	}

	/**
	 * Decodes the stream as UTF-8 line by line and joins the lines with no separator, so "a\nb"
	 * becomes "ab". A read error is printed and the text read so far is returned; the stream is
	 * closed in the finally block.
	 */
	public static String convertStreamToString(InputStream is) throws UnsupportedEncodingException {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (is != null) {
	            try {
	                is.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return sb.toString();
	}

	/**
	 * Builds a new client for each request with 15-second timeouts and redirects enabled, with
	 * http on port 80 and https on port 443 sharing one single-connection manager. If setting up
	 * the schemes throws, a default client with the same params is used instead.
	 */
	private HttpClient createHttpClient(){
		HttpParams httpparams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpparams, HTTP_CONNECTIONTIMEOUT);
		HttpConnectionParams.setSoTimeout(httpparams, HTTP_SOTIMEOUT);
		HttpClientParams.setRedirecting(httpparams, true);
		HttpClient httpclient;
		try{
			SchemeRegistry supportedSchemes = new SchemeRegistry();
			supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			ClientConnectionManager ccm = new SingleClientConnManager(httpparams, supportedSchemes);
			httpclient = new DefaultHttpClient(ccm, httpparams);
		}catch(Exception e){
			httpclient = new DefaultHttpClient(httpparams);
		}
		return httpclient;
	}

	/**
	 * The tag is GodSDK-HttpUtils followed by a space and method, for example "GodSDK-HttpUtils
	 * tester".
	 */
	private void debug(String method, String msg){
		if(mDebug){
			StringBuilder s = new StringBuilder();
			s.append("GodSDK-").append(TAG).append(" ").append(method);
			Log.d(s.toString(), msg);
		}
	}

	/**
	 * Returns the system default proxy host and port unless Wi-Fi is enabled and has a nonzero IP
	 * address, in which case it returns null so the request goes direct. For example, Wi-Fi
	 * enabled with IP 0 counts as not on Wi-Fi, so a configured proxy is used; with no default
	 * proxy host, null is returned either way.
	 */
	@SuppressWarnings("deprecation")
	private HttpHost detectProxy(){
		HttpHost httphost = null;
		String saddr = Proxy.getDefaultHost();
		int sport = Proxy.getDefaultPort();
		boolean isWifi = false;

		try{
			if(mContext != null){
				WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				if(wifi != null){
					isWifi = wifi.isWifiEnabled();
					if(isWifi){
						int ip = wifi.getConnectionInfo().getIpAddress();
						// An address of 0 is treated as Wi-Fi switched on but not connected.
						if(ip == 0){
							isWifi = false;
						}
					}
				}
			}
		}catch(Exception e){
			// keep whatever wifi state was detected before the failure
		}

		if(!isWifi){
			if(saddr != null){
				httphost = new HttpHost(saddr, sport);
			}
		}else
			httphost = null;

		return httphost;
	}

	/**
	 * method 0 sends GET, 1 sends POST with no body, and any other value falls back to GET. I/O
	 * and protocol exceptions are printed and the bundle keeps whatever was stored before,
	 * possibly nothing; the connection manager is shut down in the finally block whenever a client
	 * was created.
	 */
	private Bundle doHttp(int method, String url){
		Bundle bundle = new Bundle();
		HttpClient httpclient = null;
		try{
			httpclient = createHttpClient();
			HttpHost proxy = detectProxy();
			if(proxy != null){
				// Setting the default route on this client's params makes both execute calls below
				// go through the proxy.
				httpclient.getParams().setParameter("http.route.default-proxy", proxy);
			}

			HttpUriRequest httpRequest = null;
			switch(method){
				case 0:
					httpRequest = new HttpGet(url);
				break;
				case 1:
					httpRequest = new HttpPost(url);
					break;
				default:
					httpRequest = new HttpGet(url);
			}
			// Both gzip and deflate are advertised, but addHttpBody decodes only gzip, so a
			// deflate body is stored as received.
			httpRequest.setHeader("Accept-Encoding", "gzip,deflate");
			httpRequest.setHeader("Charset", "UTF-8");
			if(proxy != null){
				// Through a proxy, the target host is repeated in X-Online-Host and a fixed
				// User-Agent string is sent.
				httpRequest.addHeader("X-Online-Host", httpRequest.getURI().getHost());
				httpRequest.addHeader("User-Agent", "Mozilla/5.0 (Macintosh; PPC Mac OS X; U; en) Opera 8.0");
			}
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// The status is stored before the check so callers see it even when the body is
			// skipped; only 200 and 206 go on to headers and body.
			int status = httpResponse.getStatusLine().getStatusCode();
			bundle.putInt(HTTP_STATUS,status);
			if(status != 200 && status != 206){
				httpRequest.abort();
			}else{
				Header h = httpResponse.getFirstHeader("Content-Type");
				// indexOf greater than 0 requires wap.wml after the first character of the content
				// type. Such a response makes the same request object be sent once more; the
				// second status is not written to the bundle, which keeps the first one.
				if((h != null && h.getValue() != null && h.getValue().indexOf("wap.wml") > 0)){
					debug("tester","cmwap wap.wml content-type found");
					httpResponse = httpclient.execute(httpRequest);
					status = httpResponse.getStatusLine().getStatusCode();
					if(status != 200 && status != 206){
						httpRequest.abort();
						return bundle;
					}
				}
				// Headers must be stored before the body because addHttpBody reads
				// Content-Encoding from the bundle.
				addHttpHeader(bundle, httpResponse);
				addHttpBody(bundle, httpResponse);
			}
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(SocketTimeoutException e){
			e.printStackTrace();
		}catch(SocketException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
		return bundle;
	}

	/**
	 * Takes nine known keys from params plus client_data, turning missing values into empty
	 * strings and a missing time into the current time in seconds; other keys in params are
	 * ignored. The map is signed, every value including sign is URL-encoded as UTF-8, and the
	 * pairs are appended to url in HashMap iteration order. Malformed client_data JSON makes this
	 * throw.
	 */
	public static String genURL(Context context, String url, HashMap<String, String> params) throws Exception{
		String result;
		HashMap<String, String> paramsMap6secure = new HashMap<String, String>();
		String appid = params.get("appid");
		String pmode = params.get("pmode");
		String sid = params.get("sid");
		String sitemid = params.get("sitemid");
		String mid = params.get("mid");
		String pamount = params.get("pamount");
		String item_id = params.get("item_id");
		String client_data = params.get("client_data");
		String ext = params.get("ext");
		String time = params.get("time");
		// Milliseconds divided by 1000 and cast to int, e.g. 5000 ms becomes "5".
		String now = (int)(System.currentTimeMillis() / 1000L)+"";
		paramsMap6secure.put("appid", appid==null?"":appid);
		paramsMap6secure.put("pmode", pmode==null?"":pmode);
		paramsMap6secure.put("sid", sid==null?"":sid);
		paramsMap6secure.put("sitemid", sitemid==null?"":sitemid);
		paramsMap6secure.put("mid", mid==null?"":mid);
		paramsMap6secure.put("pamount",pamount==null?"":pamount);
		paramsMap6secure.put("item_id", item_id==null?"":item_id);
		paramsMap6secure.put("ext", ext==null?"":ext);
		paramsMap6secure.put("time", time==null?now:time);
		if(client_data==null){
			JSONObject temp = new JSONObject();
			temp.put("phone", NetworkUtils.getPhoneNumber(context))
			.put("ip", NetworkUtils.getHostIp())
			.put("imsi", NetworkUtils.getImsi(context))
			.put("iccid", NetworkUtils.getMainCardICCID(context))
			.put("imei", NetworkUtils.getIMEI(context))
			.put("macid", NetworkUtils.getMAC(context))
			.put("network", NetworkUtils.getNetworkType(context));
			client_data = temp.toString();
		}else{
			// Fields that are missing or empty are filled from NetworkUtils, and keys other than
			// the seven listed are dropped from the rebuilt object.
			JSONObject temp = new JSONObject(client_data);
			String phone = temp.optString("phone");
			String ip = temp.optString("ip");
			String imsi = temp.optString("imsi");
			String iccid = temp.optString("iccid");
			String imei = temp.optString("imei");
			String macid = temp.optString("macid");
			String network = temp.optString("network");
			JSONObject result_data = new JSONObject();
			result_data.put("phone", TextUtils.isEmpty(phone)?NetworkUtils.getPhoneNumber(context):phone)
			.put("ip", TextUtils.isEmpty(ip)?NetworkUtils.getHostIp():ip)
			.put("imsi", TextUtils.isEmpty(imsi)?NetworkUtils.getImsi(context):imsi)
			.put("iccid", TextUtils.isEmpty(iccid)?NetworkUtils.getMainCardICCID(context):iccid)
			.put("imei", TextUtils.isEmpty(imei)?NetworkUtils.getIMEI(context):imei)
			.put("macid", TextUtils.isEmpty(macid)?NetworkUtils.getMAC(context):macid)
			.put("network", TextUtils.isEmpty(network)?NetworkUtils.getNetworkType(context):network);
			client_data = result_data.toString();
		}
		paramsMap6secure.put("client_data",client_data);
		// The signature covers the unencoded values, client_data included; sign is added
		// afterwards, so it is not part of the map passed to getSign.
		String sign = SignUtils.getSign(paramsMap6secure);
		paramsMap6secure.put("sign", sign);
		if(paramsMap6secure!=null){
			// Replacing the value of an existing key does not change a HashMap's structure, so
			// these puts during iteration do not break the loop.
			for(Map.Entry<String, String> entry : paramsMap6secure.entrySet()){
				try {
					Object temp = entry.getValue();
					if(temp!=null){
						paramsMap6secure.put(entry.getKey().toString(), URLEncoder.encode(temp.toString(),"utf-8"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		StringBuffer buf = new StringBuffer(url);
		// No '?' in url appends '?', a url ending in '?' appends nothing, and otherwise '&'
		// continues the existing query, so "/p?x=1" becomes "/p?x=1&...".
		if(url.indexOf("?") < 0){
			buf.append("?");
		}else if(!url.endsWith("?")){
			buf.append("&");
		}
		boolean sign_data_flag = true;
		// The first pair is written without a leading '&', every later one with it.
		for(Iterator<Map.Entry<String, String>> itr = paramsMap6secure.entrySet().iterator(); itr.hasNext();){
			Map.Entry<String, String> entry = itr.next();
			if(sign_data_flag){
				sign_data_flag = false;
				buf.append(entry.getKey()).append("=").append(entry.getValue());
			}else{
				buf.append("&").append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		result = buf.toString();
		GodSDK.getInstance().getDebugger().d("genURL:" + result);
		return result;
	}

	/**
	 * Parses params as JSON, checks required fields, fills defaults, signs with appkey and returns
	 * a single-quoted, JSON-like string: {'ret':1, 'result':url} on success or {'ret':0,
	 * 'result':messages} listing every failed check. appid, sid, url, ext and appkey must be
	 * present as keys, or getString throws and the exception message becomes the result.
	 */
	public static String generateBareCodeURL(Activity activity,String params){
		boolean flag = true;
		String errorMsg = "";
		StringBuffer buf = new StringBuffer();
		try{
			JSONObject json_obj = new JSONObject(params);
			String appid = json_obj.getString("appid");
			String sid = json_obj.getString("sid");
			String reqUrl = json_obj.getString("url");
			String client_data = json_obj.optString("client_data");
			String ext = json_obj.getString("ext");
			String pmode = json_obj.optString("pmode","9999");
			String appkey = json_obj.getString("appkey");
			// When the JSON has no operator, the server id of the current operator is used.
			String operator = json_obj.optString("operator", Operator.getCurrentOperator(activity).getIdInServer()+"");
			GodSDK.getInstance().getDebugger().i("----generateBareCodeURL->operator:"+operator);

			// Defaults are written into json_obj itself so they are signed and sent; time here is
			// in milliseconds, unlike genURL, which uses seconds.
			if(!json_obj.has("paytype")){
				json_obj.put("paytype", "");
			}

			if(!json_obj.has("operator")){
				json_obj.put("operator", operator);
			}

			if(!json_obj.has("pmode")){
				json_obj.put("pmode","9999");
			}

			if(!json_obj.has("time")){
				json_obj.put("time",System.currentTimeMillis());
			}

			// These are presence checks only, so the four keys may hold empty values; each failure
			// adds a message and clears flag, so all problems are reported together.
			if(!json_obj.has("sitemid")){
				flag = false;
				errorMsg = errorMsg + "下单参数里没有用户平台id：sitemid;";
			}

			if(!json_obj.has("mid")){
				flag = false;
				errorMsg = errorMsg + "下单参数里没有用户游戏id (无数据时传空字符串)：mid;";
			}
			if(!json_obj.has("pamount")){
				flag = false;
				errorMsg = errorMsg + "下单参数里没有扣费金额(单位元)：pamount;";
			}
			if(!json_obj.has("item_id")){
				flag = false;
				errorMsg = errorMsg + "下单参数里没有业务商品id编号 [对应支付中心商品里的道具id]，注意此处是业务商品id编号，不是支付中心的商品id：item_id;";
			}

			if(TextUtils.isEmpty(appid)){
				flag = false;
				errorMsg = errorMsg + "游戏appid（支付后台分配）不能为null or \"\";";
			}

			if(TextUtils.isEmpty(appkey)){
				flag = false;
				errorMsg = errorMsg + "游戏appkey（支付后台分配）不能为null or \"\";";
			}

			if(TextUtils.isEmpty(sid)){
				flag = false;
				errorMsg = errorMsg + "平台id（支付后台分配）sid不能为null or \"\";";
			}

			if(TextUtils.isEmpty(reqUrl)){
				flag = false;
				errorMsg = errorMsg + "请求代理下单url不能为null or \"\";";
			}

			if(TextUtils.isEmpty(pmode)){
				flag = false;
				errorMsg = errorMsg + "支付平台分配的 pmode不能为null or \"\";";
			}

			// An ext longer than 255 characters fails, and an empty ext passes.
			if(!TextUtils.isEmpty(ext)){
				if(ext.length()>255){
					flag = false;
					errorMsg = errorMsg + "(无数据时传空字符串)，自定义扩展信息(限制最长不要超过255字符)数据会原样返回;";
				}
			}

			if(TextUtils.isEmpty(operator)){
				flag = false;
				errorMsg = errorMsg + "运营商号不能为null or \"\";";
			}

			// url, pname and appkey are removed before signing, so they are neither among the
			// signed fields nor in the query; appkey reaches getSign as a separate argument.
			json_obj.remove("url");
			json_obj.remove("pname");
			json_obj.remove("appkey");

			JSONObject _tmp = null;
			if(TextUtils.isEmpty(client_data)){
				_tmp = new JSONObject();
				_tmp.put("phone", NetworkUtils.getPhoneNumber(activity))
				.put("ip", (NetworkUtils.getHostIp()==null?"":NetworkUtils.getHostIp()))
				.put("imsi", NetworkUtils.getImsi(activity))
				.put("iccid", NetworkUtils.getMainCardICCID(activity))
				.put("imei", NetworkUtils.getIMEI(activity))
				.put("macid", NetworkUtils.getMAC(activity))
				.put("network", NetworkUtils.getNetworkType(activity));
			}else{
				// optString uses its fallback only when a key is absent, so an explicitly empty
				// value is kept here, unlike genURL; other keys in client_data stay. Every
				// NetworkUtils call runs even when its key is present, because fallbacks are
				// evaluated before optString.
				_tmp = new JSONObject(client_data);
				String imsi = _tmp.optString("imsi",NetworkUtils.getImsi(activity));
				String ip = _tmp.optString("ip",(NetworkUtils.getHostIp()==null?"":NetworkUtils.getHostIp()));
				String iccid = _tmp.optString("iccid",NetworkUtils.getMainCardICCID(activity));
				String imei = _tmp.optString("imei",NetworkUtils.getIMEI(activity));
				String phone = _tmp.optString("phone",NetworkUtils.getPhoneNumber(activity));
				String macid = _tmp.optString("macid",NetworkUtils.getMAC(activity));
				String network = _tmp.optString("network",NetworkUtils.getNetworkType(activity));
				_tmp.put("phone", phone)
				.put("ip", ip)
				.put("imsi", imsi)
				.put("iccid", iccid)
				.put("imei", imei)
				.put("macid", macid)
				.put("network", network);
			}

			client_data = _tmp.toString();
			GodSDK.getInstance().getDebugger().i("----->barecode clientJson ip="+_tmp.optString("ip"));
			json_obj.put("client_data", client_data);
			GodSDK.getInstance().getDebugger().i("----->barecode clientJson="+client_data);
			GodSDK.getInstance().getDebugger().i("----->barecode jsonResult="+json_obj);
			// The signature is computed on the raw values, and URL encoding is applied afterwards.
			if(flag){
				buf.delete(0, buf.length());
				json_obj.put("sign", SignUtils.getSign(json_obj,appkey));
				// Each value, client_data and sign included, is replaced in place by its UTF-8
				// URL-encoded form.
				for(Iterator<String> itr = json_obj.keys();itr.hasNext();){
					String key = null;
					Object temp = json_obj.opt((key = itr.next()));
					if(temp!=null){
						json_obj.put(key, URLEncoder.encode(temp.toString(),"utf-8"));
					}
				}
				buf.append(reqUrl);
				// Same separator rule as in genURL.
				if(reqUrl.indexOf("?") < 0){
					buf.append("?");
				}else if(!reqUrl.endsWith("?")){
					buf.append("&");
				}
				boolean sign_data_flag = true;
				for(Iterator<String> itr = json_obj.keys(); itr.hasNext();){
					String key = null;
					if((key = itr.next())!=null){
						Object value = json_obj.opt(key);
						if(sign_data_flag){
							sign_data_flag = false;
							buf.append(key).append("=").append(value);
						}else{
							buf.append("&").append(key).append("=").append(value);
						}
					}
				}
				String sUrl = buf.toString();
				buf.delete(0, buf.length());
				buf.append("{'ret':1, 'result':'"+sUrl+"'}");
			}else{
				buf.delete(0, buf.length());
				buf.append("{'ret':0, 'result':'"+errorMsg+"'}");
			}
		}catch(Exception e){
			buf.delete(0, buf.length());
			// Any exception, including a missing required key or invalid JSON, yields ret 0 with
			// the exception's message.
			buf.append("{'ret':0, 'result':'"+e.getMessage()+"'}");
		}
		GodSDK.getInstance().getDebugger().d("barecode genURL:"+buf);
		return buf.toString();
	}

	/**
	 * Maps each top-level key to its value as text, so nested objects become their JSON text.
	 * Empty or null input gives an empty map, and invalid JSON is printed and also gives an empty
	 * map.
	 */
	public static HashMap<String, String> jsonStrToMap(String jsonStr){
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				String key;
				for (Iterator<String> itr = jsonObj.keys(); itr.hasNext();) {
					String value = jsonObj.getString(key = itr.next());
					map.put(key, value);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Reads the whole entity into memory in 1 KB chunks, passing it through a GZIP decoder when
	 * isGzip is true.
	 */
	private byte[] readHttpBody(HttpEntity httpEntity, boolean isGzip){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream inputStream = null;
		if(isGzip){
			try{
				inputStream = new GZIPInputStream(httpEntity.getContent());
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		}else{
			try{
				inputStream = httpEntity.getContent();
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		// When getContent fails, or the read is cut off by a timeout or a reset, null is stored as
		// the body.
		if(inputStream == null)
			return null;
		byte[] buf = new byte[1024];
		boolean complete = false;
		try{
			int rln = 0;
			// read returns -1 at end of stream, which ends the loop; a zero-length read would end
			// it as well.
			while((rln = inputStream.read(buf)) > 0)
				out.write(buf, 0, rln);
			complete = true;
		}catch(IllegalStateException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		byte[] body = complete ? out.toByteArray() : null;
		try{
			inputStream.close();
			out.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		return body;
	}

	public Bundle doGet(String url){
		return doHttp(0, url);
	}

	/**
	 * No request body is sent, so any parameters must already be in the url's query.
	 */
	public Bundle doPost(String url){
		return doHttp(1, url);
	}

	public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException{
		Reader reader = new InputStreamReader(stream, "UTF-8");
		char[] buffer = new char[len];
		reader.read(buffer);
		return new String(buffer);
	}
}
