/*
 * Tests registration. RegisterActivity loads categories from the server, then steps with Next and
 * Back through the subcategory list of each checked category, offering Save on the last. The
 * choices are stored as JSON in GlobalData.jsonData. RegisterTwoActivity then posts the personal
 * details together with that JSON. The helpers check a row's box, assert which step is shown, and
 * fill the details form.
 */
package com.vw.takeitlikeafan;

import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTest {

    // Server categories, one checked goes straight to Save, details post a user who can sign in
    @Test
    public void registersAUserWhoCanSignIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.loginBtnRegister);
        RegisterActivity reg = start(RegisterActivity.class, nextStarted(login));
        waitForText(reg, "Action Figures");
        // Only the second category is checked, so its subcategory list is already the last step
        // and shows Save.
        check(reg, 1);
        tap(reg, R.id.txtNext);
        shows(reg, "Golden Age", "Baseball", false);
        check(reg, 0);
        tap(reg, R.id.txtSave);
        RegisterTwoActivity two = start(RegisterTwoActivity.class, nextStarted(reg));
        fill(two, "erin", "erin@example.com");
        waitForToast("Registration successful");
        // The server gave the new user id 100.
        Map<String, String> erin = server.users.get("100");
        assertEquals("Erin Ellis erin erin@example.com", erin.get("first_name") + " " + erin.get("last_name") + " "
                + erin.get("username") + " " + erin.get("email"));
        // The categories posted are exactly the JSON built at Save.
        assertEquals(GlobalData.getInstance().jsonData, erin.get("categories"));
        LoginActivity again = start(LoginActivity.class, nextStarted(two));
        type(again, R.id.loginUsername, "erin");
        // The password has a space and an ampersand; the sign-in only succeeds if it reached the
        // server unchanged.
        type(again, R.id.loginPassword, "pw 1&2");
        tap(again, R.id.loginBtnSignIn);
        waitUntil(again::isFinishing);
        assertEquals("100", new Preferences(again).getUserID());
    }

    // Next needs a checked category; two checked step Next/Next/Back/Back; Save keeps every checked flag
    @Test
    public void stepsThroughCheckedCategoriesAndSavesTheirFlags() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class);
        waitForText(reg, "Music");
        tap(reg, R.id.txtNext);
        assertEquals("Please Select any Category", ShadowToast.getTextOfLatestToast());
        // Categories 1 and 4 are checked, so Next visits their lists in that order.
        check(reg, 0);
        check(reg, 3);
        tap(reg, R.id.txtNext);
        shows(reg, "Baseball", "Records", true);
        check(reg, 1);
        tap(reg, R.id.txtNext);
        shows(reg, "Records", "Baseball", false);
        tap(reg, R.id.BackClick);
        shows(reg, "Baseball", "Records", true);
        tap(reg, R.id.BackClick);
        shows(reg, "Comics", "Baseball", true);
        assertFalse(screenText(reg).contains("< Back"));
        // Two Nexts go from the top list past category 1 to category 4, the last checked one,
        // which offers Save.
        tap(reg, R.id.txtNext);
        tap(reg, R.id.txtNext);
        shows(reg, "Instruments", "Basketball", false);
        check(reg, 2);
        tap(reg, R.id.txtSave);
        JSONArray cats = new JSONObject(GlobalData.getInstance().jsonData).getJSONArray("data");
        StringBuilder flags = new StringBuilder();
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            flags.append(c.getString("cat_id")).append(c.getBoolean("isChecked") ? "+" : "-").append("(");
            for (int j = 0; j < c.getJSONArray("child_cat_list").length(); j++) {
                JSONObject s = c.getJSONArray("child_cat_list").getJSONObject(j);
                flags.append(s.getString("cat_id")).append(s.getBoolean("isChecked") ? "+" : "-");
            }
            flags.append(")");
        }
        // Traced: top rows 0 and 3 set 1+ and 4+, row 1 of category 1's list sets 6+, and row 2 of
        // category 4's list sets 14+; every other flag stays -.
        assertEquals("1+(5-6+7-)2-(8-9-)3-(10-11-)4+(12-13-14+)", flags.toString());
    }

    // a taken username shows the server's message and stays on the form
    @Test
    public void takenUsernameShowsTheMessage() throws Exception {
        RegisterTwoActivity two = start(RegisterTwoActivity.class);
        fill(two, "Alice", "new@example.com");
        waitForToast("This username or email is already taken");
        assertFalse(two.isFinishing());
        // The four seeded users remain and none was added.
        assertEquals(4, server.users.size());
    }

    private static void check(RegisterActivity reg, int row) {
        ListView list = (ListView) reg.findViewById(R.id.listCatgory);
        // The row view is built fresh and never attached, so the later checks hold only if
        // clicking its checkbox updates the adapter's data.
        list.getAdapter().getView(row, null, list).findViewById(R.id.checkboxCategory).performClick();
    }

    /**
     * Waits for shown, then asserts that hidden is absent and that exactly one of Next and Save
     * appears, Next when next is true.
     */
    private void shows(RegisterActivity reg, String shown, String hidden, boolean next) throws Exception {
        waitForText(reg, shown);
        String text = screenText(reg);
        assertFalse(text.contains(hidden));
        assertEquals(next, text.contains("Next >"));
        assertEquals(!next, text.contains("Save"));
    }

    /**
     * Fills the details with fixed names and password, then submits.
     */
    private static void fill(RegisterTwoActivity two, String username, String email) {
        type(two, R.id.registerFName, "Erin");
        type(two, R.id.registerLName, "Ellis");
        type(two, R.id.registerUsername, username);
        type(two, R.id.registerEmail, email);
        type(two, R.id.registerPassword, "pw 1&2");
        tap(two, R.id.registerBtnSubmit);
    }
}
