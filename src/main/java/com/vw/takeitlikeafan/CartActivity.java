/*
 * Shows the cart held in globalData.cartItems in a list and sums the item prices into
 * globalData.total, which is written to the totalPrice label as a two-decimal amount. The sum is
 * built in onCreate and again in onResume, so coming back to the screen shows the current cart.
 * Continue opens ShipingFormActivity only while the cart has at least one item.
 */
package com.vw.takeitlikeafan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vw.takeitlikeafan.adapter.CartAdaptor;

import java.text.DecimalFormat;

public class CartActivity extends BaseActivity {

    ListView listView;
    /**
     * Static, so it refers to the label of the most recently created CartActivity.
     */
    public static TextView totalPrice;
    CartAdaptor adaptor;
    Button Continue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_layout);
        setupLayout();

        listView = (ListView) findViewById(R.id.cartListView);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        Continue = (Button) findViewById(R.id.Continue);
        // The adaptor gets the shared cart list itself, so notifyDataSetChanged in onResume picks
        // up changes made to that list elsewhere.
        adaptor = new CartAdaptor(this, R.layout.cart_layout_item, globalData.cartItems);
        listView.setAdapter(adaptor);

        // Reset before summing, because each visit would otherwise add onto the previous total.
        // Example: prices "10.5" and "4" give 14.5, shown as $14.50. A price that is not a number
        // makes parseDouble throw.
        globalData.total = 0.0;
        DecimalFormat dFormat = new DecimalFormat("#.00");

        for (int i = 0; i < globalData.cartItems.size(); i++) {

            globalData.total = globalData.total + Double.parseDouble(globalData.cartItems.get(i).price);
        }
        totalPrice.setText("Total Price  : $" + String.format("%.2f", globalData.total));

        if (globalData.cartItems.size() == 0) {
           Util.showCenteredToast(this, "Cart is empty Please add items");
        }

        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalData.cartItems.size() > 0) {
                    Intent intent = new Intent(CartActivity.this,
                            ShipingFormActivity.class);
                    startActivity(intent);
                } else {
                    Util.showCenteredToast(CartActivity.this, "Cart is empty Please add items");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        adaptor.notifyDataSetChanged();

        // Same reset-and-sum as in onCreate, run on every resume.
        globalData.total = 0.0;

        DecimalFormat dFormat = new DecimalFormat("#.00");

        for (int i = 0; i < globalData.cartItems.size(); i++) {

            globalData.total = globalData.total + Double.parseDouble(globalData.cartItems.get(i).price);
        }
        totalPrice.setText("Total Price  : $" + String.format("%.2f", globalData.total));
        super.onResume();
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        super.addSlidingMenu(this);
    }
}
