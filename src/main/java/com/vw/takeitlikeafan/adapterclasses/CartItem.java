/*
 * Holds one cart entry's id, name, price and image as strings, with an optional PayPal email.
 */
package com.vw.takeitlikeafan.adapterclasses;

public class CartItem
{
    public String id = null;
    public String name = null;
    public String image = null;
    public String price = null;
    public String paypalEmail = null;

    /**
     * Price comes before image in both constructors' argument order.
     */
    public CartItem(String id,String name,String price,String image)
    {
        this.id = id;
        this.name = name;
        this.image = image;
        this.price = price;
    }

    /**
     * The only constructor that sets paypalEmail; the four-argument form leaves it null.
     */
    public CartItem(String id,String name,String price,String image,String email)
    {
        this.id = id;
        this.name = name;
        this.image = image;
        this.price = price;
        this.paypalEmail = email;
    }

}
