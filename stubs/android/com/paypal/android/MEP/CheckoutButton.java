/*
 * Stand-in for PayPal's checkout button: a plain button that the shipping form adds and listens to.
 */
package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

public class CheckoutButton extends Button {

    public CheckoutButton(Context context) {
        super(context);
        setText("Pay with PayPal");
    }

    public void updateButton() {
    }
}
