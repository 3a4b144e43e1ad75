/*
 * Checks the shared side menu and top bar. It covers the 14 menu labels and the screen each entry
 * starts. On ProfileActivity it covers the menu toggle, the cart button, and a cart count taken
 * from GlobalData's cart items when the screen comes back.
 */
package com.vw.takeitlikeafan;

import android.content.Intent;
import android.widget.TextView;

import com.vw.takeitlikeafan.adapterclasses.CartItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {

    // Each side-menu entry opens its screen (Logout: LoginTest)
    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        signIn("1", "alice");
        DashBoardActivity dash = start(DashBoardActivity.class);
        String[] labels = {"Home", "Add Item", "My Items", "My Account", "My Followers", "My Cart", "Items",
                "Upcoming Events", "Fans", "Wishlist", "Subscription", "Contact Us", "FAQ", "Logout"};
        // There are 13 screens for 14 labels, so the loop below stops before Logout.
        Class<?>[] screens = {DashBoardActivity.class, AddItemChooseCat.class, MyItemsActivity.class, ProfileActivity.class,
                FollowersActivity.class, CartActivity.class, AllItemsActivity.class, UpcomingEventsActivity.class,
                AllFansActivity.class, WishListActivity.class, SubscriptionActivity.class, ContactUsActivity.class, FAQActivity.class};
        assertEquals(labels.length, dash.lvSlidingMenu.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], dash.lvSlidingMenu.getAdapter().getItem(i));
        }
        for (int i = 0; i < screens.length; i++) {
            // Every click fires on the same dashboard; nextStarted gives the intent of this click,
            // and labels[i] as the message names a failing entry.
            shadowOf(dash.lvSlidingMenu).performItemClick(i);
            Intent next = nextStarted(dash);
            assertEquals(labels[i], screens[i].getName(), next.getComponent().getClassName());
            // Index 4, My Followers, must carry value "follow".
            if (i == 4) {
                assertEquals("follow", next.getStringExtra("value"));
            }
        }
        waitForText(dash, "Alice Archer");
    }

    // top bar: menu button shows and hides the menu, cart button opens the cart, count follows the cart on return
    @Test
    public void topBarMenuCartButtonAndCount() throws Exception {
        signIn("1", "alice");
        // Two items in the global cart make the count read 2.
        GlobalData.getInstance().cartItems.add(new CartItem("1", "Signed Vinyl LP", "120.00", "red.png"));
        GlobalData.getInstance().cartItems.add(new CartItem("5", "Tour Poster 1979", "45.00", "blue.png"));
        // A controller is used instead of start so the test can drive pause, stop, restart and
        // resume itself.
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity screen = c.get();
        assertEquals("2", ((TextView) screen.findViewById(R.id.cartCount)).getText().toString());
        assertFalse(screen.lvSlidingMenu.isShown());
        tap(screen, R.id.imgbtnSlidingMenuIcon);
        assertTrue(screen.lvSlidingMenu.isShown());
        tap(screen, R.id.imgbtnSlidingMenuIcon);
        assertFalse(screen.lvSlidingMenu.isShown());
        tap(screen, R.id.imgbtncartIcon);
        assertEquals(CartActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        c.pause().stop();
        // An item is removed while the screen is stopped; the count must drop to 1 after restart
        // and resume.
        GlobalData.getInstance().cartItems.remove(0);
        c.restart().resume();
        // Runs the main-thread work queued by the lifecycle before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((TextView) screen.findViewById(R.id.cartCount)).getText().toString());
        waitForText(screen, "12 Elm Street");
    }
}
