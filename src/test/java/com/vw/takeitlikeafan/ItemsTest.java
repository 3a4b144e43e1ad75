/*
 * Tests paging and search of AllItemsActivity against the stub server in the inherited server
 * field. The static helpers are reused by other tests. open starts the screen and waits for the
 * first 10 rows. row lays a RecyclerView out and joins one row's title, author and price. drag
 * scrolls to the last row and swipes up, which makes the screen ask for its next page.
 */
package com.vw.takeitlikeafan;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ItemsTest extends AppTest {

    @Test // The menu opens page 1 (10 newest), the list's end loads page 2 (13 in all), also after a failed try,
    // 3+ letters search, also typed fast, fewer show the list again
    public void browsesAllItemsPageByPageAndSearches() throws Exception {
        signIn("1", "alice");
        CartActivity cart = start(CartActivity.class);
        // Position 6 is the Items entry in the menu order MenuTest checks.
        shadowOf(cart.lvSlidingMenu).performItemClick(6);
        AllItemsActivity screen = open(this, nextStarted(cart));
        RecyclerView list = screen.listViewAllItem, found = screen.listSearch;
        assertEquals("Rare Cassette Demo|Dave Diaz|$25.00|", row(list, 0));
        serverDown(true);
        // The page request fails while the server is down; the second drag shows the page can
        // still be fetched afterwards.
        drag(list);
        waitForToast("No Item Present with this search result");
        serverDown(false);
        drag(list);
        // 13 is the first page of 10 plus 3 rows from page 2.
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Signed Vinyl LP|Alice Archer|$120.00|", row(list, 12));
        type(screen, R.id.itemSearch, "fig");
        type(screen, R.id.itemSearch, "figu");
        type(screen, R.id.itemSearch, "figure");
        FansTest.waitForSteadyRows(this, screen, R.id.listAllItemsSearch, 3);
        waitUntil(() -> found.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
        // row ends with a separator, so the item count 3 follows the price directly.
        assertEquals("Ninja Master Figure|Dave Diaz|$55.00|3", row(found, 0) + found.getAdapter().getItemCount());
        type(screen, R.id.itemSearch, "fi");
        assertEquals(View.VISIBLE + "|" + View.GONE, list.getVisibility() + "|" + found.getVisibility());
    }

    @Test // search results page too, a new search restarts at page 1, and with fewer letters the full list pages again
    public void searchPagesAndRestartsAtPageOne() throws Exception {
        signIn("1", "alice");
        // Nine copies of item 8, with ids 50 to 58 and titles containing Figure, give the "Figure"
        // search 12 hits: a page of 10, then 2.
        for (int i = 0; i < 9; i++) {
            Map<String, String> it = new HashMap<>(server.items.get("8"));
            it.put("id", "5" + i);
            it.put("title", "Extra Figure " + i);
            server.items.put(it.get("id"), it);
        }
        AllItemsActivity screen = open(this, null);
        RecyclerView list = screen.listViewAllItem, found = screen.listSearch;
        type(screen, R.id.itemSearch, "Figure");
        waitUntil(() -> found.getAdapter().getItemCount() == 10);
        drag(found);
        waitUntil(() -> found.getAdapter().getItemCount() == 12);
        type(screen, R.id.itemSearch, "Signed");
        waitUntil(() -> found.getAdapter().getItemCount() == 3);
        assertEquals("Signed Guitar", row(found, 0).substring(0, 13));
        type(screen, R.id.itemSearch, "Si");
        drag(list);
        // The 13 items plus the 9 added make 22, so page 2 is full and the list reaches 20.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
    }

    static AllItemsActivity open(AppTest t, Intent intent) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        AllItemsActivity screen = intent == null ? t.start(AllItemsActivity.class) : t.start(AllItemsActivity.class, intent);
        t.waitUntil(() -> screen.adapter.getItemCount() == 10);
        return screen;
    }

    static String row(RecyclerView rv, int i) {
        // Laying out before and after the scroll creates the holder for i; otherwise
        // findViewHolderForAdapterPosition returns null.
        layout(rv, 1080, 4000);
        rv.scrollToPosition(i);
        layout(rv, 1080, 4000);
        View v = rv.findViewHolderForAdapterPosition(i).itemView;
        String s = "";
        for (int id : new int[] {R.id.txtBuisnessName, R.id.txtauthorname, R.id.txtprice}) {
            s += ((TextView) v.findViewById(id)).getText() + "|";
        }
        return s;
    }

    static void drag(RecyclerView rv) {
        row(rv, rv.getAdapter().getItemCount() - 1);
        long t = SystemClock.uptimeMillis();
        // Events come at t, t+500, t+1000 and t+1500: a down at y 3900, two moves and an up at y
        // 100, an upward swipe over the 4000-pixel layout.
        for (int i = 0; i < 4; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, 100, i == 0 ? 3900 : 100, 0));
        }
    }
}
