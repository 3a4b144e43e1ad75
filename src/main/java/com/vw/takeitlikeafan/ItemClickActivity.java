/*
 * Shows one shop item's details, fetched by the id passed in the starting intent, and offers
 * wishlist, ask-a-question, report and buy actions. onCreate wires the views and starts
 * getJsonDataTask. Its onPostExecute fills the shared item list in GlobalData, the image URL list
 * strings and the text views, and the buy and image handlers read what that load stored. Each
 * action runs its own AsyncTask that calls the server through RESTInteraction, shows a progress
 * bar meanwhile and reads status and message from the JSON reply. Dialog input travels from the
 * send handlers to the background calls through fields, and dialog holds whichever dialog opened
 * last so a task can dismiss it.
 */
package com.vw.takeitlikeafan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vw.takeitlikeafan.adapter.OtherImagesAdaptor;
import com.vw.takeitlikeafan.adapterclasses.CartItem;
import com.vw.takeitlikeafan.adapterclasses.ItemClick;
import com.vw.takeitlikeafan.adapterclasses.Value;
import com.vw.takeitlikeafan.imagefromurl.ImageLoader;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemClickActivity extends BaseActivity {
	RESTInteraction restInteraction;
	/**
	 * Written by whichever task ran last; each task also returns the same string, and
	 * onPostExecute parses that returned value.
	 */
	private String apiData;
	ListView listViewAllItem;
	GlobalData globalData;
	ProgressBar progressBar, reportBar;
	/**
	 * Image URLs of the current item in server order; index 0 is the main picture, and the strip
	 * below shows the whole list.
	 */
	ArrayList<String> strings = new ArrayList<>();
	ImageLoader imageLoader;
	ImageView ItemImage;
	LinearLayout wishList, askQuestion, buy;
	TextView txtName, txtPrice, txtAuthorName, txtDesc, txtValues, txtWishList, txtReport, txtBuy;
	ImageView heartImage;
	EditText name, email, description;
	EditText reason, messages;
	/**
	 * id comes from the intent and is sent with every request this screen makes.
	 */
	String id, fullImageUrl;
	Dialog dialog;
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Filled from the dialog fields in the send handlers just before a task starts, and read by
	 * that task's background call.
	 */
	String names, emails, message, reasons, messagesssss;
	private RecyclerView recyclerViewOtherImage;
	RelativeLayout relativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_click_main_screen);
		setupLayout();

		restInteraction = RESTInteraction.getInstance();
		globalData = GlobalData.getInstance();

		progressBar = (ProgressBar) findViewById(R.id.pBar);
		progressBar.setBackgroundResource(R.drawable.progress);

		imageLoader = new ImageLoader(ItemClickActivity.this);

		ItemImage = (ImageView) findViewById(R.id.itemImage);
		txtName = (TextView) findViewById(R.id.itemTitle);
		txtBuy = (TextView) findViewById(R.id.txtBuy);
		txtAuthorName = (TextView) findViewById(R.id.itemAuthorName);
		txtPrice = (TextView) findViewById(R.id.itemPrice);
		txtDesc = (TextView) findViewById(R.id.itemDesc);
		txtValues = (TextView) findViewById(R.id.itemValues);
		wishList = (LinearLayout) findViewById(R.id.llWishList);
		txtWishList = (TextView) findViewById(R.id.txtWishList);
		txtReport = (TextView) findViewById(R.id.txtReportUser);
		heartImage = (ImageView) findViewById(R.id.heartImage);
		askQuestion = (LinearLayout) findViewById(R.id.askQuestion);
		buy = (LinearLayout) findViewById(R.id.buy);
		recyclerViewOtherImage = (RecyclerView) findViewById(R.id.recyclerOtherImagesView);
		relativeLayout = (RelativeLayout) findViewById(R.id.relative);

		final Intent intent = getIntent();
		id = intent.getStringExtra("id");
		String qty = intent.getStringExtra("qty");
		// Without a qty extra the buy button keeps the layout's text and state. A value of "0"
		// disables it as sold out, and any other value enables it.
		if (qty != null) {
			if (qty.equals("0")) {
				txtBuy.setText("Sold Out");
				buy.setEnabled(false);
			} else {
				txtBuy.setText("Buy Now");
				buy.setEnabled(true);
			}
		}

		// One load per onCreate; until its reply arrives, the shared item list and strings may
		// still be empty.
		new getJsonDataTask().execute(new String[0]);

		ItemImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Falls back to an empty string when no images have loaded.
				fullImageUrl = strings.isEmpty() ? "" : strings.get(0);
				showFullImage();
			}
		});

		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Copies the shown item into the shared cart, using the first image, if any, as its
				// picture. finish() removes this screen, so going back from the cart does not
				// return here.
				globalData.cartItems.add(new CartItem(globalData.arrayListItemClick.get(0).id, globalData.arrayListItemClick.get(0).title, globalData.arrayListItemClick.get(0).price, strings.isEmpty() ? "" : strings.get(0), globalData.arrayListItemClick.get(0).paypal_email));

				Intent j = new Intent(ItemClickActivity.this, CartActivity.class);
				startActivity(j);
				finish();
			}
		});

		txtReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				showReportUser();
			}
		});

		askQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				showAskAQuestion();
			}
		});

		recyclerViewOtherImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				int itemPosition = recyclerViewOtherImage.getChildPosition(view);
				fullImageUrl = strings.get(itemPosition);
				showFullImage();
			}
		});

		wishList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tap sends a new request; on success the label and heart change as they do
				// when the load reports isWish.
				new setWishList().execute(new String[0]);
			}
		});
	}

	@Override
	protected void setupLayout() {
		// Runs after setContentView in onCreate and adds the base class's sliding menu to this
		// screen.
		super.setupLayout();
		super.addSlidingMenu(ItemClickActivity.this);
	}

	/**
	 * Copies the drawable ItemImage currently holds, so the dialog shows the loader or the main
	 * picture as already displayed, with no new download.
	 */
	public void showFullImage() {
		final Dialog fullImageDialog = new Dialog(ItemClickActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		fullImageDialog.setContentView(R.layout.full_image_layout);
		final ImageView fullImage = (ImageView) fullImageDialog.findViewById(R.id.Fullimage);
		ImageButton cross = (ImageButton) fullImageDialog.findViewById(R.id.cross);

		fullImage.setImageDrawable(ItemImage.getDrawable());

		cross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fullImageDialog.dismiss();
			}
		});
		fullImageDialog.show();
	}

	/**
	 * Checks name, then message, then email, and toasts only the first empty one. askAQuestion
	 * starts only when all three are non-empty, and whitespace alone counts as filled.
	 */
	public void showAskAQuestion() {

		dialog = new Dialog(ItemClickActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.ask_a_question);

		name = (EditText) dialog.findViewById(R.id.AaQName);
		email = (EditText) dialog.findViewById(R.id.AaQEmail);
		description = (EditText) dialog.findViewById(R.id.AaQDescription);

		Button send = (Button) dialog.findViewById(R.id.AaQSend);
		ImageButton cross = (ImageButton) dialog.findViewById(R.id.cross);

		cross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				names="";
				message="";
				emails="";
				// Copied into fields before the checks so the background task can read them after
				// this handler returns.
				names = name.getText().toString();
				message = description.getText().toString();
				emails = email.getText().toString();
				if (!name.getText().toString().equals("")) {
					if (!description.getText().toString().equals("")) {
						if (!email.getText().toString().equals("")) {

							new askAQuestion().execute(new String[0]);
						}else{

							Util.showCenteredToast(ItemClickActivity.this, "Please enter Email");}
					}else{

						Util.showCenteredToast(ItemClickActivity.this, "Please enter Message");}

				}else {

					Util.showCenteredToast(ItemClickActivity.this, "Please enter Name");}
			}
		});
		dialog.show();
	}


	/**
	 * Same flow as showAskAQuestion with two fields: reason is checked first, then message, and
	 * ReportItem starts only when both are filled.
	 */
	public void showReportUser() {

		dialog = new Dialog(ItemClickActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.report_user);

		reason = (EditText) dialog.findViewById(R.id.reportReason);
		messages = (EditText) dialog.findViewById(R.id.reportMessage);

		// The report layout reuses the AaQSend id for its button.
		Button send = (Button) dialog.findViewById(R.id.AaQSend);

		ImageButton cross = (ImageButton) dialog.findViewById(R.id.cross);

		// The dialog's own bar, shown only while the report is sent; the other tasks keep the
		// screen's bar.
		reportBar = (ProgressBar) dialog.findViewById(R.id.pBar);
		reportBar.setBackgroundResource(R.drawable.progress);

		cross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialog.dismiss();
			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reasons ="";
				messagesssss="";

				reasons = reason.getText().toString();
				messagesssss = messages.getText().toString();


				if (!reason.getText().toString().equals("")) {
					if (!messages.getText().toString().equals("")) {

						new ReportItem().execute(new String[0]);
					}else{

						Util.showCenteredToast(ItemClickActivity.this, "Please enter Message");
					}
				}else {

					Util.showCenteredToast(ItemClickActivity.this, "Please enter Reason");}
			}
		});
		dialog.show();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Hides the soft keyboard for whatever view currently has focus in the given activity.
	 */
	public void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager =
				(InputMethodManager) activity.getSystemService(
						Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				activity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Same pattern as the other tasks. doInBackground stores the response in apiData and returns it,
	 * or "" when the request throws. onPostExecute parses what its own task returned on the UI
	 * thread, and a reply that cannot be parsed shows the failure toast.
	 */
	private class ReportItem extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Uses the bar from the dialog built in showReportUser, so this task must only start
			// from that dialog.
			reportBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			try {
				apiData = restInteraction.reportItem(Urls.REPORT_Item, id, reasons, messagesssss);
				return apiData;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(Object o) {
			try {
				reportBar.setVisibility(View.GONE);
				JSONObject jsonObject = new JSONObject((String) o);
				// Status "1" closes the dialog; any other status leaves it open for edits, and the
				// server's message is shown either way. An empty reply from a failed request
				// cannot be parsed and ends in the catch toast.
				if (jsonObject.getString("status").equals("1")) {
					dialog.dismiss();
				}
				Util.showCenteredToast(ItemClickActivity.this, jsonObject.getString("message"));

			} catch (Exception e) {
				e.printStackTrace();
				Util.showCenteredToast(ItemClickActivity.this, "Something went wrong...Please try again later");
			}
			super.onPostExecute(o);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}


	/**
	 * Same request pattern as ReportItem, but it shows the screen's progress bar rather than a bar
	 * inside the dialog.
	 */
	private class askAQuestion extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			try {
				apiData = restInteraction.askAQuestion(Urls.ASK_A_QUESTION, names, message, emails, id);
				return apiData;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(Object o) {
			try {
				progressBar.setVisibility(View.GONE);

				JSONObject jsonObject = new JSONObject((String) o);
				if (jsonObject.getString("status").equals("1")) {
					dialog.dismiss();
				}
				Util.showCenteredToast(ItemClickActivity.this, jsonObject.getString("message"));

			} catch (Exception e) {
				e.printStackTrace();
				Util.showCenteredToast(ItemClickActivity.this, "Something went wrong...Please try again later");
			}
			super.onPostExecute(o);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}


	/**
	 * Sends the stored user id from preferences together with this item's id.
	 */
	private class setWishList extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			try {
				// preferences is read here on the background thread.
				apiData = restInteraction.setWishList(Urls.ADD_WISH_LIST, preferences.getUserID(), id);
				return apiData;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(Object o) {
			try {
				progressBar.setVisibility(View.GONE);

				JSONObject jsonObject = new JSONObject((String) o);
				if (jsonObject.getString("status").equals("1")) {

					txtWishList.setText("Added To Wishlist");
					heartImage.setBackgroundResource(R.drawable.heart);
				}
				Util.showCenteredToast(ItemClickActivity.this, jsonObject.getString("message"));

			} catch (Exception e) {
				e.printStackTrace();
				Util.showCenteredToast(ItemClickActivity.this, "Something went wrong...Please try again later");
			}
			super.onPostExecute(o);
		}


		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}


	/**
	 * Loads the item, its custom values and image paths, and fills both the shared item list and
	 * every view on the screen.
	 */
	private class getJsonDataTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			try {
				apiData = restInteraction.getItemClickData(Urls.ItemCLickUrl, id, preferences.getUserID());
				return apiData;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(Object o) {
			try {
				// Shown before parsing, so the container appears even when the reply fails to
				// parse.
				relativeLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				// Cleared first so index 0 is always this item; if parsing then fails, the list
				// stays empty.
				globalData.arrayListItemClick.clear();

				JSONObject jsonObject = new JSONObject((String) o);
				JSONObject data = jsonObject.getJSONObject("data");
				JSONArray jsonArray = data.getJSONArray("value");
				JSONArray jsonArrayImages = data.getJSONArray("images");

				ArrayList<Value> values = new ArrayList<>();
				String wholeValues = "";
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject valueObject = jsonArray.getJSONObject(i);
					// For values Size=L and Color=Red this builds "Size  :  L\n\nColor  :
					// Red\n\n", which txtValues shows as one block.
					wholeValues = wholeValues + valueObject.getString("CF_Name") + "  :  " + valueObject.getString("CF_Value") + "\n\n";

					values.add(new Value(valueObject.getString("CF_Name"), valueObject.getString("CF_Value")));
				}

				// Cleared before refilling so a reload does not append a second copy of the URLs.
				strings.clear();
				for (int i = 0; i < jsonArrayImages.length(); i++) {
					JSONObject imageObject = jsonArrayImages.getJSONObject(i);
					// Each img_path is prefixed with the fixed uploads address, and its spaces
					// become %20, so "my cap.jpg" ends in "my%20cap.jpg".
					strings.add("https://shop.example/uploads/Item_Images/" + imageObject.getString("img_path").replace(" ", "%20"));
				}

				// Any missing key throws here before the list gets its entry, and the catch shows
				// the failure toast.
				globalData.arrayListItemClick.add(new ItemClick(data.getString("id"), data.getString("type"), data.getString("user_id"), data.getString("name"), data.getString("title"), data.getString("description"), data.getString("price"), data.getString("created_date"), data.getString("images").replace(" ", "%20"), values, data.getString("paypal_email")));

				int loader = R.drawable.loader;

				// The first URL is the main picture; an item without pictures keeps the layout's. The
				// same list also feeds the strip below, so the main image appears there too.
				if (!strings.isEmpty()) {
					imageLoader.DisplayImage(strings.get(0), loader, ItemImage);
				}

				// A created_date not in this pattern throws here. The text views below are then
				// skipped and the failure toast shows, although the item and main image are
				// already set.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				String dateInString = globalData.arrayListItemClick.get(0).created_date;
				Date date = sdf.parse(dateInString);
				SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd-yyyy");
				timeFormat.format(date);

				txtName.setText(globalData.arrayListItemClick.get(0).title);
				txtAuthorName.setText(globalData.arrayListItemClick.get(0).name);
				// The description is rendered as HTML, so tags in it format the text instead of
				// showing literally.
				txtDesc.setText(Html.fromHtml(globalData.arrayListItemClick.get(0).description));
				// A price of "25" shows as "Price   :   $25".
				txtPrice.setText("Price" + "   :   " + "$"+globalData.arrayListItemClick.get(0).price);
				txtValues.setText(wholeValues);

				// Only "1" changes the label and heart; any other value leaves the layout's
				// defaults.
				if (data.getString("isWish").equals("1")) {

					txtWishList.setText("Added To Wishlist");
					heartImage.setBackgroundResource(R.drawable.heart);
				}

				// The horizontal strip is built from the same strings list, so its first entry
				// repeats the main picture.
				recyclerViewOtherImage.setLayoutManager(new LinearLayoutManager(ItemClickActivity.this, LinearLayoutManager.HORIZONTAL, false));
				OtherImagesAdaptor adapter = new OtherImagesAdaptor(ItemClickActivity.this, strings);
				recyclerViewOtherImage.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
				Util.showCenteredToast(ItemClickActivity.this, "Something went wrong...Please try again later");
			}
			super.onPostExecute(o);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}


}
