/*
 * Builds a message box and a Send button in code. Send trims the text and refuses an empty result
 * with a toast. Otherwise it hands the message to a share chooser as plain text, with a subject
 * made from the app name.
 */
package com.cysanix.trringfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Lets the user write a message and send it through the phone's e-mail or share apps.
 */
public class FeedbackActivity extends Activity {
	private EditText messageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Contact Us");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		messageText = new EditText(this);
		messageText.setHint("Write your message here");
		messageText.setMinLines(5);
		layout.addView(messageText);
		Button sendButton = new Button(this);
		sendButton.setText("Send");
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});
		layout.addView(sendButton);
		setContentView(layout);
	}

	private void sendFeedback() {
		// Trimming makes a message of only spaces or newlines count as empty, so it gets the toast
		// too.
		String message = messageText.getText().toString().trim();
		if (message.equals("")) {
			Toast.makeText(this, "Please, write a message first.", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Feedback");
		send.putExtra(Intent.EXTRA_TEXT, message);
		// createChooser makes the system ask every time which app sends the message, even when a
		// default exists.
		startActivity(Intent.createChooser(send, "Send feedback with"));
	}
}
