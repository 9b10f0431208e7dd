/*
 * Builds a full-screen lock screen as a RelativeLayout that is added through a WindowManager, with
 * a clock, a battery readout, a rotary dialer drawn by MyGLSurfaceView and two CircleView rings of
 * icons: one of saved apps and one of phone setting toggles. MyGLSurfaceView passes touches to
 * glViewTouched, which turns each point into an angle around the dialer centre and spins the
 * renderer. When a turn passes the stopper, it hands the starting number to fireDialListener. That
 * method may first ask for a PIN or pattern, then unlocks on number 7, launches the app saved for
 * the number, or toggles Bluetooth, Wi-Fi, mobile data or ringer mode. Unlocking or launching
 * sends an UNLOCK broadcast, unregisters the proximity listener and removes the view from the
 * WindowManager. While proximity checking is on and the sensor reports near, the ring buttons and
 * the dialer only show a pocket message.
 */
package com.cysanix.trringfree;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysanix.trringfree.glutils.MyGLSurfaceView;
import com.cysanix.trringfree.utils.CircleView;
import com.cysanix.trringfree.utils.PhoneSetting;
import com.cysanix.trringfree.utils.RotaryDialerView;
import com.takwolf.android.lock9.Lock9View;
import com.takwolf.android.lock9.PinLockDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A view rather than an Activity: it is built with the WindowManager that shows it, removes itself
 * from that manager when finished, and listens to the proximity sensor to set isNear.
 */
@SuppressLint({"ClickableViewAccessibility", "Instantiatable"})
public class LockActivity extends RelativeLayout implements SensorEventListener {

	// Used for system services, preferences, broadcasts and starting apps.
	private Context context;
	// The manager this view was added to; fireDialListener calls removeView on it after unlocking
	// or launching an app.
	private WindowManager windowManager;

	// Ring of app icons; it is the ring shown by default and after onBackPressed.
	CircleView appCircularView;
	// Thirteen views; view index i holds the app saved for dial number i - 3, so indices 3 to 12
	// match numbers 0 to 9.
	List<View> appImageViews;
	Button appButton;
	// Stored in visibleViewId and used as the switch key in fireDialListener.
	private static final int APP_CIRCLE = 2;

	// Ring of setting toggles, created hidden and shown by settingButton.
	CircleView settingsCircularView;
	List<View> settingsImageViews;
	Button settingButton;
	private static final int SETTINGS_CIRCLE = 3;
	// Cache written by getVisibleViewId; fireDialListener reads it after the rings may already be
	// hidden.
	private int visibleViewId;

	// Both lock inputs are inflated lazily on first use and are later only hidden or shown again.
	private PinLockDialog pinLockDialog;
	private Lock9View lock9View;

	// Sizes in dp set by initializeVariables; they are static, so every instance shares the last
	// values computed.
	private static int CIRCLE_RADIUS = 0;
	private static int DIALER_SIZE = 0;
	private static int ROTARY_MARGIN = 0;

	// Number dialed while a PIN or pattern is being asked for; it is replayed through
	// fireDialListener once the input matches.
	private int firedNumber;

	// IDLE waits for ACTION_DOWN on the number ring; TURNING follows ACTION_MOVE until the
	// stopper, a release, or a move off the dialer.
	enum GameState {
		TURNING, IDLE
	}

	// Picks the icon and background colour in showToast.
	private enum ToastType {
		INFO, SUCCESS, ERROR
	}

	private static final String TOAST_NOT_SUPPORTED = "This feature is not supported in your device";
	private static final String TOAST_POCKET_DETECTED = "Pocket Detected. Please don't cover the top of the device to perform tasks.";
	// Milliseconds a message stays visible.
	private static final long TOAST_DURATION = 3000L;
	RelativeLayout buttonContainer;
	RelativeLayout parentLayout;

	// custom_toast
	LinearLayout layout;
	Button mButton;
	ImageView mImageView;

	private MyGLSurfaceView mGLView;

	TextView dateTextView;
	TextView amPmTextView;
	TextView timeTextView;
	public static final int BACKWARD_THRESHOLD = 10;

	boolean isComplete = false;

	// Set by onSensorChanged; checked before every button or dialer action.
	private boolean isNear = false;
	float lastX = 45, lastY = 92;
	// Number picked from the touch angle by calculateStartN; 10 means no number, since valid
	// digits are 0 to 9.
	int startN = 10;

	GameState mState = GameState.IDLE;

	// Dialer angle of the previous handled touch event, in degrees after the NUMBER_START_ANGLE
	// shift.
	private float prevAngle;
	// Sum of the forward angle changes in the current turn; it is fed to the renderer as mAngle.
	private float offsetAngle = 0;
	// Count of 30-degree click sounds already played in this turn, capped at 10.
	private int offsetCounter = 0;

	// Subtracted from the raw touch angle so that 0 lies at the start of the number ring.
	public static final float NUMBER_START_ANGLE = 75;
	// A touch at or past this shifted angle cannot start a turn.
	public static final float NUMBER_END_OFFSET = 300;
	public static final float STOPPER_OFFSET = 329;
	// Degrees per number; also the step size for click sounds.
	public static final int NUMBER_WIDTH = 30;

	// Holds the start, click and stopper samples loaded in initializeVariables; it is released one
	// second after preFinishLockActivity.
	SoundPool soundPool;
	int clickSound;
	int stopperSound;
	int startSound;

	private boolean isUnlocked = false;
	RelativeLayout rotaryLayout;
	RotaryDialerView rotaryImage;
	// A no-argument Handler binds to the looper of the thread that builds this view, so posted
	// runnables run on that thread.
	private Handler mHandler = new Handler();
	// Kept so that a new message can cancel the previous hide timer.
	private CountDownTimer toastTimer;

	int[] location = new int[2];
	int counter = 0;

	// Sets the six immersive flags as an absolute value, whatever state toggleHideyBar left
	// behind; it is posted after attach on KitKat and later.
	private Runnable decor_view_settings = new Runnable() {

		@SuppressLint("InlinedApi")
		@Override
		public void run() {
			// hide the system bars in sticky immersive mode
			final int views_state = SYSTEM_UI_FLAG_LAYOUT_STABLE
					| SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_FULLSCREEN;
			setSystemUiVisibility(views_state);
		}
	};

	// The "RotaryLockPref" store holding every setting this view reads, including saved apps and
	// the password.
	SharedPreferences sharedPreferences;

