/*
 * Robolectric tests that reach AdditionalSetting the way a user does, through SettingsActivity's
 * "More Settings" button. They then drive its rows and the screens those rows open, checking saved
 * preferences, toasts and started intents. The helpers assert the class of every started activity.
 * open() builds a fresh screen on each call, so tests can prove that a value survives a restart.
 */
package com.cysanix.trringfree;

import static com.cysanix.trringfree.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdditionalSettingTest {
	private static SharedPreferences prefs() {
		return app().getSharedPreferences("RotaryLockPref", 0);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call checks exactly one new
	 * start; if nothing started, the null intent fails the test.
	 */
	private static Intent click(Activity a, View v, Class<?> expected) {
		v.performClick();
		idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static <T extends Activity> T build(Class<T> type, Intent i) {
		// setup() runs create, start and resume, so the built screen is fully shown.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static AdditionalSetting open() {
		SettingsActivity s = build(SettingsActivity.class, null);
		View more = withText(s.findViewById(android.R.id.content), "More Settings");
		// The screen is built from the exact intent the button started, so any extras that intent
		// carries are tested too.
		return build(AdditionalSetting.class, click(s, more, AdditionalSetting.class));
	}

	/**
	 * row is a view id; the dialog its click shows must be the latest AlertDialog and still open.
	 */
	private static AlertDialog clickForDialog(Activity a, int row) {
		a.findViewById(row).performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		return d;
	}

	@Test // each toggle row flips its box, saves it, and a new screen restores it; bubble row is Pro only
	public void toggleRowsSaveAndRestore() {
		AdditionalSetting a = open();
		int[] rows = {R.id.soundSetting, R.id.unlockSoundSetting, R.id.clockFormatSetting, R.id.proximitySetting};
		int[] boxes = {R.id.soundCheck, R.id.unlockSoundCheck, R.id.clockFormatSettingCheck, R.id.proximitySettingCheck};
		String[] keys = {"IsSoundOn", "IsUnlockSoundOn", "Is24HourFormatOn", "IsProximityOn"};
		for (int i = 0; i < 4; i++) {
			CheckBox box = a.findViewById(boxes[i]);
			// No preference is stored yet, so every box starting checked shows that each option
			// defaults to on.
			assertTrue(keys[i], box.isChecked());
			a.findViewById(rows[i]).performClick();
			assertFalse(keys[i], box.isChecked());
			// The default passed is the opposite of the expected value, so the check fails if
			// nothing was written.
			assertFalse(keys[i], prefs().getBoolean(keys[i], true));
			// A new screen reads the preference back, which proves the restore and not just the
			// click.
			assertFalse(keys[i], ((CheckBox) open().findViewById(boxes[i])).isChecked());
			a.findViewById(rows[i]).performClick();
			assertTrue(keys[i], box.isChecked());
			assertTrue(keys[i], prefs().getBoolean(keys[i], false));
			assertTrue(keys[i], ((CheckBox) open().findViewById(boxes[i])).isChecked());
		}
		a.findViewById(R.id.notificationBubbleSetting).performClick();
		assertEquals("Only available in Pro Version.", toast());
	}

	@Test // clock colour grid lists 19 colours and the picked one is saved
	public void clockColourIsSaved() {
		AdditionalSetting a = open();
		a.findViewById(R.id.clockSetting).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		GridView grid = d.findViewById(R.id.chooseList);
		assertEquals(19, grid.getAdapter().getCount());
		// Position 2 is the third swatch, which must map to "#FF0000"; the dialog closes after a
		// pick.
		grid.performItemClick(null, 2, 2);
		assertEquals("#FF0000", prefs().getString("ClockColor", null));
		assertFalse(d.isShowing());
	}

	@Test // selector pages, toasts at both ends, shows n/size, saves and finishes
	public void dialerSelectorPagesAndSaves() {
		AdditionalSetting a = open();
		Intent i = click(a, a.findViewById(R.id.dialerSetting), DialerSelectorActivity.class);
		assertTrue(i.getBooleanExtra("IsDialerSelector", false));
		DialerSelectorActivity d = build(DialerSelectorActivity.class, i);
		TextView item = d.findViewById(R.id.action_current); // shadow getOptionsMenu() is null: no super call
		ViewPager pager = d.findViewById(R.id.dialerViewPager);
		assertEquals("1/10", item.getText().toString());
		// At position 0, going back only toasts and leaves the page where it is.
		d.prevImage(null);
		assertEquals("Reached to start, Go right side for more designs.", toast());
		assertEquals(0, pager.getCurrentItem());
		d.nextImage(null);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/10", item.getText().toString());
		// Eight more steps go from page 1 to page 9, the last of ten; one more step only toasts.
		for (int k = 0; k < 8; k++)
			d.nextImage(null);
		assertEquals("10/10", item.getText().toString());
		d.nextImage(null);
		assertEquals("Reached to end, Go left side for more designs.", toast());
		assertEquals(9, pager.getCurrentItem());
		d.prevImage(null);
		d.saveImage(null);
		// After moving back from 9 to 8, the saved index is 8, the zero-based page rather than the
		// shown 8/10.
		assertEquals(8, prefs().getInt("DialerImage", -1));
		assertEquals("Changes saved.", toast());
		assertTrue(d.isFinishing());

		Intent t = click(a, a.findViewById(R.id.topSetting), DialerSelectorActivity.class);
		assertFalse(t.getBooleanExtra("IsDialerSelector", true));
		DialerSelectorActivity top = build(DialerSelectorActivity.class, t);
		// The finger-stop selector opens the same screen with the extra false and offers nine
		// pages.
		assertEquals(9, ((ViewPager) top.findViewById(R.id.dialerViewPager)).getAdapter().getCount());
	}

	@Test // custom image: pick then crop into background.jpg sets the flag; device wallpaper clears it
	public void customBackgroundPickAndCrop() {
		AdditionalSetting a = open();
		ShadowActivity sa = shadowOf(a);
		// List row 1 is the custom image choice; row 0, used further down, is the device
		// wallpaper.
		clickForDialog(a, R.id.wallPaper).getListView().performItemClick(null, 1, 1);
		Intent pick = sa.peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/pic/1")));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertNotSame(pick, crop);
		assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
		assertEquals(Uri.parse("content://media/pic/1"), crop.getData());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(out.toString(), out.toString().endsWith("background.jpg"));
		// The flag stays false while only the pick has returned; it turns true only when the crop
		// comes back with RESULT_OK.
		assertFalse(prefs().getBoolean("UseCustomBackground", false));
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(prefs().getBoolean("UseCustomBackground", false));

		AlertDialog d = clickForDialog(a, R.id.wallPaper);
		// Reopening the dialog shows row 1 checked, so the dialog reflects the saved flag.
		assertEquals(1, d.getListView().getCheckedItemPosition());
		d.getListView().performItemClick(null, 0, 0);
		assertFalse(prefs().getBoolean("UseCustomBackground", true));
		assertEquals("Lockscreen background changed successfully.", toast());
	}

	@Test // choosing PIN with no security saved opens SetPinActivity for type 1
	public void securityPinOpensSetPin() {
		AdditionalSetting a = open();
		clickForDialog(a, R.id.securityLayout).getListView().performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SetPinActivity.class.getName(), i.getComponent().getClassName());
		// 1 is the security type the new screen is asked to set, the same value LockScreenTest
		// uses for a PIN.
		assertEquals(1, i.getIntExtra("NewSecurity", -1));
	}

	@Test // FAQ row opens the FAQ text
	public void faqShowsAnswers() {
		AdditionalSetting a = open();
		FaqActivity f = build(FaqActivity.class, click(a, a.findViewById(R.id.faq), FaqActivity.class));
		assertNotNull(withText(f.findViewById(android.R.id.content), "unlock"));
	}

	@Test // feedback refuses an empty message and shares a written one through a chooser
	public void feedbackSendsMessage() {
		AdditionalSetting a = open();
		FeedbackActivity f = build(FeedbackActivity.class,
				click(a, a.findViewById(R.id.contactUs), FeedbackActivity.class));
		View root = f.findViewById(android.R.id.content);
		View send = withText(root, "Send");
		send.performClick();
		// An empty box must start nothing and show the toast instead.
		assertNull(shadowOf(f).getNextStartedActivity());
		assertEquals("Please, write a message first.", toast());
		findChild(root, EditText.class).setText("Hello");
		send.performClick();
		Intent chooser = shadowOf(f).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// createChooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the message is read
		// from there.
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Hello", sent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
