/*
 * Lets the user tick main categories, then their sub-categories one screen at a time, and hands
 * the whole selection on as JSON. On create it fetches the category tree in a background task,
 * parses it into two lists in GlobalData and shows the main list. Next and Back move between two
 * stacks of category names, and each step shows the sub-category list of the name on top of
 * Backstack. Save serializes every category and sub-category with its checked flag into
 * GlobalData.jsonData and opens RegisterTwoActivity.
 */
package com.vw.takeitlikeafan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vw.takeitlikeafan.adapter.CategoryListAdapter;
import com.vw.takeitlikeafan.adapter.SubCategoryListAdapter;
import com.vw.takeitlikeafan.adapterclasses.CategoryJava;
import com.vw.takeitlikeafan.adapterclasses.SubCategoryJava;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
    EditText un, pass;
    Button signin;
    RESTInteraction restInteraction;
    TextView header, textbelowheader, txtSave, NextClick, txtBack;
    ProgressBar progressBar;
    String lastScreen, jsonData;
    LinearLayout BackClick;
    ListView listViewCategory;
    GlobalData globalData;
    /**
     * Nextstack holds checked main category names not yet shown, with the next screen on top;
     * Backstack holds names already shown, with the current screen on top.
     */
    Stack<String> Nextstack;
    Stack<String> Backstack;
    /**
     * Points at the sub-category list of the screen being shown; each Next or Back step replaces
     * it with the list of the matching main category.
     */
    ArrayList<SubCategoryJava> subCategoryJavass = new ArrayList<>();
    String apiData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        header = (TextView) findViewById(R.id.textH);
        Nextstack = new Stack<>();
        Backstack = new Stack<>();
        Typeface font = Typeface.createFromAsset(getAssets(),
                "fonts/ethnocentric_rg.ttf");
        header.setTypeface(font);
        listViewCategory = (ListView) findViewById(R.id.listCatgory);
        BackClick = (LinearLayout) findViewById(R.id.BackClick);
        NextClick = (TextView) findViewById(R.id.txtNext);
        txtBack = (TextView) findViewById(R.id.txtBack);
        txtSave = (TextView) findViewById(R.id.txtSave);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        progressBar.setBackgroundResource(R.drawable.progress);
        NextClick.setText("Next >");
        txtBack.setText("< Back");
        restInteraction = RESTInteraction.getInstance();
        globalData = GlobalData.getInstance();

        // When offline nothing is loaded, so the list stays empty and a later Next finds nothing
        // checked and shows the selection toast.
        if (Util.isDeviceOnline(this)) {
            new getJsonDataTask().execute();
        }else {
            Util.showCenteredToast(
                    this,
                    "Please connect to Internet"
            );
        }



        NextClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (NextClick.getVisibility() == View.VISIBLE) {

                    // A non-empty Nextstack means a sub-category screen is already showing, so the
                    // next queued category is taken.
                    if (Nextstack.size() > 0) {


                        String currentScreenParentId = Nextstack.pop();

                        // Once the last queued category is taken, Next is hidden and Save takes
                        // its place.
                        if (Nextstack.size() == 0) {

                            NextClick.setVisibility(View.GONE);
                            txtSave.setVisibility(View.VISIBLE);

                        }

                        Backstack.push(currentScreenParentId);


                        // Finds the main category by name; if two share a name the last one wins,
                        // and if none matches, the list from the previous screen stays.
                        for (int i = 0; i < globalData.BackUpcategoryJavas.size(); i++) {


                            if (currentScreenParentId.equals(globalData.BackUpcategoryJavas.get(i).name)) {

                                subCategoryJavass = globalData.BackUpcategoryJavas.get(i).subCategoryJavas;
                            }

                        }


                        SubCategoryListAdapter subCategoryListAdapter = new SubCategoryListAdapter(RegisterActivity.this,
                                R.layout.category_adapter, subCategoryJavass, currentScreenParentId);
                        listViewCategory.setAdapter(subCategoryListAdapter);


                    } else {

                        // Queue every checked main category so its sub-categories are shown one screen at a time
                        for (int i = globalData.BackUpcategoryJavas.size() - 1; i >= 0; i--) {

                            if (globalData.BackUpcategoryJavas.get(i).isChecked) {

                                // Walking backwards leaves the first checked category on top: with
                                // [A, B, C] and A, C checked, C is pushed, then A, so A shows
                                // first.
                                Nextstack.push(globalData.BackUpcategoryJavas.get(i).name);
                            }

                        }


                        if (Nextstack.size() >= 1) {
                            BackClick.setVisibility(View.VISIBLE);
                            // With just one checked category, its screen is also the last, so Save
                            // is offered at once.
                            if (Nextstack.size() == 1) {
                                NextClick.setVisibility(View.GONE);
                                txtSave.setVisibility(View.VISIBLE);
                            }

                            // The popped name moves to Backstack, where its top entry marks the
                            // current screen for Back.
                            String currentScreenParentId = Nextstack.pop();
                            Backstack.push(currentScreenParentId);


                            for (int i = 0; i < globalData.BackUpcategoryJavas.size(); i++) {


                                if (currentScreenParentId.equals(globalData.BackUpcategoryJavas.get(i).name)) {

                                    subCategoryJavass = globalData.BackUpcategoryJavas.get(i).subCategoryJavas;
                                }

                            }


                            SubCategoryListAdapter subCategoryListAdapter = new SubCategoryListAdapter(RegisterActivity.this,
                                    R.layout.category_adapter, subCategoryJavass, currentScreenParentId);
                            listViewCategory.setAdapter(subCategoryListAdapter);


                        } else {

                            // Reached when no main category is checked, including when the list
                            // never loaded.
                            Util.showCenteredToast(
                                    RegisterActivity.this,
                                    "Please Select any Category"
                            );
                        }


                    }
                }
            }
        });

        BackClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (BackClick.getVisibility() == View.VISIBLE) {

                    // More than one shown screen means Back can step to an earlier sub-category
                    // screen; with Backstack [A, C], A is shown and C goes back onto Nextstack so
                    // Next will show it again.
                    if (Backstack.size() > 1) {

                        NextClick.setVisibility(View.VISIBLE);
                        txtSave.setVisibility(View.GONE);

                        // Read before the pop, because after it the current screen's name is gone
                        // and the previous one is on top.
                        String currentScreenParentId = Backstack.elementAt(Backstack.size() - 2);

                        String lastEntry = Backstack.pop();
                        Nextstack.push(lastEntry);


                        for (int i = 0; i < globalData.BackUpcategoryJavas.size(); i++) {


                            if (currentScreenParentId.equals(globalData.BackUpcategoryJavas.get(i).name)) {

                                subCategoryJavass = globalData.BackUpcategoryJavas.get(i).subCategoryJavas;
                            }

                        }


                        SubCategoryListAdapter subCategoryListAdapter = new SubCategoryListAdapter(RegisterActivity.this,
                                R.layout.category_adapter, subCategoryJavass, currentScreenParentId);
                        listViewCategory.setAdapter(subCategoryListAdapter);


                    } else {


                        // Only the first sub-category screen was showing, so Back returns to the
                        // main list and both stacks are emptied to restart the walk.
                        CategoryListAdapter categoryListAdapter = new CategoryListAdapter(RegisterActivity.this,
                                R.layout.category_adapter, globalData.BackUpcategoryJavas);
                        listViewCategory.setAdapter(categoryListAdapter);


                        NextClick.setVisibility(View.VISIBLE);
                        txtSave.setVisibility(View.GONE);
                        BackClick.setVisibility(View.GONE);
                        Nextstack.clear();
                        Backstack.clear();

                    }


                }
            }
        });
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds {"data":[{cat_id, cat_name, parent_id, isChecked, child_cat_list:[...]}]}
                // for every main category and every child, checked or not, from
                // BackUpcategoryJavas.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < globalData.BackUpcategoryJavas.size(); i++) {

                    JSONArray jsonArray1 = new JSONArray();
                    for (int j = 0; j < globalData.BackUpcategoryJavas.get(i).subCategoryJavas.size(); j++) {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("cat_name", globalData.BackUpcategoryJavas.get(i).subCategoryJavas.get(j).Name);
                            jsonObject.put("cat_id", globalData.BackUpcategoryJavas.get(i).subCategoryJavas.get(j).id);
                            jsonObject.put("parent_id", globalData.BackUpcategoryJavas.get(i).subCategoryJavas.get(j).parent_id);
                            jsonObject.put("isChecked", globalData.BackUpcategoryJavas.get(i).subCategoryJavas.get(j).isChecked);
                            jsonArray1.put(j, jsonObject);
                        } catch (Exception e) {
                            // A failing child entry is only logged; the loop goes on with the
                            // rest.
                            e.printStackTrace();
                        }

                    }

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("cat_id", globalData.BackUpcategoryJavas.get(i).id);
                        jsonObject.put("cat_name", globalData.BackUpcategoryJavas.get(i).name);
                        jsonObject.put("parent_id", globalData.BackUpcategoryJavas.get(i).parent_id);
                        jsonObject.put("isChecked", globalData.BackUpcategoryJavas.get(i).isChecked);

                        jsonObject.put("child_cat_list", jsonArray1);
                        jsonArray.put(i, jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("data", jsonArray);

                    // Cleared first, so if building the string throws, both fields are left empty
                    // rather than holding an earlier selection.
                    jsonData = "";
                    globalData.jsonData = "";

                    jsonData = jsonObject.toString();
                    globalData.jsonData = jsonData;

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Opens the next step whether or not serialization succeeded; finish() closes this
                // screen so pressing back there does not return here.
                Intent intent = new Intent(RegisterActivity.this, RegisterTwoActivity.class);
                startActivity(intent);
                finish();


            }
        });

    }

    /**
     * doInBackground leaves the raw response in the field apiData, and onPostExecute parses it on
     * the UI thread, where list and adapter updates are allowed.
     */
    private class getJsonDataTask extends AsyncTask{
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The network call runs off the main thread; the returned empty string is not used.
            apiData = restInteraction.GetCategoryData("https://service.example/ANDROIDAPIS/SecureAPI/categories");
            return "";
        }


        @Override
        protected void onPostExecute(Object o) {
            progressBar.setVisibility(View.GONE);
            try{
                // status and message are read only so that getString throws when either is
                // missing, which sends the flow to the catch block.
                JSONObject jsonObject = new JSONObject(apiData);
                jsonObject.getString("status");
                jsonObject.getString("message");
                JSONArray mainJsonArray = jsonObject.getJSONArray("data");

                // Both lists are emptied before parsing so a repeated fetch does not add
                // duplicates; if parsing fails midway, the categories parsed so far remain.
                globalData.categoryJavas.clear();
                globalData.BackUpcategoryJavas.clear();

                for (int i = 0; i < mainJsonArray.length(); i++) {


                    // Each main category gets a new list of its children, every child starting
                    // unchecked.
                    ArrayList<SubCategoryJava> subCategoryJavas = new ArrayList<SubCategoryJava>();

                    JSONObject jsonOfMainCat = mainJsonArray.getJSONObject(i);
                    JSONArray child_cat_list = jsonOfMainCat.getJSONArray("child_cat_list");
                    for (int j = 0; j < child_cat_list.length(); j++) {

                        JSONObject jsonOfchild = child_cat_list.getJSONObject(j);

                        subCategoryJavas.add(new SubCategoryJava(jsonOfchild.getString("cat_id"), jsonOfchild.getString("cat_name"), jsonOfchild.getString("parent_id"), false));

                    }
                    // Two separate CategoryJava objects are built from the same values and given
                    // the same sub-category list object, one added to each GlobalData list.
                    globalData.categoryJavas.add(new CategoryJava(jsonOfMainCat.getString("cat_id"), jsonOfMainCat.getString("cat_name"), jsonOfMainCat.getString("parent_id"), subCategoryJavas, false));
                    globalData.BackUpcategoryJavas.add(new CategoryJava(jsonOfMainCat.getString("cat_id"), jsonOfMainCat.getString("cat_name"), jsonOfMainCat.getString("parent_id"), subCategoryJavas, false));
                }
                CategoryListAdapter categoryListAdapter = new CategoryListAdapter(RegisterActivity.this,
                        R.layout.category_adapter, globalData.categoryJavas);
                // The first screen is the main category list built from categoryJavas.
                listViewCategory.setAdapter(categoryListAdapter);

            } catch (Exception e) {
                // Any exception in parsing, including a missing key or an unreadable response,
                // ends here with a toast and no adapter set.
                e.printStackTrace();
                Util.showCenteredToast(RegisterActivity.this, "Something went wrong...Please try again later");
            }
            super.onPostExecute(o);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
