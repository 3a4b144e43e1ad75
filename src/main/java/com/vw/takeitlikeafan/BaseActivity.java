/*
 * Base screen that other screens extend, providing a header with a cart count and a left sliding
 * menu. A subclass calls setupLayout after setContentView to bind the menu and cart buttons and
 * show the cart size from GlobalData, then addSlidingMenu to attach the menu, whose row positions
 * map to screens or to logout. The static txtCurrentCartCount follows the count view of whichever
 * screen was last resumed, so it can be reached without a reference to that screen. onRestart
 * refreshes the count from the cart when the user returns to a screen.
 */
package com.vw.takeitlikeafan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class BaseActivity extends Activity {

	protected SlidingMenu slidingMenu;
	protected ListView lvSlidingMenu;
	private Context mContext;
	private ImageButton imgbtnSlidingMenuIcon,cart;
	protected ArrayAdapter<String> mAdapter;
	/**
	 * Static, so it points at the count view of the screen last resumed. A screen's destroy lets
	 * go of its own view.
	 */
	public static TextView txtCurrentCartCount;
	public TextView txtCartCount;
	String[] menuOptions;
	Preferences preferences;
	GlobalData globalData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences=new Preferences(this);
		globalData=GlobalData.getInstance();
	}

	/**
	 * Must run after setContentView, since it looks up header views by id. It also makes this
	 * screen's count view the current one.
	 */
	protected void setupLayout() {
		imgbtnSlidingMenuIcon = (ImageButton) findViewById(R.id.imgbtnSlidingMenuIcon);
		cart=(ImageButton)findViewById(R.id.imgbtncartIcon);
		txtCartCount=(TextView)findViewById(R.id.cartCount);
		txtCurrentCartCount=txtCartCount;
		setupEventListeners();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Prefixing "" turns the int size into text. setText given a bare int would treat
				// it as a string resource id.
				txtCartCount.setText(""+globalData.cartItems.size());
			}
		});
	}

	private void setupEventListeners() {
		EventListeners events = new EventListeners();
		imgbtnSlidingMenuIcon.setOnClickListener(events.slidingMenuClickListener);
		cart.setOnClickListener(events.cart);
	}

	/**
	 * lvSlidingMenu can only be found after setMenu has inflated the menu layout, so the lookup
	 * below must stay after it.
	 */
	protected void addSlidingMenu(Context context) {
		mContext = context;
		slidingMenu = new SlidingMenu(mContext);
		// Configure the SlidingMenu
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.sliding_menu_content);
		lvSlidingMenu = (ListView) findViewById(R.id.lvSlidingMenu);
		// The click handler depends on this order: an option inserted in the middle shifts every
		// later position.
		menuOptions = new String[] {
				"Home", "Add Item", "My Items", "My Account",
				"My Followers", "My Cart", "Items", "Upcoming Events", "Fans", "Wishlist","Subscription", 
				"Contact Us", "FAQ", "Logout"
		};
		mAdapter = new ArrayAdapter<String>(this, R.layout.item_sliding_menu_option, R.id.lblSlidingMenuText, menuOptions);
	
		lvSlidingMenu.setAdapter(mAdapter);
		lvSlidingMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Each position starts a new screen on top of this one without finishing it. Only
				// Logout, position 13, finishes this screen.
				if (position == 0) {
					Intent intent = new Intent(BaseActivity.this,DashBoardActivity.class);
					BaseActivity.this.startActivity(intent);
				}
				if (position == 1) {
					
					Intent intent = new Intent(BaseActivity.this,AddItemChooseCat.class);
					BaseActivity.this.startActivity(intent);
				}
				if (position == 2) {
					Intent intent = new Intent(BaseActivity.this,MyItemsActivity.class);
					BaseActivity.this.startActivity(intent);
				}
				if (position == 3) {
					// isProfile is cleared before the profile screen opens from the menu.
					globalData.isProfile=false;
					Intent intent = new Intent(BaseActivity.this,ProfileActivity.class);
					BaseActivity.this.startActivity(intent);
				}

				if (position == 4) {
					Intent intent = new Intent(BaseActivity.this,FollowersActivity.class);
					intent.putExtra("value","follow");
					BaseActivity.this.startActivity(intent);
				}
				if (position == 5) {
					Intent intent = new Intent(BaseActivity.this,CartActivity.class);
					BaseActivity.this.startActivity(intent);
				}
				if (position == 6) {
					
					Intent intent = new Intent(BaseActivity.this,AllItemsActivity.class);
					BaseActivity.this.startActivity(intent);
				}
				if (position == 7) {
					
					Intent intent = new Intent(BaseActivity.this,UpcomingEventsActivity.class);
					BaseActivity.this.startActivity(intent);
				}
				if (position == 8) {
					Intent intent = new Intent(BaseActivity.this,AllFansActivity.class);
					BaseActivity.this.startActivity(intent);
				}
				if(position==9){
					
					Intent intent=new Intent(BaseActivity.this,WishListActivity.class);
					BaseActivity.this.startActivity(intent);
				}
				if(position==10){
					
					Intent intent=new Intent(BaseActivity.this,SubscriptionActivity.class);
					BaseActivity.this.startActivity(intent);
				}
				if (position == 11) {
					Intent intent = new Intent(BaseActivity.this,ContactUsActivity.class);
					BaseActivity.this.startActivity(intent);
				}
				if (position == 12) {
					Intent intent = new Intent(BaseActivity.this,FAQActivity.class);
					BaseActivity.this.startActivity(intent);
				}
				if (position == 13) {
					logout();
				}
			}
		});
	}

	/**
	 * Clears the stored user id, login flag and name, then opens the login screen and finishes
	 * this one.
	 */
	protected void logout() {
		preferences.setUserID("");
		preferences.setLogin("");
		preferences.setUserName("");
		Intent intent = new Intent(BaseActivity.this,LoginActivity.class);
		BaseActivity.this.startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on each resume, so the static field follows the screen in front.
		txtCurrentCartCount=txtCartCount;
	}

	@Override
	protected void onDestroy() {
		// The check keeps this destroy from clearing the view of another screen that has resumed
		// since.
		if (txtCurrentCartCount == txtCartCount) txtCurrentCartCount = null;
		super.onDestroy();
	}
	@Override
	public void onRestart() {
		super.onRestart();
		try {
			// Refreshes the count on return, since the cart may have changed while this screen was
			// stopped.
			runOnUiThread(done);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private class EventListeners {
		View.OnClickListener slidingMenuClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu exists only after addSlidingMenu, so a tap before that does nothing.
				if (imgbtnSlidingMenuIcon != null && slidingMenu != null) {
					slidingMenu.toggle(true);
				}
			}
		};
		View.OnClickListener cart = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseActivity.this,CartActivity.class);
				BaseActivity.this.startActivity(intent);
			}
		};
	}
	/**
	 * Used by onRestart. txtCartCount is bound in setupLayout, which has to run before any
	 * restart.
	 */
	Runnable done =new Runnable() {
		@Override
		public void run() {
			txtCartCount.setText(""+globalData.cartItems.size());
		}
	};

}
