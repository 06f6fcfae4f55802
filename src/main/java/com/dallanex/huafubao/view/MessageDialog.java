package com.dallanex.huafubao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dallanex.huafubao.util.AppUtil;
import com.dallanex.huafubao.util.ViewFinder;

/**
 * 描述: 提示对话框(布局hfb_alert)。确定按钮执行重试，取消按钮关闭对话框。
 */
public class MessageDialog extends Dialog {

	public TextView messageView;

	public MessageDialog(final Context context) {
		// The style and layout are looked up by name, so the hfb_ resources must exist in the host
		// app.
		super(context, AppUtil.getStyleId(context, "hfb_theme_dialog"));
		setContentView(AppUtil.getLayoutId(context, "hfb_alert"));
		messageView = (TextView) ViewFinder.findDialogViewByName(this, "tv_content");
		ViewFinder.findDialogViewByName(this, "btn_cancel").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.dismiss(context, MessageDialog.this);
			}
		});
	}

	/**
	 * The constructor gives the OK button no listener, so until this is called the button does
	 * nothing.
	 */
	public void setRetryListener(View.OnClickListener listener) {
		ViewFinder.findDialogViewByName(this, "btn_ok").setOnClickListener(listener);
	}
}
