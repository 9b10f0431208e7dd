/*
 * Guides the user through changing the lock security with a nine-dot pattern view, storing the
 * result under "SecurityType" and "SavedPassword". When a password is saved, the first drawing
 * must match it; the "NewSecurity" extra then decides what happens next. NONE clears the password
 * and ends, PIN clears it and hands over to SetPinActivity, and PATTERN lets the user draw a new
 * pattern. A new pattern needs at least 4 characters, is held in newPattern, and is saved only
 * when it is drawn a second time identically.
 */
package com.cysanix.trringfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.takwolf.android.lock9.Lock9View;

public class SetPatternActivity extends Activity {
	private Lock9View lock9View;
	private SharedPreferences sharedPreferences;
	private String newPattern, savedPattern;
	private TextView titleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pattern);
		sharedPreferences = getSharedPreferences(
				"RotaryLockPref", Context.MODE_PRIVATE);
		
		initializeUI();
	}
	
	private void initializeUI() {
		lock9View = (Lock9View) findViewById(R.id.lock_9_view);
		titleTextView = (TextView)findViewById(R.id.titleTextView);
		// A default of "" means no password is saved yet, so the user goes straight to drawing a
		// new pattern.
		savedPattern = sharedPreferences.getString("SavedPassword", "");
		if(savedPattern==null||savedPattern.equals(""))
			titleTextView.setText("Draw new Pattern.");
		else
			titleTextView.setText("Draw current Pattern first.");
		lock9View.setCallBack(new Lock9View.CallBack() {
			
			@Override
			public void onFinish(String password) {
				if(password!=null&&!password.equals("")) {
					if(newPattern==null||newPattern.equals("")) {
						if(savedPattern!=null&&!savedPattern.equals("")) {
							if(password.equals(savedPattern)) {
								// Clearing savedPattern makes the next drawing in the PATTERN case
								// count as a new pattern rather than another check.
								savedPattern=null;
								int newSecurity = getIntent().getIntExtra("NewSecurity", 0);
								SharedPreferences.Editor editor;
								switch (LockActivity.SecurityType.fromInt(newSecurity)) {
								case NONE:
									editor = sharedPreferences.edit();
									editor.putInt("SecurityType", newSecurity);
									editor.putString("SavedPassword", "");
									editor.commit();
									Toast.makeText(SetPatternActivity.this, "Security changed to \"None\".", Toast.LENGTH_SHORT).show();
									finish();
									break;
								case PIN:
									editor = sharedPreferences.edit();
									// The saved password is reset to NONE and "" before
									// SetPinActivity starts, so that screen finds no saved PIN and
									// asks for a new one directly.
									editor.putInt("SecurityType", LockActivity.SecurityType.NONE.getValue());
									editor.putString("SavedPassword", "");
									editor.commit();
									
									Intent intent = new Intent(SetPatternActivity.this, SetPinActivity.class);
									intent.putExtra("NewSecurity", newSecurity);
									startActivity(intent);
									finish();
									break;
								case PATTERN:
									titleTextView.setText("Now, Draw new Pattern..");
									break;
								}
							} else
								Toast.makeText(SetPatternActivity.this, "Incorrect Pattern.", Toast.LENGTH_SHORT).show();
						} else {
							// A drawing shorter than 4 characters is rejected and newPattern stays
							// empty.
							if(password.length()<4)
								Toast.makeText(SetPatternActivity.this, "Length of Pattern must be minimum 4.", Toast.LENGTH_SHORT).show();
							else {
								newPattern = password;
								titleTextView.setText("Draw same Pattern again to confirm.");
							}
						}
					} else {
						// A mismatch keeps newPattern, so the user can try the confirmation again.
						if(password.equals(newPattern)) {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putInt("SecurityType", LockActivity.SecurityType.PATTERN.getValue());
							editor.putString("SavedPassword", password);
							editor.commit();
							Toast.makeText(SetPatternActivity.this, "New Pattern saved.", Toast.LENGTH_SHORT).show();
							finish();
						} else
							Toast.makeText(SetPatternActivity.this, "Pattern doesn't match.", Toast.LENGTH_SHORT).show();
					}
				} else 
					Toast.makeText(SetPatternActivity.this, "Please, draw a pattern to continue.", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// During confirmation, back discards the first drawing and returns to the "Draw new
		// Pattern." stage instead of leaving the screen.
		if(newPattern!=null&&!newPattern.equals("")) {
			titleTextView.setText("Draw new Pattern.");
			newPattern=null;
		} else
			super.onBackPressed();
	}
}
