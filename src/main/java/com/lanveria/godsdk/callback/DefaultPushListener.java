/*
 * Supplies a no-op PushListener: every alias and tag callback returns at once, ignoring its status
 * and message. A subclass therefore needs to override only the callbacks it cares about instead of
 * implementing all eight.
 */
package com.lanveria.godsdk.callback;

public class DefaultPushListener implements PushListener {

	@Override
	public void onAddAliasSuccess(CallbackStatus status,String msg) {
		//nothing		
	}

	@Override
	public void onAddAliasFailed(CallbackStatus status,String msg) {
		//nothing
	}

	@Override
	public void onRemoveAliasSuccess(CallbackStatus status,String msg) {
		//nothing
	}

	@Override
	public void onRemoveAliasFailed(CallbackStatus status,String msg) {
		//nothing
	}

	@Override
	public void onSetTagsSuccess(CallbackStatus status,String msg) {
		//nothing
	}

	@Override
	public void onSetTagsFailed(CallbackStatus status,String msg) {
		//nothing
	}

	@Override
	public void onRemoveTagsSuccess(CallbackStatus status,String msg) {
		//nothing
	}

	@Override
	public void onRemoveTagsFailed(CallbackStatus status,String msg) {
		//nothing
	}

}
