/*
 * Builds the splash layout in code, with the app icon and the app name below it, and plays the
 * rotate animation on the icon. When the animation ends, it opens SettingsActivity and finishes
 * itself, so back does not return to the splash. The icon must be added first, because the title
 * is placed below the icon's id.
 */
package com.cysanix.trringfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SplashActivity extends Activity implements Animation.AnimationListener {
	public static final int MARGIN_TOP = -100;
	ImageView appIconView;
	RelativeLayout parentLayout, rotaryLayout;
	View topView;
	Animation animRotate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		parentLayout = (RelativeLayout) findViewById(R.id.parent);

		// The order matters: addTitleTextView reads appIconView.getId() for its BELOW rule, so the
		// icon must already exist.
		addAppIcon();
		addTitleTextView();

		animRotate = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.rotate);
		// The listener is set before the animation starts, so onAnimationEnd is called and moves
		// on to settings.
		animRotate.setAnimationListener(this);
		appIconView.startAnimation(animRotate);
	}

	@SuppressLint("DefaultLocale")
	private void addTitleTextView() {
		TextView tv = new TextView(this);
		tv.setText(getResources().getString(R.string.app_name));
		tv.setTextColor(Color.parseColor("#FFFFFF"));
		tv.setTextSize(40);
		tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Places the title under the view whose id was set in addAppIcon.
		layoutParams.addRule(RelativeLayout.BELOW, appIconView.getId());
		tv.setLayoutParams(layoutParams);
		parentLayout.addView(tv);
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
		// Finishing removes the splash from the back stack.
		finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	private void addAppIcon() {
		appIconView = new ImageView(this);
		appIconView.setImageResource(R.drawable.ic_trring);
		// A fixed id is needed because the title's RelativeLayout BELOW rule refers to the icon by
		// id.
		appIconView.setId(456);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		appIconView.setLayoutParams(layoutParams);
		parentLayout.addView(appIconView);
	}
}
