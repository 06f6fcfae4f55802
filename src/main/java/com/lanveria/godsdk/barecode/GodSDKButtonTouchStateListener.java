/*
 * Gives touched views a pressed look and can gray out whole view trees. As an OnTouchListener it
 * picks a handler by view type. On press, each handler fades the background, the image or the text
 * to alpha 100 of 255, and on release or cancel it restores them. The Button and TextView handlers
 * share tx_color and flg_color, so the text color read before a press is the one put back after
 * it. The static blackOrRestore walks a view tree and toggles a grayscale filter, saving each text
 * color in a view tag so a later call can restore it.
 */
package com.lanveria.godsdk.barecode;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One instance can serve many views, but all of them share the two text-color fields below.
 * Overlapping touches on two text views could therefore restore the wrong color.
 */
public class GodSDKButtonTouchStateListener implements View.OnTouchListener {
	/**
	 * Text color captured before a press and reapplied on release; the ARGB int comes from the
	 * color list's default state.
	 */
	private int tx_color;
	/**
	 * True while no press is active, so a fresh color is read only when the text is in its normal
	 * state, not already faded.
	 */
	private boolean flg_color = true;

	/**
	 * Button is tested before TextView and ImageButton before ImageView because each is a subclass
	 * of the later type. The method always returns false, so the event still reaches the view's
	 * own click handling and onClick fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v instanceof Button) {
			isButton((Button) v, event);
		} else if (v instanceof ImageButton) {
			isImageButton((ImageButton) v, event);
		} else if (v instanceof ImageView) {
			isImageView((ImageView) v, event);
		} else if (v instanceof TextView) {
			isTextView((TextView) v, event);
		} else {
			defaultView(v, event);
		}
		return false;
	}

	/**
	 * 只有背景的view
	 * 
	 * @return true 有背景图片 false 没有背景图片
	 */
	private boolean defaultView(View v, MotionEvent event) {
		boolean val = false;
		final Drawable dr = v.getBackground();// 获得按钮图片
		if (dr != null) {
			val = true;
			try {
				// mutate gives this drawable its own state, so the color filter does not show on
				// other views that use the same resource.
				dr.mutate();// 只有初次被调用时才有效果
			} catch (Exception e) {
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// With DST_IN the drawn result keeps the drawable's pixels scaled by the source
				// alpha, 100/255, about 39 percent, so the background looks faded.
				dr.setColorFilter(Color.argb(100, 0, 0, 0), Mode.DST_IN);
				v.setBackgroundDrawable(dr);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				dr.clearColorFilter();
				v.setBackgroundDrawable(dr);
				break;
			}
		}
		return val;

	}

	/**
	 * 按下时将button的背景和文字变为半透明，抬起时恢复
	 * 
	 * @return true 按钮有背景图片 false 按钮没有背景图片
	 */
	private boolean isButton(Button bt, MotionEvent event) {
		boolean val = false;
		final Drawable dr = bt.getBackground();// 获得按钮图片
		if (dr != null) {
			val = true;
			// Mode.DST_IN 只有在dr目标矩形区域有效果
			if (flg_color) {
				// Read only when no press is active; reading after ACTION_DOWN would capture the
				// already faded color.
				tx_color = bt.getTextColors().getDefaultColor();// 获得按钮文字色彩
			}
			try {
				dr.mutate();// 只有初次被调用时才有效果
			} catch (Exception e) {
			}
			switch (event.getAction()) {// 获取事件
			case MotionEvent.ACTION_DOWN:
				dr.setColorFilter(Color.argb(100, 0, 0, 0), Mode.DST_IN);
				bt.setBackgroundDrawable(dr);
				// Keeps the RGB parts of the saved color and sets alpha to 100, so the text fades
				// like the background.
				bt.setTextColor(Color.argb(100, Color.red(tx_color), Color.green(tx_color), Color.blue(tx_color)));
				flg_color = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:// 回复按下时的状态
				dr.clearColorFilter();
				bt.setBackgroundDrawable(dr);
				bt.setTextColor(tx_color);
				flg_color = true;
				break;
			}
		}
		return val;

	}

