/*
 * Lazily created singleton that shows messages through one reused Toast, so repeated calls update
 * it rather than stacking toasts.
 */
package com.lanveria.widget;

import android.content.Context;
import android.widget.Toast;

public class LanveriaToast {
	
	private LanveriaToast(){}
	
	private static class LanveriaToastHolder
	{
		public static LanveriaToast mInstance = new LanveriaToast();
	}
	
	public static LanveriaToast getInstance()
	{
		return LanveriaToastHolder.mInstance;
	}
	
	private Toast mToast = null;
	
	public void show(Context context, String text, int duration)
	{
		// The Toast is built once from the first caller's context; later contexts are ignored.
		if(mToast == null)
		{
			mToast = Toast.makeText(context, text, duration);
		}
		mToast.setText(text);
		mToast.setDuration(duration);
		mToast.show();
	}
}
