package com.vw.takeitlikeafan.chooseimageclasses;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vw.takeitlikeafan.R;

import java.util.ArrayList;

/**
 * Picker for Action.ACTION_MULTIPLE_PICK: a grid of the device's images, newest first. Taps check
 * and uncheck images, and Done returns the checked paths in the String[] extra "all_path".
 */
public class CustomGalleryActivity extends Activity {

    GridView gridGallery;
    Button btnGalleryOk;
    GalleryAdapter adapter;
    ArrayList<CustomGallery> galleryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_gallery);
        gridGallery = (GridView) findViewById(R.id.gridGallery);
        btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);

        // The screens that start the picker have configured the loader already; a second init is
        // ignored by the library.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));

        // query returns null when the media provider cannot be reached, which leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                galleryList.add(new CustomGallery(cursor.getString(0), false));
            }
            cursor.close();
        }
        adapter = new GalleryAdapter(this, galleryList, imageLoader);
        gridGallery.setAdapter(adapter);

        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                galleryList.get(position).isSeleted = !galleryList.get(position).isSeleted;
                adapter.notifyDataSetChanged();
            }
        });
        btnGalleryOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                for (CustomGallery item : galleryList) {
                    if (item.isSeleted) {
                        paths.add(item.sdcardPath);
                    }
                }
                Intent data = new Intent().putExtra("all_path", paths.toArray(new String[paths.size()]));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
