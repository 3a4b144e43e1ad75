/*
 * Stand-in for PayPal's payment with several receivers: holds what the app sets.
 */
package com.paypal.android.MEP;

import java.util.ArrayList;

public class PayPalAdvancedPayment {

    private final ArrayList<PayPalReceiverDetails> receivers = new ArrayList<PayPalReceiverDetails>();
    String currencyType;

    public ArrayList<PayPalReceiverDetails> getReceivers() {
        return receivers;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }
}
