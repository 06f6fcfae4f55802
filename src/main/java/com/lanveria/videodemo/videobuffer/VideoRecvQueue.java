/*
 * Runs a bounded jitter queue of VideoNotify messages, with one named background thread that keeps
 * taking messages off it. pushVedioJetterData feeds the queue and clear empties it. destroy stops
 * the loop, interrupts the thread and drops the queue and executor, so later pushes are ignored.
 * The queue field is static, so constructing a new instance replaces the queue that every instance
 * and the drain thread read.
 */
package com.lanveria.videodemo.videobuffer;

import android.os.SystemClock;

import com.lanveria.videodemo.utils.LogUtils;
import com.example.tutorial.VideoProto;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class VideoRecvQueue {

	private ExecutorService getJetterService;
	private volatile boolean isStart= true;
	@SuppressWarnings("unused")
	private final String TAG = "VedioQueue";
	public static ArrayBlockingQueue<VideoProto.VideoNotify> jetterBuffer ; 
	private volatile boolean isBuffer = true;
	
	public VideoRecvQueue(int mode, int length) {
    	getJetterService = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread th = new Thread(r);
                th.setName("get-jetter-thread-ext");
                return th;
            }
        });	
    	
    	jetterBuffer  = new ArrayBlockingQueue<VideoProto.VideoNotify>(length);
    	
    	getJetterService.execute(new PollBufferDataRunnable());
	}
	
	public void clear() {
		if(jetterBuffer != null){
			jetterBuffer.clear();
		}
		isBuffer = true;
	}
	
	public void destroy() {
		
		RecvVedioManager.getInstance().getVedioFrame().Clean();
	
		isStart = false;
		isBuffer = true;
		if(getJetterService != null) {
		  getJetterService.shutdownNow();
		}
		if(jetterBuffer != null){
			jetterBuffer.clear();
		}
		jetterBuffer = null;
		getJetterService = null;
	}
	
	/**
	 * Blocks while the queue already holds length messages; if the wait is interrupted, the
	 * message is dropped.
	 */
	public void pushVedioJetterData(VideoProto.VideoNotify buff){
		try {
		   if(jetterBuffer != null){
			   jetterBuffer.put(buff);
		   }
	   } catch (InterruptedException e) {
		  e.printStackTrace();
	   }
	}
	/**
	* Drains the jitter buffer while the queue is running.
	*/
	class PollBufferDataRunnable implements Runnable {
		public void run() {
		   while (isStart) {
			  try {
			     // Sleeps 2 ms on an empty queue instead of spinning; a message that is taken is
			     // only logged with the remaining size and then discarded.
			     if(jetterBuffer != null && jetterBuffer.size() == 0){
			    	  SystemClock.sleep(2);
			    	  continue;	 
			     }
				 if (jetterBuffer != null && jetterBuffer.poll(1, TimeUnit.MILLISECONDS) != null) {
					LogUtils.i("Client Recv Queue","Recv AudioClientRecvQueue to deal with: jitterSize:" + (jetterBuffer != null?jetterBuffer.size():0));
				 }
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		}
	}
	
}
