/*
 * Plain data holder for a sports subcategory: its id, its type and the cat_id of its parent
 * category.
 */
package com.vw.takeitlikeafan.adapter;

public class DyanmicSportsSubCat {
    public String id = null;
    public String type = null;
    public String cat_id = null;
    public DyanmicSportsSubCat(String id, String type, String cat_id) {
        this.id = id;
        this.type = type;
        this.cat_id = cat_id;
    }
}
