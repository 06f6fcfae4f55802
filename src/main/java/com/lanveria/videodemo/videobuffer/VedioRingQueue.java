/*
 * A list-backed FIFO of video frames guarded by one lock. push_back appends only frames that carry
 * a non-empty message, and get_first_data returns a copy of the head and removes it. getSize and
 * clear take the same lock, so a reader never sees a copy or removal half done.
 */
package com.lanveria.videodemo.videobuffer;

import com.lanveria.videodemo.bean.VedioBean;
import com.lanveria.videodemo.utils.LogUtils;

import java.util.ArrayList;

public class VedioRingQueue {
	private ArrayList<VedioBean> m_ring;
	final private String TAG = "VedioRingQueue" ;
	public VedioRingQueue()
	{  
		  m_ring = new ArrayList<VedioBean>();
	}
	public void clear()
	{
		 
		synchronized (mSynlock) {
			 m_ring.clear();
		}
		
	}
    public int getSize()
    {
    	synchronized (mSynlock) {
    		return m_ring.size();
		}
    	
    }
    
	public VedioBean get_first_data()
	{
		synchronized (mSynlock) {
			VedioBean frame  = new VedioBean();
			if(m_ring!=null&&m_ring.size()!=0)
			{
			  int len = m_ring.get(0).message.length;
			     
				 frame.bShow =    m_ring.get(0).bShow;
				 frame.timestamp = m_ring.get(0).timestamp;
				 frame.recording_uid = m_ring.get(0).recording_uid;
			     frame.message = new byte[len];
				 System.arraycopy(m_ring.get(0).message, 0, frame.message, 0, len);	
				 if(m_ring.get(0).message.length!=0)
				 {
				   m_ring.remove(0);
				 }
					

				}
			  else
			  {
				  return null; 
			  }
				
					
			
			return frame;
		}
	}
			
	/**
	 * Static, so every queue instance locks on this same object even though each instance has its
	 * own list.
	 */
	private static byte[] mSynlock = new byte[0];
	public void push_back(VedioBean  d)
	{
		synchronized (mSynlock) {
			if (d.message!=null&&d.message.length > 0) {
				m_ring.add(d);
			    LogUtils.d(TAG, "push_back size : "+m_ring.size());
				
		    }
			
		}
		
	}
}
