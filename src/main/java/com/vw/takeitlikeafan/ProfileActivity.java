/*
 * Loads the user's billing details into a form, saves edits and deletes the account. onCreate
 * starts getUserData, a worker thread that fills apiData and signals the getUserData handler,
 * which copies the fields into the form when status is "1". The update button checks the required
 * fields and runs getJsonDataTask. The delete button runs getJsonDataTaskDelete, which logs the
 * user out on success. All three paths write the single apiData field and parse it on the UI
 * thread.
 */
package com.vw.takeitlikeafan;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.vw.takeitlikeafan.rest.RESTInteraction;

import org.json.JSONObject;

/**
 * My Account: shows the user's billing details for editing, saves them, or deletes the account.
 */
public class ProfileActivity extends BaseActivity {
	EditText Fn, Ln, Address, city, state, postalCode, PhoneNumber;
	Button update, delete;
	ProgressBar progressBar;
	RESTInteraction restInteraction;
	private String apiData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		setupLayout();
		restInteraction = RESTInteraction.getInstance();
		progressBar = (ProgressBar) findViewById(R.id.pBar);
		progressBar.setBackgroundResource(R.drawable.progress);
		Fn = (EditText) findViewById(R.id.profileFName);
		Ln = (EditText) findViewById(R.id.profileLName);
		Address = (EditText) findViewById(R.id.profileAddress);
		city = (EditText) findViewById(R.id.profileCity);
		state = (EditText) findViewById(R.id.profileState);
		postalCode = (EditText) findViewById(R.id.profileZip);
		PhoneNumber = (EditText) findViewById(R.id.profilePhone);
		update = (Button) findViewById(R.id.profileBtnUpdate);
		delete = (Button) findViewById(R.id.profileBtnDelete);

		// The handler field of the same name is set during construction, so it already exists when
		// this call posts to it.
		getUserData();

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same order as the shipping form; last name is not required.
				if (!Fn.getText().toString().equals("")) {
					if (!Address.getText().toString().equals("")) {
						if (!city.getText().toString().equals("")) {
							if (!state.getText().toString().equals("")) {
								if (!postalCode.getText().toString().equals("")) {
									if (!PhoneNumber.getText().toString().equals("")) {
										// The task reads the fields again in onPreExecute, so it
										// sends the same text that was validated here.
										new getJsonDataTask().execute();
									} else {
										Util.showCenteredToast(ProfileActivity.this, "Please enter Phone Number");
									}
								} else {
									Util.showCenteredToast(ProfileActivity.this, "Please enter Postal Code");
								}
							} else {
								Util.showCenteredToast(ProfileActivity.this, "Please enter State");
							}
						} else {
							Util.showCenteredToast(ProfileActivity.this, "Please enter City");
						}
					} else {
						Util.showCenteredToast(ProfileActivity.this, "Please enter Address");
					}
				} else {
					Util.showCenteredToast(ProfileActivity.this, "Please enter First Name");
				}
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new getJsonDataTaskDelete().execute();
			}
		});
	}

	@Override
	protected void setupLayout() {
		super.setupLayout();
		super.addSlidingMenu(this);
	}

	/**
	 * Runs on the main thread, where it was created, so it can fill the views. The bar is hidden
	 * before parsing, and for any status other than "1" the form keeps its current text.
	 */
	private Handler getUserData = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				progressBar.setVisibility(View.GONE);
				JSONObject jsonObject = new JSONObject(apiData);
				if (jsonObject.getString("status").equals("1")) {
					JSONObject jsonObject1 = jsonObject.getJSONObject("data");
					Fn.setText(jsonObject1.getString("first_name"));
					Ln.setText(jsonObject1.getString("last_name"));
					Address.setText(jsonObject1.getString("address"));
					city.setText(jsonObject1.getString("city"));
					state.setText(jsonObject1.getString("state"));
					postalCode.setText(jsonObject1.getString("zip"));
					PhoneNumber.setText(jsonObject1.getString("phone"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	public void getUserData() {
		// When offline, no thread starts and only the toast appears, so the form is not filled.
		if (Util.isDeviceOnline(ProfileActivity.this)) {
			progressBar.setVisibility(View.VISIBLE);
			Thread getInfoThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						apiData = restInteraction.getUserData(Urls.GET_USER_DATA, preferences.getUserID());
						// This is sent only after apiData is set. An exception from the call skips
						// it, so the handler does not run.
						getUserData.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			getInfoThread.start();
		} else {
			Util.showCenteredToast(ProfileActivity.this, "Please connect to Internet");
		}
	}

	private class getJsonDataTask extends AsyncTask {
		/**
		 * Copies of the form text, taken on the UI thread in onPreExecute because doInBackground
		 * must not read views.
		 */
		String fn, ln, address, citys, states, zip, phone;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			fn = Fn.getText().toString();
			ln = Ln.getText().toString();
			address = Address.getText().toString();
			citys = city.getText().toString();
			states = state.getText().toString();
			zip = postalCode.getText().toString();
			phone = PhoneNumber.getText().toString();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				// The stored user id comes first, then the seven fields in form order.
				apiData = restInteraction.updateProfile(Urls.UPDATE_PROFILE, preferences.getUserID(),
						fn, ln, address, citys, states, zip, phone);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				progressBar.setVisibility(View.GONE);
				JSONObject jsonObject = new JSONObject(apiData);
				// The server's message is shown for success and failure alike, and the form is
				// left as typed.
				Util.showCenteredToast(ProfileActivity.this, jsonObject.getString("message"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Deletes the account and, on status "1", hands over to the inherited logout.
	 */
	private class getJsonDataTaskDelete extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				// Only the stored user id identifies the account to delete.
				apiData = restInteraction.deleteAccount(Urls.DELETE_ACCOUNT, preferences.getUserID());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				progressBar.setVisibility(View.GONE);
				JSONObject jsonObject = new JSONObject(apiData);
				Util.showCenteredToast(ProfileActivity.this, jsonObject.getString("message"));
				// Only status "1" logs the user out. The message above is shown either way.
				if (jsonObject.getString("status").equals("1")) {
					logout();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
