/*
 * Drives adding a music item through the app's screens against the test server. The first test
 * goes from the dashboard side menu to the category chooser, fills the music form, supplies one
 * picked picture and one camera picture, and posts. It then checks the stored fields, the two kept
 * images and that the new item leads My Items. The second test taps post after each field is
 * filled and checks the message naming the next missing one. It then posts once with the server
 * down and once with it up.
 */
package com.vw.takeitlikeafan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddItemTest extends ItemFormTest {

    // Side menu "Add Item" -> Music -> form with a library and a camera photo -> the server holds the item and it leads My Items.
    @Test
    public void sideMenuAddItemPostsAMusicItemWithItsPhotos() throws Exception {
        signIn("1", "alice");
        // Granted before any screen starts, so the camera choice of the photo menu is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Entry 1 of the dashboard side menu starts the category chooser, and the test launches
        // the intent that tap produced.
        AddItemChooseCat cat = start(AddItemChooseCat.class, menu(start(DashBoardActivity.class), 1));
        tap(cat, R.id.chooseCatMusic);
        AddItemMusicActivity add = start(AddItemMusicActivity.class, started(cat, AddItemMusicActivity.class));
        type(add, R.id.add_item_music_title, "Live Album Box");
        select(add, R.id.add_item_music_item_type, "Album");
        select(add, R.id.add_item_music_third_party, "JSA");
        type(add, R.id.add_item_music_auth_number, "MU-2001");
        select(add, R.id.add_item_music_signed, "Signed");
        type(add, R.id.add_item_music_description, "Three discs");
        type(add, R.id.add_item_music_brand, "Live Co");
        type(add, R.id.add_item_music_item_price, "99.50");
        pick(add, jpeg());
        // Choice 0 of the photo menu is answered as a camera would, with a 120x90 bitmap in the
        // "data" extra; with the picked JPEG this makes the two images checked below.
        shadowOf(add).receiveResult(photoMenu(add, 0), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)));
        tap(add, R.id.postItem);
        // Posting opens the item screen, and the id it carries is the new item's key on the
        // server.
        String id = started(add, ItemClickActivity.class).getStringExtra("id");
        // Values are joined with "|" in the order the names are listed, so the first one is the
        // signed-in user's id.
        assertEquals("1|music|Live Album Box|Album|JSA|MU-2001|Signed|Three discs|Live Co|99.50",
                values(server.items.get(id), "user_id type title item_type 3dparty aun_num signed description brand price"));
        assertEquals(2, images(id).size());
        RecyclerView all = (RecyclerView) start(MyItemsActivity.class).findViewById(R.id.listAllItems);
        // My Items loads in the background, so the wait lets its first page arrive before row 0 is
        // read.
        waitUntil(() -> all.getAdapter().getItemCount() > 0);
        assertEquals("Live Album Box", title(all, 0));
    }

    // The add form stops at its first empty field or placeholder; "Not 3rd Party Authenticated" posts the own text, other choices drop it;
    // a post that fails hides the progress bar, says so and leaves the form for another try.
    @Test
    public void addFormChecksFieldsInOrderAndPostsTheOwnAuthentication() throws Exception {
        signIn("1", "alice");
        AddItemMusicActivity add = start(AddItemMusicActivity.class);
        postStops(add, "Please enter Item Title");
        type(add, R.id.add_item_music_title, "Demo Tape");
        postStops(add, "Please Select Item Type");
        select(add, R.id.add_item_music_item_type, "Ticket");
        postStops(add, "Please Select 3rd Party Authentication OR Enter your own");
        select(add, R.id.add_item_music_third_party, "Not 3rd Party Authenticated");
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_item_music_enter_your_own).getVisibility());
        type(add, R.id.add_item_music_enter_your_own, "Stale Auth");
        select(add, R.id.add_item_music_third_party, "Beckett");
        // Switching to another authenticator hides the own-text field and clears it, so the stale
        // text is not posted.
        assertEquals(View.GONE, add.findViewById(R.id.add_item_music_enter_your_own).getVisibility());
        assertEquals("", values(add, R.id.add_item_music_enter_your_own));
        select(add, R.id.add_item_music_third_party, "Not 3rd Party Authenticated");
        type(add, R.id.add_item_music_enter_your_own, "Band Office");
        postStops(add, "Please enter Authentication Number");
        type(add, R.id.add_item_music_auth_number, "T-1");
        postStops(add, "Please Select Signed");
        select(add, R.id.add_item_music_signed, "Not Signed");
        postStops(add, "Please enter Description");
        type(add, R.id.add_item_music_description, "Front row");
        postStops(add, "Please enter Brand");
        type(add, R.id.add_item_music_brand, "Arena");
        postStops(add, "Please enter Item Price");
        type(add, R.id.add_item_music_item_price, "15");
        postStops(add, "Please choose image");
        // Still 13 after every stopped post, so none of them stored an item.
        assertEquals(13, server.items.size());
        pick(add, jpeg());
        // With the server down the post fails; the test then checks the error toast and the hidden
        // progress bar.
        serverDown(true);
        tap(add, R.id.postItem);
        waitForToast("Something went wrong...Please try again later");
        assertEquals(View.GONE, add.findViewById(R.id.pBar).getVisibility());
        serverDown(false);
        tap(add, R.id.postItem);
        String id = started(add, ItemClickActivity.class).getStringExtra("id");
        // 3dparty holds the text typed after switching back, not the cleared stale text.
        assertEquals("Demo Tape|Ticket|Band Office|Not Signed", values(server.items.get(id), "title item_type 3dparty signed"));
    }
}
