/*
 * Helpers shared by the Robolectric tests: they reach the test application, run the main looper,
 * clear LockReceiver's statics, find the lock overlay in the shadow window manager, install a fake
 * launcher app, and turn touches on the dial, the PIN pad and the pattern grid into dispatched
 * MotionEvents. Most actions end with idle(), so queued broadcasts and posted work have run before
 * a test asserts. settle() then drives the dial's renderer by hand, frame by frame, until its
 * return animation ends.
 */
package com.cysanix.trringfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cysanix.trringfree.glutils.MyGLRenderer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import javax.microedition.khronos.opengles.GL10;

/** What the system and the user do around the lock screen, for the tests. */
final class LockTestSupport {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		// Runs the tasks already due on the main looper; work posted with a delay waits for
		// idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** LockReceiver keeps its overlay and call listener in statics, which outlive a test. */
	static void resetReceiverStatics() throws Exception {
		// Fields are looked up by name, so renaming either in LockReceiver makes this throw
		// NoSuchFieldException; lockView goes back to null and listenerSet to false.
		for (String name : new String[] { "lockView", "listenerSet" }) {
			Field field = LockReceiver.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, name.equals("lockView") ? null : false);
		}
	}

	static LockActivity overlay() {
		WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		// Only views added through the window manager are listed; the first LockActivity among
		// them is returned, and null means no overlay is attached.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (view instanceof LockActivity)
				return (LockActivity) view;
		return null;
	}

	/** An installed app, labelled "Mail", that the launcher lists. */
	static void installApp(String packageName) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Every package installed here gets this label, whatever its name.
		info.applicationInfo.nonLocalizedLabel = "Mail";
		shadowOf(app().getPackageManager()).installPackage(info);
		shadowOf(app().getPackageManager()).setApplicationIcon(packageName, new BitmapDrawable(
				app().getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		// A MAIN/LAUNCHER filter on an activity named after the package makes launcher queries
		// return this app.
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** Touches the number ring at the digit's band and turns clockwise, to the stopper or short of it. */
	static void dial(LockActivity lock, int digit, boolean toStopper) {
		View dial = lock.findViewById(R.id.glview);
		// Angles are degrees, 27 apart: digit 1 is at 124.5, 5 at 16.5 and 0, being at most 5, at
		// 151.5, while 6 to 9 use 510, so 6 lands at 348 and 9 at 267.
		double fi = (digit <= 5 ? 151.5 : 510) - 27 * digit;
		// Short of the stopper the finger travels 30 degrees; to the stopper it always goes on to
		// 566, so digit 1 turns through 441.5 degrees.
		double end = toStopper ? 206 + 360 : fi + 30;
		touch(dial, MotionEvent.ACTION_DOWN, fi);
		for (double f = fi + 10; f < end; f += 10)
			touch(dial, MotionEvent.ACTION_MOVE, f);
		// To the stopper no UP is sent, so the touch is left in progress.
		touch(dial, toStopper ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, end);
		idle();
	}

	private static void touch(View dial, int action, double fi) {
		// fi becomes theta = 180 - fi, so fi 0 is the leftmost point, 90 the top, and rising fi
		// goes clockwise on screen since y grows downward; the radius is 0.37 of the width on both
		// axes.
		double theta = Math.toRadians(180 - fi), r = dial.getWidth() * 0.37;
		float x = (float) (dial.getWidth() / 2 + r * Math.cos(theta));
		float y = (float) (dial.getHeight() / 2 - r * Math.sin(theta));
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		dial.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Depth-first, checking the view itself before its children, and returning the first match or
	 * null.
	 */
	static <T extends View> T findChild(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = findChild(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	static void enterPin(View pad, String pin) {
		for (char digit : pin.toCharArray())
			press(pad, String.valueOf(digit));
		press(pad, "OK");
		idle();
	}

	private static void press(View pad, String key) {
		withText(pad, key).performClick();
	}

	/** The first view under root whose text contains the given text. */
	static View withText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches, ignoring case, any view under root whose text contains the
		// given text, in traversal order; a key with no match makes press throw
		// NullPointerException.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Draws through the pattern's points, numbered 1 to 9 row by row. */
	static void drawPattern(View pattern, int... points) {
		idle();
		for (int i = 0; i < points.length; i++) {
			// Point p sits in column (p - 1) % 3 and row (p - 1) / 3, at the centre of its cell:
			// point 6 is at 5/6 of the width and 3/6 of the height.
			float x = pattern.getWidth() * (1 + 2 * ((points[i] - 1) % 3)) / 6f;
			float y = pattern.getHeight() * (1 + 2 * ((points[i] - 1) / 3)) / 6f;
			// Only the listed centres are touched, with no moves in between.
			MotionEvent event = MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, y, 0);
			pattern.dispatchTouchEvent(event);
			if (i == points.length - 1) {
				// The last event is sent again as UP at the same spot, which ends the drawing.
				event.setAction(MotionEvent.ACTION_UP);
				pattern.dispatchTouchEvent(event);
			}
		}
		idle();
	}

	/** The GL thread's frames after a turn: the dial returns and takes touches again. */
	static void settle(LockActivity lock) {
		MyGLRenderer renderer = ((com.cysanix.trringfree.glutils.MyGLSurfaceView) lock
				.findViewById(R.id.glview)).getRenderer();
		// The 100-frame cap ends the loop even if the flag never clears.
		for (int frame = 0; frame < 100 && renderer.angleAnimation; frame++)
			renderer.onDrawFrame(recordingGl());
	}

	static GL10 recordingGl() {
		// Every GL call returns null and does nothing, which serves only methods returning void or
		// an object; one returning a primitive would throw NullPointerException on unboxing.
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, (proxy, method, args) -> null);
	}
}