	/**
	 * 按下时将imagebutton的背景和前景图片变为半透明，抬起时恢复
	 * 
	 * @return true 背景和前景图片都存在
	 */
	private boolean isImageButton(ImageButton imabt, MotionEvent event) {
		boolean val = false;
		final Drawable dr = imabt.getBackground();// 获得按钮背景
		final Drawable dr_top = imabt.getDrawable();// 获取前景图片
		// If either the background or the foreground image is missing, neither is changed.
		if (dr != null && dr_top != null) {
			val = true;
			try {
				dr.mutate();// 只有初次被调用时才有效果
				dr_top.mutate();
			} catch (Exception e) {
			}
			switch (event.getAction()) {// 获取事件
			case MotionEvent.ACTION_DOWN:
				dr.setColorFilter(Color.argb(100, 0, 0, 0), Mode.DST_IN);
				imabt.setBackgroundDrawable(dr);
				dr_top.setColorFilter(Color.argb(100, 0, 0, 0), Mode.DST_IN);
				imabt.setImageDrawable(dr_top);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:// 回复按下时的状态
				dr.clearColorFilter();
				imabt.setBackgroundDrawable(dr);
				dr_top.clearColorFilter();
				imabt.setImageDrawable(dr_top);
				break;
			}
		}
		return val;
	}

	/**
	 * 按下时将imageview的背景变为半透明，抬起时恢复
	 * 
	 * @return true 有背景图片 false 没有背景图片
	 */
	private boolean isImageView(ImageView imav, MotionEvent event) {
		boolean val = false;
		final Drawable dr = imav.getBackground();
		if (dr != null) {
			val = true;
			try {
				dr.mutate();// 只有初次被调用时才有效果
			} catch (Exception e) {
			}
			switch (event.getAction()) {// 获取事件
			case MotionEvent.ACTION_DOWN:
				dr.setColorFilter(Color.argb(100, 0, 0, 0), Mode.DST_IN);
				imav.setBackgroundDrawable(dr);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:// 回复按下时的状态
				dr.clearColorFilter();
				imav.setBackgroundDrawable(dr);
				break;
			}
		}
		return val;
	}

