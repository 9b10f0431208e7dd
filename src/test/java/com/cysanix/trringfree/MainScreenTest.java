/*
 * Robolectric tests of the main screen and the lock's life cycle: they build SettingsActivity and
 * SplashActivity, send the system broadcasts for screen off and on, boot, upgrade and calls, and
 * check the preferences in "RotaryLockPref", the overlay that overlay() finds, and the services
 * the app asks for. A service the app starts is only queued by Robolectric, so runStartedService
 * builds and starts it from the queued intent. Each test reads that queue in the order the
 * requests were made.
 */
package com.cysanix.trringfree;

import static com.cysanix.trringfree.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysanix.trringfree.services.LockService;
import com.cysanix.trringfree.services.PocketDetectorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Done before each test so its first screen-off starts with no overlay and no call
		// listener left over.
		resetReceiverStatics();
		prefs = app().getSharedPreferences("RotaryLockPref", 0);
	}

	private SettingsActivity mainScreen() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/** Starts, as the system would, the service that the app asked for. */
	private ServiceController<?> runStartedService(Class<? extends android.app.Service> type) {
		// Consumes the oldest queued start, so a second call reads the next one; startId 1 marks
		// it as the first start.
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(type, started).create().startCommand(0, 1);
	}

	@Test
	public void splashEndsOnTheMainScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper's clock by 3 seconds, running work the splash posted with a
		// delay of up to that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aSlotStoresTheChosenAppAndShowsIt() throws Exception {
		installApp("com.example.mail");
		SettingsActivity screen = mainScreen();
		// View id 7 is the slot stored under APP_PREFIX + 4, as the assertions below show; id 8
		// stays empty.
		screen.findViewById(7).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		CharSequence[] apps = shadowOf(dialog).getItems();
		// indexOf gives -1 if the list lacks "Mail", and clicking that index fails the test.
		int mail = java.util.Arrays.asList(apps).indexOf("Mail");
		shadowOf(dialog).clickOnItem(mail);
		assertEquals("com.example.mail", prefs.getString(SettingsActivity.APP_PREFIX + 4, ""));
		assertNotNull(((ImageView) screen.findViewById(7)).getDrawable());
		// A fresh activity shows the icon too, so the choice is read back from the preferences,
		// not only kept on screen.
		assertNotNull(((ImageView) mainScreen().findViewById(7)).getDrawable());
		assertNull(((ImageView) mainScreen().findViewById(8)).getDrawable());
	}

	@Test
	public void centreButtonTurnsTheLockOnAndOff() {
		Button centre = (Button) mainScreen().findViewById(111);
		centre.performClick();
		assertTrue(prefs.getBoolean("RotaryLockOn", false));
		assertEquals("Turn\nOff", centre.getText().toString());
		// Consumes the start the first click queued, before the second click queues the stop.
		runStartedService(LockService.class);
		centre.performClick();
		assertFalse(prefs.getBoolean("RotaryLockOn", true));
		assertEquals("Turn\nOn", centre.getText().toString());
		assertEquals(LockService.class.getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void screenOffShowsTheLockAndScreenOnRefreshesIt() throws Exception {
		mainScreen().findViewById(111).performClick();
		ServiceController<?> service = runStartedService(LockService.class);
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		LockActivity lock = overlay();
		assertNotNull(lock);
		// Sticky, so it stays available to a later registerReceiver for ACTION_BATTERY_CHANGED;
		// level 45 of scale 50 shows as 90%, and charging at that level gives the fourth charge
		// frame.
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45)
				.putExtra("scale", 50).putExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_CHARGING));
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertEquals("90%", ((TextView) lock.findViewById(R.id.batteryPercentage)).getText());
		assertEquals(R.drawable.stat_sys_battery_charge_anim4, shadowOf(((ImageView) lock
				.findViewById(R.id.batteryImage)).getDrawable()).getCreatedFromResId());
		assertTrue(((TextView) lock.findViewById(R.id.timeTextView)).getText().toString()
				.matches("\\d\\d:\\d\\d"));

		// With the service destroyed and the statics cleared, a new screen-off leaves the first
		// overlay found unchanged.
		service.destroy();
		resetReceiverStatics();
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertSame(lock, overlay());
	}

	@Test
	public void bootShowsTheLockOnlyWhenItIsOn() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// With RotaryLockOn unset, boot queues no service and shows nothing.
		assertNull(shadowOf(app()).getNextStartedService());
		assertNull(overlay());
		prefs.edit().putBoolean("RotaryLockOn", true).commit();
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		runStartedService(LockService.class);
		assertNotNull(overlay());
	}

	@Test
	public void upgradeRestartsTheServiceOnlyWhenTheLockIsOn() {
		app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		idle();
		assertNull(shadowOf(app()).getNextStartedService());
		prefs.edit().putBoolean("RotaryLockOn", true).commit();
		app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		idle();
		// When the lock is on, the upgrade queues a stop of LockService as well as a new start.
		assertNotNull(shadowOf(app()).getNextStoppedService());
		runStartedService(LockService.class);
	}

	@Test
	public void aRingingCallHidesTheLockUntilTheCallEnds() {
		prefs.edit().putBoolean("RotaryLockOn", true).commit();
		// Only created, not started; with RotaryLockOn true that is enough for screen-off to show
		// the lock.
		Robolectric.buildService(LockService.class).create();
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNotNull(overlay());
		TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// Robolectric notifies the registered call-state listeners; "123" is the incoming number.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
		idle();
		assertNull(overlay());
		// A screen-off during the call shows no lock.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNull(overlay());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		idle();
		assertNotNull(overlay());
		// Ending the call brings the overlay back and leaves CallGoingOn false.
		assertFalse(prefs.getBoolean("CallGoingOn", true));
	}

	@Test
	public void pocketDetectorHoldsTheProximityLockWhileLocked() {
		KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
		Robolectric.buildService(LockService.class).create();
		ServiceController<?> detector = runStartedService(PocketDetectorService.class);
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertFalse(wakeLock.isHeld());
		// Makes the keyguard report the device as locked; screen off then acquires the wake lock
		// and user present releases it.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(wakeLock.isHeld());
		app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertFalse(wakeLock.isHeld());
		// A second start, startId 2, while the keyguard still reports locked takes the wake lock
		// again.
		detector.startCommand(0, 2);
		assertTrue(wakeLock.isHeld());

		// With IsProximityOn false, creating LockService queues no detector start.
		prefs.edit().putBoolean("IsProximityOn", false).commit();
		Robolectric.buildService(LockService.class).create();
		assertNull(shadowOf(app()).getNextStartedService());
	}
}
