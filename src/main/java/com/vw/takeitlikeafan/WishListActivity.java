/*
 * Shows the current user's wish list as a paged list, with ten items counted per page, loaded from
 * the wish-list endpoint. onCreate empties the shared GlobalData item list, starts the fetch of
 * page 1 and wraps that list in a WishListAdaptor. Each getJsonDataTask appends one page and
 * announces only the new rows. A scroll listener fetches the next page when scrolling stops with
 * the last row in view, and tapping a row opens ItemClickActivity for that item's id.
 */
package com.vw.takeitlikeafan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vw.takeitlikeafan.adapter.WishListAdaptor;
import com.vw.takeitlikeafan.adapterclasses.OnRecyclerViewItemClickListener;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishListActivity extends BaseActivity {

    /**
     * Page number, starting at 1; it is raised before each further fetch and lowered again if that
     * fetch fails.
     */
    int index = 1;

    private int previousTotalItemCount = 0;
    RecyclerView listViewAllItem;
    LinearLayoutManager linearLayoutManager;
    WishListAdaptor adapter;
    private String apiData;
    ProgressBar progressBar;
    RESTInteraction restInteraction;
    GlobalData globalData;
    public int previousItemCount = 0;
    /**
     * Number of pages from Total_Items; it stays 0 until the first response, which keeps the
     * listener from paging early.
     */
    int indexmax;
    LinearLayout llSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.all_item_main_screen);
        setupLayout();

        listViewAllItem = (RecyclerView) findViewById(R.id.listAllItems);
        llSearch = (LinearLayout) findViewById(R.id.searchLayout);
        // The shared layout has a search bar, which this screen hides.
        llSearch.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        progressBar.setBackgroundResource(R.drawable.progress);


        restInteraction = RESTInteraction.getInstance();
        globalData = GlobalData.getInstance();
        // Emptied so this screen starts with no rows; the adapter below wraps this same list
        // object, so it is only appended to afterwards.
        globalData.arrayListAllItemsJava.clear();
        new getJsonDataTask().execute();
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listViewAllItem.setLayoutManager(linearLayoutManager);
        adapter = new WishListAdaptor(globalData.arrayListAllItemsJava, R.layout.wish_list_item, this);
        listViewAllItem.setAdapter(adapter);


        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<com.vw.takeitlikeafan.adapterclasses.AllItemsJava>() {

            @Override
            public void onItemClick(View view, com.vw.takeitlikeafan.adapterclasses.AllItemsJava item) {

                Intent intent = new Intent(WishListActivity.this, ItemClickActivity.class);
                // Only the item's id is passed, under the key "id".
                intent.putExtra("id", item.id);
                startActivity(intent);
            }
        });

        listViewAllItem.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int threshold = 1;

                int count = linearLayoutManager.getItemCount();
                // Once scrolling stops, the next page is requested if the last fully visible row
                // is at or past count - 1 and pages remain.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if ((linearLayoutManager.findLastCompletelyVisibleItemPosition() >= count - threshold)
                            && index < indexmax) {
                        index++;
                        new getJsonDataTask().execute();
                    }
                }
            }
        });
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        super.addSlidingMenu(WishListActivity.this);
    }





    private class getJsonDataTask extends AsyncTask {

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // The user id comes from preferences, and index is read when the request runs on
                // the background thread.
                apiData = restInteraction.getWishList(Urls.GET_WISH_LIST,preferences.getUserID(),String.valueOf(index));
                return apiData;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result makes the JSONObject constructor throw in onPostExecute, which sends
            // a failed request to the catch branch.
            return "";
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                // The bar is hidden first, so it also goes away when parsing fails.
                progressBar.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject((String) object);
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                String total = jsonObject1.getString("Total_Items");
                JSONArray jsonArray = jsonObject1.getJSONArray("Items");
                // Total_Items 25 gives 2.5, rounded up to 3, so pages 1 to 3 can be fetched;
                // Total_Items 0 gives 0 and no further page.
                float j = Integer.parseInt(total) / 10.0F;
                indexmax = (int) Math.ceil(j);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    // "wid" from each entry is passed as the last argument.
                    globalData.arrayListAllItemsJava.add(new com.vw.takeitlikeafan.adapterclasses.AllItemsJava(jsonObject2.getString("id"),
                            jsonObject2.getString("title"),
                            jsonObject2.getString("user_id"),
                            jsonObject2.getString("name"),
                            jsonObject2.getString("price"),
                            jsonObject2.getString("created_date"),
                            jsonObject2.getString("img_path"),
                            total,
                            "",jsonObject2.getString("wid")));
                }
                // With 10 rows before and 20 after, rows 10 to 19 are announced, and
                // previousItemCount becomes 20.
                adapter.notifyItemRangeInserted(previousItemCount, globalData.arrayListAllItemsJava.size() - previousItemCount);
                previousItemCount = globalData.arrayListAllItemsJava.size();

            } catch (Exception e) {
                e.printStackTrace();
                // The page is asked again on the next scroll to the end.
                index--;
                Util.showCenteredToast(WishListActivity.this, "Something went wrong...Please try again later");
            }
            super.onPostExecute(object);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


}
