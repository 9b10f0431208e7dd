/*
 * Lets the user page through either the dial designs or the finger-stop designs and store the
 * chosen index in the "RotaryLockPref" preferences. onCreate picks the list from the
 * "IsDialerSelector" extra (default true), sets size to that array's length and opens the pager at
 * the saved index. The page listener, the prev/next buttons and the options menu all keep selected
 * and the "n/size" counter title in step. saveImage writes the pager's current item under
 * "DialerImage" or "FingerStop" and then leaves the screen.
 */
package com.cysanix.trringfree;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cysanix.trringfree.adapters.CustomPagerAdapter;

import java.io.File;

@SuppressWarnings("deprecation")
public class DialerSelectorActivity extends Activity {
	private boolean isDialerSelector;
	private int selected;
	private ViewPager dialerViewPager;
	SharedPreferences sharedPreferences;
	private RelativeLayout parentLayout;
	private MenuItem itemCurrentImage;
	private int size;
	
	/**
	 * Dial designs; when the dialer list is chosen, size is this array's length (10), which bounds
	 * the pager and the next button.
	 */
	public static Integer[] dialerImageIds = { R.drawable.dialer2,
			R.drawable.dialer5, R.drawable.dialer6, R.drawable.dialer8,
			R.drawable.dialer9, R.drawable.dialer11, R.drawable.dialer12,
			R.drawable.dialer13, R.drawable.dialer14, R.drawable.dialer17 };
	/**
	 * Finger-stop designs; in finger-stop mode size is this array's length (9).
	 */
	public static Integer[] imagesTop = { R.drawable.top, R.drawable.top1,
		R.drawable.top2, R.drawable.top3, R.drawable.top5, R.drawable.top6,
		R.drawable.top7, R.drawable.top8, R.drawable.top10 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialer_selector);
		sharedPreferences = getSharedPreferences(
				"RotaryLockPref", Context.MODE_PRIVATE);
		parentLayout = (RelativeLayout) findViewById(R.id.parent);
		// The backdrop is "background.jpg" in the app's private files directory when the
		// custom-background flag is set, otherwise the current system wallpaper.
		if(sharedPreferences.getBoolean("UseCustomBackground", false)) {
			File file = new File(this.getFilesDir().getPath(), "background.jpg");
			parentLayout.setBackground(Drawable.createFromPath(file.getAbsolutePath()));
		} else {
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(this);
			parentLayout.setBackground(wallpaperManager.getDrawable());
		}
		dialerViewPager = (ViewPager) findViewById(R.id.dialerViewPager);
		isDialerSelector = getIntent().getBooleanExtra("IsDialerSelector", true);
		
		if(isDialerSelector) {
			setTitle("Select Dialer");
			size = dialerImageIds.length;
			// A default of 0 opens the first design when nothing has been saved yet.
			selected = sharedPreferences.getInt("DialerImage", 0);
		} else {
			setTitle("Select Finger-Stop");
			size = imagesTop.length;
			selected = sharedPreferences.getInt("FingerStop", 0);
		}
		
		CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(this, isDialerSelector, size);
		dialerViewPager.setAdapter(customPagerAdapter);
		// The listener is attached after this initial jump, so the jump does not call
		// onPageSelected, whose menu item is only set once onCreateOptionsMenu runs.
		dialerViewPager.setCurrentItem(selected);
		dialerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				selected = position;
				// The counter is 1-based: page index 0 of 10 dialers shows "1/10".
				itemCurrentImage.setTitle(position+1+"/"+size);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	public void prevImage(View view) {
		// The buttons clamp the page to the range 0 to size-1 and show a toast instead of moving
		// past either end.
		if(dialerViewPager.getCurrentItem()>0) {
			selected = dialerViewPager.getCurrentItem()-1;
			dialerViewPager.setCurrentItem(selected);
			itemCurrentImage.setTitle(selected+1+"/"+size);
		} else
			Toast.makeText(this, "Reached to start, Go right side for more designs.", Toast.LENGTH_SHORT).show();
	}
	public void nextImage(View view) {
		// With 10 dialers the last index is 9, so pressing next on page 9 only shows the toast.
		if(dialerViewPager.getCurrentItem()<size-1) {
			selected = dialerViewPager.getCurrentItem()+1;
			dialerViewPager.setCurrentItem(selected);
			itemCurrentImage.setTitle(selected+1+"/"+size);
		} else
			Toast.makeText(this, "Reached to end, Go left side for more designs.", Toast.LENGTH_SHORT).show();
	}
	
	public void saveImage(View view) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The pager's current item is stored rather than selected, so the saved value always
		// matches the visible page.
		if(isDialerSelector)
			editor.putInt("DialerImage", dialerViewPager.getCurrentItem());
		else
			editor.putInt("FingerStop", dialerViewPager.getCurrentItem());
		// commit writes synchronously, so the value is stored before onBackPressed closes the
		// screen.
		editor.commit();
		Toast.makeText(this, "Changes saved.", Toast.LENGTH_SHORT).show();
		onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dialer_selector_menu, menu);
		itemCurrentImage = menu.findItem(R.id.action_current);
		// Shows the counter for the page set in onCreate; a saved finger-stop index of 3 shows
		// "4/9".
		itemCurrentImage.setTitle((selected+1) + "/" + size);
		return true;
	}
}
