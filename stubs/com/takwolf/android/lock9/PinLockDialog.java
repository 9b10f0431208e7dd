/*
 * Stand-in for the lock9 PIN pad, which no package registry serves: a small working replacement
 * written for this app, with only the members the app calls.
 */
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A PIN pad: keys 0 to 9, one that deletes the last digit and one that hands the digits entered so
 * far to the callback and starts a new entry.
 */
public class PinLockDialog extends LinearLayout implements View.OnClickListener {

	public interface CallBack1 {
		void onFinish(String password);
	}

	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "Del",
			"0", "OK" };
	private final StringBuilder pin = new StringBuilder();
	private final TextView pinText;
	private final Button[] keys = new Button[KEYS.length];
	private CallBack1 callBack;

	public PinLockDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pinText = new TextView(context);
		pinText.setGravity(Gravity.CENTER);
		pinText.setTextSize(28);
		addView(pinText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout row = null;
		for (int i = 0; i < KEYS.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			keys[i] = new Button(context);
			keys[i].setText(KEYS[i]);
			keys[i].setOnClickListener(this);
			row.addView(keys[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setCallBack(CallBack1 callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View key) {
		String text = ((Button) key).getText().toString();
		if (text.equals("Del")) {
			if (pin.length() > 0)
				pin.setLength(pin.length() - 1);
		} else if (text.equals("OK")) {
			String password = pin.toString();
			resetPin();
			if (callBack != null)
				callBack.onFinish(password);
			return;
		} else {
			pin.append(text);
		}
		showPin();
	}

	private void showPin() {
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < pin.length(); i++)
			dots.append('\u2022');
		pinText.setText(dots);
	}

	public void resetPin() {
		pin.setLength(0);
		showPin();
	}

	/**
	 * Light text on dark keys, for the lock screen's dark background.
	 */
	public void changeColors() {
		pinText.setTextColor(Color.WHITE);
		for (Button key : keys) {
			key.setTextColor(Color.WHITE);
			key.setBackgroundColor(Color.parseColor("#80000000"));
		}
	}
}
