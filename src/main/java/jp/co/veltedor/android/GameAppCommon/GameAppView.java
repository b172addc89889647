/*
 * A GL surface view that renders through the engine renderer with an OpenGL ES 2 context. It
 * passes touches to the engine only while touches are enabled. Drawing can be paused by switching
 * to on-demand rendering.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import jp.co.veltedor.android.gles2.GLES2IF;

public class GameAppView extends GLSurfaceView
{
	private boolean mEnabledTouches;

	public GameAppView(Context context, GLES2IF renderer)
	{
		super(context);
		// GLSurfaceView requires the client version to be set before setRenderer.
		setEGLContextClientVersion(2);
		setRenderer(renderer);
	}

	public void setDrawStop(boolean stop)
	{
		// When-dirty mode draws only on request, which in effect stops continuous drawing.
		setRenderMode(stop ? RENDERMODE_WHEN_DIRTY : RENDERMODE_CONTINUOUSLY);
	}

	public void setEnabledTouches(boolean enabled)
	{
		mEnabledTouches = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches reach the engine only while enabled
		if (!mEnabledTouches) {
			// Returning false leaves the touch unconsumed, so this view receives no later events
			// of that gesture.
			return false;
		}
		GLES2IF.Touch(event.getActionMasked(), event.getX(), event.getY());
		return true;
	}
}
