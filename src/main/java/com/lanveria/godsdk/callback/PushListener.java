/*
 * Declares paired success and failure callbacks for adding and removing an alias and for setting
 * and removing tags, each receiving a CallbackStatus and message. DefaultPushListener implements
 * every one as a no-op, so extending it avoids writing all eight.
 */
package com.lanveria.godsdk.callback;

public interface PushListener {

	/**
	 * 添加别名成功
	 */
	public abstract void onAddAliasSuccess(CallbackStatus callbackStatus, String msg);

	/**
	 * 添加别名失败
     */
	public abstract void onAddAliasFailed(CallbackStatus callbackStatus, String msg);
	
	/**
	 * 删除别名成功
	 */
	public abstract void onRemoveAliasSuccess(CallbackStatus callbackStatus, String msg);
	
	/**
	 * 删除别名失败
	 */
	public abstract void onRemoveAliasFailed(CallbackStatus callbackStatus, String msg);
	
	/**
	 * 设置标签成功
	 */
	public abstract void onSetTagsSuccess(CallbackStatus callbackStatus, String msg);
	
	/**
	 * 设置标签失败
	 */
	public abstract void onSetTagsFailed(CallbackStatus callbackStatus, String msg);
	
	/**
	 * 删除标签成功
	 */
	public abstract void onRemoveTagsSuccess(CallbackStatus callbackStatus, String msg);
	
	/**
	 * 删除标签失败
	 */
	public abstract void onRemoveTagsFailed(CallbackStatus callbackStatus, String msg);
}
