/*
 * Reacts to screen, boot and a custom unlock broadcast by showing the lock screen as a
 * system-alert overlay added through WindowManager. The overlay view, the window manager, the
 * layout params and the listener flag are static, so every instance of this receiver in the
 * process shares them. Screen-off builds the overlay when none exists, locking is on and no call
 * is marked active; screen-on resumes the existing view; the unlock action only drops the stored
 * view. A phone-state listener, registered once, removes the overlay when a call rings, records
 * the call state in preferences and re-adds the overlay when the call ends.
 */
package com.cysanix.trringfree;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.cysanix.trringfree.services.LockService;

public class LockReceiver extends BroadcastReceiver {
	/**
	 * Receiving this action clears lockView, so the next screen-off creates a fresh overlay.
	 */
	public static final String ACTION_UNLOCK = "com.cysanix.trringfree.UNLOCK";
	private static WindowManager windowManager;
	private DisplayMetrics display;
	/**
	 * Preference key set while a call rings or is off-hook; screen-off reads it and adds no
	 * overlay during a call.
	 */
	private final String KEY_IS_CALL_GOING_ON = "CallGoingOn";
	private SharedPreferences sharedPreferences;
	private static LockActivity lockView;
	/**
	 * Static guard so the phone-state listener is registered at most once per process.
	 */
	private static boolean listenerSet = false;
	boolean prefNotificationBar = false, prefHardwareAcceleration = true;
	int realWidth, realHeight;
	/**
	 * Built by initLockData and reused when the call listener re-adds the overlay after a call.
	 */
	public static WindowManager.LayoutParams wmParams;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("Lockreceiver", intent.getAction());
		sharedPreferences = context.getSharedPreferences(
				"RotaryLockPref", Context.MODE_PRIVATE);

		if (intent.getAction().equals(ACTION_UNLOCK))
			unlock();
		else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			if (lockView != null)
				lockView.onResume();
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			if (!listenerSet)
				startCallListener(context.getApplicationContext());
			// Only one overlay at a time: while lockView is non-null, screen-off adds nothing.
			if(lockView==null) {
				// initLockData must run before addView because it sets windowManager and wmParams.
				initLockData(context.getApplicationContext());
				boolean rotaryLockOn = sharedPreferences.getBoolean("RotaryLockOn", false);
				boolean isCallGoingOn = sharedPreferences.getBoolean(KEY_IS_CALL_GOING_ON, false);
				if (rotaryLockOn && !isCallGoingOn) {
					lockView = new LockActivity(context.getApplicationContext(), windowManager);
					windowManager.addView(lockView, wmParams);
				}
			}
		} else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// After boot, with locking enabled, this starts LockService, registers the call
			// listener and shows the overlay at once, without the call-state check done on
			// screen-off.
			boolean rotaryLockOn = sharedPreferences.getBoolean("RotaryLockOn", false);
			if(rotaryLockOn) {
				context.getApplicationContext().startService(new Intent(context.getApplicationContext(), LockService.class));
				if(!listenerSet)
					startCallListener(context.getApplicationContext());
				if (lockView == null)
					initLockData(context.getApplicationContext());
				lockView = new LockActivity(context.getApplicationContext(), windowManager);
				windowManager.addView(lockView, wmParams);
			}
		}
	}

	private void unlock() {
		// Only the stored reference is cleared; removing the view from the window is not done
		// here.
		lockView = null;
	}
	
	@SuppressLint("NewApi")
	public void initLockData(Context context){
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = new DisplayMetrics();
		realWidth = 0;
		realHeight = 0;
		// From KitKat, getRealMetrics reports the full display size including system bars; earlier
		// releases fall back to getMetrics.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			windowManager.getDefaultDisplay().getRealMetrics(display);
			realWidth = display.widthPixels;
			realHeight = display.heightPixels;
		} else {
			windowManager.getDefaultDisplay().getMetrics(display);
			realWidth = display.widthPixels;
			realHeight = display.heightPixels;
		}

		wmParams = new WindowManager.LayoutParams();
		if (prefNotificationBar)
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		else
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

		// The overlay dismisses the keyguard and lets the wallpaper show behind it.
		wmParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER;
		wmParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;
		wmParams.format = PixelFormat.RGBA_8888;

		// Always size the overlay for portrait orientation
		if (display.widthPixels < display.heightPixels) {
			wmParams.width = realWidth;
			wmParams.height = realHeight;
		} else {
			wmParams.width = realHeight;
			wmParams.height = realWidth;
		}
	}
	
	private void startCallListener(final Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		PhoneStateListener stateListener = new PhoneStateListener() {
			// Remembers that the overlay was removed for a ringing call, so IDLE restores it only
			// in that case.
			private boolean wasLocked = false;

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					editor.putBoolean(KEY_IS_CALL_GOING_ON, true);
					if (windowManager != null && lockView != null) {
						wasLocked = true;
						windowManager.removeView(lockView);
						lockView = null;
						unlock();
					}
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:
					editor.putBoolean(KEY_IS_CALL_GOING_ON, true);
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					// call ended: show the lock screen again if it was removed for the call
					if (wasLocked) {
						// Reuses the captured application context and the windowManager and
						// wmParams set earlier by initLockData.
						lockView = new LockActivity(context, windowManager);
						windowManager.addView(lockView, wmParams);
						wasLocked = false;
					}
					editor.putBoolean(KEY_IS_CALL_GOING_ON, false);
					break;
				}
				// All three states share this single commit, so each state change is written to
				// preferences.
				editor.commit();
			}
		};
		telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
		listenerSet = true;
	}
}
