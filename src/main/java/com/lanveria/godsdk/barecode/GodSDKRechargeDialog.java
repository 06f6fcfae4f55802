/*
 * Shows a modal purchase-confirm dialog with a product name, a price and OK and Cancel buttons.
 * The static show builds the dialog and displays it, which runs onCreate. That method inflates the
 * layout and looks up views by resource names from the host package, then sizes the window. Only
 * after show returns does it fill in the texts and callbacks. A button click or the back key runs
 * the matching callback, and the dialog is then dismissed.
 */
package com.lanveria.godsdk.barecode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanveria.godsdk.core.GodSDK;

public class GodSDKRechargeDialog extends AlertDialog implements View.OnClickListener {
	private Button mOkBtn;
	private Button mCancelBtn;
	private TextView mProductNameTx;
	private TextView mPriceTx;
	private Runnable mOkPressedCallback;
	private Runnable mCancelPressCallback;

	private Resources mResource;
	/**
	 * One listener is shared by all dialogs, so its saved text color state is shared too.
	 */
	private static final GodSDKButtonTouchStateListener touchListener = new GodSDKButtonTouchStateListener();

	/**
	 * 创建一个新的对话框对象。
	 * 
	 * @param context
	 */
	public GodSDKRechargeDialog(final Activity context) {
		super(context);
	}

	/**
	 * 调用本构造方法时，需要传入 style 样式以控制对话框出现的方式。<br>
	 * 如想要默认弹出动画方式，可参考传入
	 * {@link android.R.style#Theme_Dialog,android.R.style#Theme_Light_Dialog}
	 * 等样式
	 * 
	 * @param context
	 *            活动的上下文环境
	 * @param theme
	 *            用于应用到对话框的样式
	 */
	public GodSDKRechargeDialog(final Activity context, final int theme) {
		super(context, theme);
	}

	/**
	 * 显示一个对话框
	 * 
	 * @param productName
	 *            产品名
	 * @param productPrice
	 *            产品价格
	 * @param onOkPressedCallback
	 *            确认时的回调
	 * @param onCancelPressedCallback
	 *            取消时的回调
	 */
	public static void show(final Activity activity, final String productName, final String productPrice,
			final Runnable onOkPressedCallback, final Runnable onCancelPressedCallback) {
		final GodSDKRechargeDialog dialog = new GodSDKRechargeDialog(activity);
		// The title feature must be requested before the dialog is shown, because the window
		// content is created at show time.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// show comes before the setters because onCreate, which runs during show, creates the text
		// views the setters write to.
		dialog.show();
		dialog.setProductName(productName);
		dialog.setProductPrice(productPrice);
		dialog.setOnOkButtonClick(onOkPressedCallback);
		dialog.setOnCancelButtonClick(onCancelPressedCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final LayoutInflater inflater = LayoutInflater.from(getContext());
		mResource = this.getContext().getResources();
		// Views are found by name at run time through getIdentifier, which returns 0 when a name
		// is not in the app's resources.
		final int layoutID = mResource.getIdentifier("godsdk_barecode_recharge_messagebox", "layout", getContext().getPackageName());
		final int nameTxID = mResource.getIdentifier("godsdk_barecode_pnameTx", "id", getContext().getPackageName());
		final int priceTxID = mResource.getIdentifier("godsdk_barecode_pnumTx", "id", getContext().getPackageName());
		final int cancelBtnID = mResource.getIdentifier("godsdk_barecode_cancel_btn", "id", getContext().getPackageName());
		final int okBtnID = mResource.getIdentifier("godsdk_barecode_ok_btn", "id", getContext().getPackageName());

		GodSDK.getInstance().getDebugger().d("layoutID=" + layoutID + " nameTxID=" + nameTxID + " priceTxID=" + priceTxID + " cancelBtnID=" + cancelBtnID + " okBtnID=" + okBtnID);

		final View view = inflater.inflate(layoutID, null);
		mProductNameTx = (TextView) view.findViewById(nameTxID);
		mPriceTx = (TextView) view.findViewById(priceTxID);
		mCancelBtn = (Button) view.findViewById(cancelBtnID);
		mOkBtn = (Button) view.findViewById(okBtnID);
		mCancelBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnTouchListener(touchListener);
		mOkBtn.setOnTouchListener(touchListener);
		setContentView(view);

		final WindowManager.LayoutParams para = getWindow().getAttributes();
		// Fixes the window at 380 by 240 dp, converted to pixels for the screen's density.
		para.width = dip2px(getContext(), 380.0f);
		para.height = dip2px(getContext(), 240.0f);
		getWindow().setAttributes(para);
	}

	/**
	 * 设置产品名称
	 * 
	 * @param productName
	 *            产品名
	 */
	public void setProductName(final String productName) {
		mProductNameTx.setText(productName);
	}

	/**
	 * 设置产品价格
	 * 
	 * @param productPrice
	 *            价格
	 */
	public void setProductPrice(final String productPrice) {
		mPriceTx.setText(productPrice);
	}

	/**
	 * 获取产品名
	 * 
	 * @return 返回产品名
	 */
	public String getProductName() {
		return mProductNameTx.getText().toString();
	}

	/**
	 * 获取产品价格
	 * 
	 * @return 返回产品价格字符
	 */
	public String getProductPrice() {
		return mPriceTx.getText().toString();
	}

	/**
	 * 当 "确认" 按钮按下时的回调。
	 * 
	 * @param onOkPressedCallback
	 *            被调用的回调
	 */
	public void setOnOkButtonClick(final Runnable onOkPressedCallback) {
		mOkPressedCallback = onOkPressedCallback;
	}

	/**
	 * 当 "取消" 按钮按下时的回调。
	 * 
	 * @param onCancelPressedCallback
	 *            被调用的回调
	 */
	public void setOnCancelButtonClick(final Runnable onCancelPressedCallback) {
		mCancelPressCallback = onCancelPressedCallback;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back is always consumed here, but the dialog closes only when a cancel callback is set;
		// without one the dialog stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击back键时，也同样调用取消
			if (mCancelPressCallback != null) {
				mCancelPressCallback.run();
				dismiss();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// ------------------------ 委托接口 ------------------------------
	@Override
	public void onClick(final View v) {
		int id = v.getId();
		// Identifies the button by looking up its id by name again, as onCreate did.
		if (id == mResource.getIdentifier("godsdk_barecode_ok_btn", "id", getContext().getPackageName())) {
			if (mOkPressedCallback != null) {
				mOkPressedCallback.run();
			}
		} else if (id == mResource.getIdentifier("godsdk_barecode_cancel_btn", "id", getContext().getPackageName())) {
			if (mCancelPressCallback != null) {
				mCancelPressCallback.run();
			}
		}
		// Runs after either button, and also when no callback is set, so every click closes the
		// dialog.
		dismiss();
	}

	/**
	 * Rounds to the nearest pixel. For example, at density 1.5, 380 dp gives 570.5 and returns
	 * 570; adding 0.5 rounds only for non-negative values.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
