/*
 * Exercises the three edit forms reached from the My Items list. editIntent signs in as "1", waits
 * for the four owned rows, taps a row's edit button and returns the intent it started. load starts
 * a form with that intent and waits until both the title and the photo strip are filled. Tests
 * then check the loaded values, that each required choice stops a post, and that changed fields
 * and photos reach the server after posted confirms the item screen opened. Two tests stop the
 * server and expect an error toast with the progress bar hidden.
 */
package com.vw.takeitlikeafan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class EditItemsTest extends ItemFormTest {

    /**
     * The wait for exactly four rows makes sure the adapter is filled before row(list, position)
     * reads a view holder. The returned intent is reused, so one test can start the same form
     * twice with the same extras.
     */
    private Intent editIntent(int position, Class<?> screen) throws Exception {
        signIn("1", "alice");
        MyItemsActivity my = start(MyItemsActivity.class);
        RecyclerView list = (RecyclerView) my.findViewById(R.id.listAllItems);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        row(list, position).findViewById(R.id.editItem).performClick();
        return started(my, screen);
    }

    /**
     * Both conditions are needed: the title comes from the item load, while the image count comes
     * from the photo strip's own adapter. Waiting on the title alone could let a test cross a
     * photo that is not listed yet.
     */
    private <T extends Activity> T load(Class<T> screen, Intent intent, int titleId, int images) throws Exception {
        T form = start(screen, intent);
        waitUntil(() -> ((TextView) form.findViewById(titleId)).length() > 0
                && ((RecyclerView) form.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == images);
        return form;
    }

    /**
     * The save is known to be finished once the post starts ItemClickActivity with the edited
     * item's id, so server state is read only after this returns.
     */
    private void posted(Activity form, String id) throws Exception {
        tap(form, R.id.postItem);
        assertEquals(id, started(form, ItemClickActivity.class).getStringExtra("id"));
    }

    // Sports: loaded values, checks, own authentication text, new photo posted; a photo crossed in an abandoned edit stays.
    @Test
    public void sportsEditLoadsChangesAndAddsAPhoto() throws Exception {
        Intent edit = editIntent(2, EditSportsItemActivity.class);
        // This first form crosses photo 0 and is left without posting. The second load with the
        // same intent must still list one photo, which shows that a cross is kept only until a
        // post.
        cross(load(EditSportsItemActivity.class, edit, R.id.add_item_sports_title, 1), 0);
        EditSportsItemActivity form = load(EditSportsItemActivity.class, edit, R.id.add_item_sports_title, 1);
        // values joins the listed fields with "|" in the given order, so one string compares all
        // seven loaded fields at once.
        assertEquals("Game Used Baseball Bat|Baseball|Equipment|PSA/DNA|Signed|Cracked bat from a home game.|250.00",
                values(form, R.id.add_item_sports_title, R.id.add_item_sports_category, R.id.add_item_sports_type,
                        R.id.add_item_sports_third_party, R.id.add_item_sports_signed, R.id.add_item_sports_description,
                        R.id.add_item_sports_price));
        // Each message names its own field, so each check confirms which required choice the form
        // validates.
        stops(form, R.id.add_item_sports_category, "Please Select Sports Category");
        stops(form, R.id.add_item_sports_type, "Please Select Item Type");
        stops(form, R.id.add_item_sports_third_party, "Please Select 3rd Party Authentication OR Enter your own");
        stops(form, R.id.add_item_sports_signed, "Please Select Signed");
        // Choosing "Not 3rd Party Authenticated" and typing in the own-text field makes the typed
        // text the stored 3dparty value, as "Club Letter" below shows.
        select(form, R.id.add_item_sports_third_party, "Not 3rd Party Authenticated");
        type(form, R.id.add_item_sports_enter_own, "Club Letter");
        type(form, R.id.add_item_sports_price, "275.00");
        pick(form, jpeg());
        posted(form, "2");
        // Here the server map is read with a space-separated key list, joined with "|" in the same
        // order. Title and description are not rechecked because they were not changed.
        assertEquals("Baseball|Equipment|Club Letter|Signed|275.00",
                values(server.items.get("2"), "sport_category item_type 3dparty signed price"));
        // green.png stays first and the picked jpeg is added, giving two images, so the cross in
        // the abandoned form deleted nothing.
        assertEquals("green.png", images("2").get(0));
        assertEquals(2, images("2").size());
    }

    // Comics: loaded values, checks; only the photo crossed before posting is dropped (imageDel).
    @Test
    public void comicEditDropsTheCrossedPhoto() throws Exception {
        Intent edit = editIntent(1, EditComicItemActivity.class);
        // This is the same abandoned-cross step as in the sports test, here with two photos before
        // and after.
        cross(load(EditComicItemActivity.class, edit, R.id.add_item_comic_title, 2), 0);
        EditComicItemActivity form = load(EditComicItemActivity.class, edit, R.id.add_item_comic_title, 2);
        assertEquals("Space Heroes #1|CGC|9.8|Captain Nova|Not Signed|Key first issue.",
                values(form, R.id.add_item_comic_title, R.id.add_item_comic_certification, R.id.add_item_comic_grade,
                        R.id.add_item_comic_maincharactor, R.id.add_item_comic_signed, R.id.add_item_comic_description));
        stops(form, R.id.add_item_comic_certification, "Please Select Certification");
        stops(form, R.id.add_item_comic_grade, "Please Select Grade");
        stops(form, R.id.add_item_comic_signed, "Please Select Signed");
        select(form, R.id.add_item_comic_grade, "9.4");
        // Crossing index 1 of 2 must leave only gold.png, so the photo dropped is the one crossed
        // in this form, not index 0 from the abandoned one.
        cross(form, 1);
        posted(form, "3");
        assertEquals("CGC|9.4|Not Signed", values(server.items.get("3"), "certification grade signed"));
        assertEquals(Arrays.asList("gold.png"), images("3"));
    }

    // Action figures: loaded values, own packaging text, no photo left stops the post, a new photo replaces the crossed one.
    @Test
    public void actionFigureEditReplacesThePhotoAndTakesOwnPackaging() throws Exception {
        EditActionFigureActivity form = load(EditActionFigureActivity.class, editIntent(0, EditActionFigureActivity.class),
                R.id.add_item_action_title, 1);
        assertEquals("Robot Warrior Figure|012345678905|1986|Male|Mint in Box|Not Signed",
                values(form, R.id.add_item_action_title, R.id.add_item_action_upc, R.id.add_item_action_year,
                        R.id.add_item_action_gender, R.id.add_item_action_packaging, R.id.add_item_action_signed));
        stops(form, R.id.add_item_action_gender, "Please Select Gender");
        stops(form, R.id.add_item_action_packaging, "Please Select Packaging");
        stops(form, R.id.add_item_action_signed, "Please Select  Signed");
        // The prompt entry selected together with the typed text stores the text as packaging,
        // seen as "Display Case" below.
        select(form, R.id.add_item_action_packaging, "Select Packaging");
        type(form, R.id.add_item_action_enter_your_own, "Display Case");
        // Crossing the only photo leaves none, so the post must be refused with "Please choose
        // image" before a new jpeg is picked.
        cross(form, 0);
        postStops(form, "Please choose image");
        pick(form, jpeg());
        posted(form, "4");
        assertEquals("Male|Display Case|1986", values(server.items.get("4"), "gender packaging mfg"));
        // One image remains and blue.png is gone, so the new photo replaced the crossed one
        // instead of being added beside it.
        assertEquals(1, images("4").size());
        assertFalse(images("4").contains("blue.png"));
    }

    // A save or a load that the server never answers hides the progress bar and says so.
    @Test
    public void failedSaveSaysSo() throws Exception {
        EditActionFigureActivity form = load(EditActionFigureActivity.class, editIntent(0, EditActionFigureActivity.class),
                R.id.add_item_action_title, 1);
        // The server is stopped only after the form has loaded, so the save is the request that
        // fails.
        server.stop();
        tap(form, R.id.postItem);
        waitForToast("Something went wrong...Please try again later");
        assertEquals(View.GONE, form.findViewById(R.id.pBar).getVisibility());
    }

    @Test
    public void failedLoadSaysSo() throws Exception {
        // The intent is built while the server is still up, because reaching the edit button needs
        // the My Items list. Only the form's own load then meets the stopped server.
        Intent edit = editIntent(2, EditSportsItemActivity.class);
        server.stop();
        EditSportsItemActivity form = start(EditSportsItemActivity.class, edit);
        waitForToast("Something went wrong...Please try again later");
        assertEquals(View.GONE, form.findViewById(R.id.pBar).getVisibility());
    }
}
