package com.lanveria.videodemo.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the socket tasks of ClientVedio. shutdown() drops the pool, so the next connect gets a new one.
 */
public class ThreadExecutorSocket {
	private static ThreadExecutorSocket mInstance = null;
	private static byte[] mSynLock = new byte[0];
	private ExecutorService mPool = Executors.newCachedThreadPool();

	public static ThreadExecutorSocket getInstance() {
		if (mInstance == null) {
			synchronized (mSynLock) {
				if (mInstance == null) {
					mInstance = new ThreadExecutorSocket();
				}
			}
		}
		return mInstance;
	}

	public void execute(Runnable task) {
		mPool.execute(task);
	}

	public void shutdown() {
		synchronized (mSynLock) {
			// Only clear the singleton while it is still this instance, so shutting down an older
			// pool can't drop a newer one.
			if (mInstance == this) {
				mInstance = null;
			}
		}
		// Tasks already queued or running still finish; further execute() calls on this instance
		// are rejected.
		mPool.shutdown();
	}
}
