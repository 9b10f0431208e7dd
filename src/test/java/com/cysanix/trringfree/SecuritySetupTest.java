/*
 * Tests the security settings flow: AdditionalSetting's security dialog picks a type by list
 * position, 0 None, 1 PIN, 2 Pattern, and starts SetPinActivity or SetPatternActivity, whose
 * entries are checked against SecurityType and SavedPassword in "RotaryLockPref". choose() returns
 * the intent the dialog started and open() builds that activity from it, so each test follows the
 * same path the screens take. A new type is saved only after it is entered twice the same way, and
 * changing away from a saved type first asks for the current one.
 */
package com.cysanix.trringfree;

import static com.cysanix.trringfree.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecuritySetupTest {

	private SharedPreferences prefs() {
		return app().getSharedPreferences("RotaryLockPref", Context.MODE_PRIVATE);
	}

	private void save(int type, String password) {
		// commit writes synchronously, so activities built next see these values.
		prefs().edit().putInt("SecurityType", type).putString("SavedPassword", password).commit();
	}

	private Intent choose(int which) {
		AdditionalSetting setting = Robolectric.buildActivity(AdditionalSetting.class).setup().get();
		setting.findViewById(R.id.securityLayout).performClick();
		idle();
		// Clicks the list row at that position, passing the same number as its id.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
		idle();
		return shadowOf(setting).getNextStartedActivity();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	private String title(Activity a) {
		return ((TextView) a.findViewById(R.id.titleTextView)).getText().toString();
	}

	private void assertSaved(int type, String password) {
		// The defaults -1 and null make a missing value fail the comparison.
		assertEquals(type, prefs().getInt("SecurityType", -1));
		assertEquals(password, prefs().getString("SavedPassword", null));
	}

	// Choosing PIN and entering the same PIN twice saves it.
	@Test
	public void newPinIsSavedAfterConfirmation() {
		SetPinActivity pin = open(SetPinActivity.class, choose(1));
		assertEquals("Enter new Pin.", title(pin));
		enterPin(pin.findViewById(R.id.lock_9_pin_view), "1234");
		assertEquals("Enter same Pin again to confirm.", title(pin));
		// Nothing is stored after the first entry; this relies on each test starting with empty
		// preferences.
		assertFalse(prefs().contains("SecurityType"));
		enterPin(pin.findViewById(R.id.lock_9_pin_view), "1234");
		assertSaved(1, "1234");
		assertEquals("New Pin saved.", ShadowToast.getTextOfLatestToast());
		assertTrue(pin.isFinishing());
	}

	// A confirmation PIN that differs saves nothing.
	@Test
	public void mismatchedPinIsNotSaved() {
		SetPinActivity pin = open(SetPinActivity.class, choose(1));
		enterPin(pin.findViewById(R.id.lock_9_pin_view), "1234");
		enterPin(pin.findViewById(R.id.lock_9_pin_view), "9999");
		assertEquals("Pin doesn't match.", ShadowToast.getTextOfLatestToast());
		// A mismatch leaves both keys unset and the screen open for another try.
		assertFalse(prefs().contains("SecurityType") || prefs().contains("SavedPassword"));
		assertFalse(pin.isFinishing());
	}

	// Switching from PIN to Pattern asks for the current PIN first.
	@Test
	public void pinToPatternRequiresCurrentPin() {
		save(1, "1234");
		Intent intent = choose(2);
		assertEquals(2, intent.getIntExtra(AdditionalSetting.EXTRAS_NEW_SECURITY, -1));
		SetPinActivity pin = open(SetPinActivity.class, intent);
		assertEquals("Enter current Pin first.", title(pin));
		enterPin(pin.findViewById(R.id.lock_9_pin_view), "1111");
		assertEquals("Incorrect Pin.", ShadowToast.getTextOfLatestToast());
		// A wrong PIN keeps the old security and starts nothing.
		assertSaved(1, "1234");
		assertNull(shadowOf(pin).getNextStartedActivity());
		enterPin(pin.findViewById(R.id.lock_9_pin_view), "1234");
		// The right PIN resets the type to 0 and the password to "" before the pattern screen
		// opens, passing the target type as "NewSecurity".
		assertSaved(0, "");
		Intent next = shadowOf(pin).getNextStartedActivity();
		assertEquals(SetPatternActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("NewSecurity", -1));
		assertTrue(pin.isFinishing());
	}

	// A new pattern needs 4 points and is saved after being drawn twice.
	@Test
	public void newPatternIsSavedAfterConfirmation() {
		Intent intent = choose(2);
		assertEquals(2, intent.getIntExtra(AdditionalSetting.EXTRAS_NEW_SECURITY, -1));
		SetPatternActivity pattern = open(SetPatternActivity.class, intent);
		assertEquals("Draw new Pattern.", title(pattern));
		// Three points are refused and the screen asks for a new pattern again.
		drawPattern(pattern.findViewById(R.id.lock_9_view), 1, 2, 3);
		assertEquals("Length of Pattern must be minimum 4.", ShadowToast.getTextOfLatestToast());
		assertEquals("Draw new Pattern.", title(pattern));
		drawPattern(pattern.findViewById(R.id.lock_9_view), 1, 2, 3, 6);
		assertEquals("Draw same Pattern again to confirm.", title(pattern));
		assertFalse(prefs().contains("SecurityType") || prefs().contains("SavedPassword"));
		drawPattern(pattern.findViewById(R.id.lock_9_view), 1, 2, 3, 6);
		// The saved pattern is its point numbers in the order drawn.
		assertSaved(2, "1236");
		assertEquals("New Pattern saved.", ShadowToast.getTextOfLatestToast());
		assertTrue(pattern.isFinishing());
	}

	// Switching from Pattern to None needs the current pattern and clears it.
	@Test
	public void patternToNoneClearsSecurity() {
		save(2, "1236");
		Intent intent = choose(0);
		assertEquals(0, intent.getIntExtra(AdditionalSetting.EXTRAS_NEW_SECURITY, -1));
		SetPatternActivity pattern = open(SetPatternActivity.class, intent);
		assertEquals("Draw current Pattern first.", title(pattern));
		assertSaved(2, "1236");
		// With None as the target, one correct drawing is enough, with no confirmation.
		drawPattern(pattern.findViewById(R.id.lock_9_view), 1, 2, 3, 6);
		assertSaved(0, "");
		assertEquals("Security changed to \"None\".", ShadowToast.getTextOfLatestToast());
		assertTrue(pattern.isFinishing());
	}
}
