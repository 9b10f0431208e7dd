/*
 * Creates and owns its MyGLRenderer, which other code reaches through getRenderer. The touch
 * handler returns LockActivity.glViewTouched's result as its own, so the activity decides whether
 * the event is consumed.
 */
package com.cysanix.trringfree.glutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cysanix.trringfree.LockActivity;

/**
 * The dial of the lock screen: a translucent surface, so the circles under it show through, drawn
 * by MyGLRenderer. Every touch goes to the lock screen, which does the dialling.
 */
public class MyGLSurfaceView extends GLSurfaceView {
	private final MyGLRenderer renderer;
	private LockActivity activity;

	public MyGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 8-bit alpha channel is what lets the surface be translucent; GLSurfaceView requires
		// this chooser to be set before setRenderer.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		renderer = new MyGLRenderer(context);
		setRenderer(renderer);
	}

	public void setActivity(LockActivity activity) {
		this.activity = activity;
	}

	public MyGLRenderer getRenderer() {
		return renderer;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// setActivity must have been called before the first touch, because activity starts as
		// null.
		return activity.glViewTouched(event);
	}
}
