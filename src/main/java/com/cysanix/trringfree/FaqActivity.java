/*
 * Shows the FAQ string resource as 16sp text with 24-pixel padding inside a ScrollView, so long
 * answers can scroll; the whole screen is built in code with no layout file.
 */
package com.cysanix.trringfree;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the app's questions and answers.
 */
public class FaqActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("FAQ");
		TextView faqText = new TextView(this);
		faqText.setText(R.string.faq_text);
		faqText.setTextSize(16);
		faqText.setPadding(24, 24, 24, 24);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(faqText);
		setContentView(scrollView);
	}
}
