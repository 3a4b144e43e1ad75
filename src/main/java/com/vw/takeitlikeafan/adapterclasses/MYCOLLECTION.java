/*
 * Holds one collection entry's id, title, image and quantity, all as strings.
 */
package com.vw.takeitlikeafan.adapterclasses;

public class MYCOLLECTION
{
    public String id = null;
    public String title = null;
    public String image = null;
    public String qty = null;


    public MYCOLLECTION(String id, String title, String image, String qty)
    {
        this.id = id;
        this.title = title;
        this.image = image;
        this.qty = qty;
    }
}
