/*
 * Collects a shipping address, pays for every cart item through the PayPal library, then reports
 * the payment to the app's server. On create it fetches the user's saved profile on a worker
 * thread, fills the form through the getUserData handler, and adds a PayPal checkout button. A
 * click validates the form and starts checkout with one receiver per cart item. The outcome
 * returns in onActivityResult, which packs the cart's item ids into itemId and then calls
 * setPaymentSuccess. That method posts the ids and the pay key on a second worker thread, and the
 * reply reaches the SubmitRegisterData handler.
 */
package com.vw.takeitlikeafan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalAdvancedPayment;
import com.paypal.android.MEP.PayPalReceiverDetails;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShipingFormActivity extends BaseActivity implements
		View.OnClickListener {

	PayPal ppObj;
	CheckoutButton launchPayPalButton;
	RelativeLayout llPaypal;
	EditText Fn, Ln, Address, city, state, country, postalCode, PhoneNumber;
	LinearLayout llShiping;
	Preferences preferences;
	GlobalData globalData;
	RESTInteraction restInteraction;
	/**
	 * Written by whichever worker thread ran last; each thread also hands its own reply to its
	 * handler as the message object, and the handlers read that object, not this field.
	 */
	private String apiData;
	ProgressBar progressBar;
	/**
	 * Set in onActivityResult before setPaymentSuccess starts its thread, which sends it; for two
	 * cart items with ids 5 and 9 it holds {"itemId":[5,9]}.
	 */
	String itemId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipping_form);
		globalData = GlobalData.getInstance();
		restInteraction = RESTInteraction.getInstance();
		preferences = new Preferences(ShipingFormActivity.this);
		progressBar = (ProgressBar) findViewById(R.id.pBar);
		progressBar.setBackgroundResource(R.drawable.progress);
		Fn = (EditText) findViewById(R.id.shipingFName);
		Ln = (EditText) findViewById(R.id.shipingLName);
		Address = (EditText) findViewById(R.id.shipingAddress);
		city = (EditText) findViewById(R.id.shipingCity);
		state = (EditText) findViewById(R.id.shipingState);
		country = (EditText) findViewById(R.id.shipingCountry);
		postalCode = (EditText) findViewById(R.id.shipingPostalCode);
		PhoneNumber = (EditText) findViewById(R.id.shipingPhone);

		llShiping = (LinearLayout) findViewById(R.id.llShiping);

		// Starts the profile fetch before the PayPal setup; the fields are filled later, when the
		// handler runs on the main thread, so text typed before the reply arrives can be
		// overwritten.
		getUserData();

		ppObj = PayPal.getInstance();
		ppObj = PayPal.initWithAppID(this, "YOUR_PAYPAL_APP_ID",
				1);
		// PayPal's own shipping step is off; the address sent to the server is the one typed into
		// this form.
		ppObj.setShippingEnabled(false);
		// If any step here throws, launchPayPalButton may stay null, which is why every later use
		// tests it for null first.
		try {
			llPaypal = (RelativeLayout) findViewById(R.id.llPaypal);
			launchPayPalButton = ppObj.getCheckoutButton(ShipingFormActivity.this,
					2, 0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Pins the button to the bottom of llPaypal with a 20 pixel bottom margin.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.bottomMargin = 20;
			launchPayPalButton.setLayoutParams(params);
			llPaypal.addView(launchPayPalButton);
			launchPayPalButton.updateButton();
			// The activity handles the tap itself, so onClick below runs when the checkout button
			// is pressed.
			launchPayPalButton.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the base layout setup, then attaches the sliding menu to this activity.
	 */
	@Override
	protected void setupLayout() {
		super.setupLayout();
		super.addSlidingMenu(this);
	}

	/**
	 * Checks first name, address, city, state, country, postal code and phone in that order; the
	 * first whose text is exactly empty shows its toast and refreshes the button, and no checkout
	 * starts. Text made only of spaces passes.
	 */
	@Override
	public void onClick(View arg0) {

		try {
			if (!Fn.getText().toString().equals("")) {
				if (!Address.getText().toString().equals("")) {
					if (!city.getText().toString().equals("")) {
						if (!state.getText().toString().equals("")) {
							if (!country.getText().toString().equals("")) {
								if (!postalCode.getText().toString()
										.equals("")) {
									if (!PhoneNumber.getText().toString()
											.equals("")) {

										// One receiver per cart item, each paid to that item's
										// PayPal email for that item's price; an empty cart adds
										// no receivers.
										PayPalAdvancedPayment advPayment = new PayPalAdvancedPayment();
										for (int i = 0; i < globalData.cartItems
												.size(); i++) {

											PayPalReceiverDetails receiver0 = new PayPalReceiverDetails();
											receiver0
													.setRecipient(globalData.cartItems
															.get(i).paypalEmail);
											receiver0.setPaymentType(0);
											// The price text is taken as it is: "19.99" stays
											// 19.99. A null or non-numeric price throws, the outer
											// catch swallows it and no checkout starts.
											receiver0
													.setSubtotal(new BigDecimal(globalData.cartItems
															.get(i).price));
											advPayment.getReceivers()
													.add(receiver0);

										}
										// All subtotals are sent as US dollars;
										// startActivityForResult routes the outcome to
										// onActivityResult, which switches on the result code
										// alone.
										advPayment.setCurrencyType("USD");
										Intent paypalIntent = ppObj.checkout(
												advPayment,
												ShipingFormActivity.this);
										startActivityForResult(paypalIntent, 1);
									} else {
										Util.showCenteredToast(ShipingFormActivity.this,
												"Please enter Phone Number");
										// The same null check and updateButton call repeat in
										// every rejecting branch, refreshing the button after each
										// failed validation.
										if (launchPayPalButton != null
												&& launchPayPalButton instanceof CheckoutButton) {
											launchPayPalButton.updateButton();
										}
									}
								} else {
									Util.showCenteredToast(ShipingFormActivity.this,
											"Please enter Postal Code");
									if (launchPayPalButton != null
											&& launchPayPalButton instanceof CheckoutButton) {
										launchPayPalButton.updateButton();
									}
								}
							} else {
								Util.showCenteredToast(ShipingFormActivity.this,
										"Please enter Country");
								if (launchPayPalButton != null
										&& launchPayPalButton instanceof CheckoutButton) {
									launchPayPalButton.updateButton();
								}
							}
						} else {
							Util.showCenteredToast(ShipingFormActivity.this,
									"Please enter State");
							if (launchPayPalButton != null
									&& launchPayPalButton instanceof CheckoutButton) {
								launchPayPalButton.updateButton();
							}
						}
					} else {
						Util.showCenteredToast(ShipingFormActivity.this,
								"Please enter City");
						if (launchPayPalButton != null
								&& launchPayPalButton instanceof CheckoutButton) {
							launchPayPalButton.updateButton();
						}
					}
				} else {
					Util.showCenteredToast(ShipingFormActivity.this,
							"Please enter Address");
					if (launchPayPalButton != null
							&& launchPayPalButton instanceof CheckoutButton) {
						launchPayPalButton.updateButton();
					}
				}
			} else {
				Util.showCenteredToast(ShipingFormActivity.this,
						"Please enter First Name");
				if (launchPayPalButton != null
						&& launchPayPalButton instanceof CheckoutButton) {
					launchPayPalButton.updateButton();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Refreshes the PayPal button each time the activity comes back to the front, such as after
	 * checkout closes; skipped when the setup in onCreate left it null.
	 */
	@Override
	protected void onResume() {

		if (launchPayPalButton != null
				&& launchPayPalButton instanceof CheckoutButton) {
			launchPayPalButton.updateButton();
		}

		super.onResume();
	}

	
	
	/**
	 * For RESULT_OK the pay key is read and the cart ids are packed into itemId. setPaymentSuccess
	 * is called before the cart is cleared; its thread reads itemId, not the cart, so clearing
	 * does not affect the request. A result code of 2 carries error extras, and only the message
	 * is toasted. Any other code is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			String payKey = data.getStringExtra("com.paypal.android.PAY_KEY");
			
			Util.showCenteredToast(ShipingFormActivity.this, "Success");
			try{
			
				JSONObject jsonObject1 = new JSONObject();
				JSONArray jsonArrayID = new JSONArray();
				// j counts alongside i, so the ids land at indexes 0, 1, 2 and so on, in cart
				// order.
				int j = 0;
				for (int i = 0; i < globalData.cartItems
						.size(); i++) {
					jsonArrayID.put(j++,
							globalData.cartItems.get(i).id);
				}
				jsonObject1.put("itemId", jsonArrayID);
				itemId = "";
				itemId = jsonObject1.toString();				
			}catch (Exception e) {
				e.printStackTrace();
			}
	
			setPaymentSuccess(payKey);
			globalData.cartItems.clear();
			
			break;
		case Activity.RESULT_CANCELED:
			Util.showCenteredToast(ShipingFormActivity.this, "Payment Canceled");
			// The payment was canceled
			break;
		case 2:
			String errorID = data
					.getStringExtra("com.paypal.android.ERROR_ID");
			String errorMessage = data
					.getStringExtra("com.paypal.android.ERROR_MESSAGE");
			Util.showCenteredToast(ShipingFormActivity.this, errorMessage);
		}

	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. It reads the
	 * upload thread's reply from the message.
	 */
	private Handler SubmitRegisterData = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				progressBar.setVisibility(View.GONE);
				JSONObject jsonObject = new JSONObject((String) msg.obj);

				// Status "1" toasts the server message and opens the dashboard with NEW_TASK and
				// CLEAR_TASK, which removes this activity and the rest of the back stack; any
				// other status only toasts the message.
				if (jsonObject.getString("status").equals(
						"1")) {
					Util.showCenteredToast(
							ShipingFormActivity.this,
							jsonObject.getString("message"));
					Intent intent = new Intent(
							ShipingFormActivity.this,
							DashBoardActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				} else {
					Util.showCenteredToast(
							ShipingFormActivity.this,
							jsonObject.getString("message"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				Util.showCenteredToast(ShipingFormActivity.this,
						"Something went wrong...Please try again later");
			}

		};
	};

	/**
	 * When offline this only toasts. Otherwise it shows the progress bar and sends the form,
	 * itemId and token on a new thread; the reply, or an empty message on error, goes to
	 * SubmitRegisterData, which hides the bar again.
	 */
	public void setPaymentSuccess(final String token) {
		if (Util.isDeviceOnline(ShipingFormActivity.this)) {
			progressBar.setVisibility(View.VISIBLE);
			Thread getInfoThread = new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						// The country line is sent as "US", and the country field goes in the
						// argument after it. If this call throws, the handler gets no reply, hides
						// the progress bar and says so.
						apiData = restInteraction.setPaymentSuccess(
								Urls.PAYPAL_PAYMENT,
								preferences.getUserID(),
								Fn.getText().toString()+" "+Ln.getText().toString(),
								Address.getText().toString(),
								city.getText().toString(),
								state.getText().toString(),
								postalCode.getText().toString(), "US",
								country.getText().toString(),
								PhoneNumber.getText().toString(), itemId,
								token, "success");

						SubmitRegisterData.obtainMessage(0, apiData).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						SubmitRegisterData.sendEmptyMessage(0);
					}

				}
			});
			getInfoThread.start();
		} else {
			Util.showCenteredToast(ShipingFormActivity.this,
					"Please connect to Internet");
		}
	}

	/**
	 * Shares its name with the method getUserData(); Java keeps field and method names apart, so
	 * both exist. On status "1" it fills every field but country from "data". A missing key throws
	 * at that key, leaving the fields set before it filled.
	 */
	private Handler getUserData = new Handler() {
		public void handleMessage(android.os.Message msg) {

			try {
				progressBar.setVisibility(View.GONE);
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				if (jsonObject.getString("status").equals("1")) {
					JSONObject jsonObject1 = jsonObject
							.getJSONObject("data");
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

	/**
	 * After a failed fetch the empty message has a null obj, so the JSONObject constructor throws
	 * and the handler only hides the progress bar, leaving the form as it was.
	 */
	public void getUserData() {
		if (Util.isDeviceOnline(ShipingFormActivity.this)) {
			progressBar.setVisibility(View.VISIBLE);
			Thread getInfoThread = new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						apiData = restInteraction.getUserData(
								Urls.GET_USER_DATA,
								preferences.getUserID());

						getUserData.obtainMessage(0, apiData).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						getUserData.sendEmptyMessage(0);
					}

				}
			});
			getInfoThread.start();
		} else {
			Util.showCenteredToast(ShipingFormActivity.this,
					"Please connect to Internet");
		}
	}

}
