/*
 * Collects the account details for a new user and registers them together with the data held in
 * GlobalData.jsonData. The submit button checks each field in form order, stops at the first empty
 * one with a toast, checks connectivity, then copies the text into the String fields that
 * getJsonDataTask sends. The server's message is shown, and on status "1" the user is sent to
 * LoginActivity to sign in.
 */
package com.vw.takeitlikeafan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.vw.takeitlikeafan.rest.RESTInteraction;

import org.json.JSONObject;

/**
 * Registration step two: account details, posted with the categories chosen in step one
 * (globalData.jsonData).
 */
public class RegisterTwoActivity extends Activity {
	EditText fName, lName, un, email, pass;
	Button submit;
	ProgressBar progressBar;
	RESTInteraction restInteraction;
	/**
	 * This singleton's jsonData is read when the request is sent, not when this screen opens.
	 */
	GlobalData globalData;
	String apiData, fNames, lNames, uns, emails, passs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_two);
		fName = (EditText) findViewById(R.id.registerFName);
		lName = (EditText) findViewById(R.id.registerLName);
		un = (EditText) findViewById(R.id.registerUsername);
		email = (EditText) findViewById(R.id.registerEmail);
		pass = (EditText) findViewById(R.id.registerPassword);
		submit = (Button) findViewById(R.id.registerBtnSubmit);
		progressBar = (ProgressBar) findViewById(R.id.pBar);
		progressBar.setBackgroundResource(R.drawable.progress);
		restInteraction = RESTInteraction.getInstance();
		globalData = GlobalData.getInstance();

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fName.getText().toString().equals("")) {
					Util.showCenteredToast(RegisterTwoActivity.this, "Please enter First Name");
				} else if (lName.getText().toString().equals("")) {
					Util.showCenteredToast(RegisterTwoActivity.this, "Please enter Last Name");
				} else if (un.getText().toString().equals("")) {
					Util.showCenteredToast(RegisterTwoActivity.this, "Please enter Username");
				} else if (email.getText().toString().equals("")) {
					Util.showCenteredToast(RegisterTwoActivity.this, "Please enter Email");
				} else if (pass.getText().toString().equals("")) {
					Util.showCenteredToast(RegisterTwoActivity.this, "Please enter Password");
				} else if (Util.isDeviceOnline(RegisterTwoActivity.this)) {
					// The text is copied on the UI thread because doInBackground reads these
					// fields, not the views.
					fNames = fName.getText().toString();
					lNames = lName.getText().toString();
					uns = un.getText().toString();
					emails = email.getText().toString();
					passs = pass.getText().toString();
					new getJsonDataTask().execute();
				} else {
					Util.showCenteredToast(RegisterTwoActivity.this, "Please connect to Internet");
				}
			}
		});
	}

	private class getJsonDataTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				// If register throws, apiData keeps its previous value, which is null on a first
				// attempt, and the parse in onPostExecute falls into its catch.
				apiData = restInteraction.register(Urls.REGISTER, fNames, lNames, uns, emails, passs, globalData.jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				progressBar.setVisibility(View.GONE);
				// The bar is hidden before parsing, so a bad reply does not leave it shown.
				JSONObject jsonObject = new JSONObject(apiData);
				Util.showCenteredToast(RegisterTwoActivity.this, jsonObject.getString("message"));
				if (jsonObject.getString("status").equals("1")) {
					// finish removes this screen, so Back from the login form does not return to a
					// submitted registration.
					startActivity(new Intent(RegisterTwoActivity.this, LoginActivity.class));
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
