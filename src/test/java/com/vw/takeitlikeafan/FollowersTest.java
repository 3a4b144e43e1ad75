/*
 * Opens FollowersActivity with the "value" extra that picks the list: "follow" shows who follows
 * the user and "following" whom the user follows. One test reaches both lists from the dashboard
 * counters and checks names and row taps. The other seeds enough followers for a second page and
 * checks that a failed end-of-list request is retried.
 */
package com.vw.takeitlikeafan;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FollowersTest extends AppTest {

    // "follow" lists who follows me, "following" whom I follow; a row opens the profile.
    @Test
    public void followersAndFollowingListTheRightFans() throws Exception {
        signIn("1", "alice");
        DashBoardActivity home = start(DashBoardActivity.class);
        tap(home, R.id.dashFollowers);
        FollowersActivity followers = start(FollowersActivity.class, nextStarted(home));
        FansTest.waitForRows(this, followers, R.id.grid, 3);
        String shown = screenText(followers);
        assertTrue(shown.contains("Bob Baker") && shown.contains("Carol Chen") && shown.contains("Dave Diaz"));
        assertEquals("4", FansTest.tapRow(followers, R.id.grid, 2).getStringExtra("id"));
        // Both lists are opened from the same dashboard instance, by tapping its following counter
        // after the followers screen was started.
        tap(home, R.id.dashFollowing);
        FollowersActivity following = start(FollowersActivity.class, nextStarted(home));
        FansTest.waitForRows(this, following, R.id.grid, 2);
        shown = screenText(following);
        assertTrue(shown.contains("Bob Baker") && shown.contains("Carol Chen") && !shown.contains("Dave Diaz"));
        assertEquals(FanClickActivity.class.getName(), FansTest.tapRow(following, R.id.grid, 1).getComponent().getClassName());
    }

    // Paging: the page after a failed try is asked for again at the list's end.
    @Test
    public void followersPageAgainAfterAFailedTry() throws Exception {
        // Eight copies of user 2 with ids 11 to 18, each following user 1, add to the three
        // existing followers to make eleven: ten on the first page and one on the next.
        for (int i = 11; i <= 18; i++) {
            server.users.put("" + i, new HashMap<>(server.users.get("2")));
            server.users.get("" + i).put("user_id", "" + i);
            server.follows.add(new String[] {"" + i, "1"});
        }
        signIn("1", "alice");
        // Building the intent directly skips the dashboard, since only the list is under test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowersActivity.class).putExtra("value", "follow");
        FollowersActivity followers = start(FollowersActivity.class, intent);
        FansTest.waitForRows(this, followers, R.id.grid, 10);
        serverDown(true);
        FansTest.scrollToEnd(followers, R.id.grid);
        // The hidden progress bar marks the failed request as finished before the server comes
        // back.
        waitUntil(() -> followers.progressBar.getVisibility() == View.GONE);
        serverDown(false);
        FansTest.scrollToEnd(followers, R.id.grid);
        FansTest.waitForRows(this, followers, R.id.grid, 11);
    }
}
