/*
 * Binds UpcomingEventItem records into rows built from a layout resource supplied by the caller.
 * Each row shows a name, a two-line start/end date, a description, a website and an image loaded
 * through ImageLoader. A tap on the row passes the record, read back from the row's tag, to the
 * listener set with setOnItemClickListener. A tap on the eventView text opens the event's website
 * in a browser.
 */
package com.vw.takeitlikeafan.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vw.takeitlikeafan.R;
import com.vw.takeitlikeafan.adapterclasses.OnRecyclerViewItemClickListener;
import com.vw.takeitlikeafan.adapterclasses.UpcomingEventItem;
import com.vw.takeitlikeafan.imagefromurl.ImageLoader;

import java.util.ArrayList;

public class UpcomingEventAdaptor extends RecyclerView.Adapter<UpcomingEventAdaptor.ViewHolder> implements View.OnClickListener {

    Context _context;
    /**
     * Shared field that each bind overwrites before use; it only holds the URL for the row
     * currently being bound.
     */
    String imageUrl;
    private ArrayList<UpcomingEventItem> items;
    /**
     * The inflated layout must contain every id that ViewHolder looks up.
     */
    private int itemLayout;
    ImageLoader imageLoader;
    private OnRecyclerViewItemClickListener<UpcomingEventItem> itemClickListener;

    public UpcomingEventAdaptor(ArrayList<UpcomingEventItem> items, int itemLayout, Context context) {
        this.items = items;
        this.itemLayout = itemLayout;
        imageLoader = new ImageLoader(context);
        this._context = context;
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
        // Row taps before a listener is set are dropped.
        if (itemClickListener != null) {
            final UpcomingEventItem model = (UpcomingEventItem) view.getTag();
            itemClickListener.onItemClick(view, model);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<UpcomingEventItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UpcomingEventItem item = items.get(position);

        holder.name.setText(item.name);
        // With start "S" and end "E", the text is "Start Date - S", a line break, then " End Date
        // - E".
        holder.date.setText("Start Date - "+item.startDate+" \n End Date  - "+item.endDate);
        holder.description.setText(item.description);
        holder.website.setText(item.website);

        int Loader = R.drawable.loader;
        // item.image must not be null, since equals is called on it.
        if (!item.image.equals("")) {
            // Strips JSON-escaped backslashes, e.g. "a\/b.jpg" becomes "a/b.jpg".
            imageUrl = item.image.replace("\\", "");
        } else {
            // An empty image value is passed on to the loader unchanged, as "".
            imageUrl = "";
        }

        imageLoader.DisplayImage(imageUrl, Loader, holder.image);

        holder.eventView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A website without a scheme, or an empty one, gets "http://" so that a browser
                // handles it. startActivity throws ActivityNotFoundException when no app does.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.website.contains("://") ? item.website : "http://" + item.website));
                // No new-task flag is set, so the constructor's context should be an Activity.
                _context.startActivity(i);
            }
        });

        // onClick casts this tag back to UpcomingEventItem.
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return items.size();
    }

    /**
     * Caches the child views so binding skips repeated findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, description, date, website, eventView;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.EventName);
            date = (TextView) itemView.findViewById(R.id.Eventdate);
            description = (TextView) itemView.findViewById(R.id.EventDescription);
            website = (TextView) itemView.findViewById(R.id.EventLink);
            eventView = (TextView) itemView.findViewById(R.id.EventView);
            image = (ImageView) itemView.findViewById(R.id.EventImage);
        }
    }
}
