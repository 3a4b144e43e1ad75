/*
 * Tests LoginActivity against the stub server. A successful sign-in stores the user in Preferences
 * and starts the dashboard. A stored user skips the form until the menu's Logout clears it. Empty
 * fields or a wrong password keep the form open with a toast.
 */
package com.vw.takeitlikeafan;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    // Signing in keeps the user and opens the dashboard
    @Test
    public void signInOpensTheDashboard() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.loginUsername, "alice");
        type(login, R.id.loginPassword, "alice123");
        tap(login, R.id.loginBtnSignIn);
        // Sign-in finishes asynchronously; the activity finishing marks that it is done.
        waitUntil(login::isFinishing);
        Intent next = nextStarted(login);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // Id and name are joined so one assertion checks both, "1" and "alice".
        assertEquals("1alice", new Preferences(login).getUserID() + new Preferences(login).getUserName());
        waitForText(start(DashBoardActivity.class, next), "Alice Archer");
    }

    // A signed-in user goes straight on; Logout in the menu signs out and brings back the form
    @Test
    public void signedInUserGoesStraightOnUntilLogout() throws Exception {
        // The stored user is in place before LoginActivity starts, so it finishes during creation
        // without showing the form.
        signIn("2", "bob");
        LoginActivity login = start(LoginActivity.class);
        assertTrue(login.isFinishing());
        DashBoardActivity dash = start(DashBoardActivity.class, nextStarted(login));
        waitForText(dash, "Bob Baker");
        // Position 13 is Logout, the last of the 14 menu entries.
        shadowOf(dash.lvSlidingMenu).performItemClick(13);
        assertTrue(dash.isFinishing());
        Preferences prefs = new Preferences(dash);
        // An empty concatenation means all three stored values were cleared.
        assertEquals("", prefs.getLogin() + prefs.getUserID() + prefs.getUserName());
        LoginActivity again = start(LoginActivity.class, nextStarted(dash));
        assertFalse(again.isFinishing());
        assertTrue(screenText(again).contains("Sign In"));
    }

    // the first empty field is named; a wrong password shows the server's message and stays
    @Test
    public void emptyFieldsAndWrongPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.loginBtnSignIn);
        assertEquals("Please enter Username", ShadowToast.getTextOfLatestToast());
        type(login, R.id.loginUsername, "alice");
        tap(login, R.id.loginBtnSignIn);
        assertEquals("Please enter Password", ShadowToast.getTextOfLatestToast());
        // bob123 is not alice's password, so the server refuses.
        type(login, R.id.loginPassword, "bob123");
        tap(login, R.id.loginBtnSignIn);
        waitForToast("Invalid username or password");
        assertFalse(login.isFinishing());
        // No activity was started and the login flag stayed empty.
        assertNull(nextStarted(login));
        assertEquals("", new Preferences(login).getLogin());
    }
}
