/*
 * Restarts LockService when this receiver gets a broadcast, but only if the private
 * "RotaryLockPref" preferences have "RotaryLockOn" set to true; otherwise it does nothing.
 */
package com.cysanix.trringfree.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class OnUpgradeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedPreferences;
		SharedPreferences.Editor editor;
		sharedPreferences = context.getSharedPreferences("RotaryLockPref", Context.MODE_PRIVATE);
		if (sharedPreferences.getBoolean("RotaryLockOn",false)) {
			// Stopping first asks any running instance to end before a fresh start command is
			// sent.
			context.stopService(new Intent(context,LockService.class));
		    context.startService(new Intent(context,LockService.class));
		    editor = sharedPreferences.edit();
		    editor.putBoolean("RotaryLockOn", true);
		    editor.commit();
		}

	}

}
