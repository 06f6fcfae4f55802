/*
 * Puts one preview frame on EncoderData's shared queue from an AsyncTask worker, then sleeps 50
 * ms; while it sleeps the task stays RUNNING, so EncoderVideoData drops incoming frames.
 */
package com.lanveria.videodemo.utils;

import android.os.AsyncTask;

public class EncoderTask extends AsyncTask<Void, Void, Void> {
    private byte[] mData = null;
    private int iDel = 0;

    EncoderTask (byte[] data , int del) {
        mData = data;
        iDel = del;
    }

    @Override
    protected Void doInBackground(Void... params) {
        long start = System.currentTimeMillis();
        // add throws IllegalStateException if the queue already holds 200 frames.
        EncoderData.mCameraData.add(mData);
        long iSleep = System.currentTimeMillis() - start;
        if (iDel - iSleep > 0) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                LogUtils.e("Encoder", "Thread sleep exception!");
            }
        }
        return null;
    }
}
