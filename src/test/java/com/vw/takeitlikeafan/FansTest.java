/*
 * Holds the fan-list tests and static helpers that other test classes reuse. fromMenu signs in as
 * "1", opens the dashboard, follows a menu entry and starts the screen it names. list lays a
 * RecyclerView out at 1080 by 20000 so every loaded row is bound, scrollToEnd nudges the list so
 * its scroll callbacks run, and tapRow clicks a row and returns the started intent. The tests page
 * the all-fans grid and its search grid, including offline and server-down tries.
 */
package com.vw.takeitlikeafan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FansTest extends AppTest {

    /**
     * The assert fails fast if the menu entry opens a different screen than the caller asked for.
     */
    static <T extends Activity> T fromMenu(AppTest t, int entry, Class<T> screen) {
        t.signIn("1", "alice");
        DashBoardActivity home = t.start(DashBoardActivity.class);
        Intent next = menu(home, entry);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return t.start(screen, next);
    }

    static RecyclerView list(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        // The tall layout binds all loaded rows at once, which findViewHolderForAdapterPosition
        // and the screen-text checks rely on.
        layout(rv, 1080, 20000);
        return rv;
    }

    static void scrollToEnd(Activity a, int id) {
        RecyclerView rv = list(a, id);
        // A one-pixel scroll fires the scroll callbacks on a list laid out to its end, and
        // stopScroll halts the smooth scroll it started.
        rv.smoothScrollBy(0, 1);
        rv.stopScroll();
    }

    static Intent tapRow(Activity a, int id, int position) {
        list(a, id).findViewHolderForAdapterPosition(position).itemView.performClick();
        return nextStarted(a);
    }

    static String text(Activity a, int id) {
        // Collapsing whitespace lets a label split across lines compare as single-spaced text.
        return ((TextView) a.findViewById(id)).getText().toString().replaceAll("\\s+", " ");
    }

    static void waitForRows(AppTest t, final Activity a, final int id, final int rows) throws Exception {
        t.waitUntil(() -> list(a, id).getVisibility() == View.VISIBLE && list(a, id).getAdapter().getItemCount() == rows);
    }

    /** Waits until the list holds the rows and still holds them half a second later. */
    static void waitForSteadyRows(AppTest t, final Activity a, final int id, final int rows) throws Exception {
        final int[] polls = {0};
        // Because && short-circuits, ++polls runs only on checks where the count matches, and the
        // wait ends on the 26th such check. A mismatch does not reset the counter.
        t.waitUntil(() -> list(a, id).getAdapter().getItemCount() == rows && ++polls[0] > 25);
    }

    // The fans list loads page 1, then page 2 at the end, also with one or two letters typed and after an
    // offline or failed try; a row opens that fan's profile; search results page on their own.
    @Test
    public void fansListPagesOnAndOpensAProfile() throws Exception {
        // Twelve extra users, ids 11 to 22, give more than ten fans, so a second page exists.
        for (int i = 11; i <= 22; i++) {
            Map<String, String> u = new HashMap<>();
            u.put("user_id", "" + i);
            u.put("username", "fan" + i);
            u.put("first_name", "Fan");
            u.put("last_name", "N" + i);
            server.users.put("" + i, u);
        }
        AllFansActivity fans = fromMenu(this, 8, AllFansActivity.class);
        waitForRows(this, fans, R.id.grid, 10);
        // Fan N17 lies past the first ten rows, so it must be absent before paging.
        assertFalse(screenText(fans).contains("Fan N17"));
        ConnectivityManager manager = (ConnectivityManager) fans.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(manager);
        // With no active network, the page request stops at the connectivity toast. The saved
        // network info is restored afterwards.
        net.setActiveNetworkInfo(null);
        scrollToEnd(fans, R.id.grid);
        waitForToast("Please Connect internet");
        net.setActiveNetworkInfo(online);
        // A failed request must still hide the progress bar and leave the next page to be asked
        // for again.
        serverDown(true);
        scrollToEnd(fans, R.id.grid);
        waitUntil(() -> fans.progressBar.getVisibility() == View.GONE);
        serverDown(false);
        // Two letters keep the full grid, which goes on paging to 16 rows and shows Fan N22.
        type(fans, R.id.editsearchFan, "fa");
        scrollToEnd(fans, R.id.grid);
        waitForRows(this, fans, R.id.grid, 16);
        assertTrue(screenText(fans).contains("Fan N22"));
        Intent intent = tapRow(fans, R.id.grid, 1);
        assertEquals(FanClickActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
        // A three-letter query switches to gridSearch, which pages on its own from 10 to 12 rows.
        type(fans, R.id.editsearchFan, "fan");
        waitForRows(this, fans, R.id.gridSearch, 10);
        scrollToEnd(fans, R.id.gridSearch);
        waitForRows(this, fans, R.id.gridSearch, 12);
    }

    // Search: each query restarts the results, even while typed fast, short text brings the full grid back.
    @Test
    public void fansSearchRestartsForEachQuery() throws Exception {
        AllFansActivity fans = fromMenu(this, 8, AllFansActivity.class);
        waitForRows(this, fans, R.id.grid, 4);
        // As in the events search, the steady wait makes sure late answers for "car" and "caro" do
        // not add rows.
        type(fans, R.id.editsearchFan, "car");
        type(fans, R.id.editsearchFan, "caro");
        type(fans, R.id.editsearchFan, "carol");
        waitForSteadyRows(this, fans, R.id.gridSearch, 1);
        assertTrue(screenText(fans).contains("Carol Chen"));
        type(fans, R.id.editsearchFan, "diaz");
        waitForRows(this, fans, R.id.gridSearch, 1);
        assertTrue(screenText(fans).contains("Dave Diaz"));
        assertFalse(screenText(fans).contains("Carol Chen"));
        assertEquals("4", tapRow(fans, R.id.gridSearch, 0).getStringExtra("id"));
        type(fans, R.id.editsearchFan, "di");
        assertEquals(View.GONE, fans.findViewById(R.id.gridSearch).getVisibility());
        assertEquals(View.VISIBLE, fans.findViewById(R.id.grid).getVisibility());
    }
}
