package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityCenterListener;

/**
 * 公告插件必须遵守的协议
 * @see PluginType#ACTIVITY
 */
public interface ActivityCenterPluginProtocol {
	/**
	 * 显示公告（通过Activity或Dialog）
	 * @param activity Activity环境对象
	 * @param param 该参数由游戏自定义决定
	 * @param listener 监听器
	 */			
	public void displayActivityCenter(Activity activity,String param,ActivityCenterListener listener);

	/**
	 * 切换服务器成功之后通知公告
	 * @param activity Activity环境对象
	 * @param param 该参数由游戏自定义决定
	 * @param listener 监听器
	 */			
	public void  switchServer(Activity activity, String param,ActivityCenterListener listener);    
	
	/**
	 * 打开力推界面，不管当前有无符合条件的公告，都做一次弹窗。请实现最少的打开服务器次数。
	 * @param activity Activity环境对象
	 * @param param 该参数由游戏自定义决定
	 * @param listener 监听器
	 */			
	public void forcePushing(Activity activity,String param,ActivityCenterListener listener);
	
	
	/**
	 * 得到活动公告缓存的url，不用判断活动个数
	 * @return
	 */
	public String getActivityCenter(); 	
	
	/***
	 * 得到活动个数
	 * param为空，表示全部可显示的活动数量（包含TA往期活动）
	 * param为latest时，表示Ta最近一太的活动数量！
	 * 
	 */
	public void getNumOfActivity(Activity activity,String param,ActivityCenterListener listener);	

}
