/*
 * Adapts a list of CustomGallery entries for a grid. Each cell loads the entry's file path through
 * the given image loader and shows a selection overlay only while the entry is flagged. The
 * adapter keeps the list it was given rather than a copy, so changes to that list show once the
 * grid is told to refresh.
 */
package com.vw.takeitlikeafan.chooseimageclasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vw.takeitlikeafan.R;

import java.util.ArrayList;

/**
 * Grid cells of CustomGalleryActivity: the image's thumbnail and a check mark shown while it is
 * selected.
 */
public class GalleryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CustomGallery> data;
    ImageLoader imageLoader;

    public GalleryAdapter(Context context, ArrayList<CustomGallery> data, ImageLoader imageLoader) {
        this.context = context;
        this.data = data;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list and not the
        // entry itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, and only a missing one is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_gallery_item, parent, false);
        }
        CustomGallery item = data.get(position);
        imageLoader.displayImage("file://" + item.sdcardPath, (ImageView) convertView.findViewById(R.id.imgQueue));
        // This is set on every bind, not only on inflate, because a recycled cell may still show
        // the previous entry's mark.
        convertView.findViewById(R.id.imgQueueMultiSelected).setVisibility(item.isSeleted ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
