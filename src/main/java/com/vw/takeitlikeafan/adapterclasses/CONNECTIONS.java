package com.vw.takeitlikeafan.adapterclasses;

/**
 * One connection on a dashboard: the user's id, user name and profile picture address.
 */
public class CONNECTIONS
{
    public String id = null;
    public String name = null;
    public String image = null;

    public CONNECTIONS(String user_id, String username, String profile_pic_thumb)
    {
        this.id = user_id;
        this.name = username;
        this.image = profile_pic_thumb;
    }
}
