/*
 * Caches the title and picture views of one row. They are looked up by id once, when the holder is
 * created, so an adapter can set them on each bind.
 */
package com.vw.takeitlikeafan.adapterclasses;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vw.takeitlikeafan.R;

/**
 * Row of connection_adapter and other_image_item: a title and a picture.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder
{
    public TextView title;
    public ImageView imageview;

    public RecyclerViewHolder(View view)
    {
        super(view);
        title = (TextView) view.findViewById(R.id.title);
        imageview = (ImageView) view.findViewById(R.id.image);
    }
}
