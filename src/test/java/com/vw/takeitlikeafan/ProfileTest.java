/*
 * Tests ProfileActivity against the stub server. The billing fields load from server.billing,
 * keyed by user id. Update posts the form after naming the first empty required field. Delete
 * removes the user, clears the stored login and starts LoginActivity.
 */
package com.vw.takeitlikeafan;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    // My Account shows the billing data, saves a change, deletes the account and signs out
    @Test
    public void seesUpdatesAndDeletesTheAccount() throws Exception {
        signIn("1", "alice");
        DashBoardActivity dash = start(DashBoardActivity.class);
        // Position 3 is My Account.
        shadowOf(dash.lvSlidingMenu).performItemClick(3);
        ProfileActivity profile = start(ProfileActivity.class, nextStarted(dash));
        waitForText(profile, "12 Elm Street");
        // The six fields are joined with spaces so one assertion checks them all.
        assertEquals("Alice Archer Springfield IL 62701 5550101", field(profile, R.id.profileFName) + " "
                + field(profile, R.id.profileLName) + " " + field(profile, R.id.profileCity) + " "
                + field(profile, R.id.profileState) + " " + field(profile, R.id.profileZip) + " " + field(profile, R.id.profilePhone));
        type(profile, R.id.profileCity, "Shelbyville");
        tap(profile, R.id.profileBtnUpdate);
        waitForToast("Profile updated");
        assertEquals("Shelbyville", server.billing.get("1").get("city"));
        tap(profile, R.id.profileBtnDelete);
        waitForToast("Your account has been deleted");
        assertFalse(server.users.containsKey("1"));
        assertEquals("", new Preferences(profile).getLogin() + new Preferences(profile).getUserID());
        assertEquals(LoginActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
    }

    // Update names the first empty required field in form order; the last name may stay empty
    @Test
    public void updateNamesTheFirstEmptyField() throws Exception {
        signIn("2", "bob");
        ProfileActivity profile = start(ProfileActivity.class);
        waitForText(profile, "Baker");
        // Both names are cleared; only First Name is then asked for, so Last Name stays empty up
        // to the save.
        type(profile, R.id.profileFName, "");
        type(profile, R.id.profileLName, "");
        int[] ids = {R.id.profileFName, R.id.profileAddress, R.id.profileCity, R.id.profileState, R.id.profileZip, R.id.profilePhone};
        String[] names = {"First Name", "Address", "City", "State", "Postal Code", "Phone Number"};
        // Each pass taps Update and expects the toast for field i, then fills that field with
        // "v"+i, so the next tap moves on to field i+1.
        for (int i = 0; i < ids.length; i++) {
            tap(profile, R.id.profileBtnUpdate);
            assertEquals("Please enter " + names[i], ShadowToast.getTextOfLatestToast());
            type(profile, ids[i], "v" + i);
        }
        tap(profile, R.id.profileBtnUpdate);
        waitForToast("Profile updated");
        // The saved record keeps last_name empty and holds v0 to v5 in their fields.
        assertEquals("{first_name=v0, last_name=, address=v1, city=v2, state=v3, zip=v4, phone=v5}", server.billing.get("2").toString());
    }

    /**
     * Reads the current text of one profile field.
     */
    private static String field(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}
