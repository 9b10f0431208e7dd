/*
 * Shows the lock screen's extra settings page and saves each choice to the "RotaryLockPref" shared
 * preferences under the public KEY_* names. onCreate fills the clock colour list, finds the views,
 * loads saved values into them and then attaches the listeners. Click handlers either write a
 * preference directly or start another activity: the dialer and finger-stop pickers, the PIN or
 * pattern screens, or the image picker and cropper. Results from that picker and cropper come back
 * through onActivityResult in two steps, and onResume re-reads the two image indices when the page
 * is shown again.
 */
package com.cysanix.trringfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysanix.trringfree.adapters.ChooseColorAdapter;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

/**
 * The checkbox rows keep each CheckBox and its preference in step: a row click flips the box and
 * commits, and a direct tap on the box commits through its change listener.
 */
public class AdditionalSetting extends Activity {
    /**
     * Intent extra that carries the security index picked in the dialog (0 None, 1 PIN, 2 Pattern)
     * to SetPinActivity or SetPatternActivity.
     */
    public static final String EXTRAS_NEW_SECURITY = "NewSecurity";

    /**
     * Public preference keys, so any class reading "RotaryLockPref" must use these exact strings
     * to see the values written here.
     */
    public static final String KEY_SAVED_PASSWORD = "SavedPassword";
    public static final String KEY_IS_SOUND_ON = "IsSoundOn";
    public static final String KEY_IS_UNLOCK_SOUND_ON = "IsUnlockSoundOn";
    public static final String KEY_PROXIMITY_ON = "IsProximityOn";
    public static final String KEY_CLOCK_COLOR = "ClockColor";
    public static final String KEY_DIALER_IMAGE = "DialerImage";
    public static final String KEY_FINGER_STOP = "FingerStop";
    public static final String KEY_SECURITY_TYPE = "SecurityType";
    public static final String KEY_USE_CUSTOM_BACKGROUND = "UseCustomBackground";
    public static final String KEY_24_HOUR_FORMAT_ON = "Is24HourFormatOn";
    /**
     * Opened in onCreate before any listener exists; every read and commit in this class goes
     * through this one instance.
     */
    SharedPreferences sharedPreferences;
    Context context;
    /**
     * Holds the clock colours as "#rrggbb" strings; the adapter index in the colour dialog is the
     * index into this list.
     */
    ArrayList<String> clockColor = new ArrayList<>();
    private RelativeLayout rateUs, clockSetting, topSetting, soundSetting,unlockSoundSetting, dialerSetting, buyProVersion, proximitySetting, contactUs, faq, wallPaper, securityLayout, clockFormatSetting,notificationBubbleSetting;
    private CheckBox soundCheck, proximitySettingCheck, unlockSoundCheck,notificationBubbleCheck;
    private ImageView dialerView, topView;
    private TextView clockView;
    /**
     * Request codes that onActivityResult uses to tell the gallery pick (1) from the finished crop
     * (2).
     */
    private final int SELECT_FILE = 1;
    private final int CROP_IMAGE = 2;
    private CheckBox clockFormatSettingCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additional_setting);
        context = getApplicationContext();
        // MODE_PRIVATE keeps the file to this app; the file name must match wherever else these
        // keys are read.
        sharedPreferences = getSharedPreferences("RotaryLockPref",
                Context.MODE_PRIVATE);
        addDataToList();
        // Has to run after setContentView, because every findViewById call in it looks in that
        // layout.
        initializeViews();
    }

    private void initializeViews() {
        buyProVersion = (RelativeLayout) findViewById(R.id.buyProVersion);
        rateUs = (RelativeLayout) findViewById(R.id.rateUs);
        soundSetting = (RelativeLayout) findViewById(R.id.soundSetting);
        unlockSoundSetting = (RelativeLayout) findViewById(R.id.unlockSoundSetting);
        notificationBubbleSetting = (RelativeLayout) findViewById(R.id.notificationBubbleSetting);
        dialerSetting = (RelativeLayout) findViewById(R.id.dialerSetting);
        topSetting = (RelativeLayout) findViewById(R.id.topSetting);
        clockSetting = (RelativeLayout) findViewById(R.id.clockSetting);
        clockFormatSetting = (RelativeLayout) findViewById(R.id.clockFormatSetting);
        proximitySetting = (RelativeLayout) findViewById(R.id.proximitySetting);
        contactUs = (RelativeLayout) findViewById(R.id.contactUs);
        wallPaper = (RelativeLayout) findViewById(R.id.wallPaper);
        securityLayout = (RelativeLayout) findViewById(R.id.securityLayout);
        faq = (RelativeLayout) findViewById(R.id.faq);
        dialerView = (ImageView) findViewById(R.id.dialerView);
        topView = (ImageView) findViewById(R.id.topView);
        clockView = (TextView) findViewById(R.id.clockView);
        soundCheck = (CheckBox) findViewById(R.id.soundCheck);
        // The default true means that on a fresh install, with no key stored yet, the box shows
        // checked; the same default is used for unlock sound, 24-hour format and proximity.
        if (sharedPreferences.getBoolean(KEY_IS_SOUND_ON, true)) {
            soundCheck.setChecked(true);
        } else {
            soundCheck.setChecked(false);
        }
        unlockSoundCheck = (CheckBox) findViewById(R.id.unlockSoundCheck);
        if (sharedPreferences.getBoolean(KEY_IS_UNLOCK_SOUND_ON, true)) {
            unlockSoundCheck.setChecked(true);
        } else {
            unlockSoundCheck.setChecked(false);
        }
        clockFormatSettingCheck = (CheckBox) findViewById(R.id.clockFormatSettingCheck);
        if (sharedPreferences.getBoolean(KEY_24_HOUR_FORMAT_ON, true)) {
            clockFormatSettingCheck.setChecked(true);
        } else {
            clockFormatSettingCheck.setChecked(false);
        }
        // The notification bubble box gets no saved state and no preference; its only handlers
        // show the Pro toast.
        notificationBubbleCheck = (CheckBox) findViewById(R.id.notificationBubbleCheck);
        proximitySettingCheck = (CheckBox) findViewById(R.id.proximitySettingCheck);
        if (sharedPreferences.getBoolean(KEY_PROXIMITY_ON, true)) {
            proximitySettingCheck.setChecked(true);
        } else {
            proximitySettingCheck.setChecked(false);
        }
        // The stored int is used directly as an array index, so 0 is the default entry and a value
        // at or past the array length would throw ArrayIndexOutOfBoundsException.
        dialerView.setImageResource(DialerSelectorActivity.dialerImageIds[sharedPreferences.getInt(KEY_DIALER_IMAGE, 0)]);
        topView.setImageResource(DialerSelectorActivity.imagesTop[sharedPreferences.getInt(KEY_FINGER_STOP, 0)]);
        // The colour is stored as a string and parsed on each load; a string that Color.parseColor
        // cannot read throws IllegalArgumentException, and the default "#ffffff" gives white.
        clockView.setBackgroundColor(Color.parseColor(sharedPreferences.getString(KEY_CLOCK_COLOR, "#ffffff")));
        // Attached only after the saved values are loaded into the boxes.
        setListeners();
    }

    private void setListeners() {
        buyProVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page with ACTION_VIEW, so the store app or a browser handles it,
                // whichever accepts the URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cysanix.trring")));
            }
        });
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cysanix.trringfree")));

            }
        });
        wallPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-selects the dialog row from the stored flag: false selects row 0 (device
                // wallpaper) and true selects row 1 (custom image).
                int selectedWallpaper = 0;
                if (sharedPreferences.getBoolean(KEY_USE_CUSTOM_BACKGROUND, false)) {
                    selectedWallpaper = 1;
                }
                final CharSequence[] backgrounds = {"Device Wallpaper", "Custom Image"};
                AlertDialog.Builder builder = new AlertDialog.Builder(AdditionalSetting.this);
                builder.setTitle("Select Lockscreen Background");
                builder.setSingleChoiceItems(backgrounds, selectedWallpaper, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing row 0 only clears the flag; any background.jpg written earlier
                        // stays in the files directory.
                        if (which == 0) {
                            SharedPreferences.Editor editor = sharedPreferences
                                    .edit();
                            editor.putBoolean(KEY_USE_CUSTOM_BACKGROUND, false);
                            editor.commit();
                            showToast("Lockscreen background changed successfully.");
                        } else {
                            // Row 1 does not set the flag here; it becomes true only after both
                            // the pick and the crop come back with RESULT_OK in onActivityResult,
                            // so cancelling leaves the old choice.
                            Crop.pickImage(AdditionalSetting.this, SELECT_FILE);
                        }
                        dialog.dismiss();
                    }

                });
                builder.show();
            }
        });
        securityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read once when the dialog opens; the inner listener uses this snapshot as the
                // current security, even if the stored value changes later.
                final int selectedSecurity = sharedPreferences.getInt(KEY_SECURITY_TYPE, 0);
                final CharSequence[] securityTypes = {"None", "PIN", "Pattern"};
                AlertDialog.Builder builder = new AlertDialog.Builder(AdditionalSetting.this);
                builder.setTitle("Select Security Type");
                builder.setSingleChoiceItems(securityTypes, selectedSecurity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: current PIN (1), user picks Pattern (2);
                        // unlockPreviousLockscreen opens SetPinActivity with extra 2 and returns
                        // true, so SetPatternActivity is not started here. With current None (0)
                        // and pick PIN, it returns false and SetPinActivity starts with extra 1.
                        switch (LockActivity.SecurityType.fromInt(which)) {
                            case PIN:
                                if (!unlockPreviousLockscreen(selectedSecurity, which)) {
                                    Intent intent = new Intent(AdditionalSetting.this, SetPinActivity.class);
                                    intent.putExtra(EXTRAS_NEW_SECURITY, which);
                                    startActivity(intent);
                                }
                                break;
                            case PATTERN:
                                if (!unlockPreviousLockscreen(selectedSecurity, which)) {
                                    Intent intent = new Intent(AdditionalSetting.this, SetPatternActivity.class);
                                    intent.putExtra(EXTRAS_NEW_SECURITY, which);
                                    startActivity(intent);
                                }
                                break;
                            case NONE:
                                // The type is written here only when no PIN or pattern is active;
                                // otherwise the PIN or pattern screen is opened with extra 0 and
                                // no value is written here.
                                if (!unlockPreviousLockscreen(selectedSecurity, which)) {
                                    SharedPreferences.Editor editor = sharedPreferences
                                            .edit();
                                    editor.putInt(KEY_SECURITY_TYPE, which);
                                    editor.commit();
                                    showToast("Security changed to \"None\".");
                                }
                                break;
                        }
                        // Dismisses the dialog on every pick, including a pick of the already
                        // selected row.
                        dialog.dismiss();
                    }

                });
                builder.show();
            }
        });
        unlockSoundSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked also fires the change listener below, which commits the same value,
                // so the preference is written twice per row click.
                if (!unlockSoundCheck.isChecked()) {
                    unlockSoundCheck.setChecked(true);
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_IS_UNLOCK_SOUND_ON, true);
                    editor.commit();
                } else {
                    unlockSoundCheck.setChecked(false);
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_IS_UNLOCK_SOUND_ON, false);
                    editor.commit();
                }
            }
        });
        // Covers taps on the box itself, which do not pass through the row's click handler.
        unlockSoundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_IS_UNLOCK_SOUND_ON, true);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_IS_UNLOCK_SOUND_ON, false);
                    editor.commit();
                }
            }
        });
        // Same toggle pattern as the unlock sound row, for the general sound preference.
        soundSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundCheck.isChecked()) {
                    soundCheck.setChecked(false);
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_IS_SOUND_ON, false);
                    editor.commit();
                } else {
                    soundCheck.setChecked(true);
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_IS_SOUND_ON, true);
                    editor.commit();
                }
            }
        });
        soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_IS_SOUND_ON, false);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_IS_SOUND_ON, true);
                    editor.commit();
                }
            }
        });
        // Toggles the 24-hour clock flag the same way; the stored value only changes what other
        // screens read.
        clockFormatSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clockFormatSettingCheck.isChecked()) {
                    clockFormatSettingCheck.setChecked(false);
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_24_HOUR_FORMAT_ON, false);
                    editor.commit();
                } else {
                    clockFormatSettingCheck.setChecked(true);
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_24_HOUR_FORMAT_ON, true);
                    editor.commit();
                }
            }
        });
        // Writes the 24-hour flag when the box itself is tapped or when the row handler calls
        // setChecked.
        clockFormatSettingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_24_HOUR_FORMAT_ON, false);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_24_HOUR_FORMAT_ON, true);
                    editor.commit();
                }
            }
        });
        // No preference is written for this row or its box; both only show the Pro toast.
        notificationBubbleSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AdditionalSetting.this, "Only available in Pro Version.", Toast.LENGTH_LONG).show();
            }
        });
        notificationBubbleCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AdditionalSetting.this, "Only available in Pro Version.", Toast.LENGTH_LONG).show();

            }
        });


        dialerSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the app's cache directory before opening the picker; any failure is
                // ignored inside clearCache.
                clearCache(AdditionalSetting.this);
                Intent intent = new Intent(AdditionalSetting.this, DialerSelectorActivity.class);
                // The same activity serves both pickers: true opens the dialer picker
                // (KEY_DIALER_IMAGE) and false the finger-stop picker (KEY_FINGER_STOP).
                intent.putExtra("IsDialerSelector", true);
                startActivity(intent);
            }
        });
        topSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache(AdditionalSetting.this);
                Intent intent = new Intent(AdditionalSetting.this, DialerSelectorActivity.class);
                intent.putExtra("IsDialerSelector", false);
                startActivity(intent);
            }
        });
        clockSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseDialogClockColor();
            }
        });
        proximitySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as the sound rows, for the proximity preference.
                if (!proximitySettingCheck.isChecked()) {
                    proximitySettingCheck.setChecked(true);
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_PROXIMITY_ON, true);
                    editor.commit();
                } else {
                    proximitySettingCheck.setChecked(false);
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_PROXIMITY_ON, false);
                    editor.commit();
                }
            }
        });
        proximitySettingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the box's state instead of the isChecked parameter; inside this callback
                // the two hold the same value.
                if (proximitySettingCheck.isChecked()) {
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_PROXIMITY_ON, true);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = sharedPreferences
                            .edit();
                    editor.putBoolean(KEY_PROXIMITY_ON, false);
                    editor.commit();
                }
            }
        });
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent faqIntent = new Intent(AdditionalSetting.this, FaqActivity.class);
                startActivity(faqIntent);
            }
        });
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent feedBackIntent = new Intent(AdditionalSetting.this, FeedbackActivity.class);
                startActivity(feedBackIntent);
            }
        });
    }

    // Opens the current PIN or pattern screen first; returns true if one was started.
    private boolean unlockPreviousLockscreen(int selectedSecurity, int which) {
        // The index means the same as in the dialog: 1 opens the PIN screen, 2 the pattern screen,
        // and 0 or any other value opens nothing and returns false.
        boolean isUnlocked = false;
        if (selectedSecurity == 1) {
            Intent intent = new Intent(AdditionalSetting.this, SetPinActivity.class);
            // Passes the newly chosen index on, so the opened screen receives the target type
            // along with the current one it shows.
            intent.putExtra(EXTRAS_NEW_SECURITY, which);
            startActivity(intent);
            isUnlocked = true;
        } else if (selectedSecurity == 2) {
            Intent intent = new Intent(AdditionalSetting.this, SetPatternActivity.class);
            intent.putExtra(EXTRAS_NEW_SECURITY, which);
            startActivity(intent);
            isUnlocked = true;
        }
        return isUnlocked;
    }

    /**
     * Takes a View so the signature fits a click handler; the video opens through ACTION_VIEW in
     * whichever app accepts the URL.
     */
    public void showTutorial(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=49QycgBVR5o")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads both indices so choices saved in DialerSelectorActivity show on return; the
        // clock colour is not re-read because it only changes inside this activity.
        dialerView.setImageResource(DialerSelectorActivity.dialerImageIds[sharedPreferences.getInt(KEY_DIALER_IMAGE, 0)]);
        topView.setImageResource(DialerSelectorActivity.imagesTop[sharedPreferences.getInt(KEY_FINGER_STOP, 0)]);
    }

    private void addDataToList() {
        // Nineteen colours, in the order the grid shows them; changing the order changes which
        // colour each grid cell saves.
        clockColor.add("#000000");
        clockColor.add("#ffffff");
        clockColor.add("#FF0000");
        clockColor.add("#ff8d00");
        clockColor.add("#ffcccc");
        clockColor.add("#a9b690");
        clockColor.add("#f7dc0e");
        clockColor.add("#60ecf0");
        clockColor.add("#f04368");
        clockColor.add("#d430ab");
        clockColor.add("#e4fe99");
        clockColor.add("#f02257");
        clockColor.add("#d8fa4f");
        clockColor.add("#468499");
        clockColor.add("#6fe550");
        clockColor.add("#00cc99");
        clockColor.add("#138F6A");
        clockColor.add("#E04006");
        clockColor.add("#F54D70");
    }

    @SuppressLint("InflateParams")
    private void showChooseDialogClockColor() {
        // The layout is inflated with a null parent, which the SuppressLint annotation allows, and
        // is set as the dialog's content below.
        final Dialog d = new Dialog(this, R.style.MyCustomDialog);
        View v = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.choose_list_dialog, null, false);

        d.setTitle("Choose Clock Color");
        GridView mChooseList = (GridView) v.findViewById(R.id.chooseList);
        TextView tv = (TextView) v.findViewById(R.id.tv);
        tv.setText("Choose Clock Color");

        mChooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes clockColor directly, because the adapter below is built on
                // that same list.
                clockView.setBackgroundColor(Color.parseColor(clockColor.get(position)));
                SharedPreferences.Editor editor = sharedPreferences
                        .edit();
                // Stores the hex string, which initializeViews parses back with Color.parseColor.
                editor.putString(KEY_CLOCK_COLOR, clockColor.get(position));
                editor.commit();
                d.dismiss();
            }
        });

        ChooseColorAdapter listadaptor = new ChooseColorAdapter(this,
                R.layout.choose_list_row, clockColor);
        // The adapter draws its grid rows from choose_list_row and the clockColor list.
        mChooseList.setAdapter(listadaptor);
        d.setContentView(v);
        d.show();
        // Runs on the dialog after show().
        SettingsActivity.changeDialogColors(d);
    }

    @Override
    public void onBackPressed() {

        // Only calls through to the default behaviour, which finishes the activity.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancelled or failed results are ignored, so the stored background flag keeps its last
        // value.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                // The crop aspect follows the screen in pixels; for example a 1080 by 1920 display
                // crops to 1080:1920.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // The cropped image is written to background.jpg in the app's files directory,
                // replacing any earlier file there.
                File background = new File(getFilesDir().getPath(), "background.jpg");
                // result.getData() is the picked image's Uri; the cropper returns under
                // CROP_IMAGE, which is handled in the next branch.
                Crop.of(result.getData(), Uri.fromFile(background)).withAspect(displaymetrics.widthPixels, displaymetrics.heightPixels).start(this, CROP_IMAGE);
            } else if (requestCode == CROP_IMAGE) {
                // The custom background turns on only after a crop finishes with RESULT_OK.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(KEY_USE_CUSTOM_BACKGROUND, true);
                editor.commit();
            }
        }
    }

    private void clearCache(Context context) {
        // Any exception during deletion is caught and ignored, so opening the picker still goes
        // ahead.
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, because File.delete removes a directory only when it is empty; it stops
     * and returns false at the first child that cannot be deleted.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // Each child name is turned into a File under dir, and a nested directory is emptied
            // by the recursive call before it is deleted.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // Runs for files and directories alike, so the cache directory passed in from clearCache
        // is itself deleted once it is empty.
        return dir.delete();
    }

    private void showToast(String message) {
        // Short toast for confirmations; the Pro notices use LENGTH_LONG instead.
        Toast.makeText(AdditionalSetting.this, message, Toast.LENGTH_SHORT).show();
    }
}
