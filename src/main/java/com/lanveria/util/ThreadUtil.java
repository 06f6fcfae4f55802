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
				
				JSONObject m_jo = null;
				try {
					// Expects both "music" and "effect" arrays; if one is missing, getJSONArray
					// throws and the remaining entries are skipped.
					m_jo = new JSONObject(soundPath);
					JSONArray m_mu = m_jo.getJSONArray("music");
					for (int i = 0; i < m_mu.length(); i++)	{
						String btn = m_mu.getString(i);
						// Entries with the literal text "null" are skipped, which is how JSON
						// nulls come back from getString.
						if(btn.equals("null")==false)
						{
							GameActivity.preloadBackgroundMusic(btn);
						}
					}
					m_mu = m_jo.getJSONArray("effect");
					for (int i = 0; i < m_mu.length(); i++)	{
						String btn = m_mu.getString(i);
						if(btn.equals("null")==false)
						{
							GameActivity.preloadEffect(btn);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAfterUIRun() {
				
				// The preloadSound event fires even when parsing failed, since onAfterUIRun runs
				// regardless.
				Game.mActivity.runOnLuaThread(new Runnable(){
					public void run()	{
						Log.i("sound", "PreloadSound finished-----");
						HandlerManager.getHandlerManager().luaCallEvent("preloadSound", "");
					}
				});	
				
				Game.getGameHandler().sendEmptyMessage(3);
			}

			@Override
			public void onUIBackPressed()
			{}
		});
	}
}
