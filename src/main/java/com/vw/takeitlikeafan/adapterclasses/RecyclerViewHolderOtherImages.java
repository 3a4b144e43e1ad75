package com.vw.takeitlikeafan.adapterclasses;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.vw.takeitlikeafan.R;

/**
 * Row of choose_image_item: a chosen picture and the cross that drops it.
 */
public class RecyclerViewHolderOtherImages extends RecyclerView.ViewHolder
{
    public ImageView imageview;
    public ImageView cross;

    public RecyclerViewHolderOtherImages(View view)
    {
        super(view);
        imageview = (ImageView) view.findViewById(R.id.image);
        cross = (ImageView) view.findViewById(R.id.cross);
    }
}
