/*
 * A SurfaceView that hands its drawing surface to the H264Android native side once the surface
 * exists. The width, height and tag given at construction are stored in a SurfaceCallBack
 * registered on the holder. When the surface is created, that callback fixes the buffer format and
 * size, then passes the Surface to one of seven native setters chosen by the tag.
 * ResetSurfaceParams replaces the callback, so new values take effect only at the next surface
 * creation.
 */
package com.lanveria.videodemo.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import h264.com.H264Android;

public class VideoView1  extends SurfaceView{
    public SurfaceHolder mRemoteSurfaceHolder;
    public SurfaceCallBack mBack;
    
    public VideoView1(Context context, int iW, int iH, int iTag) {
        super(context);
        InitSurfaceView(iW, iH, iTag);
    }
    
    public VideoView1(Context context, AttributeSet attrs, int iW, int iH, int iTag) {
        super(context, attrs);
        InitSurfaceView(iW, iH, iTag);
    }
    
    public VideoView1(Context context, AttributeSet attrs, int defStyle, int iW, int iH, int iTag) {
        super(context, attrs, defStyle);
        InitSurfaceView(iW, iH, iTag);
    }
    
    private void InitSurfaceView(int iW, int iH, int iTag)
    {
        mRemoteSurfaceHolder = getHolder(); 
        mRemoteSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        mBack = new SurfaceCallBack(iW, iH, iTag);
        mRemoteSurfaceHolder.addCallback(mBack);
    }
    
    /**
     * The old callback is removed first so that a later surfaceCreated does not reach both
     * callbacks, each with its own size and tag.
     */
    public void ResetSurfaceParams(int iW, int iH, int iTag)
    {
        mRemoteSurfaceHolder = getHolder(); 
        mRemoteSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        
        if(mBack != null)
        {
            mRemoteSurfaceHolder.removeCallback(mBack);
        }
        
        mBack = new SurfaceCallBack(iW, iH, iTag);
        mRemoteSurfaceHolder.addCallback(mBack);
    }
    
    public class SurfaceCallBack implements SurfaceHolder.Callback
    {
        public int iW = 0;
        public int iH = 0;
        public int iTag = 0;
        public SurfaceCallBack(int iWidth, int iHeight, int iTag)
        {
            this.iW = iWidth;
            this.iH = iHeight;
            this.iTag = iTag;
        }
        
        /**
         * Nothing is done here, so size changes after creation are not passed on to the native
         * side.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) 
        {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) 
        {
            holder.setFormat(PixelFormat.RGBA_8888);
            
            // Fixing the buffer at iW by iH, independent of the view's layout size, keeps it equal
            // to the width and height passed to the native setter below.
            holder.setFixedSize(iW, iH);
            
            // the tag selects which native render surface this view feeds
            switch (iTag) {
            case 1:
                H264Android.getInstance().setNativeSurface(holder.getSurface(), iW, iH,
                        2);
                break;
            case 2:
                H264Android.getInstance().setNativeSurfaceExt(holder.getSurface(),
                        iW, iH,2);
                break;
            case 3:
                H264Android.getInstance().setNativeSurface3(holder.getSurface(), iW, iH,
                        2);
                break;
            case 4:
                H264Android.getInstance().setNativeSurface4(holder.getSurface(), iW, iH,
                        2);
                break;
            case 5:
                H264Android.getInstance().setNativeSurface5(holder.getSurface(), iW, iH,
                        2);
                break;
            case 6:
                H264Android.getInstance().setNativeSurface6(holder.getSurface(), iW, iH,
                        2);
                break;
            case 7:
                H264Android.getInstance().setNativeSurface7(holder.getSurface(), iW, iH,
                        2);
                break;
            // A tag outside 1 to 7 leaves the surface unattached to any native setter.
            default:
                break;
            }
            
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) 
        {
        }
        
    }
}
