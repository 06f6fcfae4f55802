/*
 * Shared holder for a frame body that StreamUtils.parseStream2Byte could not finish in one read: a
 * pending flag, the expected frame length including its 4-byte header, and the body bytes received
 * so far.
 */
package com.lanveria.videodemo.utils;

public class VideoDataBuffer {
    public static VideoDataBuffer mInstatnce = null;
    private boolean bNotFinish = false;
    private int iDataLength = 0;
    private byte[] data;
    private VideoDataBuffer()
    {
        bNotFinish = false;
        iDataLength = 0;
    }
    
    private static byte[] mLock = new byte[0];
    
    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static VideoDataBuffer getInstance()
    {
        if (mInstatnce == null) 
        {
            synchronized (mLock) 
            {
                if (mInstatnce == null) 
                {
                    mInstatnce = new VideoDataBuffer();
                }
            }
        }
        
        return mInstatnce;
    }
    
    public int getDataLength()
    {
        return iDataLength;
    }
    
    public void setDataLength(int iLen)
    {
        this.iDataLength = iLen;
    }
    
    public byte[] getData()
    {
        return this.data;
    }
    
    public boolean isDataPending()
    {
        return bNotFinish;
    }
    
    public void setData(byte[] byRes)
    {
        this.data = byRes;
    }
    
    public void setDataPending(boolean bPending)
    {
        this.bNotFinish = bPending;
    }
    
}
