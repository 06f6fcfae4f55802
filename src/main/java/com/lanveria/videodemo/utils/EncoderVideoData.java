/*
 * Camera preview callback that hands each frame to a new EncoderTask and lets at most one task run
 * at a time. Frames that arrive while a task runs are dropped, so the task's sleep limits how many
 * frames reach the encoder queue.
 */
package com.lanveria.videodemo.utils;

import android.hardware.Camera;

public class EncoderVideoData implements Camera.PreviewCallback {
    int          iCount = 0;
    long         encoder = 0;
    int          result = 0;
    byte[]       h264Buff = null;
    int          delta = 0;
    private int mFrameValue = 0;
    private int mFrameType = 100;
    /**
     * Static, so the one-task gate holds across instances; surfaceChanged creates a new instance
     * each time it runs.
     */
    public static EncoderTask mTask;
    byte[]       dataExt = null;
    //YUV数据 宽高
    int iW = 0;
    int iH = 0;

    public EncoderVideoData(int iW, int iH, int iType, int iTag) {
        this.mFrameType = iType;
        this.mFrameValue = iTag;
        delta = 1000 / mFrameValue;//算出每帧占用时间
    }

    /**
     * 逆时针旋转90度，宽、高不变
     */
    void YUV420spRotateNegative90(byte[] des, byte[] src, int width, int height) {
        // Same rotation as the method of this name in EncoderData.
        int n = 0;
        int uh = 0;
        int offset = 0;
        if (width != 0 || height != 0) {
            n = width * height;
            uh = height >> 1;

        }
        // write position in des
        int index = 0;
        for (int j = 0; j < width; j++) {
            offset = width - 1;
            for (int i = 0; i < height; i++) {
                des[index] = src[offset - j];
                index++;
                offset += width;
            }
        }
        for (int j = 0; j < width; j += 2) {
            offset = n + width - 1;
            for (int i = 0; i < uh; i++) {
                des[index++] = src[offset - j - 1];
                des[index++] = src[offset - j];
                offset += width;
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // RUNNING drops this frame; PENDING cancels the queued task and replaces it with this
        // frame; FINISHED or no task starts a new one.
        if (mTask != null) {
            switch (mTask.getStatus()) {
                case RUNNING:
                    return;
                case PENDING:
                    mTask.cancel(false);
                    break;
            }
        }
        mTask = new EncoderTask(data, delta);
        mTask.execute((Void) null);
    }
}
