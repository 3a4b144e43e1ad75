/*
 * Shows cart entries in an ArrayAdapter-backed list with name, price and image, and lets the user
 * delete an entry. Rows use the view-holder pattern: a Holder is stored as the row tag on first
 * inflation and read back when the row is recycled. Deleting removes the entry from
 * GlobalData.cartItems and recomputes GlobalData.total by summing the remaining prices. It then
 * writes the total and the item count to static text views on CartActivity and BaseActivity, so
 * those views must exist. The context must be an Activity, because it is cast to one for inflation
 * and for runOnUiThread.
 */
package com.vw.takeitlikeafan.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vw.takeitlikeafan.BaseActivity;
import com.vw.takeitlikeafan.CartActivity;
import com.vw.takeitlikeafan.GlobalData;
import com.vw.takeitlikeafan.R;
import com.vw.takeitlikeafan.adapterclasses.CartItem;
import com.vw.takeitlikeafan.imagefromurl.ImageLoader;

import java.util.ArrayList;

public class CartAdaptor extends ArrayAdapter<CartItem> {

    private Context _context;
    private int _layoutResourceId;
    private ArrayList<CartItem> _data;
    /**
     * Holder for the row currently being built or rebound; it is a field and is reassigned on
     * every getView call.
     */
    private Holder pHolder;
    ImageLoader imageLoader;
    String parentid;
    GlobalData globalData;
    int index;

    public CartAdaptor(Context context, int layoutResourceId, ArrayList<CartItem> projectList) {
        super(context, layoutResourceId, projectList);
        try {
            _layoutResourceId = layoutResourceId;
            _context = context;
            _data = projectList;
            globalData = GlobalData.getInstance();
            imageLoader = new ImageLoader(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            pHolder = new Holder();
            // Inflates cart_layout_item directly, not the _layoutResourceId passed to the
            // constructor.
            view = ((Activity) _context).getLayoutInflater().inflate(R.layout.cart_layout_item, parent, false);
            pHolder.name = (TextView) view.findViewById(R.id.cartName);
            pHolder.price = (TextView) view.findViewById(R.id.cartPrice);
            pHolder.image = (ImageView) view.findViewById(R.id.cartImg);
            pHolder.delete = (ImageView) view.findViewById(R.id.cartdelete);
            try {
                view.setTag(pHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pHolder = (Holder) view.getTag();
        }
        // Name and price are parsed as HTML, so entities such as "&amp;" render as plain
        // characters.
        pHolder.name.setText(Html.fromHtml(_data.get(position).name));
        pHolder.price.setText("Price :  $"+Html.fromHtml(_data.get(position).price));
        int loader =R.drawable.loader;
        imageLoader.DisplayImage(_data.get(position).image,loader,pHolder.image);
        // A new listener is attached on each bind so that it captures this row's position.
        pHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by position from GlobalData.cartItems, so _data and cartItems must hold
                // the same entries in the same order.
                globalData.cartItems.remove(position);
                ((Activity)_context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The total is rebuilt from scratch rather than reduced by the removed
                        // price; for example, remaining prices "10" and "5.5" give 15.5.
                        // Double.parseDouble throws NumberFormatException on a non-numeric price.
                        globalData.total = 0;
                        for (int i = 0;i<globalData.cartItems.size();i++) {
                            globalData.total = globalData.total+Double.parseDouble(globalData.cartItems.get(i).price) ;
                        }
                        // Shown with two decimals, so 15.5 appears as "15.50".
                        CartActivity.totalPrice.setText("Total Price  : $"+String.format("%.2f", globalData.total));
                        BaseActivity.txtCurrentCartCount.setText(""+ globalData.cartItems.size());
                    }
                });
                // Refreshes the list after removal so that rows rebind with their shifted
                // positions.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    static class Holder {
        TextView name,price;
        ImageView delete,image;
    }
}
