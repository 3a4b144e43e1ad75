/*
 * Checks the cart screen, filled either by buying from item screens or by adding to the shared
 * cart list directly. buy opens an item, optionally adds it to the wishlist first, taps buy and
 * returns the intent the item screen started, which the first test opens as the cart. rows renders
 * each adapter row without a recycled view and joins its name and price texts, state joins the
 * total label and the count, and delete clicks a row's trash button. Totals are checked after each
 * deletion to show they are recomputed.
 */
package com.vw.takeitlikeafan;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vw.takeitlikeafan.adapterclasses.CartItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CartTest extends AppTest {

    @Test // Buy (also after Add to Wishlist) fills the cart with total and count; delete recomputes; Continue opens shipping
    public void buysItemsSeesTotalRemovesAndContinues() throws Exception {
        signIn("4", "dave");
        // The first purchase's intent is dropped; only the second is opened, and it must list both
        // items.
        buy("10", false);
        CartActivity cart = start(CartActivity.class, buy("5", true));
        assertEquals("Rookie Football Card|Price :  $95.00|Tour Poster 1979|Price :  $45.00|", rows(cart));
        assertEquals("Total Price  : $140.00|2", state(cart));
        delete(cart, 0);
        assertEquals("Tour Poster 1979|Price :  $45.00|", rows(cart));
        assertEquals("Total Price  : $45.00|1", state(cart));
        tap(cart, R.id.Continue);
        assertEquals(ShipingFormActivity.class.getName(), nextStarted(cart).getComponent().getClassName());
    }

    @Test // an empty cart only warns; the total keeps cents and deleting a middle row keeps the others in order
    public void emptyCartWarnsAndDeleteRecomputesTheTotal() throws Exception {
        CartActivity cart = start(CartActivity.class);
        assertEquals("Cart is empty Please add items", ShadowToast.getTextOfLatestToast());
        // Reset so the next check sees only the toast from tapping Continue, not the one from
        // opening the screen.
        ShadowToast.reset();
        tap(cart, R.id.Continue);
        assertEquals("Cart is empty Please add items", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(cart));
        // Prices 10.10 + 5 + 20.20 total 35.30; removing the middle row leaves 30.30.
        for (String price : new String[] {"10.10", "5", "20.20"}) {
            GlobalData.getInstance().cartItems.add(new CartItem(price, "Item " + price, price, "", "seller@example.com"));
        }
        cart = start(CartActivity.class);
        assertEquals("Total Price  : $35.30|3", state(cart));
        delete(cart, 1);
        assertEquals("Item 10.10|Price :  $10.10|Item 20.20|Price :  $20.20|", rows(cart));
        assertEquals("Total Price  : $30.30|2", state(cart));
    }

    private Intent buy(String id, boolean wishFirst) throws Exception {
        ItemClickActivity item = ItemClickTest.open(this, id);
        if (wishFirst) {
            tap(item, R.id.llWishList);
            waitForText(item, "Added To Wishlist");
        }
        tap(item, R.id.buy);
        // Buying closes the item screen as it starts the next one.
        assertTrue(item.isFinishing());
        return nextStarted(item);
    }

    private static String state(CartActivity cart) {
        // totalPrice is read through the class, not the instance.
        return CartActivity.totalPrice.getText() + "|" + cart.txtCartCount.getText();
    }

    private static String rows(CartActivity cart) {
        String s = "";
        for (int i = 0; i < cart.adaptor.getCount(); i++) {
            View row = cart.adaptor.getView(i, null, cart.listView);
            s += ((TextView) row.findViewById(R.id.cartName)).getText() + "|" + ((TextView) row.findViewById(R.id.cartPrice)).getText() + "|";
        }
        return s;
    }

    private static void delete(CartActivity cart, int i) {
        cart.adaptor.getView(i, null, cart.listView).findViewById(R.id.cartdelete).performClick();
    }
}
