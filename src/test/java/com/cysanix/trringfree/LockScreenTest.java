/*
 * Robolectric tests of the lock screen as a user meets it. Each test starts LockService with the
 * lock on and broadcasts screen off. It then dials digits or feeds sensor and key events, and
 * checks whether the lock overlay stays, which broadcasts and starts happened, and the message
 * shown. One test drives MyGLRenderer on its own.
 */
package com.cysanix.trringfree;

import static com.cysanix.trringfree.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cysanix.trringfree.glutils.MyGLRenderer;
import com.cysanix.trringfree.services.LockService;
import com.takwolf.android.lock9.Lock9View;
import com.takwolf.android.lock9.PinLockDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	SharedPreferences prefs;
	LockActivity lock;

	@Before
	public void setUp() throws Exception {
		// Robolectric gives each test a fresh application but keeps static fields, so the
		// receiver's statics are cleared first.
		resetReceiverStatics();
		prefs = app().getSharedPreferences("RotaryLockPref", 0);
		// commit saves synchronously, so the value is there before the service and receiver start.
		prefs.edit().putBoolean("RotaryLockOn", true).commit();
	}

	/** The lock service runs and the screen goes off. */
	private void showLock() {
		// The service must exist before the broadcast, because its onCreate registers the receiver
		// that reacts to screen off.
		Robolectric.buildService(LockService.class).create().startCommand(0, 1);
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		lock = overlay();
		assertNotNull(lock);
	}

	private boolean unlockSent() {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// Only the last broadcast is checked, so call this right after the unlock; the screen-off
		// broadcast from showLock keeps the list non-empty.
		return LockReceiver.ACTION_UNLOCK.equals(sent.get(sent.size() - 1).getAction());
	}

	private String toast() {
		// Messages appear on the lock screen's button R.id.button, so this reads that button's
		// text and not a real toast.
		return ((Button) lock.findViewById(R.id.button)).getText().toString();
	}

	private int settingsIcon(int digit) {
		return shadowOf(((ImageView) lock.settingsImageViews.get(digit + 3)).getDrawable())
				.getCreatedFromResId();
	}

	@Test
	public void dialling7ToTheStopperUnlocks() {
		showLock();
		dial(lock, 7, true);
		assertNull(overlay());
		assertTrue(unlockSent());
	}

	@Test
	public void releasingBeforeTheStopperDialsNothing() {
		showLock();
		// false releases the dial before the stopper, so nothing is dialled and no unlock is sent.
		dial(lock, 7, false);
		assertSame(lock, overlay());
		assertFalse(unlockSent());
	}

	@Test
	public void diallingADigitOpensItsApp() throws Exception {
		installApp("com.example.mail");
		// Stored under "App4", the key SettingsActivity writes when digit 4 gets an app.
		prefs.edit().putString(SettingsActivity.APP_PREFIX + 4, "com.example.mail").commit();
		showLock();
		dial(lock, 4, true);
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals("com.example.mail", started.getComponent().getPackageName());
		assertNull(overlay());
	}

	@Test
	public void settingsCircleTogglesWifiCyclesTheRingerAndOffersPro() {
		showLock();
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		boolean wifiWasOn = wifi.isWifiEnabled();
		lock.findViewById(R.id.settingButton).performClick();
		assertEquals(View.VISIBLE, lock.settingsCircularView.getVisibility());

		// In the settings circle, digit 1 toggles Wi-Fi, digit 3 steps the ringer (here to
		// vibrate) and digit 5 is Pro only.
		dial(lock, 1, true);
		assertEquals(!wifiWasOn, wifi.isWifiEnabled());
		assertEquals(wifiWasOn ? R.drawable.ic_wifi_off : R.drawable.ic_wifi_on, settingsIcon(1));
		assertEquals("Turning Wifi " + (wifiWasOn ? "off" : "on"), toast());

		settle(lock);
		dial(lock, 3, true);
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(R.drawable.ic_sound_vibrate, settingsIcon(3));

		settle(lock);
		dial(lock, 5, true);
		assertEquals("Only available in Pro Version.", toast());
		assertSame(lock, overlay());
	}

	@Test
	public void aTouchWhileInThePocketOnlyWarns() {
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sensors).addSensor(proximity);
		showLock();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(proximity).setValues(new float[] { 0f }).setTimestamp(1).build());
		dial(lock, 7, true);
		assertSame(lock, overlay());
		assertTrue(toast().startsWith("Pocket Detected."));
		lock.findViewById(R.id.settingButton).performClick();
		assertEquals(View.GONE, lock.settingsCircularView.getVisibility());
	}

	@Test
	public void rendererTurnsTheDialBackAndFreesIt() {
		MyGLRenderer renderer = new MyGLRenderer(app());
		renderer.mAngle = 100;
		renderer.angleAnimation = true;
		renderer.onDrawFrame(recordingGl());
		// One frame from 100 gives 94; the 100-frame cap only guards against a loop that never
		// ends, since 17 frames reach 0.
		assertTrue(renderer.mAngle < 100 && renderer.mAngle > 0);
		for (int frame = 0; frame < 100 && renderer.angleAnimation; frame++)
			renderer.onDrawFrame(recordingGl());
		assertEquals(0, renderer.mAngle, 0);
		assertFalse(renderer.angleAnimation);
	}

	@Test
	public void pinGuardsTheUnlock() {
		// Security type 1 is a PIN and type 2 a pattern; SavedPassword holds the digits or the dot
		// sequence.
		prefs.edit().putInt("SecurityType", 1).putString("SavedPassword", "2580").commit();
		showLock();
		dial(lock, 7, true);
		assertSame(lock, overlay());
		PinLockDialog pad = findChild(lock, PinLockDialog.class);
		assertEquals(View.VISIBLE, pad.getVisibility());
		enterPin(pad, "1111");
		assertEquals("Wrong PIN. Try again.", toast());
		assertSame(lock, overlay());
		enterPin(pad, "2580");
		assertNull(overlay());
		assertTrue(unlockSent());
	}

	@Test
	public void patternGuardsTheUnlockAndBackReturnsToTheDial() {
		prefs.edit().putInt("SecurityType", 2).putString("SavedPassword", "1236").commit();
		showLock();
		dial(lock, 7, true);
		Lock9View pattern = findChild(lock, Lock9View.class);
		// The dial is hidden while the pattern grid is up, and Back shows the dial again.
		assertEquals(View.GONE, lock.findViewById(R.id.glview).getVisibility());
		drawPattern(pattern, 1, 2, 5);
		assertEquals("Wrong Pattern. Try again.", toast());
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, pattern.getVisibility());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.glview).getVisibility());
		settle(lock);
		dial(lock, 7, true);
		drawPattern(pattern, 1, 2, 3, 6);
		assertNull(overlay());
	}
}
