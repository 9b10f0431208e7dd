/*
 * Runs the same security-change flow as the pattern screen, but through a PIN entry view. When a
 * PIN is saved, it must be entered first; the "NewSecurity" extra then clears it (NONE), passes
 * control to SetPatternActivity (PATTERN), or asks for a new PIN (PIN). A new PIN is held in
 * newPin and written under "SecurityType" and "SavedPassword" only after a second identical entry.
 */
package com.cysanix.trringfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.takwolf.android.lock9.PinLockDialog;

public class SetPinActivity extends Activity {
	private PinLockDialog lock9PinView;
	private SharedPreferences sharedPreferences;
	private String newPin, savedPin;
	private TextView titleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pin);
		sharedPreferences = getSharedPreferences(
				"RotaryLockPref", Context.MODE_PRIVATE);
		
		initializeUI();
	}
	
	private void initializeUI() {
		lock9PinView = (PinLockDialog) findViewById(R.id.lock_9_pin_view);
		titleTextView = (TextView)findViewById(R.id.titleTextView);
		// An empty value means no PIN is saved, so the first entry is taken as the new PIN.
		savedPin = sharedPreferences.getString("SavedPassword", "");
		if(savedPin==null||savedPin.equals(""))
			titleTextView.setText("Enter new Pin.");
		else
			titleTextView.setText("Enter current Pin first.");
		lock9PinView.setCallBack(new PinLockDialog.CallBack1() {
			
			@Override
			public void onFinish(String password) {
				if(password!=null&&!password.equals("")) {
					if(newPin==null||newPin.equals("")) {
						if(savedPin!=null&&!savedPin.equals("")) {
							if(password.equals(savedPin)) {
								// Clearing savedPin makes the next entry in the PIN case count
								// as a new PIN.
								savedPin=null;
								int newSecurity = getIntent().getIntExtra("NewSecurity", 0);
								SharedPreferences.Editor editor;
								switch (LockActivity.SecurityType.fromInt(newSecurity)) {
								case NONE:
									editor = sharedPreferences.edit();
									editor.putInt("SecurityType", newSecurity);
									editor.putString("SavedPassword", "");
									editor.commit();
									
									Toast.makeText(SetPinActivity.this, "Security changed to \"None\".", Toast.LENGTH_SHORT).show();
									finish();
									break;
								case PATTERN:
									editor = sharedPreferences.edit();
									// The password is reset before handing over, so
									// SetPatternActivity finds nothing saved and asks for a new
									// pattern directly.
									editor.putInt("SecurityType", LockActivity.SecurityType.NONE.getValue());
									editor.putString("SavedPassword", "");
									editor.commit();
									
									Intent intent = new Intent(SetPinActivity.this, SetPatternActivity.class);
									intent.putExtra("NewSecurity", newSecurity);
									startActivity(intent);
									finish();
									break;
								case PIN:
									titleTextView.setText("Now, Enter new Pin..");
									break;
								}
							} else
								Toast.makeText(SetPinActivity.this, "Incorrect Pin.", Toast.LENGTH_SHORT).show();
						} else {
								// Any non-empty entry is accepted as the candidate PIN here; it is
								// saved only after the confirming entry.
								newPin = password;
								titleTextView.setText("Enter same Pin again to confirm.");
							}
					} else {
						// A wrong confirmation keeps newPin, so only the second entry has to be
						// repeated.
						if(password.equals(newPin)) {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putInt("SecurityType", LockActivity.SecurityType.PIN.getValue());
							editor.putString("SavedPassword", password);
							editor.commit();
							Toast.makeText(SetPinActivity.this, "New Pin saved.", Toast.LENGTH_SHORT).show();
							finish();
						} else
							Toast.makeText(SetPinActivity.this, "Pin doesn't match.", Toast.LENGTH_SHORT).show();
					}
				} else 
					Toast.makeText(SetPinActivity.this, "Please, Enter a pin to continue.", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
