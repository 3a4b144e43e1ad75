/*
 * Shows MYCOLLECTION items as horizontal cards with a title, a thumbnail from the first listed
 * image and a sold-out marker. The adapter is each card's click listener. The bound model is
 * stored as the card's tag and handed to the DashBoardItemInterface set through
 * setOnItemClickListener. Clicks with no listener set are ignored.
 */
package com.vw.takeitlikeafan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vw.takeitlikeafan.R;
import com.vw.takeitlikeafan.adapterclasses.CollectionViewHolder;
import com.vw.takeitlikeafan.adapterclasses.DashBoardItemInterface;
import com.vw.takeitlikeafan.adapterclasses.MYCOLLECTION;
import com.vw.takeitlikeafan.imagefromurl.ImageLoader;

import java.util.ArrayList;

public class RecyclerView_Adapter extends RecyclerView.Adapter<CollectionViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<MYCOLLECTION> arrayList;
    ImageLoader imageLoader;
    private DashBoardItemInterface<MYCOLLECTION> itemClickListener;


    public RecyclerView_Adapter(Context context, ArrayList<MYCOLLECTION> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_view_horizontal_adaptor, viewGroup, false);
        CollectionViewHolder listHolder = new CollectionViewHolder(mainGroup);
        mainGroup.setOnClickListener(this);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        final MYCOLLECTION model = arrayList.get(position);
        CollectionViewHolder mainHolder = (CollectionViewHolder) holder;
        int loader = R.drawable.loader;
        mainHolder.title.setText(model.title);
        String urls;
        // Only the first of the comma-separated images is shown
        String[] url = model.image.split(",");
        // For example, image "a.jpg,b.jpg" gives "a.jpg" appended to the fixed folder address. An
        // empty image string gives an empty file name, because split returns one empty element.
        urls = "https://shop.example/uploads/Item_Images/Item_Thumb_Images/" + url[0];
        imageLoader.DisplayImage(urls, loader, mainHolder.imageview);
        // Only the exact text "0" marks the item as sold out, and qty must be non-null.
        if (model.qty.equals("0")) {
            mainHolder.soldout.setVisibility(View.VISIBLE);

        } else {
            // Hidden explicitly because a recycled holder may still show the marker from a
            // previous item.
            mainHolder.soldout.setVisibility(View.GONE);
        }
        // onClick reads this tag to find the tapped item.
        holder.itemView.setTag(model);
    }

    @Override
    public int getItemCount() {
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            MYCOLLECTION model = (MYCOLLECTION) view.getTag();
            itemClickListener.onItemClick(view, model);
        }
    }

    public void setOnItemClickListener(DashBoardItemInterface<MYCOLLECTION> listener) {
        this.itemClickListener = listener;
    }
}
