/*
 * Stand-in for PayPal's MEP library (a billing service that no registry serves). It holds the
 * payment the app builds; checkout opens PayPalActivity, which answers unpaid.
 */
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {

    private static PayPal instance;
    PayPalAdvancedPayment payment;

    public static PayPal getInstance() {
        return instance;
    }

    public static PayPal initWithAppID(Context context, String appId, int server) {
        instance = new PayPal();
        return instance;
    }

    public void setShippingEnabled(boolean enabled) {
    }

    public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
        return new CheckoutButton(context);
    }

    public Intent checkout(PayPalAdvancedPayment payment, Context context) {
        this.payment = payment;
        return new Intent(context, PayPalActivity.class);
    }
}
