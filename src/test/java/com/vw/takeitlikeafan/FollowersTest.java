/*
 * Opens the followers and following lists from the same dashboard and checks that the two values
 * of the screen's extra list different fans and that their rows open profiles.
 */
package com.vw.takeitlikeafan;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FollowersTest extends AppTest {

    // Job 12: "follow" lists who follows me, "following" whom I follow; a row opens the profile.
    @Test
    public void followersAndFollowingListTheRightFans() throws Exception {
        signIn("1", "alice");
        DashBoardActivity home = start(DashBoardActivity.class);
        tap(home, R.id.dashFollowers);
        // The dashboard tap only records the started intent; the test starts FollowersActivity
        // from it.
        FollowersActivity followers = start(FollowersActivity.class, nextStarted(home));
        FansTest.waitForRows(this, followers, R.id.grid, 3);
        String shown = screenText(followers);
        assertTrue(shown.contains("Bob Baker") && shown.contains("Carol Chen") && shown.contains("Dave Diaz"));
        // Row 2 of the followers list is Dave Diaz, user 4.
        assertEquals("4", FansTest.tapRow(followers, R.id.grid, 2).getStringExtra("id"));
        tap(home, R.id.dashFollowing);
        FollowersActivity following = start(FollowersActivity.class, nextStarted(home));
        FansTest.waitForRows(this, following, R.id.grid, 2);
        shown = screenText(following);
        // User 1 follows Bob and Carol but not Dave, so the following list has two rows.
        assertTrue(shown.contains("Bob Baker") && shown.contains("Carol Chen") && !shown.contains("Dave Diaz"));
        assertEquals(FanClickActivity.class.getName(), FansTest.tapRow(following, R.id.grid, 1).getComponent().getClassName());
    }
}
