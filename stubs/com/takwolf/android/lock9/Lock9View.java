/*
 * Stand-in for the lock9 pattern view, which no package registry serves: a small working
 * replacement written for this app, with only the members the app calls.
 */
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of points, numbered 1 to 9 row by row. The finger draws through them; on lifting,
 * the callback gets the points passed, in order, as a string of their numbers.
 */
public class Lock9View extends View {

	public interface CallBack {
		void onFinish(String password);
	}

	private final List<Integer> passed = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CallBack callBack;
	private float lastX, lastY;

	public Lock9View(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(8);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	private float centerX(int point) {
		return getWidth() * (1 + 2 * (point % 3)) / 6f;
	}

	private float centerY(int point) {
		return getHeight() * (1 + 2 * (point / 3)) / 6f;
	}

	private float pointRadius() {
		return Math.min(getWidth(), getHeight()) / 8f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		lastX = event.getX();
		lastY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			passed.clear();
		case MotionEvent.ACTION_MOVE:
			for (int point = 0; point < 9; point++) {
				if (!passed.contains(point)
						&& Math.hypot(lastX - centerX(point), lastY - centerY(point)) < pointRadius())
					passed.add(point);
			}
			break;
		case MotionEvent.ACTION_UP:
			StringBuilder password = new StringBuilder();
			for (int point : passed)
				password.append(point + 1);
			passed.clear();
			if (callBack != null)
				callBack.onFinish(password.toString());
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int point = 0; point < 9; point++) {
			paint.setColor(passed.contains(point) ? Color.CYAN : Color.LTGRAY);
			canvas.drawCircle(centerX(point), centerY(point), pointRadius() / 2, paint);
		}
		paint.setColor(Color.CYAN);
		for (int i = 0; i < passed.size(); i++) {
			float toX = i + 1 < passed.size() ? centerX(passed.get(i + 1)) : lastX;
			float toY = i + 1 < passed.size() ? centerY(passed.get(i + 1)) : lastY;
			canvas.drawLine(centerX(passed.get(i)), centerY(passed.get(i)), toX, toY, paint);
		}
	}
}