	private void isTextView(TextView tv, MotionEvent event) {
		// Index 1 of the compound drawables is the top one; left, right and bottom drawables are
		// not affected.
		final Drawable dr = tv.getCompoundDrawables()[1];
		if (flg_color) {
			tx_color = tv.getTextColors().getDefaultColor();// 获得按钮文字色彩
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tv.setTextColor(Color.argb(100, Color.red(tx_color), Color.green(tx_color), Color.blue(tx_color)));
			flg_color = false;
			if (dr != null) {
				dr.setColorFilter(Color.argb(100, 0, 0, 0), Mode.DST_IN);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:// 回复按下时的状态
			tv.setTextColor(tx_color);
			flg_color = true;
			if (dr != null) {
				dr.clearColorFilter();
			}
			break;
		}

	}

	/**
	 * Filter built once from a matrix with saturation 0, which maps every color to its gray value;
	 * it is shared by all calls to blackOrRestore.
	 */
	private static ColorMatrixColorFilter cmcf;
	static {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		cmcf = new ColorMatrixColorFilter(cm);
	}

	/**
	 * When isGray is true, applies the gray filter; when false, clears it. Text views also get
	 * DKGRAY text, and their old color is stored as a tag keyed by the view's id. Restoring reads
	 * that tag back and changes the text only when a tag was saved earlier.
	 */
	public static void blackOrRestore(final View view, boolean isGray) {

		// 获得ID，以便恢复
		if (view instanceof ViewGroup) {// viewgroup
			// A ViewGroup's own background is handled first, then each child is processed
			// recursively, so one call on a root affects the whole tree.
			ViewGroup vg = (ViewGroup) view;
			Drawable dra = vg.getBackground();
			if (null != dra) {
				dra.mutate();
				if (isGray) {
					dra.setColorFilter(cmcf);
				} else {
					dra.clearColorFilter();
				}
				vg.setBackgroundDrawable(dra);
			}

			int len = vg.getChildCount();
			for (int i = 0; i < len; i++) {
				View v = vg.getChildAt(i);
				blackOrRestore(v, isGray);
			}
		} else if (view instanceof Button) {// view
			Button bt = (Button) view;
			Drawable dra = bt.getBackground();
			if (dra != null) {
				dra.mutate();
				if (isGray) {
					dra.setColorFilter(cmcf);
				} else {
					dra.clearColorFilter();
				}
				bt.setBackgroundDrawable(dra);
			}
			if (isGray) {// 文本存色存位置 单独设置灰色
				// Saves the current default text color before replacing it, so the restore branch
				// can put it back.
				int oc = bt.getTextColors().getDefaultColor();
				bt.setTag(bt.getId(), oc);
				bt.setTextColor(Color.DKGRAY);
			} else {
				Object oc = bt.getTag(bt.getId());
				if (null != oc) {
					try {
						bt.setTextColor((Integer) oc);
					} catch (Exception e) {
					}
				}
			}
		}

		else if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			Drawable dra = iv.getDrawable();
			if (null != dra) {
				dra.mutate();
				if (isGray) {
					dra.setColorFilter(cmcf);
				} else {
					dra.clearColorFilter();
				}
				iv.setImageDrawable(dra);
			}

			dra = iv.getDrawable();
			if (null != dra) {
				dra.mutate();
				if (isGray) {
					dra.setColorFilter(cmcf);
				} else {
					dra.clearColorFilter();
				}
				iv.setImageDrawable(dra);
			}

		}

		else if (view instanceof ImageButton) {
			ImageButton ib = (ImageButton) view;
			Drawable dra = ib.getBackground();
			if (null != dra) {
				dra.mutate();
				if (isGray) {
					dra.setColorFilter(cmcf);
				} else {
					dra.clearColorFilter();
				}
				ib.setBackgroundDrawable(dra);
			}

			dra = ib.getDrawable();
			if (null != dra) {
				dra.mutate();
				if (isGray) {
					dra.setColorFilter(cmcf);
				} else {
					dra.clearColorFilter();
				}
				ib.setImageDrawable(dra);
			}
		}

		else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (isGray) {// 文本存色存位置 单独设置灰色
				int oc = tv.getTextColors().getDefaultColor();
				tv.setTag(tv.getId(), oc);
				tv.setTextColor(Color.DKGRAY);
			} else {
				Object oc = tv.getTag(tv.getId());
				if (null != oc) {
					try {
						tv.setTextColor((Integer) oc);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * 判断坐标点是否在button范围内
	 */
	public boolean inbutton(float x, float y, int bt_x, int bt_y, int bt_w, int bt_h) {
		// Edges count as inside. For example, with bt_x 10 and bt_w 20, x from 10 through 30
		// passes.
		if (bt_x <= x && bt_x + bt_w >= x) {
			if (bt_y <= y && bt_y + bt_h >= y) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies the same pressed look as a touch, without touch events, and returns the original
	 * text color for clearbuttoneffect. It returns -1 when the button has no background and was
	 * left unchanged.
	 */
	public int buttondowneffect(Button button) {
		int tx_color = -1;
		final Drawable dr = button.getBackground();// 获得按钮图片
		if (dr != null) {
			tx_color = button.getTextColors().getDefaultColor();// 获得按钮文字色彩
			try {
				dr.mutate();// 只有初次被调用时才有效果
			} catch (Exception e) {

			}
			dr.setColorFilter(Color.argb(100, 0, 0, 0), Mode.DST_IN);
			button.setBackgroundDrawable(dr);
			button.setTextColor(Color.argb(100, Color.red(tx_color), Color.green(tx_color), Color.blue(tx_color)));
		}
		return tx_color;
	}

	public void clearbuttoneffect(Button button, int tx_color) {
		// Like buttondowneffect, a button without a background is left unchanged.
		final Drawable dr = button.getBackground();
		if (dr != null) {
			dr.clearColorFilter();
			button.setBackgroundDrawable(dr);
			button.setTextColor(tx_color);
		}
	}
}
