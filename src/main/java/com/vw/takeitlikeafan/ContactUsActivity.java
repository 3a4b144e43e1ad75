/*
 * Collects a name, email and message, checks that none is empty, and sends them to the contact-us
 * endpoint through RESTInteraction on an AsyncTask. The click handler copies the field texts into
 * the names, emails and messages fields before it starts the task. The task's background step
 * reads only those copies. A progress bar shows from onPreExecute until onPostExecute, which
 * toasts the "message" value from the JSON reply.
 */
package com.vw.takeitlikeafan;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.vw.takeitlikeafan.rest.RESTInteraction;

import org.json.JSONObject;

public class ContactUsActivity extends BaseActivity {
	EditText name, email, message;
	Button send;
	String names, emails, messages;
	ProgressBar progressBar;
	String apiData;
	RESTInteraction restInteraction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
		setupLayout();
		name = (EditText) findViewById(R.id.contactName);
		email = (EditText) findViewById(R.id.contactEmail);
		message = (EditText) findViewById(R.id.contactDes);
		progressBar = (ProgressBar) findViewById(R.id.pBar);
		progressBar.setBackgroundResource(R.drawable.progress);
		restInteraction = RESTInteraction.getInstance();
		send = (Button) findViewById(R.id.contactBtnSend);

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in the order name, email, message and stop at the first empty field
				// with a toast. Text made only of spaces passes.
				if (name.getText().toString().equals("")) {
					Util.showCenteredToast(ContactUsActivity.this, "Please enter Name");
				} else if (email.getText().toString().equals("")) {
					Util.showCenteredToast(ContactUsActivity.this, "Please enter Email");
				} else if (message.getText().toString().equals("")) {
					Util.showCenteredToast(ContactUsActivity.this, "Please enter Message");
				} else {
					names = "";
					emails = "";
					messages = "";

					// Captured here on the main thread, so doInBackground never reads the EditText
					// views from its worker thread.
					names = name.getText().toString();
					emails = email.getText().toString();
					messages = message.getText().toString();
					new getJsonDataTask().execute();
				}
			}
		});
	}

	@Override
	protected void setupLayout() {
        super.setupLayout();
        super.addSlidingMenu(this);
    }
	/**
	 * Raw AsyncTask: the background result travels as an Object and is cast back to String in
	 * onPostExecute.
	 */
	private class getJsonDataTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				// Argument order is name, message, email. Exceptions are only logged, and the
				// empty result below then fails to parse, so an earlier reply is never shown again.
				apiData = restInteraction.contactUs(Urls.CONTACT_US,names, messages, emails);
				return apiData;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(Object result) {
			// The bar is hidden before parsing, so it disappears even when the reply cannot be
			// parsed.
			try {	progressBar.setVisibility(View.GONE);
				JSONObject jsonObject = new JSONObject((String) result);
				Util.showCenteredToast(ContactUsActivity.this, jsonObject.getString("message"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
