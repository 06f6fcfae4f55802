/*
 * Lazily creates one shared manager on the first getInstance call; its getVedioFrame returns the
 * VedioFrameBean built alongside it, so callers going through getInstance share that frame object.
 */
package com.lanveria.videodemo.videobuffer;

import com.lanveria.videodemo.bean.VedioFrameBean;

public class RecvVedioManager {
    private static  RecvVedioManager mInstance;
	private VedioFrameBean bean;
    
    public RecvVedioManager(){
        bean = new VedioFrameBean();
    }
    
    public static RecvVedioManager getInstance(){
        if(mInstance == null){
            mInstance = new RecvVedioManager();
        }
        return mInstance;
    }
    
    public VedioFrameBean getVedioFrame(){
        return bean;
    }
}
