/*
 * Shows the front camera's preview on a SurfaceView and feeds its frames to the encoder.
 * Construction starts VideoEncodService at the size for the type and registers a SurfaceCallBack.
 * The callback opens the front camera when the surface is created, and when the surface changes it
 * sets the preview size, frame callback and orientation and starts the preview. It releases the
 * camera and the service when the surface is destroyed. mPreviewRunning belongs to the view, so a
 * callback swapped in by ResetSurfaceParams sees a preview that the old one started.
 */
package com.lanveria.videodemo.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanveria.videosdk.LanveriaVoice;

import h264.com.VideoEncodService;

public class LocalVideoView extends SurfaceView implements Camera.PictureCallback{

	private SurfaceHolder mSurfaceHolder = null;
	public SurfaceCallBack mBack = null;
	private boolean mPreviewRunning = false;

	public LocalVideoView(Context context, int iType,int iTag) {
		super(context);
		InitSurfaceView(iType,iTag);
	}

	public LocalVideoView(Context context, AttributeSet attrs,
			int defStyleAttr, int iType, int iTag) {
		super(context, attrs, defStyleAttr);
		InitSurfaceView(iType,iTag);
	}

	public LocalVideoView(Context context, AttributeSet attrs, int iType,int iTag) {
		super(context, attrs);
		InitSurfaceView(iType,iTag);
	}

	/**
	 * Type 0 gives 352x288 and type 1 gives 320x240; any other type leaves 0x0. SurfaceCallBack
	 * repeats the same table.
	 */
	private void InitSurfaceView(int type, int tag){
		int nW = 0;
		int nH = 0;
		if(type == 0) {
			nW = 352;
			nH = 288;
		} else if(type == 1) {
			nW = 320;
			nH = 240;
		}
		VideoEncodService.getInstance().startService(nW, nH, type, tag);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mBack = new SurfaceCallBack(type,tag);
		mSurfaceHolder.addCallback(mBack);
	}
	
	/**
	 * Swaps the callback so new type and tag take effect; without removing the old one, both would
	 * react to surface events. A camera the old callback opened passes to the new one, which
	 * applies the new size to it at once.
	 */
	public void ResetSurfaceParams(int type, int tag) {
		mSurfaceHolder = getHolder();
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		Camera camera = mBack != null ? mBack.mCamera : null;
		if(mBack != null)
			mSurfaceHolder.removeCallback(mBack);
		mBack = new SurfaceCallBack(type,tag);
		mBack.mCamera = camera;
		mSurfaceHolder.addCallback(mBack);
		mBack.surfaceChanged(mSurfaceHolder, 0, getWidth(), getHeight());
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
	}

	public class SurfaceCallBack implements SurfaceHolder.Callback {
		private Camera         mCamera     = null;
		public int             iType = 0;
		public int             iTag = 0;
		public int             iW = 0;
		public int             iH = 0;

		public SurfaceCallBack(int Type ,int Tag){
			iType = Type;
			if(iType == 0){
				iW = 352;
				iH = 288;
			} else if(iType == 1){
				iW = 320;
				iH = 240;
			}
			iTag = Tag;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (mCamera != null) {
				// The preview is stopped before new parameters are applied and restarted further
				// down.
				if (mPreviewRunning) {
					mCamera.stopPreview();
				}
				Camera.Parameters p = mCamera.getParameters();
				p.setPreviewSize(iW, iH);
				// A new EncoderVideoData is attached on every surface change, while its static
				// task gate carries over.
				mCamera.setPreviewCallback(new EncoderVideoData(iW, iH, iType, iTag));

				//确定预览和回调的方向
				int rotation = 0;
				Camera.CameraInfo info = new Camera.CameraInfo();
				int facing = 0;
				Camera.getCameraInfo(facing, info);
				rotation = LanveriaVoice.getInstance().mActivity.getWindowManager().getDefaultDisplay().getRotation();
				 int degrees = 0;
			        switch (rotation) {
			            case Surface.ROTATION_0: degrees = 0; break;
			            case Surface.ROTATION_90: degrees = 90; break;
			            case Surface.ROTATION_180: degrees = 180; break;
			            case Surface.ROTATION_270: degrees = 270; break;
			        }
				// E.g. a camera mounted at 270 on a display rotated 90 gives (270 - 90 + 360) %
				// 360 = 180.
				int result = (info.orientation - degrees + 360) % 360;
				mCamera.setDisplayOrientation(result);

				int adj = (degrees + 45) / 90 * 90;
                int orientation = (info.orientation + adj) % 360;
                p.setRotation(0);
                p.set("orientation", "portrait");
                
                // This overwrites the value setRotation(0) just stored under the same rotation
                // key, so 90 is what reaches the camera.
                p.set("rotation", 90);
                mCamera.setParameters(p);

				// A failure to attach the surface is ignored, and the preview still starts.
				try {
					mCamera.setPreviewDisplay(mSurfaceHolder);
				} catch (Exception e) {
				}
				mCamera.startPreview();
				mPreviewRunning = true;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Camera.CameraInfo caminfo = new Camera.CameraInfo();
            int cameraCount = 0;
            
            cameraCount = Camera.getNumberOfCameras();
            
            // The loop stops at the first front camera that opens. If there is none, mCamera stays
            // null and surfaceChanged does nothing.
            for(int i = 0; i < cameraCount; i++){
            	Camera.getCameraInfo(i, caminfo);
            	if(caminfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            		try{
            			mCamera =  Camera.open(i);
            			break;
            		}catch(RuntimeException e){
            			e.printStackTrace();
            		}
            	}
            }
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null) {
				// The frame callback is cleared before stopping, so no frame reaches
				// EncoderVideoData after the camera is released.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mPreviewRunning = false;
				mCamera.release();
				mCamera = null;
			}
			// The encode service is released even when no camera was opened.
			VideoEncodService.getInstance().release();
		}

	}
}
