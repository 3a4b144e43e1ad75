/*
 * Covers the upcoming-events screen, opened from dashboard menu entry 7. The list pages from 0
 * with ten rows per page, and a scroll to its end requests the next page. The search field swaps
 * in a second list that holds only the matches of the latest query. Menu navigation, layout, row
 * taps and end-of-list scrolls come from FansTest's static helpers.
 */
package com.vw.takeitlikeafan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vw.takeitlikeafan.adapterclasses.UpcomingEventItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EventsTest extends AppTest {

    /**
     * Waiting for exactly ten rows confirms page 0 has arrived before any test reads rows or
     * scrolls.
     */
    private UpcomingEventsActivity events() throws Exception {
        UpcomingEventsActivity events = FansTest.fromMenu(this, 7, UpcomingEventsActivity.class);
        waitUntil(() -> FansTest.list(events, R.id.listAllItems).getAdapter().getItemCount() == 10);
        return events;
    }

    // The events list and the 0-based paging rule: page 0 shows the first ten events, the list's end loads page 1, also
    // after a failed try; a row's view link opens its website, a row tap reaches a set listener.
    @Test
    public void eventsLoadPageZeroThenPageOne() throws Exception {
        server.events.get(0).put("website", "events.example/1");
        UpcomingEventsActivity events = events();
        String shown = screenText(events);
        assertTrue(shown.contains("Spring Comic Fair") && shown.contains("Autumn Comic Fair"));
        // Holiday Toy Market lies beyond the first ten events, so it must be absent until page 1
        // loads.
        assertFalse(shown.contains("Holiday Toy Market"));
        RecyclerView list = FansTest.list(events, R.id.listAllItems);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.EventView).performClick();
        assertEquals("http://events.example/1", nextStarted(events).getDataString());
        // A one-element array lets the lambda record the tapped item, since a captured local must
        // be effectively final.
        UpcomingEventItem[] tapped = {null};
        events.adapter.setOnItemClickListener((v, item) -> tapped[0] = item);
        FansTest.tapRow(events, R.id.listAllItems, 1);
        assertEquals("Card Show Downtown", tapped[0].name);
        // With the server down, the end-of-list request fails and shows the no-results toast. The
        // scroll after the server returns must ask for page 1 again, and 12 rows means it added
        // two events.
        serverDown(true);
        FansTest.scrollToEnd(events, R.id.listAllItems);
        waitForToast("No Item Present with this search result");
        serverDown(false);
        FansTest.scrollToEnd(events, R.id.listAllItems);
        waitUntil(() -> FansTest.list(events, R.id.listAllItems).getAdapter().getItemCount() == 12);
        assertTrue(screenText(events).contains("Holiday Toy Market"));
    }

    // Event search and the 1-based search rule: the search list holds only the matches of the latest query, even
    // while typed fast.
    @Test
    public void eventSearchShowsOnlyMatches() throws Exception {
        UpcomingEventsActivity events = events();
        // Three queries are typed in quick succession. waitForSteadyRows keeps checking the count
        // of three, so a late answer for "comic" or "comic f" that adds rows would fail the test.
        type(events, R.id.itemSearch, "comic");
        type(events, R.id.itemSearch, "comic f");
        type(events, R.id.itemSearch, "comic fair");
        FansTest.waitForSteadyRows(this, events, R.id.listAllItemsSearch, 3);
        String shown = screenText(events);
        assertTrue(shown.contains("Spring Comic Fair") && shown.contains("Summer Comic Fair") && shown.contains("Autumn Comic Fair"));
        assertFalse(shown.contains("Vinyl Swap Meet"));
        type(events, R.id.itemSearch, "card show");
        waitUntil(() -> FansTest.list(events, R.id.listAllItemsSearch).getAdapter().getItemCount() == 2);
        shown = screenText(events);
        assertTrue(shown.contains("Card Show Downtown") && shown.contains("Card Show Uptown") && !shown.contains("Comic"));
        // A two-letter query brings back the full list and hides the search list.
        type(events, R.id.itemSearch, "ca");
        assertEquals(View.VISIBLE, events.findViewById(R.id.listAllItems).getVisibility());
        assertEquals(View.GONE, events.findViewById(R.id.listAllItemsSearch).getVisibility());
    }
}
