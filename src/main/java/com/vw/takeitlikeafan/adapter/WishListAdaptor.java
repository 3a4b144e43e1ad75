/*
 * Shows wish-list items in a RecyclerView and lets the user delete them. A tap on a row passes its
 * AllItemsJava record, read from the row tag, to the listener set with setOnItemClickListener. A
 * tap on the trash icon takes the item out of GlobalData.arrayListAllItemsJava at once. It stores
 * the item's wid in itemID and starts getJsonDataTask. That task shows a progress dialog and calls
 * RESTInteraction.deleteWishListItem in the background with the user id from Preferences and that
 * wid. Afterwards it dismisses the dialog, tries to parse the reply as JSON and redraws the list.
 * On failure it also shows a toast. The click handler and the task share itemID, apiData and
 * progressDialog through the adapter's fields.
 */
package com.vw.takeitlikeafan.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vw.takeitlikeafan.GlobalData;
import com.vw.takeitlikeafan.Preferences;
import com.vw.takeitlikeafan.R;
import com.vw.takeitlikeafan.Urls;
import com.vw.takeitlikeafan.Util;
import com.vw.takeitlikeafan.adapterclasses.AllItemsJava;
import com.vw.takeitlikeafan.adapterclasses.OnRecyclerViewItemClickListener;
import com.vw.takeitlikeafan.imagefromurl.ImageLoader;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import java.util.ArrayList;

import org.json.JSONObject;

public class WishListAdaptor extends RecyclerView.Adapter<WishListAdaptor.ViewHolder> implements View.OnClickListener {

    /**
     * itemID is written by the trash click and read later in doInBackground. Whatever value it
     * holds when the task runs is the one sent.
     */
    String imageUrl, itemID;
    Context _context;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of the same task.
     */
    private ProgressDialog progressDialog;
    private String apiData;
    RESTInteraction restInteraction;
    GlobalData globalData;
    Preferences preferences;
    /**
     * The trash click removes from globalData.arrayListAllItemsJava. The row disappears on redraw
     * only when this is that same list object.
     */
    private ArrayList<AllItemsJava> items;
    private int itemLayout;
    ImageLoader imageLoader;
    private OnRecyclerViewItemClickListener<AllItemsJava> itemClickListener;

    public WishListAdaptor(ArrayList<AllItemsJava> items, int itemLayout, Context context) {
        this.items = items;
        this.itemLayout = itemLayout;
        imageLoader = new ImageLoader(context);
        this._context = context;
        restInteraction = RESTInteraction.getInstance();
        globalData = GlobalData.getInstance();
        preferences =new Preferences(_context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View mainGroup = mInflater.inflate(itemLayout, parent, false);
        ViewHolder listHolder = new ViewHolder(mainGroup);
        mainGroup.setOnClickListener(this);
        return listHolder;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            final AllItemsJava model = (AllItemsJava) view.getTag();
            itemClickListener.onItemClick(view, model);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<AllItemsJava> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AllItemsJava item = items.get(position);

        holder.Title.setText(item.title);
        // Joins the user name and created date with " | ".
        holder.name.setText(item.username + " | " + item.created_date);
        // A price of "9.99" shows as "$9.99".
        holder.price.setText("$" + item.price);

        int Loader = R.drawable.loader;
        // images holds a file name that is appended to a fixed thumbnail base URL. An empty name
        // sends "" to the loader.
        if (!item.images.equals("")) {
            imageUrl = "https://itemhub.example/uploads/Item_Images/Item_Thumb_Images/" + item.images;
        } else {
            imageUrl = "";
        }

        imageLoader.DisplayImage(imageUrl, Loader, holder.image);

        // onClick casts this tag back to AllItemsJava.
        holder.itemView.setTag(item);

        // The tap acts on the entry the row was bound to, which stays right when earlier rows were
        // removed before the list is redrawn.
        holder.trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemID ="";
                itemID = item.wid;
                // remove(Object) drops the first element equal to item and does nothing if it is
                // absent.
                globalData.arrayListAllItemsJava.remove(item);
                // The empty array passes no parameters; the task takes the id from the itemID
                // field.
                new getJsonDataTask().execute(new String[0]);

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses the raw AsyncTask type, so parameters and results travel as Object and are cast by
     * hand.
     */
    private class getJsonDataTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ProgressDialog needs a context that can show windows, in practice an Activity.
            progressDialog = new ProgressDialog(_context);
            progressDialog.setMessage("Loading more...");
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Failures are only printed, and the reply passed on is then "".
                apiData = restInteraction.deleteWishListItem(Urls.WISH_LIST_DELETE_ITEM, preferences.getUserID(), itemID);
                return apiData;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(Object obj) {
            try {
                // Dismissing before the parse closes the dialog on both the success and the
                // failure path.
                progressDialog.dismiss();
                // A null or non-JSON response throws here; the list is then redrawn without the
                // entry all the same and the failure is shown.
                JSONObject resultObj = new JSONObject((String) obj);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                notifyDataSetChanged();
                // showCenteredToast is only called on the failure path.
                Util.showCenteredToast(_context, "Something went wrong...Please try again later");
            }
            super.onPostExecute(obj);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Caches the row's child views; the layout must contain all six ids looked up here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView Title, name, price;
        ImageView image, trash, edit;

        public ViewHolder(View itemView) {
            super(itemView);
            Title = (TextView) itemView.findViewById(R.id.txtBuisnessName);
            name = (TextView) itemView.findViewById(R.id.txtauthorname);
            price = (TextView) itemView.findViewById(R.id.txtprice);
            image = (ImageView) itemView.findViewById(R.id.imgBuisness);
            trash = (ImageView) itemView.findViewById(R.id.trash);
            edit = (ImageView) itemView.findViewById(R.id.editItem);
        }
    }
}
