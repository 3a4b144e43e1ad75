/*
 * Groups one user's profile fields (name, username, last login, thumbnail) with that user's
 * collection entries and connections. The single constructor sets every field at once.
 */
package com.vw.takeitlikeafan.adapterclasses;

import java.util.ArrayList;

public class Dashboard
{
    public String user_id = null;
    public String first_name = null;
    public String last_name = null;
    public String username = null;
    public String last_login = null;
    public String profile_pic_thumb = null;

    /**
     * This empty list and the one below are replaced by the constructor arguments, so a null
     * argument leaves the field null.
     */
    public ArrayList<MYCOLLECTION> mycollectionArrayList = new ArrayList<MYCOLLECTION>();
    public ArrayList<CONNECTIONS> connectionses = new ArrayList<CONNECTIONS>();

    public Dashboard(String user_id, String first_name, String last_name, String username, String last_login, String profile_pic_thumb, ArrayList<MYCOLLECTION> mycollections, ArrayList<CONNECTIONS> connections)
    {
        this.user_id = user_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.username = username;
        this.last_login = last_login;
        this.profile_pic_thumb = profile_pic_thumb;

        // Both lists are kept by reference, not copied, so a caller that edits its list also
        // changes this object.
        this.mycollectionArrayList = mycollections;
        this.connectionses = connections;
    }
}
