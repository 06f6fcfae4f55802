package com.dallanex.huafubao.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 描述: 布局文件工具类。减少强制类型转换。
 * 
 * 
 */
public final class ViewFinder {

	private static View findActivityView(Activity activity, int id) { 
		try {
			return activity.findViewById(id);
		} catch (ClassCastException unexpected) { 
			throw unexpected;
		}
	}
	
	public final static View findActivityViewByName(Activity activity, String name) { 
		int id = AppUtil.getId(activity, name);
		return findActivityView(activity, id);
	}
	
	private static View findDialogView(Dialog dialog, int id) { 
		try {
			return dialog.findViewById(id);
		} catch (ClassCastException unexpected) { 
			throw unexpected;
		}
	}
	
	public final static View findDialogViewByName(Dialog dialog, String name) { 
		int id = AppUtil.getId(dialog.getContext(), name);
		return findDialogView(dialog, id);
	}
	
	private static View findChildView(View parentView, int id) { 
		try {
			return parentView.findViewById(id);
		} catch (ClassCastException unexpected) { 
			throw unexpected;
		}
	}
	
	public final static View findChildViewByName(View parentView, String name) { 
		int id = AppUtil.getId(parentView.getContext(), name);
		return findChildView(parentView, id);
	}
}
