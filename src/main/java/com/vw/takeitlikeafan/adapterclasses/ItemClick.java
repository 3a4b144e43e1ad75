/*
 * Detail record for one item: id, type, owner id, name, title, description, price, creation date,
 * images and PayPal email. It also holds a list of name/value pairs built from Value objects.
 */
package com.vw.takeitlikeafan.adapterclasses;

import java.util.ArrayList;

public class ItemClick
{
    public String id = null;
    public String type = null;
    public String user_id = null;
    public String name = null;
    public String title = null;
    public String description = null;
    public String price = null;
    public String created_date = null;
    public String images = null;
    public String paypal_email = null;

    /**
     * The constructor replaces this initial empty list with its argument, so a null argument
     * leaves it null.
     */
    public ArrayList<Value> values = new ArrayList<Value>();

    /**
     * paypalEmail comes last, after the values list.
     */
    public ItemClick(String id, String type, String user_id, String name, String title, String description, String price, String created_date, String images, ArrayList<Value> values,String paypalEmail)
    {
        this.id = id;
        this.type = type;
        this.user_id = user_id;
        this.name = name;
        this.title = title;
        this.price = price;
        this.description = description;
        this.created_date = created_date;
        this.images = images;

        // Kept by reference; the caller's list and this record share the same entries.
        this.values = values;
        this.paypal_email = paypalEmail;
    }
}
