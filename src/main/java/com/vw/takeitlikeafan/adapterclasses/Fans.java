/*
 * Holds one fan's id, names, username, thumbnail and a total count, all as strings.
 */
package com.vw.takeitlikeafan.adapterclasses;

public class Fans
{
    public String user_id = null;
    public String first_name = null;
    public String last_name = null;
    public String username = null;
    public String profile_pic_thumb = null;
    /**
     * Set from the constructor argument TotalCount; the field name differs in case.
     */
    public String TotalCOunt = null;

    public Fans(String user_id, String first_name, String last_name, String username, String profile_pic_thumb, String TotalCount)
    {
        this.user_id = user_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.username = username;
        this.profile_pic_thumb = profile_pic_thumb;
        this.TotalCOunt = TotalCount;
    }
}
