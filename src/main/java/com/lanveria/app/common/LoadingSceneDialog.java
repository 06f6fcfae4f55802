package com.lanveria.app.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.engineqpsc.leshan.R;

import org.json.JSONObject;

/**
 * Full-screen loading scene over the game: a spinning image and a tip. The parameter is Lua's
 * ShowLoadingScene JSON {image: local picture path for the spinner, tips: text}, both optional.
 */
public class LoadingSceneDialog extends Dialog {
	private String mParam;

	public LoadingSceneDialog(Context context, String paramJson) {
		super(context, R.style.lanveria_loading_scene_dialog);
		mParam = paramJson;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dfqp_loading_scene);
		// This stretches the window over the whole screen, since a dialog window wraps its content
		// by default.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		setCancelable(false);
		// This starts empty so optString returns "" when mParam is null or not JSON.
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(mParam);
		} catch (Exception e) {
			// no parameters: the built-in spinner without a tip
		}
		ImageView anim = (ImageView) findViewById(R.id.imgAnim);
		// decodeFile returns null for "" or an unreadable file, which leaves the layout's own
		// image.
		Bitmap image = BitmapFactory.decodeFile(json.optString("image"));
		if (image != null) {
			anim.setImageBitmap(image);
		}
		((TextView) findViewById(R.id.tips)).setText(json.optString("tips"));
		// The pivot is at 0.5 of the view's own size, so the image spins about its centre, one
		// turn per 1000 ms, with no end.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		anim.startAnimation(rotate);
	}
}
