/*
 * Covers checkout from the cart through PayPal and back. The first test buys one item and lets the
 * shipping form fill from the signed-in user's data. It returns the PayPal screen's own result,
 * which cancels, then a success result with a pay key. It then checks the recorded payment, the
 * emptied cart, the return to the dashboard and how another user sees the sold item. The second
 * test seeds a two-item cart, checks the missing-field messages in order, reads the receiver
 * subtotals by reflection and stops the server before a success result.
 */
package com.vw.takeitlikeafan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.paypal.android.MEP.PayPalActivity;
import com.paypal.android.MEP.PayPalAdvancedPayment;
import com.paypal.android.MEP.PayPalReceiverDetails;
import com.vw.takeitlikeafan.adapterclasses.CartItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends AppTest {

    @Test // Billing data fill the form; PayPal unpaid cancels; paid records the sale, clears the cart; the seller sees Sold Out
    public void paysThroughPayPalAndTheSellerSeesSoldOut() throws Exception {
        signIn("1", "alice");
        ItemClickActivity item = ItemClickTest.open(this, "10");
        tap(item, R.id.buy);
        CartActivity cart = start(CartActivity.class, nextStarted(item));
        tap(cart, R.id.Continue);
        ShipingFormActivity form = start(ShipingFormActivity.class, nextStarted(cart));
        // The fields are filled from a background request; a non-empty phone number marks their
        // arrival.
        waitUntil(() -> form.PhoneNumber.getText().length() > 0);
        String filled = "";
        for (TextView t : new TextView[] {form.Fn, form.Ln, form.Address, form.city, form.state, form.postalCode, form.PhoneNumber}) {
            filled += t.getText() + "|";
        }
        assertEquals("Alice|Archer|12 Elm Street|Springfield|IL|62701|5550101|", filled);
        type(form, R.id.shipingCountry, "USA");
        Intent payPal = payPal(form).intent;
        // The PayPal activity runs with no input, and its result code and intent are passed back
        // to the form, which reports a cancel.
        Activity stand = Robolectric.buildActivity(PayPalActivity.class, payPal).setup().get();
        shadowOf(form).receiveResult(payPal, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
        // qty is still 1, so a canceled payment leaves the item for sale.
        assertEquals("Payment Canceled|1", ShadowToast.getTextOfLatestToast() + "|" + server.items.get("10").get("qty"));
        shadowOf(form).receiveResult(payPal, Activity.RESULT_OK, new Intent().putExtra("com.paypal.android.PAY_KEY", "PK1"));
        waitForToast("Payment successful");
        Map<String, String> p = server.payments.get(0);
        assertEquals("1|Alice Archer|USA|{\"itemId\":[\"10\"]}|PK1|0",
                p.get("user_id") + "|" + p.get("name") + "|" + p.get("country") + "|" + p.get("itemId") + "|" + p.get("pay_key") + "|" + server.items.get("10").get("qty"));
        assertTrue(GlobalData.getInstance().cartItems.isEmpty());
        assertEquals(DashBoardActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        // Another user's dashboard is expected to show three cards, the sold one among them.
        signIn("3", "carol");
        DashBoardActivity dash = start(DashBoardActivity.class);
        RecyclerView cards = dash.findViewById(R.id.recyclerCollection);
        waitUntil(() -> cards.getAdapter().getItemCount() == 3);
        // Laid out at 2000x400 so view holders exist for the first three positions.
        layout(cards, 2000, 400);
        String marks = "";
        for (int i = 0; i < 3; i++) {
            View card = cards.findViewHolderForAdapterPosition(i).itemView;
            marks += ((TextView) card.findViewById(R.id.title)).getText() + "=" + (card.findViewById(R.id.soldout).getVisibility() == View.VISIBLE) + "|";
        }
        assertEquals("Jungle Queen #5=false|Rookie Football Card=true|Signed Guitar Pick Set=false|", marks);
        for (int i = 0; i < 2; i++) {
            cards.findViewHolderForAdapterPosition(i).itemView.performClick();
            ItemClickActivity shown = start(ItemClickActivity.class, nextStarted(dash));
            // Only position 1, the sold item, shows Sold Out, and the buy button is expected
            // enabled only at position 0.
            assertEquals((i == 1 ? "Sold Out|" : "Buy Now|") + (i == 0), shown.txtBuy.getText() + "|" + shown.buy.isEnabled());
        }
    }

    @Test // the form names the first empty field in order (last name never required), then opens PayPal with the exact prices; a payment the server can't record says so
    public void shippingFormNamesTheFirstEmptyField() throws Exception {
        signIn("2", "bob");
        GlobalData.getInstance().cartItems.add(new CartItem("1", "Signed Vinyl LP", "120.00", "", "alice@example.com"));
        GlobalData.getInstance().cartItems.add(new CartItem("13", "Rare Cassette Demo", "0.99", "", "dave@example.com"));
        ShipingFormActivity form = start(ShipingFormActivity.class);
        waitUntil(() -> form.Fn.getText().toString().equals("Bob"));
        type(form, R.id.shipingFName, "");
        // Both names are cleared, but only First Name is reported; the last name stays empty
        // through the loop and never blocks PayPal.
        type(form, R.id.shipingLName, "");
        String[] missing = {"First Name", "Address", "City", "State", "Country", "Postal Code", "Phone Number"};
        int[] ids = {R.id.shipingFName, R.id.shipingAddress, R.id.shipingCity, R.id.shipingState, R.id.shipingCountry,
                R.id.shipingPostalCode, R.id.shipingPhone};
        // Each pass expects no PayPal start and a message for the next field, then fills that
        // field with "x".
        for (int i = 0; i < ids.length; i++) {
            assertNull(payPal(form));
            assertEquals("Please enter " + missing[i], ShadowToast.getTextOfLatestToast());
            type(form, ids[i], "x");
        }
        Intent payPal = payPal(form).intent;
        assertEquals(PayPalActivity.class.getName(), payPal.getComponent().getClassName());
        String subtotals = "";
        // The subtotals are private fields, read by reflection; they match the cart prices 120.00
        // and 0.99 exactly.
        for (PayPalReceiverDetails r : ((PayPalAdvancedPayment) field(form.ppObj, "payment")).getReceivers()) {
            subtotals += field(r, "subtotal") + "|";
        }
        assertEquals("120.00|0.99|", subtotals);
        // With the server stopped, recording a successful payment fails; the form must still show
        // the error and hide its progress bar.
        server.stop();
        shadowOf(form).receiveResult(payPal, Activity.RESULT_OK, new Intent().putExtra("com.paypal.android.PAY_KEY", "PK2"));
        waitForToast("Something went wrong...Please try again later");
        assertEquals(View.GONE, form.progressBar.getVisibility());
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static ShadowActivity.IntentForResult payPal(ShipingFormActivity form) {
        ViewGroup bar = form.findViewById(R.id.llPaypal);
        // The PayPal button is taken to be the bar's last child.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        return shadowOf(form).getNextStartedActivityForResult();
    }
}
