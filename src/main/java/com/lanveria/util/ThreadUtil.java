/*
 * Preloads background music and sound effects in a task started through ThreadTask. In the
 * after-UI step it raises the preloadSound event on the Lua thread and asks the game handler to
 * close the start dialog.
 */
package com.lanveria.util;

import android.content.Context;

import com.lanveria.app.common.OnThreadTask;
import com.lanveria.app.common.ThreadTask;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqpsc.leshan.Game;
import com.lanveria.engineqpsc.leshan.GameActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadUtil {
  public Context context;
	public ThreadUtil(Context threadContext) {
		context = threadContext;
	}
	public ThreadUtil()	{
	}
	/**
	 * 异步加载音乐文件
	 * @param soundPath 音乐文件，一个json。例如：{music:[],effect:[<x/><path>,<x/><path>,<x/><path>,<x/><path>]}
	 */
	public void doPreloadSound(final String soundPath){
		ThreadTask.start(Game.mActivity, "", false, new OnThreadTask()	{
			@Override
			public void onThreadRun()	{
				
				JSONObject json = null;
				try {
					json = new JSONObject(soundPath);
					JSONArray paths = json.getJSONArray("music");
					for (int i = 0; i < paths.length(); i++)	{
						String path = paths.getString(i);
						// Entries equal to the text null are skipped; a JSON null in the array
						// also reads back as "null" through getString.
						if(path.equals("null")==false)
						{
							GameActivity.preloadBackgroundMusic(path);
						}
					}
					// If the music key is missing or malformed, the exception is thrown before
					// this line, so no effects are loaded.
					paths = json.getJSONArray("effect");
					for (int i = 0; i < paths.length(); i++)	{
						String path = paths.getString(i);
						if(path.equals("null")==false)
						{
							GameActivity.preloadEffect(path);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAfterUIRun() {
				
				Game.mActivity.runOnLuaThread(new Runnable(){
					public void run()	{
						Log.i("sound", "PreloadSound finished-----");
						HandlerManager.getHandlerManager().luaCallEvent("preloadSound", "");
					}
				});	
				
				// Sent after the Lua notification is queued, so the start dialog stays open until
				// this preload step finishes.
				Game.getGameHandler().sendEmptyMessage(Game.HANDLER_CLOSE_START_DIALOG);
			}

			@Override
			public void onUIBackPressed()
			{}
		});
	}
}
