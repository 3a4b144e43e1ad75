/*
 * Shows images from URL strings in a RecyclerView and opens a tapped image full screen in a
 * dialog. Each image view uses the adapter as its click listener. onClick stores the tapped
 * ImageView in GlobalData.fullImage, and showFullImage copies that view's current drawable into
 * the dialog. The full view therefore shows whatever the thumbnail had already loaded; nothing is
 * downloaded again.
 */
package com.vw.takeitlikeafan.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.vw.takeitlikeafan.GlobalData;
import com.vw.takeitlikeafan.R;
import com.vw.takeitlikeafan.adapterclasses.RecyclerViewHolder;
import com.vw.takeitlikeafan.imagefromurl.ImageLoader;

import java.util.ArrayList;

public class OtherImagesAdaptor extends RecyclerView.Adapter<RecyclerViewHolder> implements View.OnClickListener {
    private ArrayList<String> arrayList;
    private Context context;
    ImageLoader imageLoader;
    GlobalData globalData;

    public OtherImagesAdaptor(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        imageLoader = new ImageLoader(context);
        globalData = GlobalData.getInstance();

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.other_image_item, viewGroup, false);
        RecyclerViewHolder listHolder = new RecyclerViewHolder(mainGroup);
        return listHolder;
    }


    @Override
    public int getItemCount() {
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        // Each element is a full image URL that is passed straight to the loader.
        final String model = arrayList.get(position);

        RecyclerViewHolder mainHolder = (RecyclerViewHolder) holder;
        mainHolder.imageview.setOnClickListener(this);
        int loader = R.drawable.loader;
            imageLoader.DisplayImage(model, loader, mainHolder.imageview);

    }

    @Override
    public void onClick(View v) {
        // Shared slot through which showFullImage finds the image to show, so it must be set
        // before that call.
        globalData.fullImage = (ImageView) v;
        showFullImage();
    }
    public void showFullImage() {
        // The translucent, untitled theme lets the dialog cover the screen on top of the current
        // activity.
        final Dialog fullImageDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        fullImageDialog.setContentView(R.layout.full_image_layout);
        ImageView imageView = (ImageView) fullImageDialog.findViewById(R.id.Fullimage);
        ImageButton imageButton = (ImageButton) fullImageDialog.findViewById(R.id.cross);
        // Reuses the thumbnail's drawable; if the image is still loading, the loader drawable is
        // what appears.
        imageView.setImageDrawable(globalData.fullImage.getDrawable());
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cross button in full_image_layout closes the dialog.
                fullImageDialog.dismiss();
            }
        });
        fullImageDialog.show();
    }
}
