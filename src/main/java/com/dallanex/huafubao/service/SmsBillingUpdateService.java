/*
 * Each start intent makes this service send one network request through a shared Volley queue.
 * With funId "stat", it reads the behaviour log from BehaviorLog, resets its event sequence and
 * posts the log text to the stat URL. Any other funId, including none, posts to the config-update
 * URL with the MD5 of the decrypted local smsBilling.txt, or empty text if that file is absent.
 * Responses and errors go to listener objects built with this service, and onDestroy stops the
 * queue. readEncodedFile and md5Hex are static helpers that also work on their own.
 */
package com.dallanex.huafubao.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dallanex.huafubao.crypto.cipher.TextCipher;
import com.dallanex.huafubao.util.ApiUrls;
import com.dallanex.huafubao.util.AppUtil;
import com.dallanex.huafubao.util.BehaviorLog;
import com.dallanex.huafubao.util.LogUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class SmsBillingUpdateService extends Service {

    private int retryCount = 0;
    /**
     * Overwritten on every start, so it holds the funId of the latest intent only.
     */
    private String funId;
    /**
     * The initialiser runs once the Service object exists, so this refers to the service itself.
     */
    private Context context = this;
    private RequestQueue requestQueue;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both entry points share one path through onStart. START_STICKY lets the system restart
        // the service after it is killed, possibly with a null intent, which onStart handles by
        // stopping.
        onStart(intent, startId);
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.trace(intent == null ? "onStart intent is null" : "onStart inent not null");
        if (!AppUtil.checkNetwork(this)) {
            stopSelf();
        }
        if (intent == null) {
            stopSelf();
        } else {
            funId = intent.getStringExtra("funId");
            // One queue for every start of this service; its threads stop in onDestroy.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            //统计数据的上传[功能号：stat]
            if ("stat".equals(funId)) {
                //读取日志文件的数据
                String userBehavior = BehaviorLog.getInstance(getApplicationContext()).readLogFile();
                //重置参数
                BehaviorLog.getInstance(getApplicationContext()).resetEventSeq();
                if (TextUtils.isEmpty(userBehavior)) { //当用户行为数据为空的时候，则停止服务
                    stopSelf();
                }
                String url = ApiUrls.userXyzUrl();

                StringRequest request = new StatUploadRequest(this, url, new StatErrorListener(this), new StatResponseListener(this), userBehavior, url);
                // A 30-second timeout with zero retries, so Volley does not repeat a slow or
                // failed upload.
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(request);
            } else {
                //获取本地已存在文件的md5
                String path = getFilesDir() + "/smsBilling.txt";
                File file = new File(path);
                // Stays empty when the file is absent, and that empty value is what the request
                // carries.
                String md5 = "";
                if (file.exists()) {
                    String decodeMessage = readEncodedFile(new File(getFilesDir() + "/smsBilling.txt"));
                    // Hashes the decrypted text, not the raw bytes. A failed read or decrypt
                    // yields "{}", so the hash of "{}" is sent instead.
                    md5 = md5Hex(decodeMessage);
                    LogUtil.trace("本地/smsBilling.txt存在，并且md5为:" + md5);
                }
                LogUtil.trace("联网检查是否需要更新本地的计费配置文件。");
                String url = ApiUrls.mofileUpdateUrl();
                StringRequest request = new ConfigUpdateRequest(this, url, new ConfigErrorListener(this), new ConfigResponseListener(this), md5, intent, url);
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(request);

            }

        }
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatcher threads, so requests still queued are not
            // processed afterwards.
            requestQueue.stop();
        }
        super.onDestroy();
    }


    /**
     * 读取文件并解密其内容
     *
     * @param file 加密的文件
     * @return 解密后的内容，失败或为空时返回"{}"
     */
    public static String readEncodedFile(File file) {
        FileInputStream fis = null;
        byte[] data = null;
        try {
            fis = new FileInputStream(file);
            // available() on a file stream gives the bytes left, which is taken as the whole file
            // size, and a single read fills the buffer.
            data = new byte[fis.available()];
            fis.read(data);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally close releases the stream even when reading throws. Closing an already
            // closed FileInputStream has no effect.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        TextCipher decoder = null;
        try {
            decoder = new TextCipher("CHANGEME");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = "";
        try {
            result = decoder.decrypt(data);
        } catch (Exception e) {
            result = "{}";
        } finally {
            // An empty decryption result is also turned into "{}", matching the failure case.
            if ("".equals(result)) result = "{}";
        }
        return result;
    }

    //MD5工具：String的md5
    public static String md5Hex(String s) {
        // Encodes each digest byte as two lowercase hex digits, high nibble first, so the 16-byte
        // MD5 digest becomes 32 characters.
        final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String sMd5 = "";
        try {
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            byte[] btInput = s.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte widens to int with sign extension before >>>, and & 0xf keeps only the
                // high nibble. For example, (byte)0xA3 is -93, and shifting and masking it gives
                // 10, 'a'; the next line gives 3.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            sMd5 = new String(str);
        } catch (Exception e) {
            // 出错时返回空串
        }
        // Empty when hashing fails, for example when s is null or MD5 is unavailable.
        return sMd5;
    }
}
