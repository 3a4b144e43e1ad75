/*
 * Tests the item details screen. It covers opening the screen from the all-items list, the field
 * text, the image strip and full-size dialog, the question and report dialogs, and an item without
 * pictures. open starts the screen with an "id" extra and waits for the item's title from
 * server.items. send walks through a dialog's fields in order, filling each with "x" and expecting
 * a missing-field toast between them.
 */
package com.vw.takeitlikeafan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ItemClickTest extends AppTest {

    @Test // A row tap opens the item's details, fields and image strip; a tapped picture opens full size
    public void showsTheTappedItemWithFieldsAndImages() throws Exception {
        signIn("1", "alice");
        AllItemsActivity items = ItemsTest.open(this, null);
        RecyclerView list = items.listViewAllItem;
        ItemsTest.row(list, 3);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        ItemClickActivity item = start(ItemClickActivity.class, nextStarted(items));
        waitForText(item, "Rookie Football Card");
        String text = screenText(item);
        // The detail block is matched with its exact spacing and blank lines, so these strings
        // check both the values and their text layout.
        for (String s : new String[] {"Carol Chen", "Price   :   $95.00", "Graded rookie card.", "Sport  :  Football\n\nItem Type  :  Trading Card\n\n"
                + "Third Party Authentication  :  Beckett\n\nAuthentication Number  :  SP-2003\n\nSigned  :  Not Signed\n\nBrand  :  Card Co\n\n"}) {
            assertTrue(s, text.contains(s));
        }
        RecyclerView strip = item.findViewById(R.id.recyclerOtherImagesView);
        // Laying the strip out at 1080 by 400 binds its children, so two image views exist to
        // count and tap.
        layout(strip, 1080, 400);
        assertEquals(2, strip.getChildCount());
        ImageView second = strip.getChildAt(1).findViewById(R.id.image);
        // The picture loads asynchronously, so the click waits for a bitmap and assertSame
        // compares the dialog against that same drawable object.
        waitUntil(() -> second.getDrawable() instanceof BitmapDrawable);
        second.performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertSame(second.getDrawable(), ((ImageView) full.findViewById(R.id.Fullimage)).getDrawable());
        full.findViewById(R.id.cross).performClick();
        assertFalse(full.isShowing());
        // The main picture opens the same full-size dialog, showing ItemImage's own drawable.
        tap(item, R.id.itemImage);
        assertSame(item.ItemImage.getDrawable(), ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.Fullimage)).getDrawable());
    }

    @Test // A question and a report about the item reach the server and close their dialogs
    public void asksAQuestionAndReportsTheItem() throws Exception {
        signIn("2", "bob");
        ItemClickActivity item = open(this, "10");
        tap(item, R.id.askQuestion);
        // item.dialog refers to the last opened dialog, so each dialog is read right after the tap
        // that opens it.
        item.name.setText("Bob");
        item.description.setText("Still boxed?");
        item.email.setText("bob@example.com");
        Dialog ask = item.dialog;
        ask.findViewById(R.id.AaQSend).performClick();
        waitForToast("Your question has been sent to the seller");
        assertFalse(ask.isShowing());
        Map<String, String> q = server.questions.get(0);
        // Joining the four stored values checks both the values and their keys in one assert.
        assertEquals("10|Bob|Still boxed?|bob@example.com", q.get("item_id") + "|" + q.get("name") + "|" + q.get("message") + "|" + q.get("email"));
        tap(item, R.id.txtReportUser);
        item.reason.setText("Fake");
        item.messages.setText("Not original");
        Dialog report = item.dialog;
        report.findViewById(R.id.AaQSend).performClick();
        waitForToast("Thank you, your report has been sent");
        assertFalse(report.isShowing());
        Map<String, String> r = server.reports.get(0);
        assertEquals("10|Fake|Not original", r.get("item_id") + "|" + r.get("reason") + "|" + r.get("message"));
    }

    @Test // the dialogs name their first empty field, in order, stay open and send nothing
    public void dialogsNameTheFirstEmptyField() throws Exception {
        signIn("2", "bob");
        ItemClickActivity item = open(this, "10");
        tap(item, R.id.askQuestion);
        // The argument order follows the validation order: name, then message, then email. Each
        // field is filled only after its toast has been seen.
        send(item, "Please enter Name", item.name, "Please enter Message", item.description, "Please enter Email");
        tap(item, R.id.txtReportUser);
        send(item, "Please enter Reason", item.reason, "Please enter Message");
        // Every send was refused, so the server holds no question or report and the last dialog is
        // still open.
        assertTrue(server.questions.isEmpty() && server.reports.isEmpty() && item.dialog.isShowing());
    }

    @Test // an item with no pictures still shows its details; tapping its picture or Buy goes on as usual
    public void itemWithoutPicturesShowsItsDetails() throws Exception {
        signIn("2", "bob");
        // Removing the item's image records makes the item load with no pictures while its other
        // fields stay.
        server.images.values().removeIf(im -> im.get("item_id").equals("10"));
        ItemClickActivity item = open(this, "10");
        assertTrue(screenText(item).contains("Price   :   $95.00"));
        tap(item, R.id.itemImage);
        tap(item, R.id.buy);
        assertEquals("10", GlobalData.getInstance().cartItems.get(0).id);
    }

    static ItemClickActivity open(AppTest t, String id) throws Exception {
        ItemClickActivity item = t.start(ItemClickActivity.class, new Intent(RuntimeEnvironment.getApplication(), ItemClickActivity.class).putExtra("id", id));
        t.waitForText(item, t.server.items.get(id).get("title"));
        return item;
    }

    /**
     * Arguments may mix TextViews and expected toast texts: a TextView is filled with "x", and
     * anything else triggers a send and is compared with the latest toast.
     */
    private static void send(ItemClickActivity item, Object... toastsAndFields) {
        for (Object o : toastsAndFields) {
            if (o instanceof TextView) {
                ((TextView) o).setText("x");
            } else {
                item.dialog.findViewById(R.id.AaQSend).performClick();
                assertEquals(o, ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
