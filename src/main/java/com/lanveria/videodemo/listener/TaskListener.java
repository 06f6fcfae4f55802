/*
 * Callbacks for delivering a task's result bytes, a failure, or a release notice.
 */
package com.lanveria.videodemo.listener;

public interface TaskListener {

	void release(int netTypt);

	void success(byte[] result);

	void failed(Exception exception, int responseStatus);

}
