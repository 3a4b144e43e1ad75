/*
 * Offers three subscription plans and a cancel button. The free plan is set directly on the server
 * by getJsonDataTask, which on success sends the user to ProfileActivity. The starter and closer
 * plans open PaymentScreenActivity with the plan name as the "plan" extra, and cancel runs
 * getJsonDataTaskCancelSub. Both tasks store the server reply in the shared apiData field in the
 * background and parse it in onPostExecute on the main thread.
 */
package com.vw.takeitlikeafan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vw.takeitlikeafan.rest.RESTInteraction;

import org.json.JSONObject;

public class SubscriptionActivity extends BaseActivity {

	LinearLayout free, starter, closer,llBlackCover;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs the second after the
	 * first, so the read sees the write.
	 */
	String apiData;
	RESTInteraction restInteraction;
	Button cancelSub;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscription_form);

		// Attaches the sliding menu right after the layout is set, before the views are looked up.
		setupLayout();

		free = (LinearLayout) findViewById(R.id.subsFree);
		starter = (LinearLayout)findViewById(R.id.subsStarter);
		closer = (LinearLayout) findViewById(R.id.subsClosure);
		progressBar = (ProgressBar) findViewById(R.id.pBar);
		llBlackCover = (LinearLayout) findViewById(R.id.llBlackCover);
		progressBar.setBackgroundResource(R.drawable.progress);
		cancelSub = (Button) findViewById(R.id.cancelsub);
		restInteraction=RESTInteraction.getInstance();
		free.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the free plan checks connectivity here; offline it toasts and starts no
				// task.
				if (Util.isDeviceOnline(SubscriptionActivity.this)) {
					new getJsonDataTask().execute();
				}
				else{
					Util.showCenteredToast(SubscriptionActivity.this, "Please Connect internet");
				}
				

			}
		});
		starter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubscriptionActivity.this, PaymentScreenActivity.class);
				// The plan name travels as the "plan" extra: "STARTER" here, "CLOSER" in the next
				// listener.
				intent.putExtra("plan","STARTER");
				startActivity(intent);

			}
		});
		closer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubscriptionActivity.this, PaymentScreenActivity.class);
				intent.putExtra("plan","CLOSER");
			startActivity(intent);
			}
		});

		cancelSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new getJsonDataTaskCancelSub().execute();
			}
		});
	}

	@Override
	protected void setupLayout() {
		super.setupLayout();
		super.addSlidingMenu(this);
	}

	/**
	 * Sends the cancel request for the stored user id and toasts the server's message whatever the
	 * status; the screen stays open.
	 */
	private class getJsonDataTaskCancelSub extends AsyncTask<Object, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				apiData = restInteraction.cancelSubs(Urls.CANCEL_SUB, preferences.getUserID());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The returned value is not used; onPostExecute reads apiData instead.
			return "";
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				progressBar.setVisibility(View.GONE);
				// If the request threw before apiData was ever set, it is null here, the
				// constructor throws and the catch only logs, so no toast appears.
				JSONObject jsonObject = new JSONObject(apiData);
				if (jsonObject.getString("status").equals("1")) {
					Util.showCenteredToast(SubscriptionActivity.this, jsonObject.getString("message"));
				}
				else {
					Util.showCenteredToast(SubscriptionActivity.this, jsonObject.getString("message"));
				}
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

	/**
	 * Sets the FREE plan with an empty second argument and covers the screen with llBlackCover
	 * while the request runs.
	 */
	private class getJsonDataTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			llBlackCover.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				apiData = restInteraction.setPaymentPlan(Urls.STRIPE_SUBSCRIPTION_PLAN, preferences.getUserID(), "", "FREE");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				progressBar.setVisibility(View.GONE);
				llBlackCover.setVisibility(View.GONE);
				JSONObject jsonObject = new JSONObject(apiData);
				if (jsonObject.getString("status").equals("1")) {
					Util.showCenteredToast(SubscriptionActivity.this,
							jsonObject.getString("message"));
					Intent intent = new Intent(SubscriptionActivity.this, ProfileActivity.class);
					// On status "1" these flags start ProfileActivity in a fresh task and finish()
					// closes this screen, so pressing back does not return here.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
				
				else {
					Util.showCenteredToast(SubscriptionActivity.this,
							jsonObject.getString("message"));
				}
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
