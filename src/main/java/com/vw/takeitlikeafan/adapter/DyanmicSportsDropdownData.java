/*
 * Plain data holder for a sports category: its id, its name and its list of DyanmicSportsSubCat
 * entries.
 */
package com.vw.takeitlikeafan.adapter;

import java.util.ArrayList;

public class DyanmicSportsDropdownData {
    public String id = null;
    public String name = null;
    /**
     * The constructor replaces this empty default list with its argument, which may be null.
     */
    public ArrayList<DyanmicSportsSubCat> subCategoryJavas = new ArrayList<DyanmicSportsSubCat>();
    public DyanmicSportsDropdownData(String id, String name, ArrayList<DyanmicSportsSubCat> subCategory) {
        this.id = id;
        this.name = name;
        this.subCategoryJavas = subCategory;
    }
}
