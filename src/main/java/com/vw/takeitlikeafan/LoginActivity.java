/*
 * Signs a user in against the login endpoint and opens the dashboard. onCreate first checks the
 * stored login flag and skips the form when it is "1". Otherwise the sign-in button validates the
 * fields, copies them into username and password, and runs getJsonDataTask, whose reply lands in
 * apiData. On status "1", onPostExecute saves the user id, user name and flag that later screens
 * read through Preferences.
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
 * Launcher screen: signs the user in, or goes straight to the dashboard when already signed in.
 */
public class LoginActivity extends Activity {
	EditText un, pass;
	Button signin, register;
	ProgressBar progressBar;
	RESTInteraction restInteraction;
	Preferences preferences;
	String apiData, username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = new Preferences(this);
		// The flag is only written as "1" by a successful login below. finish and return come
		// before setContentView, so the form is never inflated for a signed-in user.
		if (preferences.getLogin().equals("1")) {
			startActivity(new Intent(LoginActivity.this, DashBoardActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.login);
		un = (EditText) findViewById(R.id.loginUsername);
		pass = (EditText) findViewById(R.id.loginPassword);
		signin = (Button) findViewById(R.id.loginBtnSignIn);
		register = (Button) findViewById(R.id.loginBtnRegister);
		progressBar = (ProgressBar) findViewById(R.id.pBar);
		progressBar.setBackgroundResource(R.drawable.progress);
		restInteraction = RESTInteraction.getInstance();

		signin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (un.getText().toString().equals("")) {
					Util.showCenteredToast(LoginActivity.this, "Please enter Username");
				} else if (pass.getText().toString().equals("")) {
					Util.showCenteredToast(LoginActivity.this, "Please enter Password");
				} else if (Util.isDeviceOnline(LoginActivity.this)) {
					// The text is copied on the UI thread here because doInBackground runs off it
					// and reads only these fields.
					username = un.getText().toString();
					password = pass.getText().toString();
					new getJsonDataTask().execute();
				} else {
					Util.showCenteredToast(LoginActivity.this, "Please connect to Internet");
				}
			}
		});

		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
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
			// Any exception leaves apiData as it was, and onPostExecute then parses that value.
			try {
				apiData = restInteraction.login(Urls.LOGIN, username, password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				progressBar.setVisibility(View.GONE);
				// A parse failure or a missing key drops to the catch, which only prints the
				// trace. The bar is hidden before parsing, so it does not stay up after a bad
				// reply.
				JSONObject jsonObject = new JSONObject(apiData);
				if (jsonObject.getString("status").equals("1")) {
					JSONObject data = jsonObject.getJSONObject("data");
					preferences.setUserID(data.getString("user_id"));
					preferences.setLogin("1");
					preferences.setUserName(data.getString("username"));
					startActivity(new Intent(LoginActivity.this, DashBoardActivity.class));
					finish();
				} else {
					Util.showCenteredToast(LoginActivity.this, jsonObject.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
