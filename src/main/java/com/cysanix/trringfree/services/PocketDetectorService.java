package com.cysanix.trringfree.services;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

public class PocketDetectorService extends Service {

	/**
	 * Binder handed to clients that bind; it gives them this service instance.
	 */
	private final IBinder mBinder = new LocalBinder();
	private PowerManager powerManager;
	private PowerManager.WakeLock pslWakeLock;
	private boolean event_controlled = false;
	private ScreenOffReceiver screenOffReceiver;
	private UserPresentReceiver userPresentReceiver;
	private boolean receiversRegistered = false;
	private KeyguardManager keyGuardManager;
	private boolean sendingToSleep;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		 // create a power manager instance
		super.onCreate();
		// Wake lock and receivers are built once here; onStartCommand only switches them on.
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// create proximity screen off wake lock
		pslWakeLock = powerManager.newWakeLock(
				PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "PTWLTAG");
		// ensure we do not reference count
		pslWakeLock.setReferenceCounted(false);
		// create instance for our receivers
		screenOffReceiver = new ScreenOffReceiver();
		// Receivers are created once so the same instances can later be unregistered.
		userPresentReceiver = new UserPresentReceiver();
		keyGuardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		sendingToSleep = false;
	}

	/**
	 * Releases everything taken in onStartCommand; both toggles do nothing if already off.
	 */
	@Override
	public void onDestroy() {
		 // deregister stuff and release wake lock 
		toggleReceivers (false);
		togglePSLWakeLock (false);
		super.onDestroy();
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed, which runs this
	 * again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		 // triggered with the intent that starts this service
		event_controlled = true;
		// Calling this repeatedly is harmless because the toggles check current state first. The
		// wake lock is taken only while the keyguard is on, so the sensor never blanks an unlocked
		// screen.
		if (keyGuardManager.inKeyguardRestrictedInputMode()){
			togglePSLWakeLock(true);
		}
		toggleReceivers(true);
		return START_STICKY;
	}

	/**
	 * While held, the proximity wake lock turns the screen off when the sensor is covered.
	 */
	@SuppressLint("Wakelock")
	public void togglePSLWakeLock(boolean enable){
		// enable or disable proximity sensor wake lock
		if (pslWakeLock!=null && enable && !pslWakeLock.isHeld()){
			// The lock is not reference counted, so one release undoes any number of acquires.
			pslWakeLock.acquire();
		} else if (!enable && pslWakeLock.isHeld()){
			pslWakeLock.release();
		}
	}

	/**
	 * receiversRegistered guards both directions; unregistering a receiver that is not registered
	 * throws.
	 */
	public void toggleReceivers(boolean enable){
		// enable or disable receivers
		if (!enable){
			if (receiversRegistered){
				// deregister screen off receiver
				unregisterReceiver( screenOffReceiver);
				// deregister user present receiver
				unregisterReceiver(userPresentReceiver);

				receiversRegistered = false;
			}

		} else if (!receiversRegistered){
			IntentFilter filter = new IntentFilter( Intent.ACTION_SCREEN_OFF);
			registerReceiver( screenOffReceiver, filter);
			filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
			registerReceiver(userPresentReceiver, filter);
			receiversRegistered = true;
			// If the device is already locked, no screen-off broadcast will come, so the wake lock
			// is taken now.
			if (keyGuardManager.inKeyguardRestrictedInputMode()){
				togglePSLWakeLock(true);
			}
		}
	}

	/**
	 * On unlock, releases the wake lock so the proximity sensor stops blanking the screen.
	 */
	public class UserPresentReceiver extends BroadcastReceiver {

		// receiver for user present
		@Override 
		public void onReceive (Context context, Intent intent) {
			// fire when user present (keyguard dismiss) received 
			if (event_controlled){
				// if we own the wake lock, release it
				togglePSLWakeLock(false);
			}
		} 
	} 

	/**
	 * Takes the wake lock when the screen goes off and the keyguard is active.
	 */
	public class ScreenOffReceiver extends BroadcastReceiver {
		// receiver for screen off (due to timeout or lock button)
		@Override 
		public void onReceive(Context context, Intent intent) {
			// fire when actual screen off received 
			try {
			 if ( !sendingToSleep){
				 if (!keyGuardManager.inKeyguardRestrictedInputMode()) {
					// not in keyguard mode, sleep for 50 ms
					Thread.sleep(50); 
				 } else {
					 // The keyguard may engage just after the screen turns off, so it is checked
					 // again after 50 ms.
					 Thread.sleep(50);
					 // check keyguard mode again
					 if (keyGuardManager.inKeyguardRestrictedInputMode() ) {
						Log.i("PocketDetectorService", "In Keyguard Restricte Mode");
						togglePSLWakeLock(true);
					 }
				 }
			}
				
			} catch (Exception ex){
				
			}
		 
		} 
	} 

	/**
	 * getService is package-private, so only clients in this package can reach the instance.
	 */
	public class LocalBinder extends Binder {
		 // class used for the client binder.  
		PocketDetectorService getService() {
			// return this instance of PocketDetectorService so clients can call public methods 
			return PocketDetectorService.this;
		}
	}
}
