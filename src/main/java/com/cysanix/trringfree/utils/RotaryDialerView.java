/*
 * A plain ImageView subclass that adds only the one-argument constructor and draws nothing of its
 * own.
 */
package com.cysanix.trringfree.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image view type of the lock screen's rotaryImage field; the dial itself is drawn by
 * glutils.MyGLSurfaceView.
 */
public class RotaryDialerView extends ImageView {
	public RotaryDialerView(Context context) {
		super(context);
	}
}
