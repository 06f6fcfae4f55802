/*
 * Keeps one UDP socket bound to the cached video port and runs two background threads started by
 * the constructor. The send thread drains the static queue mSendBuf and sends each byte array to
 * the cached server IP at that same port number. The receive thread reads datagrams into a shared
 * buffer and passes them to CheckVideoData, which strips a 4-byte length prefix and hands the
 * payload to the listener. Release clears both running flags, empties the queue and closes the
 * socket, and each loop rechecks ds on every pass.
 */
package com.lanveria.videodemo.data;

import com.lanveria.videodemo.listener.VideoUdpListener;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.utils.ProtoBufParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 音频UDP上报类
 */
public class VideoUDP {
    private static final String TAG = "VideoUDP";
    // 单例对象
    private static VideoUDP mInstance;
    /**
     * Zero-length array used only as the lock object for creating the singleton.
     */
    private static byte[] mSynLock = new byte[0];
    public final static int KEY_AUDIO_SOCKET = 2;

    // 待发送的数据缓冲区
    public static ArrayBlockingQueue<byte[]> mSendBuf = new ArrayBlockingQueue<byte[]>(
            200);
    // Socket对象
    private DatagramSocket ds = null;
    // 服务器地址ip
    private InetAddress serverAddr;

    // udp接收线程
    private Thread mVideoUDPDataRunnable = null;
    // 控制接收标志
    private boolean isUDPDataRunning = false;

    // 监听器
    private VideoUdpListener mListener;

    // 接收数组大小
    private byte[] receiveBuffer = new byte[10240];

    /**
     * Set by the send thread when it starts; Release clears it to end the send loop.
     */
    private boolean bSending = false;
    private Thread mVideoSendRunnable = null;

    /**
     * The first caller creates the instance under mSynLock, and later calls return that same
     * object.
     */
    public static VideoUDP getInstance() {
        if (mInstance == null) {
            synchronized (mSynLock) {
                if (mInstance == null) {
                    mInstance = new VideoUDP();
                }
            }
        }
        return mInstance;
    }

    public VideoUDP() {
        try {
            // The server address is resolved once here, so a later change to CacheRef's IP does
            // not affect this instance.
            serverAddr = InetAddress.getByName(CacheRef.getInstance().mIP);

            // The socket is created unbound so that address reuse can be enabled before bind,
            // where it takes effect.
            ds = new DatagramSocket(null);
            ds.setReuseAddress(true);
            ds.bind(new InetSocketAddress(CacheRef.getInstance()
                    .getVideoPort()));
        } catch (Exception e) {
            // Failures are only printed and the threads still start; if ds stayed null, both loops
            // return at once.
            e.printStackTrace();
        }
        mVideoSendRunnable = new Thread(new VideoUDPDataSend());
        mVideoSendRunnable.setName("VideoUDPDataSend");
        mVideoSendRunnable.start();

        // The listener is assigned before the receive thread starts, so CheckVideoData has a
        // target.
        mListener = new VideoUdpListener();

        mVideoUDPDataRunnable = new Thread(new VideoUDPDataRunnable());
        mVideoUDPDataRunnable.setName("VideoUDPDataRunnable");
        mVideoUDPDataRunnable.start();
    }

    /*
     * 检测处理音频数据 检测到完整数据时回调使用者
     */
    public void CheckVideoData(byte[] bt) {

        int pos = 0;
        // The first 4 bytes give the packet length including the prefix; for example, packLen 104
        // gives len 100, copied from bytes 4 to 103.
        int packLen = ProtoBufParser.bytesToInt(bt, pos);
        int len = packLen - 4;

        // Keeps the copy inside bt, and drops packLen values of 4 or less silently.
        if (len > 0 && len <= bt.length - 4) {
            LogUtils.e("AUDIO Data", "len=" + len + " packLen=" + packLen);
            byte[] bytes = new byte[len];
            System.arraycopy(bt, 4, bytes, 0, len);
            mListener.success(bytes);
        }
    }

    // udp数据接收类
    class VideoUDPDataRunnable implements Runnable {

        @Override
        public void run() {

            try {
                isUDPDataRunning = true;
                if (ds != null) {
                    while (isUDPDataRunning) {
                        if (ds == null) {
                            LogUtils.d(TAG, "udp broken!!!");
                            return;
                        } else {
                            // Every packet wraps the same receiveBuffer, so CheckVideoData copies
                            // the payload before the next receive overwrites it.
                            DatagramPacket packet = new DatagramPacket(
                                    receiveBuffer, receiveBuffer.length);
                            // 接收返回数据
                            ds.receive(packet);

                            CheckVideoData(packet.getData());
                            Thread.sleep(2);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 视频数据发送
     */
    class VideoUDPDataSend implements Runnable {
        @Override
        public void run() {
            try {
                bSending = true;
                byte[] data = null;
                DatagramPacket packet = null;
                if (ds != null) {
                    while (bSending) {
                        if (ds == null) {
                            LogUtils.d(TAG, "udp broken!!!");
                            return;
                        } else {

                            // An empty queue is polled again after 2 ms instead of blocking.
                            if (mSendBuf != null && mSendBuf.size() == 0) {
                                Thread.sleep(2);
                                continue;
                            }

                            LogUtils.d(TAG, "SendBuf size=" + mSendBuf.size());
                            data = mSendBuf.poll(1,
                                    TimeUnit.MILLISECONDS);

                            // A failed send is logged and the loop continues, skipping the sleep,
                            // so one bad packet does not stop the thread.
                            try {
                                packet = new DatagramPacket(data, data.length,
                                        serverAddr,
                                        CacheRef.getInstance().getVideoPort());
                                ds.send(packet);
                            } catch (Exception e) {
                                LogUtils.e("UDPERROR",
                                        "network " + e.getMessage());
                                continue;
                            }
                            data = null;
                            packet = null;
                            Thread.sleep(2);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e("UDPERROR", "err " + e.getMessage());
            }
        }
    }

    /**
     * 释放资源
     */
    public void Release() {
        // Both loops see these flags only at their next pass.
        bSending = false;
        isUDPDataRunning = false;
        mListener = null;
        // Queued data that has not been sent yet is discarded.
        mSendBuf.clear();
        if (ds != null) {
            // Closing ds first ends a receive in progress, which disconnect would wait for, and
            // frees the port; nulling it stops both loops at their next pass.
            ds.close();
            ds.disconnect();
            ds = null;
        }
    }

}
