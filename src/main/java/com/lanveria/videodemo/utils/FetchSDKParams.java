/*
 * Fetches a text response over HTTP. getRequest fills the static paramsValue map through initData,
 * turns the map into a URL query and picks the base URL by the SDK's mVersionTag. It then sends a
 * GET with Apache HttpClient and returns the response body. Any exception, or a status other than
 * 200, yields an empty string. The call blocks the calling thread until the body is read.
 */
package com.lanveria.videodemo.utils;

import android.net.ParseException;

import com.lanveria.videosdk.LanveriaVoice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FetchSDKParams {
	String urlPath = null;

    /**
     * Static and rebuilt by every getRequest call, so concurrent calls share and replace the same
     * map.
     */
    public static Map<String, String> paramsValue;

    public static String getRequest(int tid, int versionId, int userId) {
        String result = "";
        HttpGet request = null;
        initData(tid, versionId, userId);

        //拼接URL地址
        StringBuilder params = new StringBuilder();
        Iterator it = null;

        try {
            // HashMap keeps no fixed order, so the parameters can come out in any order, e.g.
            // uid=7&tid=1&appid=3. Values are URL-encoded as UTF-8; keys are appended as they are.
            if (paramsValue != null && paramsValue.size() != 0) {
                it = paramsValue.entrySet().iterator();
                Map.Entry element = null;

                while (it.hasNext()) {
                    element = (Map.Entry) it.next();
                    params.append(element.getKey());
                    params.append("=");
                    params.append(URLEncoder.encode(String.valueOf(element.getValue()), "utf-8"));
                    params.append("&");
                }

                //将最后一个不需要的 ‘&’ 去掉
                if (params.length() > 0) {
                    params.deleteCharAt(params.length() - 1);
                }
            }

            String urlpath = null;
            HttpClient httpClient = null;
            httpClient = new DefaultHttpClient();
            // Tag 0 and any unlisted value use the same script; tags 1 and 2 select two others on
            // the same host.
            switch(LanveriaVoice.mVersionTag) {
                case 0:
                    urlpath = "http://voice.example/app/audio_dir.php?" + params.toString();
                    break;
                case 1:
                    urlpath = "http://voice.example/app/audio_dir_pre.php?" + params.toString();
                    break;
                case 2:
                    urlpath = "http://voice.example/app/audio_dir_test.php?" + params.toString();
                    break;
                default:
                    urlpath = "http://voice.example/app/audio_dir.php?" + params.toString();
                    break;
            }
			
			// Logged through LogUtils.s, which prints even while logging is switched off.
			LogUtils.s("xuanfu", urlpath);

            request = new HttpGet(urlpath);
            HttpResponse response = httpClient.execute(request);
            // The body is read only for status 200; any other status leaves result empty.
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                try {
                    result = inputStreamToString(response.getEntity().getContent());

                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces the map on every call; appid takes the value of versionId.
     */
    public static void initData(int tid, int versionId, int userId){
        paramsValue = new HashMap<String, String>();
        paramsValue .put("tid", String.valueOf(tid));
        paramsValue .put("appid", String.valueOf(versionId));
        paramsValue .put("uid", String.valueOf(userId));
    }

    /**将inputsteam转成Stirng*/
    private static String inputStreamToString(InputStream in){
        // readLine drops line terminators, so lines are joined with nothing between them: lines a
        // and b become ab. A read error returns whatever was read before it.
        String result = "";
        try {
            BufferedReader reader = null;
            reader = new BufferedReader(new InputStreamReader(in));
            String s = null;
            while ((s=reader.readLine())!=null) {
                result = result + s;
            }
        } catch (Exception e) {
        }
        return result;
    }

}
