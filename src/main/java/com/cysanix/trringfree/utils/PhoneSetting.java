/*
 * Static helpers that change phone settings and return the new state as a short string. Bluetooth
 * and Wi-Fi toggle on and off, the ringer cycles normal to vibrate to silent and back to normal,
 * and airplane mode is written to settings and broadcast. The other helpers stop
 * PocketDetectorService and open a system settings screen, or show a toast when no activity can
 * handle it. bluetoothControl and isBluetoothOn share a cached Bluetooth adapter.
 */
package com.cysanix.trringfree.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import com.cysanix.trringfree.services.PocketDetectorService;

public class PhoneSetting {
	/**
	 * The toggle methods return these strings to report the state they just requested.
	 */
	public static final String RINGER_MODE_SILENT= "silent";
	public static final String RINGER_MODE_VIBRATE= "vibrate";
	public static final String RINGER_MODE_NORMAL= "ringing";
	public static final String ON= "on";
	public static final String OFF= "off";
	static  WifiManager wifiManager;
	static  BluetoothAdapter mBluetoothAdapter;
	/**
	 * Calls the opposite of isEnabled and returns OFF or ON for the requested state; enable and
	 * disable only start the change, so the adapter may not have switched yet.
	 */
	public  static String bluetoothControl() {
		String status="";
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null)
		{
			if (mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.disable();
				status=OFF;
			} else {
				mBluetoothAdapter.enable();
				status=ON;
			}
		} else {
			status="Device not supported bluetooth";
		}
		return status;
	}
	/**
	 * Fetches the adapter only if none is cached; a device without Bluetooth reports false.
	 */
	public static boolean isBluetoothOn(){
		 if (mBluetoothAdapter == null) {
		      mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		    }
		 return mBluetoothAdapter == null ? false : mBluetoothAdapter.isEnabled();

	}
	public  static String wifiControl(WifiManager wifi) {
		String status="";
		if (wifi != null) {
			if (wifi.isWifiEnabled()) {
				wifi.setWifiEnabled(false);
				status=OFF;
			} else {
				wifi.setWifiEnabled(true);
				status=ON;
			}
		} else {
			status="Device not supported wifi";
		}
		return status;
	}
	
	
	public  static String ringControl(AudioManager audio){
		String status="";
		Log.e("hell", audio.getRingerMode()+"");
		// Example: in vibrate mode the ringer is set to silent and "silent" is returned, while
		// normal mode falls to the else branch and becomes vibrate.
		if (audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			status=RINGER_MODE_NORMAL;
			
		} else if(audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){
			audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			status=RINGER_MODE_SILENT;
		}
		else {
			audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			status=RINGER_MODE_VIBRATE;
		}
		return status;
	}
	
	public static String flightModeControl(Context context){
		String status="";
		// A missing value counts as 0, meaning off; the opposite value is written and
		// ACTION_AIRPLANE_MODE_CHANGED is broadcast with a matching "state" extra.
		if (android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
		   // value is 1 or 0
			android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	        intent.putExtra("state", false);
	        context.sendBroadcast(intent);
			status=OFF;
			
			
		} else {
			android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 1);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	        intent.putExtra("state", true);
	        context.sendBroadcast(intent);
			status=ON;
		}
	
		return status;
	}
	
	public static boolean isFlightModeOn(Context context) { 
		return android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) == 1; 
		}
	
	
	/**
	 * Opens the airplane mode settings screen instead of writing the flag, after resolveActivity
	 * confirms that some activity handles the intent.
	 */
	public static void flightModeControlAbove17(Context context){
		Intent intent1 = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent1, 0);
		if(resolveInfo == null){
			Toast.makeText(context, "Not Supported to your device!", Toast.LENGTH_SHORT).show();
		}else{
			// Stopping the service runs its onDestroy, which unregisters its receivers and
			// releases its proximity wake lock before the settings screen opens.
			Intent i = new Intent(context,PocketDetectorService.class);
			context.stopService(i);
			context.startActivity(intent1);
			
			
		}

	}
	
	
	/**
	 * Same pattern for the location source settings screen.
	 */
	public static void gpsControl(Context context){
		Intent intent1 = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent1, 0);
		if(resolveInfo == null){
			Toast.makeText(context, "Not Supported to your device!", Toast.LENGTH_SHORT).show();
		}else{
			Intent i = new Intent(context,PocketDetectorService.class);
			context.stopService(i);
			context.startActivity(intent1);

		}

	}
	
	/**
	 * Same pattern for the display settings screen.
	 */
	public static void displayControl(Context context){
		Intent intent1 = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent1, 0);
		if(resolveInfo == null){
			Toast.makeText(context, "Not Supported to your device!", Toast.LENGTH_SHORT).show();
		}else{
			Intent i = new Intent(context,PocketDetectorService.class);
			context.stopService(i);
			context.startActivity(intent1);

		}

	}
	

}
