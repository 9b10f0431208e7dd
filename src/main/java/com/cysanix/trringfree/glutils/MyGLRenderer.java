/*
 * Draws each frame with OpenGL ES 1 as two textured squares: the dialer picture filling the view,
 * rotated by mAngle, and a small finger-stop picture at a fixed spot. Both textures are loaded
 * once, when the surface is created, from picture indexes saved in "RotaryLockPref". Other code
 * writes mAngle and angleAnimation, and onDrawFrame reads them on the GL thread.
 */
package com.cysanix.trringfree.glutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.cysanix.trringfree.DialerSelectorActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the chosen dialer image turned by mAngle and the chosen finger-stop fixed above it. While
 * angleAnimation is set, each frame turns the dial back towards 0.
 */
public class MyGLRenderer implements GLSurfaceView.Renderer {
	/**
	 * Degrees the dial turns back each frame.
	 */
	private static final float RETURN_STEP = 6f;
	/**
	 * Where the finger-stop sits: just below the right of centre, where a turn ends.
	 */
	private static final float STOPPER_ANGLE = -20f;
	public boolean angleAnimation = false;
	public float mAngle = 0;
	private final Context context;
	private final int[] textures = new int[2];
	/**
	 * The corners are in triangle-strip order and cover the -1..1 square that onSurfaceChanged
	 * maps onto the whole view; bitmap rows run top-down, so the bottom corners use v = 1 to keep
	 * the image upright.
	 */
	private final FloatBuffer vertices = floatBuffer(new float[] { -1, -1, 1, -1, -1, 1, 1, 1 });
	private final FloatBuffer texCoords = floatBuffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });

	public MyGLRenderer(Context context) {
		this.context = context;
	}

	private static FloatBuffer floatBuffer(float[] values) {
		// GL reads vertex data from native memory, so the buffer is direct and in native byte
		// order, at four bytes per float; position(0) then makes GL start at the first value.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0, 0, 0, 0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// ONE with ONE_MINUS_SRC_ALPHA blends colours that are already multiplied by alpha, and
		// the transparent clear colour lets whatever is under the view show through.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		SharedPreferences sharedPreferences = context.getSharedPreferences("RotaryLockPref", Context.MODE_PRIVATE);
		gl.glGenTextures(2, textures, 0);
		// The saved indexes must lie within the arrays or this throws; 0 is the default picture.
		loadTexture(gl, textures[0], DialerSelectorActivity.dialerImageIds[sharedPreferences
				.getInt("DialerImage", 0)]);
		loadTexture(gl, textures[1], DialerSelectorActivity.imagesTop[sharedPreferences
				.getInt("FingerStop", 0)]);
	}

	private void loadTexture(GL10 gl, int texture, int resourceId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-1, 1, -1, 1, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (angleAnimation) {
			// Example: from 100 the angle goes 94, 88 and so on down to 4, then max clamps the
			// next step to 0, which ends the animation after 17 frames.
			mAngle = Math.max(0, mAngle - RETURN_STEP);
			if (mAngle == 0)
				angleAnimation = false;
		}
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);

		// The finger turns the dial clockwise, which is a negative angle in GL.
		gl.glLoadIdentity();
		gl.glRotatef(-mAngle, 0, 0, 1);
		drawTexture(gl, textures[0]);

		gl.glLoadIdentity();
		// Read from the bottom up, the square is scaled to 0.15 (0.3 wide), moved 0.8 along x,
		// then turned -20 degrees, which puts its centre near (0.75, -0.27).
		gl.glRotatef(STOPPER_ANGLE, 0, 0, 1);
		gl.glTranslatef(0.8f, 0, 0);
		gl.glScalef(0.15f, 0.15f, 1);
		drawTexture(gl, textures[1]);
	}

	private void drawTexture(GL10 gl, int texture) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
