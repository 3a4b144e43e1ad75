/*
 * Stand-in for Stripe's card (see com.stripe.android.Stripe): it only holds what the form gives.
 */
package com.stripe.android.model;

public class Card {

    final String number, cvc;
    final Integer expMonth, expYear;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
