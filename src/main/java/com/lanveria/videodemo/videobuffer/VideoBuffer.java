/*
 * A lazily created, shared bounded queue of display frames. pushVedioData blocks while ten frames
 * are already waiting, and getVedioData hands frames to consumers in order, returning null when
 * none is queued.
 */
package com.lanveria.videodemo.videobuffer;

import com.lanveria.videodemo.bean.ShowBean;
import com.lanveria.videodemo.utils.LogUtils;

import java.util.concurrent.ArrayBlockingQueue;

public class VideoBuffer {
    public  ArrayBlockingQueue<ShowBean> jetterBuffer = new ArrayBlockingQueue<ShowBean>(10);

	public static VideoBuffer mInstance;
	
	public static VideoBuffer getInstance(){
		if(mInstance == null) {
			mInstance = new VideoBuffer();
		}
		return mInstance;
	}
	
	/**
	 * Dropping mInstance first means the next getInstance builds a fresh buffer; anyone still
	 * holding this object keeps an emptied queue.
	 */
	public void Clean() {
		mInstance = null;
		if(jetterBuffer != null && jetterBuffer.size() > 0){
			jetterBuffer.clear();
		}
	}
	
	public int getVedioBufferSize(){
		if(jetterBuffer == null || jetterBuffer.size() <= 0){
			return 0;
		}
		return jetterBuffer.size();
	}
	
	public  ShowBean getVedioData(){
		if(jetterBuffer == null || jetterBuffer.size() <= 0){
			return null;
		}
		return jetterBuffer.poll();
	}

	public void pushVedioData(ShowBean buff){
		try {
		   if(jetterBuffer != null){
			   jetterBuffer.put(buff);
		   }
	    } catch (Exception e) {
		  LogUtils.e("Vedio Buffer", "InterruptedException e");
		  e.printStackTrace();
	    }
	}
}
