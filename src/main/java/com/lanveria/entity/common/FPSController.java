/*
 * Caps the render loop's frame rate by sleeping at the end of each onDrawFrame for the gap between
 * the target frame period and a 30-sample moving average of measured frame time. onSurfaceCreated
 * resets the average and the clock, and setFPS turns sleeping off at 60 or more.
 */
package com.lanveria.entity.common;

import android.os.SystemClock;
import android.util.Log;

public class FPSController {

	private static boolean sleep = true;

	private static int fps = 60;
	private static Mean mean = new Mean(30);
	private static long lastTime = 0;
	private static int framePeriodNanos = 1000 * 1000000 / fps;

	/**
	 * onDrawFrame调用，按平均帧耗时补足睡眠以限制帧率
	 */
	public static void onDrawFrame() {
		if (sleep) {
			long deltaTime = System.nanoTime() - lastTime;
			mean.add((int)deltaTime);
			long wait = mean.get();
			
			// No sleep happens until 30 samples fill the average, since get returns 0 before then.
			// At 30 fps the period is 33,333,333 ns, so an average of 20,000,000 ns sleeps 13 ms.
			if(wait > 0 && framePeriodNanos > wait){
			    SystemClock.sleep((framePeriodNanos - wait) / 1000000);
			}
			// Taken after the sleep so the next delta measures only frame work, not the sleep
			// itself.
			lastTime = System.nanoTime();
		}
	}
	
	public static void onSurfaceCreated(){
		mean.clear();
		lastTime = System.nanoTime();
	}
	public static void setFPS(int requestedFps){
	    int newFps = 60; 
        if(requestedFps > 0){
            newFps = requestedFps;
        }
        if(newFps >= 60){
            sleep = false;
        }else{
            sleep = true;
        }
        fps = newFps;
        framePeriodNanos =  1000 * 1000000/ fps;
        Log.v("gaojie", "fps"+newFps);
	}
	
	private static class Mean {
		private int count = 0;
		private int index = 0;
		private long data[] = null;
		private boolean full = false;

		public Mean(int count) {
			this.count = count;
			data = new long[count];
		}

		public void add(long val) {
			if (index == data.length) {
				index = 0;
			}
			data[index] = val;
			index++;
			if (index == data.length) {
				full = true;
			}
		}

		public void clear() {
			full = false;
			index = 0;
		}

		public long get() {
		    long v = 0;
			if (full) {
			    long sum = 0;
				for (int i = 0; i < count; i++) {
					sum += data[i];
				}
				v = sum / count;
			}
			return v;
		}
	}

}
