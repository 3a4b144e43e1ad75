/*
 * Runs the wish list end to end against the shop server. It seeds nine wishes for user 2, adds
 * item 10 from its item screen, and opens the wish list from the sliding menu. It then pages the
 * list by dragging, trashes the top row, and checks both the server store and the list.
 */
package com.vw.takeitlikeafan;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WishListTest extends AppTest {

    @Test // job 7: Add to Wishlist stores the wish; the list pages with sellers' names; trash removes the wish on the server
    public void addsListsPagesAndRemovesWishes() throws Exception {
        for (String id : "1 2 4 5 6 7 8 9 11".split(" ")) {
            Map<String, String> w = new HashMap<>();
            w.put("wid", "w" + id);
            w.put("user_id", "2");
            w.put("id", id);
            server.wishes.put("w" + id, w);
        }
        signIn("2", "bob");
        ItemClickActivity item = ItemClickTest.open(this, "10");
        tap(item, R.id.llWishList);
        waitForText(item, "Added To Wishlist");
        String wid = null;
        for (Map<String, String> w : server.wishes.values()) {
            wid = w.get("user_id").equals("2") && w.get("id").equals("10") ? w.get("wid") : wid;
        }
        shadowOf(item.lvSlidingMenu).performItemClick(9);
        WishListActivity screen = start(WishListActivity.class, nextStarted(item));
        RecyclerView list = screen.listViewAllItem;
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // The server lists a user's wishes with the last one stored first, so the wish just made
        // for item 10 heads the first page of ten.
        assertEquals("Rookie Football Card|Carol Chen | 2024-03-10 19:00:00|$95.00|", ItemsTest.row(list, 0));
        ItemsTest.drag(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trash).performClick();
        String removed = wid;
        // The copy exists because the lambda needs an effectively final value. The null check
        // stops the wait from passing when no wish for item 10 was found, since containsKey(null)
        // is just false.
        waitUntil(() -> removed != null && !server.wishes.containsKey(removed) && ItemsTest.row(list, 0).startsWith("Jungle Queen #5|"));
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
