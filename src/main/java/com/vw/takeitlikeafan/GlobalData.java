/*
 * Holds one shared set of user details, lists and flags that screens read and write directly
 * instead of passing them to each other. getInstance creates the object on its first call and
 * returns that same object afterwards. Every list therefore lives as long as the process and keeps
 * whatever a screen last put in it until that screen clears it.
 */
package com.vw.takeitlikeafan;

import android.widget.ImageView;

import com.vw.takeitlikeafan.adapter.DyanmicSportsDropdownData;
import com.vw.takeitlikeafan.adapterclasses.AllItemsJava;
import com.vw.takeitlikeafan.adapterclasses.CONNECTIONS;
import com.vw.takeitlikeafan.adapterclasses.CartItem;
import com.vw.takeitlikeafan.adapterclasses.CategoryJava;
import com.vw.takeitlikeafan.adapterclasses.Dashboard;
import com.vw.takeitlikeafan.adapterclasses.Fans;
import com.vw.takeitlikeafan.adapterclasses.ItemClick;
import com.vw.takeitlikeafan.adapterclasses.MYCOLLECTION;
import com.vw.takeitlikeafan.adapterclasses.UpcomingEventItem;
import com.vw.takeitlikeafan.chooseimageclasses.CustomGallery;

import java.util.ArrayList;

public class GlobalData {
    public String Id;
    public String name;
    public String email;
    public String imageUrl;
    /**
     * Null until the first getInstance call, which stores the one object here.
     */
    public static GlobalData _instance = null;
    public ArrayList<CategoryJava> categoryJavas = new ArrayList<>();
    public ArrayList<CategoryJava> BackUpcategoryJavas = new ArrayList<>();
    public ArrayList<DyanmicSportsDropdownData> dynamicSportsCatData = new ArrayList<>();
    String jsonData = "";
    public ArrayList<Dashboard> dashboards = new ArrayList<>();
    public ArrayList<AllItemsJava> arrayListAllItemsJava = new ArrayList<>();
    public ArrayList<AllItemsJava> arrayListSearchAllItems = new ArrayList<>();
    /**
     * The item screen clears this list before each load and adds one entry on success, so its code
     * only reads index 0.
     */
    public ArrayList<ItemClick> arrayListItemClick = new ArrayList<>();
    public ArrayList<Fans> arrayListAllFans = new ArrayList<>();
    public ArrayList<Fans> arrayListSearchAllFans = new ArrayList<>();
    public ArrayList<CustomGallery> customGalleries = new ArrayList<>();
    public ArrayList<String> deletedImages = new ArrayList<>();
    /**
     * The item screen only appends here, one entry per buy tap, so buying the same item twice
     * leaves two entries.
     */
    public ArrayList<CartItem> cartItems = new ArrayList<>();
    public ArrayList<String> DyanmicSportsCatName = new ArrayList<>();
    public ArrayList<String> SubCatDyanmicSportsCatName = new ArrayList<>();
    public ImageView fullImage;
    public double total;
    public String numberOfCartItems;
    public ArrayList<MYCOLLECTION> mycollectionArrayList = new ArrayList<>();
    public ArrayList<CONNECTIONS> connectionses = new ArrayList<>();
    public ArrayList<UpcomingEventItem> arrayListupcomignEvents = new ArrayList<>();
    public boolean isProfile = false;
    public String type = "";


    /**
     * Creates the object only when none exists yet, so every caller after the first gets the same
     * lists and values.
     */
    public static GlobalData getInstance() {
        if (_instance == null) {
            _instance = new GlobalData();
        }
        return _instance;
    }
}
