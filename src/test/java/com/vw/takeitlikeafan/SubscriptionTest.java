/*
 * Tests plan choice from the Subscription menu entry against the stub server, which keeps set
 * plans in server.plans under the user id. The free plan is set directly. Paid plans go through
 * PaymentScreenActivity, whose Pay button names empty fields in order before charging. A token can
 * also be sent straight to that screen.
 */
package com.vw.takeitlikeafan;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SubscriptionTest extends AppTest {

    /**
     * Opens Subscription from menu position 10, taps the given plan button and returns the
     * PaymentScreenActivity started with that plan extra.
     */
    private PaymentScreenActivity payFor(int planRow, String plan) {
        SubscriptionActivity subs = FansTest.fromMenu(this, 10, SubscriptionActivity.class);
        tap(subs, planRow);
        Intent next = nextStarted(subs);
        assertEquals(PaymentScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(plan, next.getStringExtra("plan"));
        return start(PaymentScreenActivity.class, next);
    }

    // The free plan is set on the server and the profile opens.
    @Test
    public void freePlanIsSetAndOpensTheProfile() throws Exception {
        SubscriptionActivity subs = FansTest.fromMenu(this, 10, SubscriptionActivity.class);
        tap(subs, R.id.subsFree);
        waitForToast("You are now on the FREE plan");
        assertEquals("FREE", server.plans.get("1").get("plan"));
        assertEquals(ProfileActivity.class.getName(), nextStarted(subs).getComponent().getClassName());
        assertTrue(subs.isFinishing());
    }

    // A declined card sets no plan; a paid token sets the chosen plan and opens the profile.
    @Test
    public void paidPlanGoesThroughThePaymentScreen() throws Exception {
        // The closure button is only checked for its CLOSER extra; the screen it returns is not
        // used.
        payFor(R.id.subsClosure, "CLOSER");
        PaymentScreenActivity pay = payFor(R.id.subsStarter, "STARTER");
        // This card leads to the declined toast, after which no plan is set.
        type(pay, R.id.paymentCardNumber, "4000000000000002");
        type(pay, R.id.paymentMonth, "12");
        type(pay, R.id.paymentYear, "2030");
        type(pay, R.id.paymentCvc, "123");
        tap(pay, R.id.paymentBtnPay);
        waitForToast("Your card was declined.");
        assertTrue(server.plans.isEmpty());
        // Sending a token directly skips card entry and sets the STARTER plan with that token.
        pay.sendToken("tok_x");
        waitForToast("You are now on the STARTER plan");
        assertEquals("STARTER", server.plans.get("1").get("plan"));
        assertEquals("tok_x", server.plans.get("1").get("token"));
        assertEquals(ProfileActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
    }

    // Payment screen rule: Pay names the first empty field and sends nothing.
    @Test
    public void payNamesTheFirstEmptyField() throws Exception {
        PaymentScreenActivity pay = payFor(R.id.subsStarter, "STARTER");
        // The year is set first to show the checks still run in field order, naming the empty card
        // number.
        type(pay, R.id.paymentYear, "2030");
        assertEquals("Please enter Card Number", payToast(pay));
        type(pay, R.id.paymentCardNumber, "4242424242424242");
        assertEquals("Please enter Expiry Month", payToast(pay));
        type(pay, R.id.paymentMonth, "12");
        type(pay, R.id.paymentYear, "");
        assertEquals("Please enter Expiry Year", payToast(pay));
        type(pay, R.id.paymentYear, "2030");
        assertEquals("Please enter CVC", payToast(pay));
        // No plan request was made while a field was empty.
        assertTrue(server.planPosts.isEmpty());
    }

    private static String payToast(PaymentScreenActivity pay) {
        tap(pay, R.id.paymentBtnPay);
        return ShadowToast.getTextOfLatestToast();
    }

    // Cancelling shows the server's refusal without a plan and cancels an existing plan.
    @Test
    public void cancelMembershipWithAndWithoutAPlan() throws Exception {
        SubscriptionActivity subs = FansTest.fromMenu(this, 10, SubscriptionActivity.class);
        tap(subs, R.id.cancelsub);
        waitForToast("You have no membership to cancel");
        // An empty map under user 1 counts as an existing plan.
        server.plans.put("1", new HashMap<String, String>());
        tap(subs, R.id.cancelsub);
        waitForToast("Your membership has been cancelled");
        assertFalse(server.plans.containsKey("1"));
    }
}
