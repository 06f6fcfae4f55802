/*
 * Encodes queued camera frames to H.264 on its own thread and sends each result through
 * ApiUtils.SendVideoData. EncoderTask fills the static queue mCameraData. The constructor opens
 * the native encoder, sizes the buffers and starts the thread, and release stops the loop before
 * it closes the encoder. Frames taken while the orientation is not landscape are first rotated 90
 * degrees counterclockwise. The loop pads each pass to delta milliseconds.
 */
package com.lanveria.videodemo.utils;

import android.content.res.Configuration;
import android.os.SystemClock;

import com.lanveria.videosdk.LanveriaVoice;

import h264.com.H264Encoder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class EncoderData {
    /**
     * The loop reads this on every pass; it is volatile so that the write in release reaches that
     * thread.
     */
    private volatile boolean bEncoderVedioThread = false;
    private Thread       mEncoderVedioThread;
    private static final String        TAG = "EncoderVedioThread";
    public long          delta = 0;
    public long          start = 0;
    int                  iResult = 0;
    int                  iCount = 0;
    long                 encoder = 0;
    int                  result = 0;
    byte[]               h264Buff = null;
    private int          iLength;
    private int mFrameValue = 0;
    private int mFrameType = 100;
    byte[]               dataExt = null;
    byte[]               yuv420p = null;

    /**
     * Static, so it is shared with EncoderTask and with all instances; the loop clears it whole
     * once it holds 200 frames.
     */
    public static ArrayBlockingQueue<byte[]> mCameraData = new ArrayBlockingQueue<byte[]>(200);
    //YUV数据 宽高
    int iW = 0;
    int iH = 0;

    public EncoderData(int iW, int iH, int iType, int iTag) {
        // Portrait frames are rotated before encoding, so the encoder gets iH as its width:
        // 352x288 frames are encoded as 288x352.
        if(LanveriaVoice.getInstance().mOrientation == Configuration.ORIENTATION_LANDSCAPE)
            encoder = H264Encoder.getInstance().CompressBegin(iW, iH);
        else encoder = H264Encoder.getInstance().CompressBegin(iH, iW);
        // Reused for every frame; after each call only its first result bytes are valid.
        h264Buff = new byte[iW * iH];
        this.iW = iW;
        this.iH = iH;
        mFrameType = iType;
        mFrameValue = iTag;
        iCount = 0;
        // Milliseconds per frame, e.g. iTag 15 gives 66; an iTag of 0 throws ArithmeticException
        // before the thread starts.
        delta = 1000 / mFrameValue;
        bEncoderVedioThread = true;
        mCameraData.clear();
        yuv420p = new byte[iW * iH * 3 / 2];
        mEncoderVedioThread = new Thread(new AVEncodeVedioRunnable());
        mEncoderVedioThread.setName("AVEncodeVedioRunnable");
        mEncoderVedioThread.start();
    }


    /**
     * Copies the Y plane, then swaps the two quarter-size chroma planes, since YV12 stores V
     * before U and I420 stores U before V. For 352x288 the chroma planes start at 101376 and
     * 126720.
     */
    private void YV12ToI420(byte[] yv12, byte[] i420, int width, int height)
    {
        if (yv12==null || i420==null) return;
        System.arraycopy(yv12,0,i420,0,width*height);
        System.arraycopy(yv12,width*height, i420,width*height + (width*height/4),  width*height/4);
        System.arraycopy(yv12,width*height + (width*height/4), i420,width*height,  width*height/4);
    }

    /**
     * 逆时针旋转90度，宽、高不变
     */
    void YUV420spRotateNegative90(byte[] des, byte[] src, int width, int height) {
        // src is width x height, with a Y plane followed by interleaved chroma pairs starting at
        // n; des receives a frame that is height wide and width tall and needs width*height*3/2
        // bytes.
        int n = 0;
        int uh = 0;
        int offset = 0;
        if (width != 0 || height != 0) {
            n = width * height;
            uh = height >> 1;
        }
        // write position in des
        int index = 0;
        // Output row j is source column width-1-j, read top to bottom; for a 4x2 frame, row 0 is
        // src[3], src[7].
        for (int j = 0; j < width; j++) {
            offset = width - 1;
            for (int i = 0; i < height; i++) {
                des[index] = src[offset - j];
                index++;
                offset += width;
            }
        }
        // Columns step by two so that each chroma pair keeps its byte order; for a 4x2 frame,
        // des[8..11] gets src[10], src[11], src[8], src[9].
        for (int j = 0; j < width; j+=2) {
            offset = n + width - 1;
            for (int i = 0; i < uh; i++) {
                des[index++] = src[offset - j - 1];
                des[index++] = src[offset - j];
                offset += width;
            }
        }
    }

    /**
     * Stops the loop and waits for its last pass before the native encoder ends, so CompressBuffer
     * never gets a closed handle.
     */
    public void release() {
        bEncoderVedioThread = false;
        try {
            mEncoderVedioThread.join();
        } catch (InterruptedException e) {
        }
        H264Encoder.getInstance().CompressEnd(encoder);
    }

    class AVEncodeVedioRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if(mCameraData != null)
                    mCameraData.clear();
                byte[] data;
                int emptyPolls = 0;
                while (bEncoderVedioThread) {
                    start = System.currentTimeMillis();
                    int iSize = mCameraData.size();
                    // A full backlog is dropped whole rather than encoded late.
                    if(iSize >= 200) {
                        mCameraData.clear();
                        continue;
                    }
                    // With nothing queued, waits 50 ms while the pass has not yet used up delta,
                    // then checks again.
                    if(mCameraData.size() == 0) {
                        start = System.currentTimeMillis() - start;
                        if (delta - start > 0) {
                            try {
                                Thread.sleep(50);
                            } catch (Exception e) {
                                LogUtils.e("no audio",
                                        "Thread sleep exception!");
                            }
                        }
                        continue;
                    }

                    data = mCameraData.poll(1L, TimeUnit.MILLISECONDS);
                    // emptyPolls counts polls that returned null; once it passes 500 it resets and
                    // the frame just polled is dropped.
                    if(emptyPolls > 500) {
                        emptyPolls = 0;
                        continue;
                    }
                    if(data == null) {
                        emptyPolls++;
                        SystemClock.sleep(20);
                        continue;
                    }
                    LogUtils.f("CarmeData", "Buffer Data" + mCameraData.size());

                    if(LanveriaVoice.getInstance().mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // iCount 0, the first frame of each group of mFrameValue frames, goes with
                        // flag 1 to CompressBuffer and SendVideoData, and the others go with 0;
                        // with mFrameValue 15, frames 0, 15 and 30 get 1.
                        if(iCount == 0)
                            result = H264Encoder.getInstance().CompressBuffer(encoder, 1, data, data.length, h264Buff);
                        else
                            result = H264Encoder.getInstance().CompressBuffer(encoder, 0, data, data.length, h264Buff);
                    } else {
                        // 外部转正
                        dataExt = new byte[data.length];
                        // The rotated frame is iH wide, which matches the swapped size the encoder
                        // was opened with.
                        YUV420spRotateNegative90(dataExt, data, iW, iH);
                        if(iCount == 0)
                            result = H264Encoder.getInstance().CompressBuffer(encoder, 1, dataExt, dataExt.length, h264Buff);
                        else
                            result = H264Encoder.getInstance().CompressBuffer(encoder, 0, dataExt, dataExt.length, h264Buff);
                        dataExt = null;
                    }

                    LogUtils.f("Encoder", "iCount=" + iCount);

                    if (result > 0) {
                        byte[] bytebuffer;
                        // Copied out because the next frame overwrites h264Buff.
                        bytebuffer = new byte[result];
                        System.arraycopy(h264Buff, 0, bytebuffer, 0, result);
                        long iSendTime = System.currentTimeMillis();
                        if(iCount == 0) {
                            ApiUtils.SendVideoData(bytebuffer, LanveriaVoice.getInstance().mOrientation, iCount, iSendTime, 1, mFrameType, mFrameValue);
                        } else {
                            ApiUtils.SendVideoData(bytebuffer, LanveriaVoice.getInstance().mOrientation, iCount, iSendTime, 0, mFrameType, mFrameValue);
                        }

                        long iEndTime = System.currentTimeMillis();
                        // start becomes the elapsed ms of the pass, and the sleep pads the pass to
                        // delta: with delta 66 and 20 ms spent it sleeps 46, and a pass of 66 ms
                        // or more does not sleep.
                        start = iEndTime - start;
                        long Rsleep = delta - start;
                        LogUtils.f("Encoder", "iCount=" + iCount + " send time：" + start + " end time:" + (Rsleep) + " || result value = " + result + " data len=" + data.length);

                        if (Rsleep > 0) {
                            try {
                                Thread.sleep(Rsleep);
                            } catch (Exception e) {
                                LogUtils.e("Encoder",
                                        "Thread sleep exception!");
                            }
                        }

                        iCount++;
                        if(iCount == mFrameValue)
                            iCount = 0;
                    } else {
                        LogUtils.f("Encoder", "编码失败 encoder=" + encoder +" result = " + result);
                        // A failed encode restarts the group, so the next frame gets flag 1.
                        iCount = 0;
                    }
                }
            } catch (Exception e) {
                // Any exception, including an interrupt during poll, ends the loop and with it the
                // thread.
                e.printStackTrace();
            } finally {
                LogUtils.d(TAG, "end run DecodeVedioRunnable  :  "
                        + bEncoderVedioThread);
            }
        }
    }
}
