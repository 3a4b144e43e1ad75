/*
 * Subcategory record with an id, a name, its parent's id and a checked flag for selection.
 */
package com.vw.takeitlikeafan.adapterclasses;

public class SubCategoryJava
{
    public String id = null;
    public String Name = null;
    public String parent_id = null;
    /**
     * Set only through the constructor; there is no default value other than false.
     */
    public boolean isChecked;

    public SubCategoryJava(String id, String Name, String parent_id, boolean isChecked)
    {
        this.id = id;
        this.Name = Name;
        this.parent_id = parent_id;
        this.isChecked = isChecked;
    }
}
