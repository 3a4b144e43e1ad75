/*
 * Tests WishListActivity against the stub server, whose wishes map is keyed by wish id. wish seeds
 * wishes for user 2 under ids "w" plus the item id. The tests add a wish from an item screen, page
 * the list with ItemsTest.drag and delete rows with the trash button. They also stop and restart
 * the server to make requests fail.
 */
package com.vw.takeitlikeafan;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubs.server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WishListTest extends AppTest {

    @Test // Add to Wishlist stores the wish; the list pages with sellers' names; trash removes the wish on the server
    public void addsListsPagesAndRemovesWishes() throws Exception {
        wish(server, "1 2 4 5 6 7 8 9 11");
        signIn("2", "bob");
        ItemClickActivity item = ItemClickTest.open(this, "10");
        tap(item, R.id.llWishList);
        waitForText(item, "Added To Wishlist");
        // Finds the wish id the server gave to user 2's new wish for item 10.
        String wid = null;
        for (Map<String, String> w : server.wishes.values()) {
            wid = w.get("user_id").equals("2") && w.get("id").equals("10") ? w.get("wid") : wid;
        }
        // Position 9 is Wishlist.
        shadowOf(item.lvSlidingMenu).performItemClick(9);
        WishListActivity screen = start(WishListActivity.class, nextStarted(item));
        RecyclerView list = screen.listViewAllItem;
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("Rookie Football Card|Carol Chen | 2024-03-10 19:00:00|$95.00|", ItemsTest.row(list, 0));
        ItemsTest.drag(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trash).performClick();
        // wid is reassigned in the loop, so the lambda needs this effectively final copy.
        String removed = wid;
        waitUntil(() -> removed != null && !server.wishes.containsKey(removed) && ItemsTest.row(list, 0).startsWith("Jungle Queen #5|"));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test // trash taps before a refresh delete the rows tapped; a failed delete or later page says so, the list follows its rows and the page comes on the next drag
    public void deletesTheRowsTappedAndRetriesAFailedPage() throws Exception {
        wish(server, "1 2 4 5 6 7 8 9 10 11");
        signIn("2", "bob");
        WishListActivity screen = start(WishListActivity.class);
        RecyclerView list = screen.listViewAllItem;
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling to row 2 lays the list out so holders for rows 0 and 1 exist.
        ItemsTest.row(list, 2);
        for (int i = 0; i < 2; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.trash).performClick();
            Thread.sleep(300);
        }
        waitUntil(() -> !server.wishes.containsKey("w11") && !server.wishes.containsKey("w10"));
        assertTrue(server.wishes.containsKey("w9"));
        // The restarted server takes the same port so the app's requests reach it.
        int port = server.port();
        server.stop();
        ItemsTest.drag(list);
        waitForToast("Something went wrong...Please try again later");
        // Clears the earlier toast so the next wait needs a new one from the failed delete.
        ShadowToast.reset();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trash).performClick();
        waitForToast("Something went wrong...Please try again later");
        // The failed delete leaves the first row in place.
        assertEquals("Space Ranger Figure", ItemsTest.row(list, 0).split("\\|")[0]);
        server = ShopServer.start(port);
        // The same ten wishes are seeded on the restarted server.
        wish(server, "1 2 4 5 6 7 8 9 10 11");
        ItemsTest.drag(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
    }

    /**
     * Each wish is for user 2 with wid "w"+id; for example "5" becomes w5 for item 5.
     */
    private static void wish(ShopServer server, String ids) {
        for (String id : ids.split(" ")) {
            Map<String, String> w = new HashMap<>();
            w.put("wid", "w" + id);
            w.put("user_id", "2");
            w.put("id", id);
            server.wishes.put("w" + id, w);
        }
    }
}
