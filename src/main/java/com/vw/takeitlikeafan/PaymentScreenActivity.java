/*
 * Takes card details, turns them into a Stripe token and sends that token with the chosen plan to
 * the server. The pay button checks that each field has text, builds a Card and asks Stripe for a
 * token. On success, sendToken posts the token from a worker thread, stores the reply in apiData
 * and signals the SubmitPlanData handler. The handler shows the server's message and, on status
 * "1", opens ProfileActivity in a fresh task.
 */
package com.vw.takeitlikeafan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import org.json.JSONObject;

/**
 * Card form for the paid plans. The card is turned into a Stripe token, which is posted with the
 * "plan" extra (STARTER or CLOSER) from SubscriptionActivity.
 */
public class PaymentScreenActivity extends BaseActivity {
	EditText cardNumber, month, year, cvc;
	Button pay;
	ProgressBar progressBar;
	RESTInteraction restInteraction;
	String plan;
	private String apiData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_screen);
		setupLayout();
		// The plan sent to the server comes from the launching Intent. It is null when the extra
		// is absent.
		plan = getIntent().getStringExtra("plan");
		restInteraction = RESTInteraction.getInstance();
		progressBar = (ProgressBar) findViewById(R.id.pBar);
		progressBar.setBackgroundResource(R.drawable.progress);
		cardNumber = (EditText) findViewById(R.id.paymentCardNumber);
		month = (EditText) findViewById(R.id.paymentMonth);
		year = (EditText) findViewById(R.id.paymentYear);
		cvc = (EditText) findViewById(R.id.paymentCvc);
		pay = (Button) findViewById(R.id.paymentBtnPay);

		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cardNumber.getText().toString().equals("")) {
					Util.showCenteredToast(PaymentScreenActivity.this, "Please enter Card Number");
				} else if (month.getText().toString().equals("")) {
					Util.showCenteredToast(PaymentScreenActivity.this, "Please enter Expiry Month");
				} else if (year.getText().toString().equals("")) {
					Util.showCenteredToast(PaymentScreenActivity.this, "Please enter Expiry Year");
				} else if (cvc.getText().toString().equals("")) {
					Util.showCenteredToast(PaymentScreenActivity.this, "Please enter CVC");
				} else {
					// Month and year are parsed as integers. Text that is not a number makes
					// Integer.valueOf throw before any token is requested.
					Card card = new Card(cardNumber.getText().toString(),
							Integer.valueOf(month.getText().toString()),
							Integer.valueOf(year.getText().toString()),
							cvc.getText().toString());
					progressBar.setVisibility(View.VISIBLE);
					new Stripe(PaymentScreenActivity.this).createToken(card, new TokenCallback() {
						public void onError(Exception error) {
							progressBar.setVisibility(View.GONE);
							Util.showCenteredToast(PaymentScreenActivity.this, error.getMessage());
						}

						public void onSuccess(Token token) {
							progressBar.setVisibility(View.GONE);
							sendToken(token.getId());
						}
					});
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
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch views. The worker thread only sends it an empty message.
	 */
	private Handler SubmitPlanData = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				progressBar.setVisibility(View.GONE);
				JSONObject jsonObject = new JSONObject(apiData);
				Util.showCenteredToast(PaymentScreenActivity.this, jsonObject.getString("message"));
				if (jsonObject.getString("status").equals("1")) {
					Intent intent = new Intent(PaymentScreenActivity.this, ProfileActivity.class);
					// These flags clear the task, so ProfileActivity becomes its only screen and
					// Back does not return to the card form.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Posts the card token for the chosen plan.
	 */
	void sendToken(final String token) {
		progressBar.setVisibility(View.VISIBLE);
		Thread getInfoThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// apiData is written on the worker thread, and the handler reads it only after
					// this message is sent. If the call throws, no message is sent and the handler
					// does not run.
					apiData = restInteraction.setPaymentPlan(Urls.STRIPE_SUBSCRIPTION_PLAN, preferences.getUserID(), token, plan);
					SubmitPlanData.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		getInfoThread.start();
	}
}
