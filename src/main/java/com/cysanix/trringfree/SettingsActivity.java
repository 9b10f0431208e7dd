/*
 * Builds the main screen in code. CircleView lays out thirteen image views, and tapping a digit's
 * slot picks a launchable app for that digit. A centre button switches the lock and another button
 * opens the further settings. Choices go to the "RotaryLockPref" preferences that the lock screen
 * also reads: "App" plus a digit holds a package name, and "RotaryLockOn" holds the switch. Each
 * pick is saved first and then redrawn by showAppIcon reading it back.
 */
package com.cysanix.trringfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysanix.trringfree.services.LockService;
import com.cysanix.trringfree.utils.CircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the slots of the lock screen's app circle, where each digit gets an app, and the
 * centre button that turns the lock on and off.
 */
public class SettingsActivity extends Activity {
	/**
	 * Preference key prefix of the package stored for a dial digit, e.g. "App3" for digit 3.
	 */
	public static final String APP_PREFIX = "App";
	private static final int DIALOG_COLOR = Color.parseColor("#00695C");
	SharedPreferences sharedPreferences;
	List<View> appImageViews;
	Button centerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("RotaryLockPref", Context.MODE_PRIVATE);
		RelativeLayout parentLayout = new RelativeLayout(this);

		// Same index-to-digit offset as the lock screen: view i is digit i-3, view 10 is the
		// unlock key and views 0-2 stay empty.
		appImageViews = new ArrayList<View>(0);
		for (int index = 0; index <= 12; index++) {
			ImageView imageView = new ImageView(this);
			imageView.setId(index);
			appImageViews.add(imageView);
			// Index 10 maps to digit 7, which the lock screen uses to unlock, so it shows the key
			// and takes no click.
			if (index == 10) {
				imageView.setImageResource(R.drawable.ic_key);
			} else if (index > 2) {
				// For example, index 5 gives digit 2, and indices 11 and 12 give 8 and 9.
				final int digit = index - 3;
				imageView.setBackgroundColor(Color.parseColor("#55FFFFFF"));
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseApp(digit);
					}
				});
				// Shows any app already saved for this digit; it must run after the view was added
				// to appImageViews, because showAppIcon looks the view up there.
				showAppIcon(digit);
			}
		}
		// Read as pixels, as LockActivity does, so both circles have the same size.
		int radius = (int) (getResources().getDimension(R.dimen.circle_radius) / getResources()
				.getDisplayMetrics().density);
		CircleView circleView = new CircleView(this, radius, appImageViews);
		parentLayout.addView(circleView);

		// The centre button is the circle's first child.
		centerButton = (Button) circleView.getChildAt(0);
		centerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state is the negation of the saved one, which defaults to off, so a
				// first tap turns the lock on.
				boolean lockOn = !sharedPreferences.getBoolean("RotaryLockOn", false);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("RotaryLockOn", lockOn);
				// commit writes synchronously before the service is started or stopped, so
				// anything reading the preference from then on sees the new state.
				editor.commit();
				Intent service = new Intent(SettingsActivity.this, LockService.class);
				if (lockOn)
					startService(service);
				else
					stopService(service);
				showLockState();
			}
		});
		showLockState();

		Button moreSettings = new Button(this);
		moreSettings.setText("More Settings");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moreSettings.setLayoutParams(params);
		moreSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, AdditionalSetting.class));
			}
		});
		parentLayout.addView(moreSettings);
		setContentView(parentLayout);
	}

	private void showLockState() {
		centerButton.setText(sharedPreferences.getBoolean("RotaryLockOn", false) ? "Turn\nOff"
				: "Turn\nOn");
	}

	/**
	 * Offers the launchable apps and stores the chosen one's package for the digit.
	 */
	private void chooseApp(final int digit) {
		final PackageManager packageManager = getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Every launcher entry is listed. An app with several launcher activities appears more
		// than once, but each of its rows stores the same package, in the same order as names.
		final List<ResolveInfo> apps = packageManager.queryIntentActivities(launcher, 0);
		CharSequence[] names = new CharSequence[apps.size()];
		for (int i = 0; i < apps.size(); i++) {
			names[i] = apps.get(i).loadLabel(packageManager);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose an app for " + digit);
		builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Only the package name is kept, and it overwrites any earlier choice for this
				// digit; the lock screen later opens that package.
				editor.putString(APP_PREFIX + digit,
						apps.get(which).activityInfo.packageName);
				editor.commit();
				showAppIcon(digit);
			}
		});
		// changeDialogColors needs a dialog that is already shown, because its title views exist
		// only then; builder.show returns that dialog.
		changeDialogColors(builder.show());
	}

	private void showAppIcon(int digit) {
		String packageName = sharedPreferences.getString(APP_PREFIX + digit, "");
		// An empty string means no app was ever chosen, so the slot keeps its plain background.
		if (packageName.equals(""))
			return;
		ImageView imageView = (ImageView) appImageViews.get(digit + 3);
		try {
			Bitmap icon = LockActivity.drawableToBitmap(getPackageManager()
					.getApplicationIcon(packageName));
			imageView.setImageBitmap(getRoundedCornerBitmap(icon, 10));
		} catch (PackageManager.NameNotFoundException e) {
			// The saved package is no longer installed: resource 0 clears the image, and the saved
			// preference is left as it is.
			imageView.setImageResource(0);
		}
	}

	/**
	 * Returns a copy of the bitmap with its corners rounded by the given radius in pixels.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps icon pixels only where the rounded rectangle was painted, so the corners
		// outside it become transparent; with pixels = 10, each corner is a 10-pixel arc.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Colours the dialog's title and the divider under it, where its theme has them.
	 */
	public static void changeDialogColors(Dialog dialog) {
		Resources resources = dialog.getContext().getResources();
		View title = dialog.findViewById(resources.getIdentifier("alertTitle", "id", "android"));
		// When the theme has no "alertTitle" view, this falls back to the platform title id; the
		// instanceof test also skips a null result.
		if (title == null)
			title = dialog.findViewById(android.R.id.title);
		if (title instanceof TextView)
			((TextView) title).setTextColor(DIALOG_COLOR);
		View divider = dialog.findViewById(resources.getIdentifier("titleDivider", "id", "android"));
		if (divider != null)
			divider.setBackgroundColor(DIALOG_COLOR);
	}
}
