/*
 * Checks the photo-picker path of the add-item form. Three images are inserted into the media
 * store, and the photo menu's second entry yields an intent that the package manager resolves to
 * CustomGalleryActivity. The picker is started with that intent; grid taps toggle selection and
 * Done sets a result holding the chosen paths. Feeding that result back to the form fills
 * GlobalData's gallery list and the form's photo strip.
 */
package com.vw.takeitlikeafan;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.vw.takeitlikeafan.chooseimageclasses.CustomGallery;
import com.vw.takeitlikeafan.chooseimageclasses.CustomGalleryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends ItemFormTest {

    // Picker: "Choose from Library" opens the gallery; taps check and uncheck, Done returns the checked paths to the strip.
    @Test
    public void pickerReturnsTheCheckedPhotos() throws Exception {
        for (String name : new String[] {"one.jpg", "two.jpg", "three.jpg"}) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        signIn("1", "alice");
        AddItemMusicActivity add = start(AddItemMusicActivity.class);
        Intent request = photoMenu(add, 1);
        String picker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0).activityInfo.name;
        assertEquals(CustomGalleryActivity.class.getName(), picker);
        // setClassName points a copy of the request at the resolved picker, so the picker gets the
        // same extras the form sent.
        CustomGalleryActivity gallery = start(CustomGalleryActivity.class, new Intent(request).setClassName(add, picker));
        GridView grid = (GridView) gallery.findViewById(R.id.gridGallery);
        assertEquals(3, grid.getCount());
        // Tapping 0, 2 and then 0 checks and unchecks item 0, leaving only item 2 selected, as the
        // visibility loop confirms.
        for (int position : new int[] {0, 2, 0}) {
            grid.performItemClick(null, position, position);
        }
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, grid.getAdapter().getView(i, null, grid).findViewById(R.id.imgQueueMultiSelected).getVisibility());
        }
        tap(gallery, R.id.btnGalleryOk);
        ShadowActivity answer = shadowOf(gallery);
        String[] paths = {((CustomGallery) grid.getAdapter().getItem(2)).sdcardPath};
        assertArrayEquals(paths, answer.getResultIntent().getStringArrayExtra("all_path"));
        // The result is delivered with the original request, so the form sees the request code it
        // sent.
        shadowOf(add).receiveResult(request, answer.getResultCode(), answer.getResultIntent());
        assertEquals(paths[0], GlobalData.getInstance().customGalleries.get(0).sdcardPath);
        assertEquals(1, ((RecyclerView) add.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
