/*
 * Tests MyItemsActivity with the inherited item helpers. open waits until the list shows the
 * user's 4 items. The first test opens, edits and deletes rows. The second changes an item's owner
 * on the server after loading, so its delete is refused.
 */
package com.vw.takeitlikeafan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyItemsTest extends ItemFormTest {

    /**
     * Set by open; every test must call open before using it.
     */
    private RecyclerView list;

    private MyItemsActivity open(MyItemsActivity my) throws Exception {
        list = (RecyclerView) my.findViewById(R.id.listAllItems);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        return my;
    }

    // Side menu "My Items" lists the user's items; a row opens the item, edit opens its type's screen (none for music), trash deletes it.
    @Test
    public void sideMenuMyItemsOpensEditsAndDeletesTheUsersItems() throws Exception {
        signIn("1", "alice");
        MyItemsActivity my = open(start(MyItemsActivity.class, menu(start(DashBoardActivity.class), 2)));
        assertEquals("Robot Warrior Figure|Space Heroes #1|Game Used Baseball Bat|Signed Vinyl LP",
                title(list, 0) + "|" + title(list, 1) + "|" + title(list, 2) + "|" + title(list, 3));
        row(list, 1).performClick();
        assertEquals("3", started(my, ItemClickActivity.class).getStringExtra("id"));
        Class<?>[] edits = {EditActionFigureActivity.class, EditComicItemActivity.class, EditSportsItemActivity.class};
        // Rows 0 to 2 hold ids 4, 3 and 2, so row i carries id 4 - i to its edit screen.
        for (int i = 0; i < 3; i++) {
            row(list, i).findViewById(R.id.editItem).performClick();
            assertEquals(String.valueOf(4 - i), started(my, edits[i]).getStringExtra("id"));
        }
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.editItem).getVisibility());
        // Row 3 is item 1, so deleting it removes key "1" on the server.
        row(list, 3).findViewById(R.id.trash).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(server.items.containsKey("1"));
        assertEquals("Game Used Baseball Bat", title(list, 2));
    }

    // A delete the server refuses (the item is no longer the user's) keeps the row and shows the server's message.
    @Test
    public void refusedDeleteKeepsTheRow() throws Exception {
        signIn("1", "alice");
        MyItemsActivity my = open(start(MyItemsActivity.class));
        // The owner is changed after the list loaded, so the row still has its trash button while
        // the server now sees item 2 as user 2's.
        server.items.get("2").put("user_id", "2");
        row(list, 2).findViewById(R.id.trash).performClick();
        waitForToast("This item belongs to another user");
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(server.items.containsKey("2"));
    }
}
