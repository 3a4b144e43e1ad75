/*
 * Plain data holder for one listed item: an id, title, owner id and name, price, creation date,
 * image reference and a total-items count, all kept as strings. Callers fill it through one of
 * three constructors, each taking the arguments of the one before plus one more field. No
 * constructor sets qty, so it stays null unless a caller assigns it directly.
 */
package com.vw.takeitlikeafan.adapterclasses;

public class AllItemsJava
{
    public String id = null;
    public String title = null;
    public String user_id = null;
    public String username = null;
    public String price = null;
    public String created_date = null;
    public String images = null;
    /**
     * Filled from the constructor argument named count, so callers pass the total under that name.
     */
    public String Total_Items = null;
    public String type = null;
    public String wid = null;
    public String qty = null;

    public AllItemsJava(String id, String title, String user_id, String username, String price, String created_date, String images, String count)
    {
        this.id = id;
        this.title = title;
        this.user_id = user_id;
        this.username = username;
        this.price = price;
        this.created_date = created_date;
        this.images = images;
        this.Total_Items = count;
    }

    /**
     * Same as the eight-argument form, plus type; wid stays null.
     */
    public AllItemsJava(String id, String title, String user_id, String username, String price, String created_date, String images, String count, String type)
    {
        this.id = id;
        this.title = title;
        this.user_id = user_id;
        this.username = username;
        this.price = price;
        this.created_date = created_date;
        this.images = images;
        this.Total_Items = count;
        this.type = type;
    }

    /**
     * Fullest form: also sets wid, so only qty remains null.
     */
    public AllItemsJava(String id,String title,String user_id,String username,String price,String created_date,String images,String count,String type,String wid)
    {
        this.id = id;
        this.title = title;
        this.user_id = user_id;
        this.username = username;
        this.price = price;
        this.created_date = created_date;
        this.images = images;
        this.Total_Items = count;
        this.type = type;
        this.wid = wid;
    }
}
