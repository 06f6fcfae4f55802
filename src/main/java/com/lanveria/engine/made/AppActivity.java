package com.lanveria.engine.made;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;

/**
 * Java side of the engine: the current activity, the Lua thread and the engine's handler. Lua runs
 * on the main looper, so runOnLuaThread posts there and checkThread is true only there. The
 * handler routes HTTP timeouts (what == 1) and the OS timers that Lua sets through LuaEvent.
 */
public class AppActivity extends Activity {
	public static final int HTTP_TIMEOUT_MSG = 1;
	/**
	 * Timer ids [1000, 2000) stay clear of HTTP_TIMEOUT_MSG (1), so the two routes never share a
	 * what.
	 */
	public static final int TIMEOUT_MSG_ID_BEGIN = 1000;
	public static final int TIMEOUT_MSG_ID_END = 2000;

	private static AppActivity sInstance;
	private static Handler sHandler;
	/**
	 * Guarded, since timers may be set or cleared off the main thread while the handler reads the
	 * set on it.
	 */
	private static final HashSet<Integer> sTimeoutIds = new HashSet<Integer>();

	public static AppActivity getInstance() {
		return sInstance;
	}

	public static Handler getHandler() {
		return sHandler;
	}

	public static boolean checkThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		sHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onEngineMessage(msg);
			}
		};
	}

	public void runOnLuaThread(Runnable runnable) {
		sHandler.post(runnable);
	}

	/** Called by the engine when Lua has written a method name into Dict LuaCallEvent. */
	public void OnLuaCall() {
	}

	/** One-shot timer; only ids in [1000, 2000) are taken. */
	public static void SetTimeout(int id, long delayMillis) {
		if (id >= TIMEOUT_MSG_ID_BEGIN && id < TIMEOUT_MSG_ID_END) {
			synchronized (sTimeoutIds) {
				// Added before sending, so the message always finds its id.
				sTimeoutIds.add(id);
			}
			// Setting the same id twice sends two messages but stores the id once. The first to
			// fire calls Lua, and the second finds no id and is ignored.
			sHandler.sendEmptyMessageDelayed(id, delayMillis);
		}
	}

	public static void ClearTimeout(int id) {
		synchronized (sTimeoutIds) {
			// Messages are removed only for a pending id, so clearing a fired or unknown id does
			// nothing.
			if (sTimeoutIds.remove(id)) {
				sHandler.removeMessages(id);
			}
		}
	}

	private static void onEngineMessage(Message msg) {
		if (msg.what == HTTP_TIMEOUT_MSG) {
			AppHttpPost.HandleTimeout(msg);
			return;
		}
		boolean isTimer;
		synchronized (sTimeoutIds) {
			// Removing the id makes the timer one-shot. A message whose id was cleared is dropped
			// here.
			isTimer = sTimeoutIds.remove(msg.what);
		}
		if (isTimer) {
			// Lua reads the fired id from SystemTimer.Id inside the event.
			Dict.setInt("SystemTimer", "Id", msg.what);
			Sys.callLua("event_system_timer");
		}
	}
}
