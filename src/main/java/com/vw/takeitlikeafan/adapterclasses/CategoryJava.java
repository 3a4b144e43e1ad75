/*
 * Category record with an id, name, parent id, its subcategories and a checked flag.
 */
package com.vw.takeitlikeafan.adapterclasses;

import java.util.ArrayList;

public class CategoryJava
{
    public String id = null;
    public String name = null;
    public String parent_id = null;
    public ArrayList<SubCategoryJava> subCategoryJavas = new ArrayList<SubCategoryJava>();
    public boolean isChecked;

    public CategoryJava(String id,String name,String parent_id,ArrayList<SubCategoryJava> subCategoryJavas,boolean isChecked)
    {
        this.id = id;
        this.name = name;
        this.parent_id = parent_id;
        // Stores the caller's list itself, so later changes to either list show in both; this
        // replaces the initializer's empty list.
        this.subCategoryJavas = subCategoryJavas;
        this.isChecked = isChecked;
    }
}
