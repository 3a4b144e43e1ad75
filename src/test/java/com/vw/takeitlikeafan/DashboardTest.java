/*
 * Drives the signed-in user's dashboard in one test. It starts DashBoardActivity as user "1" and
 * checks the normalized screen text for the profile, the counts and the names in the collection
 * and connections. It then taps each counter and list row in turn. The private helper row clicks
 * the view holder at an adapter position, and opened checks that the next started intent targets
 * the expected screen and returns it so its extras can be read.
 */
package com.vw.takeitlikeafan;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DashboardTest extends AppTest {

    // Own profile, counts, collection and connections; each tap opens its screen with its extras
    @Test
    public void showsTheDashboardAndOpensWhatIsTapped() throws Exception {
        signIn("1", "alice");
        DashBoardActivity dash = start(DashBoardActivity.class);
        waitForText(dash, "Alice Archer");
        // Runs of ordinary whitespace, en spaces and no-break spaces become one plain space, so a
        // label and its value match "Followers 3" whichever of these separates them.
        String text = screenText(dash).replaceAll("[\\s\\u2002\\u00a0]+", " ");
        for (String s : new String[] {"Active Since 05-02-2024", "Followers 3", "Following 2", "Items 4",
                "Robot Warrior Figure", "Space Heroes #1", "bob", "carol", "dave"}) {
            assertTrue(s, text.contains(s));
        }
        tap(dash, R.id.dashFollowers);
        assertEquals("follow", opened(dash, FollowersActivity.class).getStringExtra("value"));
        tap(dash, R.id.dashFollowing);
        assertEquals("following", opened(dash, FollowersActivity.class).getStringExtra("value"));
        tap(dash, R.id.dashItems);
        opened(dash, MyItemsActivity.class);
        row(dash, R.id.recyclerCollection, 1);
        Intent item = opened(dash, ItemClickActivity.class);
        assertEquals("3", item.getStringExtra("id"));
        assertEquals("1", item.getStringExtra("qty"));
        row(dash, R.id.recyclerConnection, 2);
        assertEquals("4", opened(dash, FanClickActivity.class).getStringExtra("id"));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not bound, so the position
     * must already be laid out or the click throws a NullPointerException.
     */
    private static void row(DashBoardActivity dash, int id, int pos) {
        ((RecyclerView) dash.findViewById(id)).findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /**
     * Each call takes the next started intent, so every tap must be followed by one opened call,
     * in the same order as the taps.
     */
    private static Intent opened(DashBoardActivity dash, Class<?> screen) {
        Intent next = nextStarted(dash);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
