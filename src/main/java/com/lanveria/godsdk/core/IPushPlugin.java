package com.lanveria.godsdk.core;

import android.content.Context;

import com.lanveria.godsdk.callback.PushListener;

import java.util.List;

/**
 * 推送插件接口
 * 
 */
public interface IPushPlugin extends IPlugin, ISpecialMethodCallable {

	/**
	 * 获取RegistrationId
	 * 
	 * @param ctx
	 *            Context
	 * @return RegistrationId
	 */
	String getRegistrationId(Context ctx);

	/**
	 * 关闭推送
	 * 
	 * @param ctx
	 *            Context
	 */
	void turnOffPush(Context ctx);

	/**
	 * 开启推送
	 * 
	 * @param ctx
	 *            Context
	 */
	void turnOnPush(Context ctx);

	/**
	 * 添加tags
	 * 
	 * @param ctx
	 *            ctx
	 * @param tags
	 *            tags
	 */
	void setTags(Context ctx, List<String> tags);

	/**
	 * 删除tags
	 * 
	 * @param ctx
	 *            ctx
	 * @param tags
	 *            tags
	 */
	void removeTags(Context ctx, List<String> tags);

	/**
	 * 添加别名
	 * 
	 * @param ctx
	 *            ctx
	 * @param alias
	 *            alias
	 */
	void addAlias(Context ctx, String alias);

	/**
	 * 删除别名
	 * 
	 * @param ctx
	 *            ctx
	 * @param alias
	 *            alias
	 */
	void removeAlias(Context ctx, String alias);

	/**
	 * 是否支持别名设置
	 * 
	 * @return 是否支持别名设置
	 */
	boolean isSupportAddAlias();

	/**
	 * 是否支持别名删除
	 * 
	 * @return 是否支持别名删除
	 */
	boolean isSupportRemoveAlias();

	/**
	 * 是否支持Tag设置
	 * 
	 * @return 是否支持Tag设置
	 */
	boolean isSupportSetTags();

	/**
	 * 是否支持Tag删除
	 * 
	 * @return 是否支持Tag删除
	 */
	boolean isSupportRemoveTags();

	/**
	 * 返回推送名称
	 * 
	 * @return 推送名称
	 */
	String getPushName();

	/**
	 * 推送监听
	 * 
	 * @param listener
	 *            listener
	 */
	void setPushListener(PushListener listener);
}
