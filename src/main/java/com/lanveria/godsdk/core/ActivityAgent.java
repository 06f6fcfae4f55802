/*
 * Relays Android activity lifecycle events to every registered ActivityLifeCycleListener.
 * addListener and removeListener edit one static set shared by the whole process. Each public
 * static method walks that set and passes its arguments unchanged to the matching listener method.
 * Because the set is a HashSet, listeners run in no fixed order and equal listeners are held once.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ActivityAgent {
	/**
	 * Held statically, so registrations outlive any single activity. A listener stays here until
	 * removeListener is called with an equal instance.
	 */
	private static Set<ActivityLifeCycleListener> mCallbacks = new HashSet<ActivityLifeCycleListener>();
	

	/**
	 * A null listener is ignored. flag is false when an equal listener was already present or when
	 * add threw. The exception is logged through the SDK debugger, not rethrown.
	 */
	static void addListener(ActivityLifeCycleListener listener){
		if(listener != null){
			boolean flag = false;
			try {
				flag = mCallbacks.add(listener);
			} catch (Exception e) {
				GodSDK.getInstance().getDebugger().e("ActivityAgent.addListener Exception",e);
			}
			GodSDK.getInstance().getDebugger().i("ActivityAgent.addListener == "+flag+", mCallbacks == "+ mCallbacks);
		}
	}
	/**
	 * Mirrors addListener: flag is false when the listener was not registered, and a failure is
	 * only logged.
	 */
	static void removeListener(ActivityLifeCycleListener listener){
		if(listener != null){
			boolean flag = false;
			try {
				flag = mCallbacks.remove(listener);
			} catch (Exception e) {
				GodSDK.getInstance().getDebugger().e("ActivityAgent.removeListener Exception",e);
			}
			GodSDK.getInstance().getDebugger().i("ActivityAgent.removeListener == "+flag+", mCallbacks == "+ mCallbacks);
		}
		
	}

	
	/**
	 * Each dispatch method iterates the live set. A listener that adds or removes listeners inside
	 * its callback makes the iterator throw ConcurrentModificationException. With no listeners,
	 * nothing happens.
	 */
	public static void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		
		Iterator<ActivityLifeCycleListener> it = mCallbacks.iterator();
		while(it.hasNext()){
			ActivityLifeCycleListener item = it.next();
			item.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

 	public static void onCreate(Activity activity) { 
		Iterator<ActivityLifeCycleListener> it = mCallbacks.iterator();
		while(it.hasNext()){
			ActivityLifeCycleListener item = it.next();
			item.onCreate(activity);
		}
	}

	public static void onDestroy(Activity activity) {
		Iterator<ActivityLifeCycleListener> it = mCallbacks.iterator();
		while(it.hasNext()){
			ActivityLifeCycleListener item = it.next();
			item.onDestroy(activity);
		}
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		
		Iterator<ActivityLifeCycleListener> it = mCallbacks.iterator();
		while(it.hasNext()){
			ActivityLifeCycleListener item = it.next();
			item.onNewIntent(activity, intent);
		}
	}

	public static void onPause(Activity activity) {
		
		Iterator<ActivityLifeCycleListener> it = mCallbacks.iterator();
		while(it.hasNext()){
			ActivityLifeCycleListener item = it.next();
			item.onPause(activity);
		}
	}

	public static void onRestart(Activity activity) {
		
		Iterator<ActivityLifeCycleListener> it = mCallbacks.iterator();
		while(it.hasNext()){
			ActivityLifeCycleListener item = it.next();
			item.onRestart(activity);
		}
	}

	public static void onResume(Activity activity) {
		
		Iterator<ActivityLifeCycleListener> it = mCallbacks.iterator();
		while(it.hasNext()){
			ActivityLifeCycleListener item = it.next();
			item.onResume(activity);
		}
	}

	public static void onStart(Activity activity) {
		
		Iterator<ActivityLifeCycleListener> it = mCallbacks.iterator();
		while(it.hasNext()){
			ActivityLifeCycleListener item = it.next();
			item.onStart(activity);
		}
	}

	public static void onStop(Activity activity) {
		
		Iterator<ActivityLifeCycleListener> it = mCallbacks.iterator();
		while(it.hasNext()){
			ActivityLifeCycleListener item = it.next();
			item.onStop(activity);
		}
	}
}
