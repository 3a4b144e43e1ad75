/*
 * Tests a fan's profile screen. It covers opening the profile from the all-fans grid (menu entry
 * 8), following and unfollowing, reporting the user, opening collection items and connections, and
 * keeping stacked profiles' lists apart. openFan and loaded wait until the name is shown and the
 * progress bar is gone, so each test starts from a fully loaded profile. server.follows and
 * server.reports are read directly to confirm that each action reached the server.
 */
package com.vw.takeitlikeafan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FanProfileTest extends AppTest {

    /**
     * Four rows are awaited so that any position from 0 to 3 can be tapped. The intent that tap
     * starts is then started as its own FanClickActivity.
     */
    private FanClickActivity openFan(int position, String name) throws Exception {
        AllFansActivity fans = FansTest.fromMenu(this, 8, AllFansActivity.class);
        FansTest.waitForRows(this, fans, R.id.grid, 4);
        return loaded(FansTest.tapRow(fans, R.id.grid, position), name);
    }

    // The toggle rule: the toggle shows the server's IS_Following; taps unfollow and follow on the server.
    @Test
    public void followToggleFollowsTheServer() throws Exception {
        // User 1 already follows Carol at position 2, so the toggle starts checked with two
        // followers.
        FanClickActivity fan = openFan(2, "Carol Chen");
        final ToggleButton toggle = (ToggleButton) fan.findViewById(R.id.toggelFollow);
        assertTrue(toggle.isChecked());
        assertEquals("Followers 2", FansTest.text(fan, R.id.dashFollowers));
        toggle.performClick();
        // The wait covers both the server change and the hidden progress bar, because the toggle
        // state is asserted only after the request ends.
        waitUntil(() -> !follows("1", "3") && fan.findViewById(R.id.pBar).getVisibility() == View.GONE);
        assertFalse(toggle.isChecked());
        // A fresh activity from the same intent reloads from the server. The follower count
        // dropping from 2 to 1 shows that the unfollow was stored and not just displayed.
        final FanClickActivity again = start(FanClickActivity.class, fan.getIntent());
        waitUntil(() -> FansTest.text(again, R.id.dashFollowers).equals("Followers 1") && again.findViewById(R.id.pBar).getVisibility() == View.GONE);
        final ToggleButton toggle2 = (ToggleButton) again.findViewById(R.id.toggelFollow);
        assertFalse(toggle2.isChecked());
        toggle2.performClick();
        waitUntil(() -> follows("1", "3") && again.findViewById(R.id.pBar).getVisibility() == View.GONE);
        assertTrue(toggle2.isChecked());
    }

    /**
     * Index 0 of each pair is the follower and index 1 the followed user; an empty list gives
     * false.
     */
    private boolean follows(String a, String b) {
        for (String[] p : server.follows) {
            if (p[0].equals(a) && p[1].equals(b)) {
                return true;
            }
        }
        return false;
    }

    // The report dialog asks for the first empty field, then files the report on the server.
    @Test
    public void reportUserChecksFieldsAndSends() throws Exception {
        FanClickActivity fan = openFan(3, "Dave Diaz");
        tap(fan, R.id.dashReportUser);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each send with an empty field shows one toast naming the first missing field, with the
        // reason checked before the message.
        dialog.findViewById(R.id.AaQSend).performClick();
        assertEquals("Please enter Reason", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.reportReason)).setText("Spam");
        dialog.findViewById(R.id.AaQSend).performClick();
        assertEquals("Please enter Message", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.reportMessage)).setText("Sends ads");
        dialog.findViewById(R.id.AaQSend).performClick();
        waitForToast("Thank you, your report has been sent");
        assertFalse(dialog.isShowing());
        // Exactly one report shows that the two refused sends filed nothing. fan_id "4" is Dave,
        // the profile opened at grid position 3.
        assertEquals(1, server.reports.size());
        assertEquals("4", server.reports.get(0).get("fan_id"));
        assertEquals("Spam", server.reports.get(0).get("reason"));
        assertEquals("Sends ads", server.reports.get(0).get("message"));
    }

    // A collection card opens that item, a connection opens that fan's profile.
    @Test
    public void profileOpensItemsAndConnections() throws Exception {
        FanClickActivity fan = openFan(2, "Carol Chen");
        Intent item = FansTest.tapRow(fan, R.id.recyclerCollection, 0);
        assertEquals(ItemClickActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("11", item.getStringExtra("id"));
        Intent other = FansTest.tapRow(fan, R.id.recyclerConnection, 1);
        assertEquals(FanClickActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("2", other.getStringExtra("id"));
    }

    // A profile opened from the dashboard or from another profile fills lists of its own: the screens
    // below it still show their own user's collection.
    @Test
    public void screensBelowKeepTheirOwnLists() throws Exception {
        signIn("1", "alice");
        DashBoardActivity dash = start(DashBoardActivity.class);
        waitForText(dash, "Alice Archer");
        // Connection 1 on the dashboard is Carol, and Carol's connection 1 is Bob. Opening Bob
        // must not overwrite the lists still held by the two screens below.
        FanClickActivity carol = loaded(FansTest.tapRow(dash, R.id.recyclerConnection, 1), "Carol Chen");
        loaded(FansTest.tapRow(carol, R.id.recyclerConnection, 1), "Bob Baker");
        for (Activity a : new Activity[] {dash, carol}) {
            // list lays the collection out at full size, so every row's text is part of the screen
            // text searched next.
            FansTest.list(a, R.id.recyclerCollection);
            // Tour Poster 1979 must appear on neither lower screen, so finding it would mean Bob's
            // load wrote into their lists.
            assertFalse(screenText(a).contains("Tour Poster 1979"));
        }
        assertTrue(screenText(dash).contains("Signed Vinyl LP") && screenText(carol).contains("Signed Guitar Pick Set"));
    }

    /**
     * Waiting on the progress bar as well as the name keeps tests from acting before the profile's
     * remaining requests finish.
     */
    private FanClickActivity loaded(Intent intent, String name) throws Exception {
        FanClickActivity fan = start(FanClickActivity.class, intent);
        waitUntil(() -> screenText(fan).contains(name) && fan.findViewById(R.id.pBar).getVisibility() == View.GONE);
        return fan;
    }
}
