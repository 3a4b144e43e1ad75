/*
 * Stand-in for one receiver of a PayPal payment: holds what the app sets.
 */
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalReceiverDetails {

    String recipient;
    int paymentType;
    BigDecimal subtotal;

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }
}
