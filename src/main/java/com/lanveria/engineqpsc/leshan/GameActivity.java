package com.lanveria.engineqpsc.leshan;

import android.app.AlertDialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.GhostLib;
import com.lanveria.engine.made.Sys;
import com.lanveria.entity.common.FPSController;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine shell of the game activity: it creates the view the engine draws into, hands keys
 * on, and gives Lua and Java their calls into each other. The view is a GL surface whose
 * renderer drives the frame limiter.
 */
public class GameActivity extends AppActivity {
	public static GameActivity mActivity;
	public GameView mGLView;
	public int mWidth;
	public int mHeight;

	/** Calls Lua function fn; -1 when not on the Lua thread. */
	public static int call_lua(String fn) {
		return Sys.callLua(fn);
	}

	public static void preloadBackgroundMusic(String path) {
		GhostLib.preloadBackgroundMusic(path);
	}

	public static void preloadEffect(String path) {
		GhostLib.preloadEffect(path);
	}

	/**
	 * Order matters here. mActivity is set and the hook runs before the view exists. Width and
	 * height hold the display size until the surface reports its own.
	 */
	protected void CreateApp(Bundle savedInstanceState) {
		mActivity = this;
		onBeforeInitGL(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		mGLView = new GameView(this);
		setContentView(mGLView);
	}

	/** Hook run before the GL view is made. */
	protected void onBeforeInitGL(Bundle savedInstanceState) {
	}

	/** Hook for keys; true when the key was consumed. */
	protected boolean onHandleKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true from the hook keeps the key away from the default activity handling.
		if (onHandleKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void showDialog(String message, String title) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * finish alone would leave the process running; killProcess ends it right after.
	 */
	public void terminateProcess() {
		finish();
		Process.killProcess(Process.myPid());
	}

	/** The engine's GL surface: keys go to the activity, frames to the renderer. */
	public class GameView extends GLSurfaceView {
		public GameView(Context context) {
			super(context);
			setFocusable(true);
			// Asks for an OpenGL ES 2.0 context. GLSurfaceView needs this before setRenderer.
			setEGLContextClientVersion(2);
			setRenderer(new GameRenderer());
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// View keys go through the activity, so onHandleKeyDown sees them first.
			return GameActivity.this.onKeyDown(keyCode, event);
		}
	}

	private class GameRenderer implements GLSurfaceView.Renderer {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			FPSController.onSurfaceCreated();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// Runs on the GL thread, so these fields can change while the UI thread reads them.
			mWidth = width;
			mHeight = height;
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			FPSController.onDrawFrame();
		}
	}
}
