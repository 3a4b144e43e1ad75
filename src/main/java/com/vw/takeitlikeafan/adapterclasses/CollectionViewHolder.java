/*
 * Holds the views of one horizontal collection card. They are found by id once, when the holder is
 * made, so binding code can set the title, picture and sold-out label without searching again.
 */
package com.vw.takeitlikeafan.adapterclasses;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vw.takeitlikeafan.R;

/**
 * Card of card_view_horizontal_adaptor: title, picture and the Sold Out mark.
 */
public class CollectionViewHolder extends RecyclerView.ViewHolder
{
    public TextView title;
    public ImageView imageview;
    public TextView soldout;

    public CollectionViewHolder(View view)
    {
        super(view);
        title = (TextView) view.findViewById(R.id.title);
        imageview = (ImageView) view.findViewById(R.id.image);
        soldout = (TextView) view.findViewById(R.id.soldout);
    }
}
