/*
 * Tests the upcoming events screen, reached through menu entry 7: a first page of ten events, the
 * next page loaded at the list's end, and a search list that holds only the latest query's
 * matches. Short queries bring the main list back.
 */
package com.vw.takeitlikeafan;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EventsTest extends AppTest {

    /**
     * Opens the events screen and waits for the first page of ten rows, which every test here
     * starts from.
     */
    private UpcomingEventsActivity events() throws Exception {
        UpcomingEventsActivity events = FansTest.fromMenu(this, 7, UpcomingEventsActivity.class);
        // FansTest.list lays the list out on a very tall area, so rows far below a phone screen
        // are bound and their text is readable.
        waitUntil(() -> FansTest.list(events, R.id.listAllItems).getAdapter().getItemCount() == 10);
        return events;
    }

    // Job 13 and the 0-based paging rule: page 0 shows the first ten events, the list's end loads page 1.
    @Test
    public void eventsLoadPageZeroThenPageOne() throws Exception {
        UpcomingEventsActivity events = events();
        String shown = screenText(events);
        assertTrue(shown.contains("Spring Comic Fair") && shown.contains("Autumn Comic Fair"));
        // Holiday Toy Market sits beyond the first ten events, so it must not show before paging.
        assertFalse(shown.contains("Holiday Toy Market"));
        // Reaching the end requests the next page, which adds two events: 10 + 2 = 12 rows.
        FansTest.scrollToEnd(events, R.id.listAllItems);
        waitUntil(() -> FansTest.list(events, R.id.listAllItems).getAdapter().getItemCount() == 12);
        assertTrue(screenText(events).contains("Holiday Toy Market"));
    }

    // Job 13 search and the 1-based search rule: the search list holds only the matches of the latest query.
    @Test
    public void eventSearchShowsOnlyMatches() throws Exception {
        UpcomingEventsActivity events = events();
        type(events, R.id.itemSearch, "comic fair");
        // "comic fair" matches three events, shown in the separate search list.
        waitUntil(() -> FansTest.list(events, R.id.listAllItemsSearch).getAdapter().getItemCount() == 3);
        String shown = screenText(events);
        assertTrue(shown.contains("Spring Comic Fair") && shown.contains("Summer Comic Fair") && shown.contains("Autumn Comic Fair"));
        assertFalse(shown.contains("Vinyl Swap Meet"));
        type(events, R.id.itemSearch, "card show");
        // The second query replaces the results rather than adding to them: two card shows and no
        // comic fairs.
        waitUntil(() -> FansTest.list(events, R.id.listAllItemsSearch).getAdapter().getItemCount() == 2);
        shown = screenText(events);
        assertTrue(shown.contains("Card Show Downtown") && shown.contains("Card Show Uptown") && !shown.contains("Comic"));
        // After the two-letter "ca" the full list is visible and the search list is hidden.
        type(events, R.id.itemSearch, "ca");
        assertEquals(View.VISIBLE, events.findViewById(R.id.listAllItems).getVisibility());
        assertEquals(View.GONE, events.findViewById(R.id.listAllItemsSearch).getVisibility());
    }
}
