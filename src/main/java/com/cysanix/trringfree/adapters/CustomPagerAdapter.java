/*
 * Supplies ViewPager pages. Each page is a new ImageView showing one image from
 * DialerSelectorActivity's dialer array or finger-stop array, as chosen by isDialerSelector, and
 * the view itself serves as the page key.
 */
package com.cysanix.trringfree.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysanix.trringfree.DialerSelectorActivity;

/**
 * Pages of the dialer or finger-stop images, in the order of DialerSelectorActivity's arrays.
 */
public class CustomPagerAdapter extends PagerAdapter {
	private final Context context;
	private final boolean isDialerSelector;
	private final int size;

	public CustomPagerAdapter(Context context, boolean isDialerSelector, int size) {
		this.context = context;
		this.isDialerSelector = isDialerSelector;
		// size must not exceed the length of the chosen array, because positions index that array
		// directly.
		this.size = size;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(isDialerSelector ? DialerSelectorActivity.dialerImageIds[position]
				: DialerSelectorActivity.imagesTop[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added, which isViewFromObject matches by
		// identity.
		container.removeView((View) object);
	}
}
