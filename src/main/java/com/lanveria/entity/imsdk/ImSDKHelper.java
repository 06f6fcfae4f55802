/*
 * Wraps the IM SDK singleton for voice recording, playback, contacts and location, and relays the
 * SDK's finish messages to the game. login must run first: it creates the SDK instance with this
 * helper's handler, which every other method then reaches through the no-argument getInstance.
 * Finished-play and finished-record messages arrive on that handler, are turned into JSON and
 * handed to the game handler as message 1264.
 */
package com.lanveria.entity.imsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lanveria.androidim.api.IMSDK_Interface;
import com.lanveria.engineqpsc.leshan.Game;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class ImSDKHelper
{
	
	private static ImSDKHelper instance = null;

	/**
	 * Handed to the SDK in login. It reaches the helper through a weak reference, and messages are
	 * dropped if the helper has been collected.
	 */
	public Handler mHandler = new ImSDKHandler(this);

	static class ImSDKHandler extends Handler
	{
		private final WeakReference<ImSDKHelper> mHelper;

		ImSDKHandler(ImSDKHelper helper)
		{
			this.mHelper = new WeakReference<ImSDKHelper>(helper);
		}

		@Override
		public void handleMessage(Message m)
		{
			ImSDKHelper helper = mHelper.get();
			if (helper != null)
			{
				helper.handleMessage(m);
			}
		}
	};

	private ImSDKHelper()
	{}

	public static ImSDKHelper getInstance()
	{
		if (instance == null)
		{
			initInstance();
		}

		return instance;
	}

	/**
	 * The synchronized re-check stops two first callers from each creating an instance.
	 */
	private static synchronized void initInstance()
	{
		if (instance == null)
		{
			instance = new ImSDKHelper();
		}
	}

	public void login(Activity activity)
	{
		IMSDK_Interface.getInstance(activity, mHandler);

	}

	public String getContractsInfo()
	{
		return IMSDK_Interface.getInstance().getContractsInfo();
	}

	public void goGPSSetting()
	{
		IMSDK_Interface.getInstance().goGPSSetting();
	}

	public String getLocation()
	{
		return IMSDK_Interface.getInstance().getLocation();
	}

	public void startAudioPlay(String path)
	{
		IMSDK_Interface.getInstance().startAudioPlay(path);
	}

	public void stopAudioPlay()
	{
		IMSDK_Interface.getInstance().stopAudioPlay();
	}

	public void startAudioRecord()
	{
		IMSDK_Interface.getInstance().startAudioRecord();
	}

	public void stopAudioRecord()
	{
		IMSDK_Interface.getInstance().stopAudioRecord();
	}

	/**
	 * An unknown code still sends a message, with an empty JSON object. Example: a record-finish
	 * message with obj "/a.amr", arg1 5 and arg2 2048 gives cmd 2, recordPath "/a.amr", fileTime 5
	 * and fileSize 2048.
	 */
	public void handleMessage(Message msg)
	{
		Map<String, Object> map = new TreeMap<String, Object>();
		switch (msg.what)
		{
			case ImSDKConstants.IMSDK_CMD_PLAY_AUDIO_FINISH:
				map.put("cmd", ImSDKConstants.IMSDK_CMD_PLAY_AUDIO_FINISH);
				break;
			case ImSDKConstants.IMSDK_CMD_RECORD_AUDIO_FINISH:
				map.put("cmd", ImSDKConstants.IMSDK_CMD_RECORD_AUDIO_FINISH);
				if (msg != null) {
					// obj is cast to String, so a message of this code must carry the file path as
					// a String or the cast throws.
					String filePath = (String)msg.obj;
					int fileTime = msg.arg1;
					int fileSize = msg.arg2;
					
					map.put("recordPath", filePath);
					map.put("fileTime", fileTime);
					map.put("fileSize", fileSize);
				}
				break;
		}
		String jString = new org.json.JSONObject(map).toString();
		Message m = new Message();
		// 回传给游戏的IM消息命令
		m.what = 1264;
		m.obj = jString;
		
		// Calls handleMessage directly instead of sending the message, so the game processes it at
		// once on the current thread.
		Game.getGameHandler().handleMessage(m);
	}
}
