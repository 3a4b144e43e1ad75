/*
 * Shows a paged list of items from the server, plus a second paged list of search results that
 * takes its place while the search box holds three or more characters. onCreate binds both
 * RecyclerViews to lists held in GlobalData. It starts the first page load only if the storage and
 * phone-state permissions are already granted; otherwise onRequestPermissionsResult starts it once
 * all three are granted. A single scroll listener asks for the next page of whichever list is
 * active when scrolling stops, and the text watcher restarts the search from page one on each
 * edit. Each AsyncTask parses its JSON reply on the UI thread, appends rows to its list and sets
 * the page count that limits further paging.
 */
package com.vw.takeitlikeafan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.vw.takeitlikeafan.adapter.AllItemListAdaptor;
import com.vw.takeitlikeafan.adapterclasses.AllItemsJava;
import com.vw.takeitlikeafan.adapterclasses.OnRecyclerViewItemClickListener;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class AllItemsActivity extends BaseActivity {
    RecyclerView listViewAllItem,listSearch;
    LinearLayoutManager linearLayoutManager;
    LinearLayoutManager linearLayoutManagerSearch;
    ProgressBar progressBar,searchprogressBar;
    RESTInteraction restInteraction;

    AllItemListAdaptor adapter,adapterSearch;
    GlobalData globalData;
    /**
     * Page numbers start at 1. index is the last full-list page requested: it is raised before a
     * load and lowered again if the reply cannot be parsed.
     */
    int index=1;
    int indexSearch=1;
    /**
     * Page counts taken from the last reply, with Total_Items divided by 10 and rounded up. They
     * stay 0 until a reply arrives, so index < indexmax is false and scrolling requests no page
     * before the first one loads.
     */
    int indexmax,indexmaxSearch;
    private String apiData;
    /**
     * Size of the full list after the last appended page, used as the start of the range passed to
     * notifyItemRangeInserted.
     */
    public int previousItemCount =0;
    public int previousItemCountSearch =0;
    private GoogleApiClient client;
    EditText search;
    /**
     * Current text of the search box. The scroll listener reads its length to pick the list to
     * page, and getSearchDataTask sends it as the query.
     */
    String searchText="";
    /**
     * Last search task started, kept so that a newer edit can cancel it.
     */
    AsyncTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_item_main_screen);
        setupLayout();

        listViewAllItem = (RecyclerView) findViewById(R.id.listAllItems);
        listSearch=(RecyclerView)findViewById(R.id.listAllItemsSearch);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        searchprogressBar = (ProgressBar) findViewById(R.id.pBarSearch);
        progressBar.setBackgroundResource(R.drawable.progress);
        searchprogressBar.setBackgroundResource(R.drawable.progress);
        search=(EditText)findViewById(R.id.itemSearch);

        restInteraction = RESTInteraction.getInstance();
        globalData=GlobalData.getInstance();
        // The list is held by GlobalData rather than by this screen, so it is emptied before the
        // adapter is built on it, matching previousItemCount starting at 0.
        globalData.arrayListAllItemsJava.clear();
         linearLayoutManager =new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        listViewAllItem.setLayoutManager(linearLayoutManager);
        adapter=new AllItemListAdaptor(globalData.arrayListAllItemsJava,R.layout.listview_item_row,AllItemsActivity.this);
        listViewAllItem.setAdapter(adapter);
        linearLayoutManagerSearch =new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        listSearch.setLayoutManager(linearLayoutManagerSearch);
        adapterSearch=new AllItemListAdaptor(globalData.arrayListSearchAllItems,R.layout.listview_item_row,AllItemsActivity.this);
        listSearch.setAdapter(adapterSearch);
        // When permissions are missing the first load waits, and onRequestPermissionsResult starts
        // it after the user grants all of them.
        if(checkAndRequestPermissions()) {
            new getJsonDataTask().execute();
        }

        // Both lists open the same detail screen and pass only the item id.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<AllItemsJava>() {
            @Override
            public void onItemClick(View v, AllItemsJava viewModel) {
                Intent intent=new Intent(AllItemsActivity.this, ItemClickActivity.class);
                intent.putExtra("id",viewModel.id);
                startActivity(intent);
            }
        });
        adapterSearch.setOnItemClickListener(new OnRecyclerViewItemClickListener<AllItemsJava>() {
            @Override
            public void onItemClick(View v, AllItemsJava viewModel) {
                Intent intent=new Intent(AllItemsActivity.this,ItemClickActivity.class);
                intent.putExtra("id",viewModel.id);
                startActivity(intent);
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText="";
                searchText=s.toString();
                // A search still on its way belongs to the old text, so it is dropped.
                if(searchTask!=null){
                    searchTask.cancel(true);
                }
                // Three or more characters start a new search at page 1 on an emptied result list,
                // so typing "abc" then "abcd" gives two fresh searches, and the first is
                // cancelled. Shorter text switches back to the full list without clearing the
                // search results.
                if(s.length()>2){
                    indexSearch=1;
                    previousItemCountSearch=0;
                    globalData.arrayListSearchAllItems.clear();
                    if(Util.isDeviceOnline(AllItemsActivity.this)){
                    searchTask=new getSearchDataTask().execute();
                }else {
                    Util.showCenteredToast(AllItemsActivity.this,"Please Connect internet");
                    }
                }
                else {
                    listViewAllItem.setVisibility(View.VISIBLE);
                    listSearch.setVisibility(View.GONE);
                    searchprogressBar.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    // The keyboard is hidden only when the box is fully cleared, not at one or two
                    // characters.
                    if(s.length()==0){
                        hideSoftKeyboard(AllItemsActivity.this);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        RecyclerView.OnScrollListener pager = new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is checked for only when scrolling stops, not on every scroll step.
                if(newState==RecyclerView.SCROLL_STATE_IDLE) {
                    // Search text of three or more characters pages the search results. Shorter
                    // text shows, and pages, the full list.
                    if(searchText.length()>2) {
                        int visibleItemCount = linearLayoutManagerSearch.getItemCount();
                        int pastVisibleItems = linearLayoutManagerSearch.findLastCompletelyVisibleItemPosition();
                        // A page is requested only when the last row is fully visible, more pages
                        // remain and no page is still loading. The page number is raised before
                        // execute() because the task reads it in doInBackground.
                        if (pastVisibleItems >= (visibleItemCount - 1)) {
                            if (indexSearch < indexmaxSearch && searchprogressBar.getVisibility() != View.VISIBLE) {
                                if (Util.isDeviceOnline(AllItemsActivity.this)) {
                                    indexSearch++;
                                    searchTask=new getSearchDataTask().execute();
                                } else {
                                    Util.showCenteredToast(AllItemsActivity.this, "Please Connect internet");
                                }
                            }
                        }

                    }
                    else {
                    int visibleItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItems = linearLayoutManager.findLastVisibleItemPosition();
                    // Unlike the search branch, this uses the last partly visible position, so
                    // paging can start as soon as the final row begins to show.
                    if (linearLayoutManager.findLastVisibleItemPosition() >= (visibleItemCount - 1)) {
                        if (index < indexmax && progressBar.getVisibility() != View.VISIBLE) {
                            if (Util.isDeviceOnline(AllItemsActivity.this)) {
                                index++;
                                new getJsonDataTask().execute();
                            } else {
                                Util.showCenteredToast(AllItemsActivity.this, "Please Connect internet");
                            }
                        }
                    }
                  }
                }
            }

        };
        // One listener serves both lists, and it picks the list to page by searchText, not by
        // which RecyclerView scrolled.
        listViewAllItem.setOnScrollListener(pager);
        listSearch.setOnScrollListener(pager);
        // The client is built here, connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }


    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        // The app indexing view action starts when the screen becomes visible. onStop builds the
        // same action to end it.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "AllItems Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.vw.takeitlikeafan/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "AllItems Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.vw.takeitlikeafan/http/host/path")
        );
        // The action is ended while the client is still connected, and the client disconnects
        // afterwards.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    @Override
    protected void setupLayout() {
    super.setupLayout();
        // The sliding menu is attached after the base class has bound the header views.
        super.addSlidingMenu(AllItemsActivity.this);
    }
    public void hideSoftKeyboard(Activity activity) {
    }



    /**
     * Loads page index of the full list. While it runs, its visible progress bar acts as the
     * loading flag that the scroll listener checks.
     */
    private class getJsonDataTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
           progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {

                // A failed request is only logged, and parsing its null or empty result fails in
                // onPostExecute. The response travels as the result, since another task may set
                // apiData before then.
                apiData = restInteraction.getAllItem(Urls.AllItemlink,String.valueOf(index));
                return apiData;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The bar is hidden before parsing, so a failed parse below still ends the loading
                // state and paging can resume.
                progressBar.setVisibility(View.GONE);
                JSONObject jsonResponseData = new JSONObject((String) result);
                JSONObject dataJson = jsonResponseData.getJSONObject("data");
                String total_items = dataJson.getString("Total_Items");
                JSONArray jsonArray=dataJson.getJSONArray("Items");
                // Page count example: Total_Items 25 gives 2.5, rounded up to 3 pages of 10, and 0
                // gives 0 pages. A non-numeric total throws and lands in the catch block.
                float j=Integer.parseInt(total_items);
                j=j/10;
                indexmax=(int) Math.ceil(j);
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject objData = jsonArray.getJSONObject(i);
                    // Every field is read with getString, so a missing key in any row throws and
                    // sends the page to the catch block, after the earlier rows of that page were
                    // already added.
                    globalData.arrayListAllItemsJava.add(new AllItemsJava(objData.getString("id"),objData.getString("title"),objData.getString("user_id"),
                            objData.getString("name"),objData.getString("price"),objData.getString("created_date"),
                            objData.getString("images"),total_items));
                }
                listViewAllItem.setVisibility(View.VISIBLE);
                listSearch.setVisibility(View.GONE);
                // Only the new rows are announced: with 10 rows before and 20 after, positions 10
                // to 19 are inserted.
                adapter.notifyItemRangeInserted(previousItemCount, globalData.arrayListAllItemsJava.size() - previousItemCount);
                previousItemCount=globalData.arrayListAllItemsJava.size();
            }
            catch (Exception e) {
            e.printStackTrace();
                // The page is asked for again at the next stop.
                index--;
                Util.showCenteredToast(AllItemsActivity.this,  "No Item Present with this search result");
        }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Loads page indexSearch of the results for the current searchText into the search list.
     */
    private class getSearchDataTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While this bar is visible, the scroll listener asks for no further search page.
            searchprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {

                // searchText is read on the background thread, so the query sent is whatever the
                // box held when this line runs, not when the task was created.
                apiData = restInteraction.getSearchItem(Urls.AllItem_SEARCH_link,String.valueOf(indexSearch),searchText);
                return apiData;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                searchprogressBar.setVisibility(View.GONE);
                JSONObject jsonResponseData = new JSONObject((String) result);
                JSONObject dataJson = jsonResponseData.getJSONObject("data");
                String total_items = dataJson.getString("Total_Items");
                JSONArray jsonArray=dataJson.getJSONArray("Items");
                float j=Integer.parseInt(total_items);
                j=j/10;
                // Same page arithmetic as the full list: 31 results give 3.1, rounded up to 4
                // search pages.
                indexmaxSearch=(int) Math.ceil(j);
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject objData = jsonArray.getJSONObject(i);
                   globalData.arrayListSearchAllItems.add(new AllItemsJava(objData.getString("id"),objData.getString("title"),objData.getString("user_id"),
                            objData.getString("name"),objData.getString("price"),objData.getString("created_date"),
                            objData.getString("images"),total_items));
                }
                listViewAllItem.setVisibility(View.GONE);
                listSearch.setVisibility(View.VISIBLE);
                // Unlike the full list, the whole search list is redrawn after each page.
                adapterSearch.notifyDataSetChanged();
                hideSoftKeyboard(AllItemsActivity.this);
            }
            catch (Exception e) {
                // The failed page number is given back, so the next stop at the bottom of the list
                // asks for it again.
                indexSearch--;
                hideSoftKeyboard(AllItemsActivity.this);
                e.printStackTrace();
                Util.showCenteredToast(AllItemsActivity.this, "Something went wrong...Please try again later");
          }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    //Permissions
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Returns true only when READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE
     * are all granted. Otherwise it requests just the missing ones under
     * REQUEST_ID_MULTIPLE_PERMISSIONS and returns false, and the outcome arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkAndRequestPermissions() {

        int permissionSendMessage = ContextCompat.checkSelfPermission(this,
                READ_EXTERNAL_STORAGE);
        int locationPermission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        int phonestate = ContextCompat.checkSelfPermission(this, READ_PHONE_STATE);

        List<String> listPermissionsNeeded = new ArrayList<String>();

        if (phonestate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(READ_PHONE_STATE);
        }
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }

        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded
                            .toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }



    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            Log.d("", "Permission callback called-------");
            switch (requestCode) {
                case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                    // Only the missing permissions were requested, so those absent from this reply
                    // keep the granted value put here. For example, if only READ_PHONE_STATE was
                    // asked for, both storage entries stay granted and the check below depends on
                    // the phone-state result alone.
                    Map<String, Integer> perms = new HashMap<String, Integer>();
                    // Initialize the map with all requested permissions

                    perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    perms.put(READ_PHONE_STATE,PackageManager.PERMISSION_GRANTED);

                    // Fill with actual results from user
                    if (grantResults.length > 0) {
                        for (int i = 0; i < permissions.length; i++)
                            perms.put(permissions[i], grantResults[i]);
                        // Check for all permissions
                        if (perms.get(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && perms.get(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                perms.get(READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED) {
                            Log.d("", "sms & location services permission granted");

                            new getJsonDataTask().execute();


                        } else {
                            Log.d("", "Some permissions are not granted ask again ");

                            // If a rationale should be shown for any of the three, a dialog offers
                            // to request them again. Otherwise the user is pointed to the settings
                            // and the screen closes.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(this, READ_PHONE_STATE) )

                            {

                                //Show Information about why you need the permission
                                showDialogOK("Permissions are required for this app Without Permission App will not work",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:

                                                        // Requests the still-missing permissions again. The
                                                        // answer returns to this method, which loads the
                                                        // list once all are granted.
                                                        checkAndRequestPermissions();
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:

                                                        // Cancel leaves the screen open with the full list
                                                        // empty.
                                                        break;
                                                }
                                            }
                                        });
                            } else {

                                Toast.makeText(this, "Go to settings ->Apps -> Take It Like a Fan -> and enable permissions", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }
                }
                break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Both buttons share one listener, which tells them apart by its which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }
}
