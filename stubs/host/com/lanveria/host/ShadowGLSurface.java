/*
 * Stands in for the GL thread of android.opengl.GLSurfaceView, which Robolectric does not have (no
 * surface is made, so its thread never calls the renderer). Here setRenderer starts no thread; the
 * view calls its renderer on the main thread as the GL thread would: onSurfaceCreated once and
 * onSurfaceChanged when it is laid out at a new size, onDrawFrame each time it is drawn. There is
 * no EGL context: GL calls draw nothing and read back no pixels.
 */
package com.lanveria.host;

import android.graphics.Canvas;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurface extends ShadowGLSurfaceView {
	private GLSurfaceView.Renderer renderer;
	private boolean created;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		// A second call just replaces it; GLSurfaceView throws IllegalStateException on a second
		// setRenderer.
		this.renderer = renderer;
	}

	@Override
	@Implementation
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed && renderer != null) {
			if (!created) {
				created = true;
				renderer.onSurfaceCreated(null, null);
			}
			renderer.onSurfaceChanged(null, right - left, bottom - top);
		}
	}

	@Override
	@Filter
	protected void draw(Canvas canvas) {
		super.draw(canvas);
		if (renderer != null) {
			renderer.onDrawFrame(null);
		}
	}
}
