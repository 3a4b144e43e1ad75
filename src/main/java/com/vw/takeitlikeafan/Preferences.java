/*
 * Keeps five string values (login, user name, user id, terms, permission) in one app-private
 * SharedPreferences file, each under its own fixed key. Every setter writes through the one editor
 * and commits at once, and every getter reads straight from the preferences.
 */
package com.vw.takeitlikeafan;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static final String USER_PREFS = "CALLTURE_PREFS";
    private SharedPreferences appSharedPrefs;
    /**
     * Created once in the constructor and shared by all setters; each put is followed by commit(),
     * which writes synchronously, so the value is on disk before the setter returns.
     */
    private SharedPreferences.Editor prefsEditor;
    private String LOGIN = "LOGIN";
    private String USERNAME = "USERNAME";
    private String USERID = "USERID";
    private String TERMS = "TERMS";
    private String PERMISSION = "PERMISSION";


    public Preferences(Context ctx) {
        this.appSharedPrefs = ctx.getSharedPreferences(USER_PREFS,
                Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public void setLogin(String status) {
        prefsEditor.putString(LOGIN, status).commit();
    }

    public String getLogin() {
        // An empty string comes back when the key was never written, so callers cannot tell an
        // unset value from one stored as "".
        return appSharedPrefs.getString(LOGIN, "");
    }

    public void setUserName(String status) {
        prefsEditor.putString(USERNAME, status).commit();
    }

    public String getUserName() {
        return appSharedPrefs.getString(USERNAME, "");
    }

    public void setUserID(String status) {
        prefsEditor.putString(USERID, status).commit();
    }

    public String getUserID() {
        return appSharedPrefs.getString(USERID, "");
    }

    public void setTerms(String status) {
        prefsEditor.putString(TERMS, status).commit();
    }

    public String getTerms() {
        return appSharedPrefs.getString(TERMS, "");
    }

    public void setPermission(String status) {
        prefsEditor.putString(PERMISSION, status).commit();
    }

    public String getPermission() {
        return appSharedPrefs.getString(PERMISSION, "");
    }
}
