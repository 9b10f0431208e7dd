/*
 * Registers a LockReceiver for screen off and on in onCreate and unregisters it in onDestroy. It
 * also starts and stops PocketDetectorService alongside, when the "IsProximityOn" option is on,
 * which it is by default.
 */
package com.cysanix.trringfree.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.cysanix.trringfree.LockReceiver;

/**
 * Keeps the lock alive: the system sends screen on and off only to receivers registered in code,
 * so a LockReceiver is registered here for as long as the service runs.
 */
public class LockService extends Service {
	private LockReceiver lockReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		lockReceiver = new LockReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(lockReceiver, filter);
		if (getSharedPreferences("RotaryLockPref", Context.MODE_PRIVATE).getBoolean("IsProximityOn", true))
			startService(new Intent(this, PocketDetectorService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it; that runs
		// onCreate again, which registers the receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(lockReceiver);
		stopService(new Intent(this, PocketDetectorService.class));
		super.onDestroy();
	}
}