	AudioManager audioManager;
	MediaPlayer mediaPlayer;

	// Number shown in the centre and fired at the stopper; reset to 10 after each turn.
	int currentNumber;

	int hour, min;
	String hourText, minText;// to ensure digits are double i.e 09 instead of 9

	ImageView batteryImage;
	TextView batteryPercentage;

	// settings
	public enum SecurityType {
		/**
		 * The int value is what the "SecurityType" preference stores.
		 */
		NONE(0), PIN(1), PATTERN(2);

		private int value;

		SecurityType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Looks up the constant by stored value; returns null when no constant matches.
		 */
		public static SecurityType fromInt(int i) {
			for (SecurityType b : SecurityType.values()) {
				if (b.getValue() == i) {
					return b;
				}
			}
			return null;
		}
	}

	// Read once in initializeVariables, so a changed preference only takes effect on a newly built
	// view.
	private SecurityType selectedSecurityType;

	// sensor
	private SensorManager sensorManager;
	private Sensor proximitySensor;


	// Order matters: preferences and services come first because initializeVariables reads them,
	// and inflation must come before any findViewById. parentLayout must be found before the rings
	// are added to it. addRotaryImage must run before attach, since onAttachedToWindow calls
	// mGLView.onResume.
	public LockActivity(Context context, WindowManager windowManager) {

		super(context, null, R.style.wallpaper_theme);
		this.context = context;
		this.windowManager = windowManager;
		
		packageManager = context.getPackageManager();
		sharedPreferences = context.getSharedPreferences("RotaryLockPref", Context.MODE_PRIVATE);

		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// Plays the unlock sound once as the lock appears, only when that sound is enabled and the
		// ringer is in normal mode.
		if (sharedPreferences.getBoolean("IsUnlockSoundOn", true)
				&& audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			mediaPlayer = MediaPlayer.create(context.getApplicationContext(),
					R.raw.stopper);
			if (mediaPlayer == null)// retry once if creation failed
				mediaPlayer = MediaPlayer.create(context.getApplicationContext(),
						R.raw.stopper);

			if (mediaPlayer != null) {
				mediaPlayer.setLooping(false);
				// The player is released as soon as its single play ends.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
					}
				});
				mediaPlayer.start();
			}
		}

		// The sensor is only looked up when proximity checking is on; proximitySensor stays null
		// on devices without one, which is why registration and unregistration test it.
		if (sharedPreferences.getBoolean("IsProximityOn", true)) {
			sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			proximitySensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		}
		initializeVariables();

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children directly to this
		// RelativeLayout.
		layoutInflater.inflate(R.layout.activity_lock, this);
		initializeViewsAndListeners();

		parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
		// A custom background is read from background.jpg in the app's files directory; otherwise
		// the current system wallpaper is used.
		if (sharedPreferences.getBoolean("UseCustomBackground", false)) {
			File customBackground = new File(context.getFilesDir().getPath(),
					"background.jpg");
			parentLayout
					.setBackground(Drawable.createFromPath(customBackground
							.getAbsolutePath()));
		} else {
			/**
			 * Wallpaper image section
			 */
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(context);
			parentLayout.setBackground(wallpaperManager.getDrawable());
		}
		createAppCircularView();
		createSettingsCircularView();
		addRotaryImage();
	}

	@SuppressLint("NewApi")
	private void initializeVariables() {
		// A missing preference defaults to 0, which maps to NONE.
		selectedSecurityType = SecurityType.fromInt(sharedPreferences.getInt(
				"SecurityType", 0));
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		connectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// dimensions in dp
		CIRCLE_RADIUS = (int) (getResources().getDimension(
				R.dimen.circle_radius) / getResources().getDisplayMetrics().density);
		DIALER_SIZE = (int) (getResources().getDimension(R.dimen.dialer_size) / getResources()
				.getDisplayMetrics().density);
		ROTARY_MARGIN = (int) (getResources().getDimension(R.dimen.rotary_margin)
				/ getResources().getDisplayMetrics().density);

		// preparing sounds
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AudioAttributes audioAttrib = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_UNKNOWN)
					.setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
					.build();

			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setAudioAttributes(audioAttrib);
			soundPool = builder.build();

		} else {
			soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		}

		// Each descriptor is closed right after loading; if one asset fails, the sounds after it
		// are not loaded and their IDs stay 0.
		try {

			AssetManager assetManager = context.getAssets();
			AssetFileDescriptor descriptor;

			// Create our sounds
			descriptor = assetManager.openFd("sound/start.ogg");
			startSound = soundPool.load(descriptor, 1);
			descriptor.close();
			descriptor = assetManager.openFd("sound/stopper.ogg");
			stopperSound = soundPool.load(descriptor, 1);
			descriptor.close();
			descriptor = assetManager.openFd("sound/click.ogg");
			clickSound = soundPool.load(descriptor, 1);
			descriptor.close();

		} catch (IOException e) {
			// Catch block if assets could not be loaded
			Log.d("Couldn't load sound effect from asset", e.getMessage());
		}
	}

	// Both buttons switch which ring is visible and swap their own selected backgrounds; neither
	// does anything but show the pocket message while the sensor reports near.
	private void initializeViewsAndListeners() {

		// initialize battery view
		batteryImage = (ImageView) findViewById(R.id.batteryImage);
		batteryPercentage = (TextView) findViewById(R.id.batteryPercentage);
		buttonContainer = (RelativeLayout) findViewById(R.id.buttonContainer);
		appButton = (Button) findViewById(R.id.appButton);
		appButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sharedPreferences.getBoolean("IsProximityOn", true)
						&& isNear) {
					showToast(TOAST_POCKET_DETECTED, TOAST_DURATION,
							ToastType.INFO);
				} else {
					appCircularView.setVisibility(View.VISIBLE);
					settingsCircularView.setVisibility(View.GONE);
					appButton
							.setBackgroundResource(R.drawable.ic_apps_selected);
					settingButton
							.setBackgroundResource(R.drawable.ic_settings_main);
				}
			}
		});

		settingButton = (Button) findViewById(R.id.settingButton);
		settingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sharedPreferences.getBoolean("IsProximityOn", true)
						&& isNear) {
					showToast(TOAST_POCKET_DETECTED, TOAST_DURATION,
							ToastType.INFO);
				} else {
					appCircularView.setVisibility(View.GONE);
					settingsCircularView.setVisibility(View.VISIBLE);
					// Re-reads the real device state, so toggles changed outside the lock screen
					// show correctly.
					refreshIcons();
					appButton.setBackgroundResource(R.drawable.ic_apps);
					settingButton
							.setBackgroundResource(R.drawable.ic_settings_main_selected);
				}
			}
		});

	}

	// Runs each time the view is attached: hides the system bars, registers the proximity listener
	// and resumes GL rendering.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		toggleHideyBar();
		// Handle devices running Kitkat and higher
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The delay lets the absolute immersive flags be set after the toggle above.
			mHandler.postDelayed(decor_view_settings, 500);
		}
		if (sharedPreferences.getBoolean("IsProximityOn", true)) {
			if (proximitySensor != null) {
				sensorManager.registerListener(LockActivity.this,
						proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
		// Toggle icons are re-read only while the settings circle is showing.
		if (getVisibleViewId() == SETTINGS_CIRCLE) {
			refreshIcons();
		}
		// Pairs GLSurfaceView's lifecycle with attachment; the preserved EGL context is reused.
		mGLView.onResume();
	}

	/**
	 * 
	 * Called when user enters the screen
	 */

	@SuppressLint("ShowToast")
	public void onResume() {
		// Not a View callback, so whoever owns this view must call it; the clock and battery are
		// only refreshed on each call, not by a timer.
		setBatteryPercentage();
		showClock();
		if (getVisibleViewId() == SETTINGS_CIRCLE) {
			refreshIcons();
		}

	}

	/**
	 * Finish this activity
	 */
	private void preFinishLockActivity() {
		// Notify that the lock is unlocked
		context.sendBroadcast(new Intent("com.cysanix.trringfree.UNLOCK"));
		if (sharedPreferences.getBoolean("IsProximityOn", true)) {
			if (proximitySensor != null) {
				sensorManager.unregisterListener(LockActivity.this);
			}
		}
		// Clears the immersive flags so the system bars return once the lock goes away.
		setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		// The unlock sound may still be playing, so the pool is released a moment later.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				soundPool.release();
			}
		}, 1000);
	}

	// Creates 13 views, indices 0 to 12, keyed by APP_PREFIX + (index - 3); indices 0 to 2 look up
	// keys -3 to -1. Index 10 is number 7 and shows the key icon when no app is saved there.
	private void createAppCircularView() {
		appImageViews = new ArrayList<View>(0);
		for (int index = 0; index <= 12; index++) {
			ImageView imageView = new ImageView(getContext());
			// The view ID is the ring index, so number n sits in the view with ID n + 3.
			imageView.setId(index);
			String packageName = sharedPreferences.getString(
					SettingsActivity.APP_PREFIX + (index - 3), "");
			if (packageName != null && !packageName.equals("")) {
				Drawable background = null;
				try {
					background = context.getPackageManager()
							.getApplicationIcon(packageName);
					/**
					 * refresh icon
					 */
					if (imageView.getDrawable() != null) {
						imageView.setImageDrawable(null);
					}
					try {
						// App icons are turned into a bitmap and rounded with radius 10; any
						// exception leaves that view empty.
						Bitmap b1 = drawableToBitmap(background);
						// round the corner of drawable
						Bitmap b2 = SettingsActivity.getRoundedCornerBitmap(b1,
								10);
						imageView.setImageBitmap(b2);
					} catch (Exception e) {
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			} else if (index == 10) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_key));
			} else {
				imageView.setImageResource(0);
			}
			appImageViews.add(imageView);
		}
		appCircularView = new CircleView(getContext(), CIRCLE_RADIUS,
				appImageViews, true);
		parentLayout.addView(appCircularView);
	}

	// View indices 3 to 12 show the icon for number index - 3 from getSettingsIcon, except index
	// 10, which is number 7 and gets the key icon; indices 0 to 2 stay empty.
	private void createSettingsCircularView() {

		settingsImageViews = new ArrayList<View>(0);

		for (int index = 0; index <= 12; index++) {
			ImageView imageView = new ImageView(getContext());

			if (index > 2 && index != 10) {
				imageView.setImageDrawable(getSettingsIcon(index - 3));
			} else if (index == 10) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_key));
			} else {
				imageView.setImageDrawable(null);
			}
			settingsImageViews.add(imageView);
		}
		settingsCircularView = new CircleView(getContext(), CIRCLE_RADIUS,
				settingsImageViews, true);
		// Hidden at start; only one ring is visible at a time.
		settingsCircularView.setVisibility(View.GONE);
		parentLayout.addView(settingsCircularView);
	}

	// Places the dialer: the rotary layout fills the parent below a top margin, and the GL view is
	// a DIALER_SIZE square centred in it.
	private void addRotaryImage() {

		rotaryLayout = (RelativeLayout) findViewById(R.id.rotaryLayout);
		RelativeLayout.LayoutParams rotParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rotParams.setMargins(0, ROTARY_MARGIN, 0, 0);
		rotaryLayout.setLayoutParams(rotParams);


		mGLView = (MyGLSurfaceView) findViewById(R.id.glview);
		// Keeps the GL context across pause, so textures need not be rebuilt on resume.
		mGLView.setPreserveEGLContextOnPause(true);
		// Draws the GL surface above this window so the dialer is not hidden behind the layout.
		mGLView.setZOrderOnTop(true);
		mGLView.setActivity(this); // faz o mGLView possuir uma referencia para esta activity

		RelativeLayout.LayoutParams glParams = new RelativeLayout.LayoutParams(
				DIALER_SIZE, DIALER_SIZE);
		glParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mGLView.setLayoutParams(glParams);

	}

	// Looks up the three clock views on every call and colours them from "ClockColor", defaulting
	// to white.
	@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
	private void showClock() {

		dateTextView = (TextView) findViewById(R.id.dateTextView);
		amPmTextView = (TextView) findViewById(R.id.amPmTextView);
		timeTextView = (TextView) findViewById(R.id.timeTextView);

		dateTextView.setTextColor(Color.parseColor(sharedPreferences.getString(
				"ClockColor", "#ffffff")));
		amPmTextView.setTextColor(Color.parseColor(sharedPreferences.getString(
				"ClockColor", "#ffffff")));
		timeTextView.setTextColor(Color.parseColor(sharedPreferences.getString(
				"ClockColor", "#ffffff")));

		SimpleDateFormat sdf;
		Calendar cal = Calendar.getInstance();
		int amPmInt = cal.get(Calendar.AM_PM);

		// 24-hour format is the default when the preference is unset.
		if (sharedPreferences.getBoolean("Is24HourFormatOn", true)) {
			hour = cal.get(Calendar.HOUR_OF_DAY);
			amPmTextView.setText("");
		} else {
			// Calendar.HOUR gives 0 for twelve o'clock, so for example 12:30 in the afternoon
			// reads HOUR 0, is shown as 12, and gets PM.
			hour = cal.get(Calendar.HOUR);
			if (hour == 0) {
				hour = 12;
			}
			if (amPmInt == Calendar.AM) {
				amPmTextView.setText("AM");
			} else {
				amPmTextView.setText("PM");
			}
		}

		min = cal.get(Calendar.MINUTE);

		// Weekday abbreviation, day, full month name and four-digit year, in the default locale,
		// later uppercased.
		String dateText = "E d MMMM yyyy";
		sdf = new SimpleDateFormat(dateText);
		String dateString = sdf.format(cal.getTime());

		// %02d pads to two digits, so hour 9 and minute 5 show as "09:05".
		hourText = String.format("%02d", hour);
		minText = String.format("%02d", min);
		timeTextView.setText(hourText + ":" + minText);

		dateTextView.setText(dateString.toUpperCase());

	}


	/**
	 * Main game method. It is called on each touch event of the dialer view
	 * 
	 * @param motionEvent
	 *            the touch event
	 * @return always True so rest doesn't work
	 */
	public boolean glViewTouched(MotionEvent motionEvent) {

		// The event is consumed even when only the pocket message is shown.
		if (sharedPreferences.getBoolean("IsProximityOn", true) && isNear) {
			showToast(TOAST_POCKET_DETECTED, TOAST_DURATION, ToastType.INFO);
		} else {
			// While the renderer animates the dial back, which resetGameState starts, touches are
			// ignored entirely, including the prevAngle update.
			if (!mGLView.getRenderer().angleAnimation) {

				float x = motionEvent.getX();
				float y = motionEvent.getY();

				// getWidth() / 2 is integer division before widening, so a width of 301 gives a
				// centre at 150.
				float halfWidth = mGLView.getWidth() / 2;
				float halfHeight = mGLView.getHeight() / 2;
				float offsetX = x - halfWidth;
				float offsetY = y - halfHeight;
				float distance = (float) Math.sqrt(offsetX * offsetX + offsetY
						* offsetY);

				// fi runs clockwise from the left point of the circle: asin gives -90 to 90 with
				// up positive, and the quadrant branches map this to 0 to 360. Tracing the values,
				// a touch straight left is 0, straight up is 90, right is 180 and straight down is
				// 270. calculateStartN uses only fi.
				double fi = Math.toDegrees(Math.asin(-1.0f * offsetY
						/ distance));

				if ((x > halfWidth) && (halfHeight > y)) {
					fi = 180 - fi; // I Quadrante
				} else if (x > halfWidth
						&& y > halfHeight) {
					fi = 180 - fi;// II Quadrante
				} else if (halfWidth > x
						&& y > halfHeight) {
					fi = fi + 360; // III Quadrante
				}

				// Alternative method
				float angle = (float) (180 + (180 * Math.atan2(-offsetY, -offsetX) / Math.PI))
						- NUMBER_START_ANGLE;
				// Wraps negatives back into 0 to 360; a raw 30 gives -45 and becomes 315.
				if (angle < 0)
					angle = 360 + angle;

				switch (mState) {

				case TURNING:
					// Releasing mid-turn hides the centre preview and fires nothing.
					if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

						getVisibleView().getChildAt(0)
								.setVisibility(View.INVISIBLE);
						resetGameState();
					} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
						// Moving more than 20 px beyond the dialer's radius abandons the turn
						// without firing.
						if (distance > 20 + halfWidth) {
							resetGameState();
							break;
						}

						// turning backwards is ignored
						if (angle <= prevAngle) {
						} else {
							// otherwise proceed turning forwards

							float dif = angle - prevAngle;

							// Only forward motion adds up; a backward or zero move leaves
							// offsetAngle alone. prevAngle is still updated below, so a later
							// forward move counts only from the new position. For example,
							// prevAngle 40 and angle 52 give dif 12.
							offsetAngle += dif;

							// The cast applies to offsetAngle before the integer division, so 65.4
							// gives 65 / 30 = 2. With offsetCounter at 1 that plays one click and
							// raises the counter to 2; at most one click plays per event.
							if (((int) offsetAngle / 30) > offsetCounter
									&& offsetCounter < 10) {
								// Faster moves click louder and higher: dif 12 gives 0.5 + 12 / 60
								// = 0.7 for both volume and playback rate.
								float vol = 0.5f + (dif / 60);
								if (sharedPreferences.getBoolean(
										"IsSoundOn", true)
										&& audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
									soundPool.play(clickSound, vol, vol, 0, 0,
											0.5f + (dif / 60));
								}
								offsetCounter++;
							}

							mGLView.getRenderer().mAngle = offsetAngle;
							mGLView.requestRender();

							// A shifted angle past 305 counts as reaching the stopper: the stopper
							// sound plays, the number fires, and the turn resets.
							if (angle > 305) {
								if (sharedPreferences.getBoolean(
										"IsUnlockSoundOn", true)
										&& audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
									soundPool.play(stopperSound, 1.0f, 1.0f, 0,
											0, 1.0f);
								}
								// Must run before resetGameState, which sets currentNumber to 10.
								stopperReached();
								resetGameState();
							}
						}
					}
					break;

				case IDLE:
					// start only on the number ring, between the first number and the end offset
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
							&& distance > halfWidth / 2
							&& distance < halfWidth
							&& angle < NUMBER_END_OFFSET
							&& angle / NUMBER_WIDTH > 0) {

						// The number comes from fi, not from angle; when fi falls outside every
						// band, startN keeps its value, which is 10 after any reset.
						calculateStartN(fi);
						currentNumber = startN;
						showImageInCenter();

						if (sharedPreferences.getBoolean("IsSoundOn", true)
								&& audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
							soundPool.play(startSound, 1.0f, 1.0f, 0, 0, 1.0f);
						}
						// From here on ACTION_MOVE events drive the turn.
						mState = GameState.TURNING;

					}
					break;

				default:
					break;

				}
				// Updated for every handled event in both states, so the first move after
				// ACTION_DOWN is measured from the down point.
				prevAngle = angle;
			}
		}
		return true;
	}

	/**
	 * Handle The Dialer Number Click Here When a Specific number is clicked or
	 * arrived at stopper
	 * 
	 * @param number
	 *            The number clicked or arrived at end stopper
	 */
	private void fireDialListener(int number) {

		// isUnlocked is true only while a matched PIN or pattern replays the number, so that
		// replay skips this check.
		if (selectedSecurityType != SecurityType.NONE && !isUnlocked) {
			if (number == 7 || getVisibleViewId() != SETTINGS_CIRCLE) {// settings toggles don't require unlocking
				// Hides the dialer, the buttons and both rings so only the lock input shows;
				// onBackPressed brings them back.
				rotaryLayout.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.GONE);
				mGLView.setVisibility(View.GONE);
				// Caches the dialed ring in visibleViewId before both rings are hidden; afterwards
				// getVisibleViewId would report APP_CIRCLE.
				getVisibleViewId();
				appCircularView.setVisibility(View.GONE);
				settingsCircularView.setVisibility(View.GONE);

				switch (selectedSecurityType) {
				case PIN:
					// Saved so the lock input's callback can replay the same number.
					firedNumber = number;
					showPinLockscreen();
					break;

				case PATTERN:
					firedNumber = number;
					showPatternLockscreen();
					break;
				}
				return;
			}
		}

		// Number 7 always unlocks, before any app saved under that number is looked up.
		if (number == 7) {
			preFinishLockActivity();
			windowManager.removeView(LockActivity.this);
			return;

		} else {

			String packageName = "";
			// Uses the ring cached earlier, by showImageInCenter during the turn or by the check
			// above before a lock input was shown.
			switch (visibleViewId) {
			case APP_CIRCLE:
				// Numbers 0 to 9 use the same keys as the app ring's view indices 3 to 12.
				packageName = sharedPreferences.getString(
						SettingsActivity.APP_PREFIX + number, "");
				Log.i("PackageName", packageName);
				if (packageName != null && !packageName.equals("")) {

					// getLaunchIntentForPackage returns null for a package with no launchable
					// activity, which leads to the error message and leaves the lock up.
					Intent i = context.getPackageManager()
							.getLaunchIntentForPackage(packageName);
					if (i != null) {
						// FLAG_ACTIVITY_NEW_TASK is needed because the context starting the
						// activity is not itself an activity.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						context.startActivity(i);
						preFinishLockActivity();
						windowManager.removeView(LockActivity.this);
					} else {
						showToast(
								"Error, Unable to open the app.\nPlease, send us the app name, so we can look into the issue. Thank You.",
								TOAST_DURATION, ToastType.INFO);
					}
				}
				break;
			case SETTINGS_CIRCLE:
				String s;
				// Each toggle reports a state string such as "on" or "off"; it sets the message
				// colour through getToastType and the new icon through toggleSettingsIcon.
				if (number == 0) {
					s = PhoneSetting.bluetoothControl();

					showToast("Turning Bluetooth " + s, TOAST_DURATION,
							getToastType(s));
					toggleSettingsIcon(number, s);
				} else if (number == 1) {
					s = PhoneSetting.wifiControl(wifiManager);

					showToast("Turning Wifi " + s, TOAST_DURATION,
							getToastType(s));
					toggleSettingsIcon(number, s);
				} else if (number == 2) {
					// On Lollipop and later, mobile data cannot be switched here, so the method
					// returns without changing the icon.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						showToast("Lolipop doesn't have this functionality.",
								TOAST_DURATION, ToastType.INFO);
						return;
					} else {
						s = dataControl();
						showToast("Turning Mobile Data " + s, TOAST_DURATION,
								getToastType(s));
						// An "error" result leaves the icon as it was.
						if (!s.equals("error"))
							toggleSettingsIcon(number, s);
					}
				} else if (number == 3) {
					s = PhoneSetting.ringControl(audioManager);

					showToast("Your Phone is on " + s + " mode", TOAST_DURATION,
							ToastType.INFO);
					toggleSettingsIcon(number, s);
				} else {
					showToast("Only available in Pro Version.", TOAST_DURATION,
							ToastType.INFO);
				}
				break;
			}
		}
	}

	/**
	 * Show PIN lockscreen
	 */
	private void showPinLockscreen() {
		// Inflated with this view as parent but not attached, so its layout params come out as
		// RelativeLayout params from the XML; a rule is added and then the view is added by hand.
		if (pinLockDialog == null) {
			// initialize pinLockDialog view
			LayoutInflater cLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pinLockDialog = (PinLockDialog) cLayoutInflater.inflate(
					R.layout.view_pin_lock, this, false);

			// add pinLockDialog in view
			RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) pinLockDialog
					.getLayoutParams();
			rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			pinLockDialog.changeColors();
			addView(pinLockDialog);
			// The entered PIN is compared with "SavedPassword". On a match, isUnlocked is set only
			// around the replay of firedNumber, so the next dial asks again.
			pinLockDialog.setCallBack(new PinLockDialog.CallBack1() {

				@Override
				public void onFinish(String password) {
					String savedPassword = sharedPreferences.getString(
							"SavedPassword", "");
					if (savedPassword.equals(password)) {
						isUnlocked = true;
						fireDialListener(firedNumber);
						isUnlocked = false;

					} else {
						showToast("Wrong PIN. Try again.", TOAST_DURATION,
								ToastType.ERROR);
					}
				}
			});
		} else {
			pinLockDialog.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Show pattern lockscreen
	 */
	private void showPatternLockscreen() {
		// Same flow as the PIN screen, using the pattern view and the same saved password.
		if (lock9View == null) {

			LayoutInflater cLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			lock9View = (Lock9View) cLayoutInflater.inflate(
					R.layout.view_pattern_lock, this, false);

			RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) lock9View
					.getLayoutParams();
			rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(lock9View);

			lock9View.setCallBack(new Lock9View.CallBack() {

				@Override
				public void onFinish(String password) {

					String savedPassword = sharedPreferences.getString(
							"SavedPassword", "");
					if (savedPassword.equals(password)) {
						isUnlocked = true;
						fireDialListener(firedNumber);
						isUnlocked = false;

					} else {
						showToast("Wrong Pattern. Try again.",
								TOAST_DURATION, ToastType.ERROR);
					}
				}
			});
		} else {
			lock9View.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Display the center image and name as the dialer is dialed
	 */
	private void showImageInCenter() {
		// Child 0 of the visible ring is a layout with an image at index 0 and a label at index 1,
		// shown as a preview of the number being dialed.
		RelativeLayout centerLayout = (RelativeLayout) getVisibleView()
				.getChildAt(0);
		ImageView centerImage = (ImageView) centerLayout.getChildAt(0);
		TextView centerText = (TextView) centerLayout.getChildAt(1);
		// Number 7 previews as Unlock on both rings, matching fireDialListener.
		if (currentNumber == 7) {
			centerImage.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_key));
			centerText.setText("Unlock");
			centerLayout.setVisibility(View.VISIBLE);
		} else {

			switch (getVisibleViewId()) {

			case APP_CIRCLE:
				String packageName = sharedPreferences.getString(
						SettingsActivity.APP_PREFIX + currentNumber, "");
				try {

					// With no app saved for the number, the preview stays hidden.
					if (!packageName.equalsIgnoreCase("")) {
						centerImage.setImageDrawable(packageManager
								.getApplicationInfo(
										packageName,
										PackageManager.GET_META_DATA)
								.loadIcon(packageManager));
						centerText.setText(packageManager.getApplicationInfo(
								packageName, PackageManager.GET_META_DATA)
								.loadLabel(packageManager));
						centerLayout.setVisibility(View.VISIBLE);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				break;
			case SETTINGS_CIRCLE:
				// Copies the drawable from the settings ring at index currentNumber + 3; number 7
				// never reaches here, so no label is set for it.
				if (currentNumber < 10) { // last icon
					centerImage.setImageDrawable(((ImageView) settingsImageViews.get(
							currentNumber + 3)).getDrawable());

					if (currentNumber == 0) {
						centerText.setText("Bluetooth");
					} else if (currentNumber == 1) {
						centerText.setText("Wifi");
					} else if (currentNumber == 2) {
						centerText.setText("Mobile Data");
					} else if (currentNumber == 3) {
						centerText.setText("Profile");
					} else if (currentNumber == 4) {
						centerText.setText("Hotspot");
					} else if (currentNumber == 5) {
						centerText.setText("Flashlight");
					} else if (currentNumber == 6) {
						centerText.setText("Display");
					} else if (currentNumber == 8) {
						centerText.setText("Flight Mode");
					} else if (currentNumber == 9) {
						centerText.setText("GPS");
					}
					centerLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	// index is the dial number and the result is the icon shown when the ring is built. Numbers 7
	// and any number outside the cases return null, and case 3 also returns null for a ringer mode
	// it does not list. On Jelly Bean MR1 and later, flight mode always shows the on icon.
	@SuppressLint("NewApi")
	private Drawable getSettingsIcon(int index) {
		Drawable img = null;
		switch (index) {
		case 0:
			if (PhoneSetting.isBluetoothOn()) {
				img = getResources().getDrawable(R.drawable.ic_bluetooth);
			} else {
				img = getResources().getDrawable(R.drawable.ic_bluetooth_off);
			}
			break;

		case 1:
			if (wifiManager.isWifiEnabled()) {
				img = getResources().getDrawable(R.drawable.ic_wifi_on);
			} else {
				img = getResources().getDrawable(R.drawable.ic_wifi_off);
			}
			break;

		case 2:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				img = getResources().getDrawable(R.drawable.ic_mobile_data_off);
			} else if (isMobileDataOn()) {
				img = getResources().getDrawable(R.drawable.ic_mobile_data_on);
			} else {
				img = getResources().getDrawable(R.drawable.ic_mobile_data_off);
			}
			break;

		case 3:
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
				img = getResources().getDrawable(R.drawable.ic_sound_on);
			} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				img = getResources().getDrawable(R.drawable.ic_sound_off);
			} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				img = getResources().getDrawable(R.drawable.ic_sound_vibrate);
			}
			break;

		case 4:
			img = getResources().getDrawable(R.drawable.ic_hotspot_off);
			break;

		case 5:
			img = getResources().getDrawable(R.drawable.ic_flash_off);
			break;

		case 6:
			img = getResources().getDrawable(R.drawable.ic_brightness);
			break;

		case 8:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				img = getResources().getDrawable(R.drawable.ic_flight_mode_on);
			} else if (PhoneSetting.isFlightModeOn(context)) {
				img = getResources()
						.getDrawable(R.drawable.ic_flight_mode_on);
			} else {
				img = getResources().getDrawable(
						R.drawable.ic_flight_mode_off);
			}
			break;

		case 9:
			img = getResources().getDrawable(R.drawable.ic_gps);
			break;
		}
		return img;
	}

	/**
	 * Enable or disable an icon based on state of that attribute
	 * 
	 * @param index
	 *            The index of an icon
	 * @param s
	 *            The state of the attribute associated with the icon
	 */
	private void toggleSettingsIcon(int index, String s) {
		// Uses the same + 3 offset as the ring; only numbers 0 to 3 change an icon, and other
		// indices fall through with no change.
		ImageView settingsIcon = (ImageView) settingsImageViews
				.get(index + 3);

		switch (index) {

		case 0:// bluetooth
			if (s.equals("on")) {
				settingsIcon.setImageResource(R.drawable.ic_bluetooth);
			} else {
				settingsIcon.setImageResource(R.drawable.ic_bluetooth_off);
			}
			break;
		case 1:// wifi
			if (s.equals("on")) {
				settingsIcon.setImageResource(R.drawable.ic_wifi_on);
			} else {
				settingsIcon.setImageResource(R.drawable.ic_wifi_off);
			}
			break;

		case 2:// mobile data
			if (s.equals("on")) {
				settingsIcon.setImageResource(R.drawable.ic_mobile_data_on);
			} else {
				settingsIcon.setImageResource(R.drawable.ic_mobile_data_off);
			}
			break;

		case 3:// ring mode
			// Any state other than "ringing" or "vibrate", including an empty string, shows the
			// silent icon.
			if (s.equals("ringing")) {
				settingsIcon.setImageResource(R.drawable.ic_sound_on);
			} else if (s.equals("vibrate")) {
				settingsIcon.setImageResource(R.drawable.ic_sound_vibrate);
			} else {
				settingsIcon.setImageResource(R.drawable.ic_sound_off);
			}
			break;
		}
	}

	/**
	 * Get the visible view circular layout
	 * 
	 * @return the visible view circular layout
	 */
	private CircleView getVisibleView() {
		// When both rings are hidden this returns the settings ring.
		if (appCircularView.getVisibility() == View.VISIBLE) {
			return appCircularView;
		} else {
			return settingsCircularView;
		}
	}

	/**
	 * Get the visible view ID
	 * 
	 * @return the visible view layout ID
	 */
	private int getVisibleViewId() {
		// Also refreshes the visibleViewId cache as a side effect, so calling it for that effect
		// alone is meaningful.
		if (settingsCircularView.getVisibility() == View.VISIBLE) {
			visibleViewId = SETTINGS_CIRCLE;
			return SETTINGS_CIRCLE;

		} else {
			visibleViewId = APP_CIRCLE;
			return APP_CIRCLE;
		}

	}

	/**
	 * Set the battery percentage
	 */
	private void setBatteryPercentage() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the last value right
		// after registering. It then unregisters itself, giving one reading per call; the catch
		// covers a receiver that is already unregistered.
		BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					context.unregisterReceiver(this);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				int level = -1;
				if (rawlevel >= 0 && scale > 0) {
					// Converts to a percentage; for example raw 37 on scale 50 gives 3700 / 50 =
					// 74. Missing extras leave -1, shown as "-1%".
					level = (rawlevel * 100) / scale;
				}

				batteryPercentage.setText(level + "%");
				boolean isCharging = false;
				if (status != -1 && status == BatteryManager.BATTERY_STATUS_CHARGING) {
					isCharging = true;
				}
				setBatteryImage(level, isCharging);
			}
		};
		IntentFilter batteryLevelFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		context.registerReceiver(batteryLevelReceiver, batteryLevelFilter);
	}

	// For example, level 74 picks the 80 icon when not charging and anim4 when charging; -1 picks
	// the lowest icon, and a level over 100 changes nothing.
	private void setBatteryImage(int level, boolean isCharging) {
		if (!isCharging) {
			if (level <= 10)
				batteryImage
						.setImageResource(R.drawable.stat_sys_battery_10);
			else if (level <= 20)
				batteryImage
						.setImageResource(R.drawable.stat_sys_battery_20);
			else if (level <= 50)
				batteryImage
						.setImageResource(R.drawable.stat_sys_battery_40);
			else if (level <= 70)
				batteryImage
						.setImageResource(R.drawable.stat_sys_battery_60);
			else if (level <= 90)
				batteryImage
						.setImageResource(R.drawable.stat_sys_battery_80);
			else if (level <= 100)
				batteryImage
						.setImageResource(R.drawable.stat_sys_battery_100);
		} else {
			if (level <= 20)
				batteryImage
						.setImageResource(R.drawable.stat_sys_battery_charge_anim1);
			else if (level <= 50)
				batteryImage
						.setImageResource(R.drawable.stat_sys_battery_charge_anim2);
			else if (level <= 70)
				batteryImage
						.setImageResource(R.drawable.stat_sys_battery_charge_anim3);
			else if (level <= 90)
				batteryImage
						.setImageResource(R.drawable.stat_sys_battery_charge_anim4);
			else if (level <= 100)
				batteryImage
						.setImageResource(R.drawable.stat_sys_battery_charge_anim5);
		}
	}

	// Maps fi to a number in bands of about 25 degrees with small gaps, for example fi 90 gives 2.
	// The span from 164 to 253 holds no number. Any fi outside a band, including the gaps, leaves
	// startN unchanged.
	private void calculateStartN(double angle) {
		if (angle >= 4 && angle < 29) {

			startN = 5;

		} else if (angle >= 31 && angle < 56) {

			startN = 4;

		} else if (angle >= 58 && angle < 84) {

			startN = 3;

		} else if (angle >= 86 && angle < 111) {

			startN = 2;

		} else if (angle >= 112 && angle <= 136) {

			startN = 1;

		} else if (angle >= 139 && angle < 164) {

			startN = 0;

		} else if (angle >= 253 && angle < 278) {

			startN = 9;

		} else if (angle >= 281 && angle < 307) {

			startN = 8;

		} else if (angle >= 309 && angle < 334) {

			startN = 7;

		} else if (angle >= 336 && angle < 360) {

			startN = 6;
		}
	}

	/**
	 * Toggles immersive mode (also known as "hidey bar" mode).
	 */
	@SuppressLint("InlinedApi")
	public void toggleHideyBar() {

		// The UI options currently enabled are represented by a bitfield.
		// getSystemUiVisibility() gives us that bitfield.
		int uiOptions = getSystemUiVisibility();
		// Each flag is a distinct bit, so the chained XOR below equals their OR; XORing it into
		// the current value turns on the flags that are off and turns off those that are on.
		int newUiOptions = uiOptions;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					^ View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					^ View.SYSTEM_UI_FLAG_FULLSCREEN
					^ View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					^ View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					^ View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

			// Set the new desired UI flags.
			setSystemUiVisibility(newUiOptions);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Runs for both the down and up events of the back key, so onBackPressed runs twice per
		// press; the second run ends in the same state. The event still goes on to super.
		switch (event.getKeyCode()) {

		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	// Hides whichever lock input is showing and clears a half-typed PIN. It then always restores
	// the dialer and buttons and makes the app ring the selected one, even when no lock input was
	// open.
	public void onBackPressed() {

		if(pinLockDialog != null && pinLockDialog.getVisibility() == View.VISIBLE){
			pinLockDialog.setVisibility(View.GONE);
			pinLockDialog.resetPin();			
		}
		else if(lock9View!=null && lock9View.getVisibility() == View.VISIBLE){
			lock9View.setVisibility(View.GONE);
		}
		buttonContainer.setVisibility(View.VISIBLE);
		rotaryLayout.setVisibility(View.VISIBLE);
		mGLView.setVisibility(View.VISIBLE);
		appCircularView.setVisibility(View.VISIBLE);
		settingsCircularView.setVisibility(View.GONE);
		appCircularView.getChildAt(0).setVisibility(View.INVISIBLE);
		settingsCircularView.getChildAt(0).setVisibility(View.INVISIBLE);
		appButton.setBackgroundResource(R.drawable.ic_apps_selected);
		settingButton.setBackgroundResource(R.drawable.ic_settings_main);

	}
	
	
	PackageManager packageManager;
	WifiManager wifiManager;
	// Static and set by initializeVariables; setMobileData uses it, while isMobileDataOn fetches
	// its own instance.
	static ConnectivityManager connectionManager;

	// When the first check is false, isMobileDataOn runs a second time in the else-if, which then
	// holds unless the setting changed in between.
	public String dataControl() {
		// isMobileDataOn() reports false when its reflection fails, so this then tries to enable
		// data. The state stays "error" when setMobileData fails. Only reached below API 21.
		String state = "error";

		if (isMobileDataOn()) {
			if (setMobileData(false))
				state = "off";
		} else if (!isMobileDataOn()) {
			if (setMobileData(true))
				state = "on";
		}
		return state;
	}

	public boolean setMobileData(boolean mobileDataEnabled) {
		try {
			// Invokes setMobileDataEnabled on ConnectivityManager's internal mService object
			// through reflection. Any failure returns false.
			Field serviceField = Class.forName(
					connectionManager.getClass().getName()).getDeclaredField(
					"mService");
			// Field access by reflection; any exception in the chain, such as a missing field or
			// method, is caught below and returns false.
			serviceField.setAccessible(true);
			Object service = serviceField
					.get(connectionManager);
			Class<?> serviceClass = Class
					.forName(service.getClass().getName());
			Method setMobileDataEnabledMethod = serviceClass
					.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(service,
					mobileDataEnabled);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// Calls the getMobileDataEnabled method by reflection; any exception leaves the result false.
	public boolean isMobileDataOn() {
		boolean mobileDataEnabled = false; // Assume disabled
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class<?> cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true); // Make the method callable
			// get the setting for "mobile data"
			mobileDataEnabled = (Boolean) method.invoke(cm);
		} catch (Exception e) {
		}
		return mobileDataEnabled;
	}

	// "off" gives ERROR with a red background, "on" gives SUCCESS with a blue one, and anything
	// else, such as "error" or a ringer mode name, gives INFO with a green one.
	private ToastType getToastType(String state) {
		if (state.equalsIgnoreCase("off"))
			return ToastType.ERROR;
		else if (state.equalsIgnoreCase("on"))
			return ToastType.SUCCESS;
		else
			return ToastType.INFO;
	}

	// Shows the message in a banner inside this layout rather than a system Toast; the views are
	// looked up again on each call.
	private void showToast(String message, long duration, ToastType type) {

		layout = (LinearLayout) findViewById(R.id.layout);
		mButton = (Button) findViewById(R.id.button);
		mImageView = (ImageView) findViewById(R.id.img);

		mButton.setText(message);

		switch (type) {
		case INFO:
			mImageView.setBackgroundResource(R.drawable.info);
			layout.setBackgroundResource(R.drawable.list_border_back_green);
			break;
		case SUCCESS:
			mImageView.setBackgroundResource(R.drawable.ok);
			layout.setBackgroundResource(R.drawable.list_border_back_blue);
			break;
		case ERROR:
			mImageView.setBackgroundResource(R.drawable.cancel);
			layout.setBackgroundResource(R.drawable.list_border_back_red);
			break;
		}
		layout.setVisibility(View.VISIBLE);
		// A new message cancels the earlier timer, so that timer cannot hide it before its own
		// duration ends.
		if (toastTimer != null)
			toastTimer.cancel();
		// Ticks do nothing; only onFinish matters. It hides the banner with INVISIBLE, so the
		// banner keeps its space in the layout.
		toastTimer = new CountDownTimer(duration, 1000) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				layout.setVisibility(View.INVISIBLE);

			}

		}.start();
	}

	// A BitmapDrawable hands back its own bitmap; any other drawable is drawn into a new ARGB_8888
	// bitmap at its intrinsic size. createBitmap throws for a non-positive size, which the caller
	// in createAppCircularView catches.
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return bitmapDrawable.getBitmap();
		}

		bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public void refreshIcons() {
		String s;

		// Only numbers 0 to 3 update anything. Mobile data is refreshed only below Lollipop, so on
		// later versions its icon stays as getSettingsIcon set it.
		for (int i = 0; i <= 9; i++) {
			switch (i) {
			case 0:// bluetooth
				s = (PhoneSetting.isBluetoothOn() ? "on" : "off");
				toggleSettingsIcon(i, s);
				break;
			case 1:// wifi
				s = (wifiManager.isWifiEnabled() ? "on" : "off");
				toggleSettingsIcon(i, s);
				break;
			case 2:// mobile data
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					s = isMobileDataOn() ? "on" : "off";
					toggleSettingsIcon(i, s);
				}
				break;
			case 3:// ring mode
				s = "";
				if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
					s = "silent";
				} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					s = "ringing";
				} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
					s = "vibrate";
				}
				toggleSettingsIcon(i, s);
				break;

			}
		}
	}

	// Fires the number before clearing startN and currentNumber to 10; fireDialListener may
	// already have removed this view by then.
	private void stopperReached() {

		fireDialListener(currentNumber);

		startN = 10;
		currentNumber = 10;
		Log.d("Number Dialed:", currentNumber + "");

	}

	// Starts the renderer's return animation, clears the turn counters and preview, and goes back
	// to IDLE. glViewTouched ignores touches until the renderer clears angleAnimation.
	private void resetGameState() {

		// Only logged, together with offsetAngle.
		int tempSound = offsetCounter - 1;
		Log.d("offsetAngle:", offsetAngle + "");
		Log.d("tempSound:", tempSound + "");


		mGLView.getRenderer().angleAnimation = true;

		currentNumber = 10;
		startN = 10;
		// Hides the preview on whichever ring is visible.
		getVisibleView().getChildAt(0).setVisibility(View.INVISIBLE);
		offsetAngle = 0;
		offsetCounter = 0;
		prevAngle = 0;// reset previous angle so that change of 0 can be
						// calculated to keep animation in place
		mState = GameState.IDLE;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// A reading of exactly 0.0 counts as near; any other distance counts as far.
			if (event.values[0] == 0.0f) {
				isNear = true;
			} else {
				isNear = false;
			}
		}
	}

	// Required by SensorEventListener; accuracy changes need no action here.
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}



}
