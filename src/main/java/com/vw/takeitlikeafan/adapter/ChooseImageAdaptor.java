package com.vw.takeitlikeafan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vw.takeitlikeafan.GlobalData;
import com.vw.takeitlikeafan.R;
import com.vw.takeitlikeafan.adapterclasses.RecyclerViewHolderOtherImages;
import com.vw.takeitlikeafan.chooseimageclasses.CustomGallery;

import java.util.ArrayList;

public class ChooseImageAdaptor extends RecyclerView.Adapter<RecyclerViewHolderOtherImages> implements View.OnClickListener{
    private ArrayList<CustomGallery> arrayList;
    private Context context;
    ImageLoader imageLoader;
    /**
     * The app's own loader, used for remote URLs; the injected imageLoader handles local files.
     */
    com.vw.takeitlikeafan.imagefromurl.ImageLoader imageLoaderfromPackage;

    GlobalData  globalData;


    public ChooseImageAdaptor(Context context, ArrayList<CustomGallery> arrayList, ImageLoader imageLoader) {
        this.context = context;
        this.arrayList = arrayList;
        globalData = GlobalData.getInstance();
        this.imageLoader = imageLoader;
        imageLoaderfromPackage = new com.vw.takeitlikeafan.imagefromurl.ImageLoader(context);
    }

    @Override
    public RecyclerViewHolderOtherImages onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.choose_image_item, viewGroup, false);
        RecyclerViewHolderOtherImages listHolder = new RecyclerViewHolderOtherImages(mainGroup);
        return listHolder;
    }


    @Override
    public int getItemCount() {
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolderOtherImages holder, int position) {
        final CustomGallery model = arrayList.get(position);
        // The position is stored on the cross button so the shared onClick knows which entry to
        // remove.
        holder.cross.setTag(position);
        RecyclerViewHolderOtherImages mainHolder = (RecyclerViewHolderOtherImages) holder;
        mainHolder.cross.setOnClickListener(this);
        int loader = R.drawable.loader;
         // This is a plain prefix test, so "https" paths also take the remote branch.
         if (model.sdcardPath.startsWith("http")) {
            imageLoaderfromPackage.DisplayImage(model.sdcardPath,loader, holder.imageview);
        } else {
            imageLoader.displayImage("file://" + model.sdcardPath, holder.imageview,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Shows the no_media drawable while the file is loading.
                            holder.imageview.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int position = (Integer) v.getTag();
            // The imageId is read before removal, because remove shifts the later entries down.
            globalData.deletedImages.add(globalData.customGalleries.get(position).imageId);

            globalData.customGalleries.remove(position);
            // Rebinds all rows so that each cross button gets its new position tag.
            notifyDataSetChanged();
        } catch (Exception e) {
            // Exceptions such as an out-of-range position are printed, and the click is otherwise
            // ignored.
            e.printStackTrace();
        }
    }
}
