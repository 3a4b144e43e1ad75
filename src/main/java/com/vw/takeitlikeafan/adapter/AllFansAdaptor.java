/*
 * Shows a list of Fans in a RecyclerView, each row with the full name and a thumbnail loaded
 * through ImageLoader. Rows are inflated from the layout id given to the constructor, and the
 * adapter itself is the click listener for every row. onBindViewHolder stores the bound Fans on
 * the row view as its tag. onClick reads that tag back and passes it to the listener set through
 * setOnItemClickListener. Clicks before a listener is set are ignored.
 */
package com.vw.takeitlikeafan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vw.takeitlikeafan.R;
import com.vw.takeitlikeafan.adapterclasses.Fans;
import com.vw.takeitlikeafan.adapterclasses.FansInterface;
import com.vw.takeitlikeafan.imagefromurl.ImageLoader;

import java.util.ArrayList;

public class AllFansAdaptor extends RecyclerView.Adapter<AllFansAdaptor.ViewHolder> implements View.OnClickListener {
    ImageLoader imageLoader;
    /**
     * Shared by all binds and rewritten on each onBindViewHolder call, so it holds just the URL of
     * the row bound last.
     */
    String imageUrl;
    Context _context;
    private ArrayList<Fans> items;
    private int itemLayout;
    private FansInterface<Fans> itemClickListener;

    //constructor for initialization

    public AllFansAdaptor(ArrayList<Fans> items, int itemLayout, Context context) {
        this.items = items;
        this.itemLayout = itemLayout;
        imageLoader = new ImageLoader(context);
        _context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        ViewGroup mainGroup = (ViewGroup) mInflater.inflate(itemLayout, viewGroup, false);
        ViewHolder listHolder = new ViewHolder(mainGroup);
        // One adapter instance handles clicks for all rows; which row was tapped is known from the
        // tag set in onBindViewHolder, not from the holder.
        mainGroup.setOnClickListener(this);
        return listHolder;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The tag is set at bind time, so this cast assumes the row was bound before it was
            // clicked.
            Fans model = (Fans) view.getTag();
            itemClickListener.onItemClick(view, model);
        }
    }

    //On Click Listener
    public void setOnItemClickListener(FansInterface<Fans> listener) {
        this.itemClickListener = listener;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Fans item = items.get(position);
        // The name is shown as first and last name joined by one space.
        holder.Title.setText(item.first_name+" "+item.last_name);
        int loader = R.drawable.loader;
        // Both the empty string and the literal text "null" count as no picture and select the
        // default image; the field itself must be non-null because equals is called on it.
        if (!item.profile_pic_thumb.equals("")&&!item.profile_pic_thumb.equals("null")) {
            imageUrl = "";
            // Backslashes are stripped, so a JSON-escaped "\/" in the stored URL becomes "/".
            imageUrl = item.profile_pic_thumb.replace("\\","");
        } else {
            imageUrl = "";
            // Fixed default user image address, used when the fan has no thumbnail.
            imageUrl = "https://shop.example/assets/img/User.png";
        }
        // The loader drawable is handed to ImageLoader together with the URL and the target view.
        imageLoader.DisplayImage(imageUrl, loader, holder.image);
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView Title;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            Title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.image);

        }
    }
}
