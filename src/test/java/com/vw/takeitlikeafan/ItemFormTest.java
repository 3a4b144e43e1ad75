/*
 * Shared steps for the item form tests, built on the AppTest helpers. They write a real JPEG into
 * a per-test temporary folder and drive the photo menu and its result. They lay out RecyclerViews
 * to read and tap rows, pick spinner entries, and read form values as one string joined with |.
 * They also check the images the server stored for an item. Each spinner change is followed by
 * idling the main looper, so posted work has run before the next step.
 */
package com.vw.takeitlikeafan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the item form tests: photos, spinners, list rows and the server's images. */
abstract class ItemFormTest extends AppTest {

    /**
     * JUnit creates this folder before each test and deletes it after, so each jpeg() file lives
     * for one test only.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns the path of a real, decodable file that the picker steps can hand to the form.
     */
    String jpeg() throws Exception {
        File f = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 300x240 ARGB bitmap compressed as JPEG at quality 90; try-with-resources
            // closes the stream before the path is returned.
            Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    Intent started(Activity screen, Class<?> cls) throws Exception {
        // A one-slot array lets the lambda keep a match between checks. Each check reads the next
        // started intent, and one for another class leaves got[0] as it was, so waiting goes on
        // until cls has been started.
        Intent[] got = {null};
        waitUntil(() -> {
            Intent i = nextStarted(screen);
            got[0] = i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()) ? i : got[0];
            return got[0] != null;
        });
        return got[0];
    }

    /**
     * Opens the photo chooser dialog, clicks entry choice and returns the intent the screen
     * started for a result, which pick() then answers.
     */
    static Intent photoMenu(Activity screen, int choice) {
        tap(screen, R.id.choosePhoto);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    static void pick(Activity screen, String... paths) {
        // Answers menu entry 1 with RESULT_OK and an all_path extra holding every given path, so
        // one call can deliver several photos.
        shadowOf(screen).receiveResult(photoMenu(screen, 1), Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
    }

    static View row(RecyclerView list, int position) {
        // View holders exist only after layout, and only for positions that fit in 1080x1920; for
        // any other position findViewHolderForAdapterPosition gives null.
        layout(list, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtBuisnessName)).getText().toString();
    }

    static void cross(Activity screen, int position) {
        row((RecyclerView) screen.findViewById(R.id.recyclerview), position).findViewById(R.id.cross).performClick();
    }

    static void select(Activity screen, int id, String text) {
        Spinner s = (Spinner) screen.findViewById(id);
        // Every entry whose text matches is selected in turn, so with duplicate labels the last
        // one wins; no match leaves the selection as it was.
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(text)) {
                s.setSelection(i);
            }
        }
        // Lets work posted by the selection change run before the test reads the form.
        ShadowLooper.idleMainLooper();
    }

    static String values(Activity screen, int... ids) {
        // Spinners give their selected item and any other view is read as a TextView; each value
        // is trimmed and joined with |, e.g. a title field and a spinner give "Poster|Music".
        return IntStream.of(ids).mapToObj(i -> (View) screen.findViewById(i)).map(v -> (v instanceof Spinner
                ? ((Spinner) v).getSelectedItem() : ((TextView) v).getText()).toString().trim()).collect(Collectors.joining("|"));
    }

    static String values(Map<String, String> item, String keys) {
        // Keys are split on single spaces and looked up in order; a missing key adds "null", e.g.
        // "title price" on {title=Poster, price=45} gives "Poster|45".
        return Arrays.stream(keys.split(" ")).map(item::get).collect(Collectors.joining("|"));
    }

    /**
     * The toast is read at once, with no waiting, so the refusal must come from the form's own
     * checks.
     */
    static void postStops(Activity screen, String toast) {
        tap(screen, R.id.postItem);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Moves the spinner to position 0, expects Post to be refused with the toast, then restores
     * the earlier position so later checks start from the same form.
     */
    static void stops(Activity screen, int id, String toast) {
        Spinner s = (Spinner) screen.findViewById(id);
        int was = s.getSelectedItemPosition();
        s.setSelection(0);
        postStops(screen, toast);
        s.setSelection(was);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Goes through every stored image record and keeps the paths whose item_id matches itemId; an
     * empty list means the server stored no image for that item.
     */
    List<String> images(String itemId) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> im : server.images.values()) {
            byte[] b = server.files.get(im.get("img_path"));
            if (im.get("item_id").equals(itemId)) {
                // A kept path must end in .png or its bytes must begin FF D8, the JPEG start
                // marker, so each upload arrives as an image file.
                assertTrue(im.get("img_path").endsWith(".png") || (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8);
                out.add(im.get("img_path"));
            }
        }
        return out;
    }
}
