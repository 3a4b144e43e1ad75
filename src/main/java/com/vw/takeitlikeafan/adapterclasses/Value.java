/*
 * A single name/value string pair, as used in ItemClick's values list.
 */
package com.vw.takeitlikeafan.adapterclasses;

public class Value
{
    public String itemName = null;
    public String itemValue = null;

    public Value(String name,String value)
    {
        this.itemName = name;
        this.itemValue = value;
    }
}
