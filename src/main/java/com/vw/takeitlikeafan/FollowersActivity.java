/*
 * Shows a two-column grid of fans fetched from the follower endpoint, ten per page, and loads the
 * next page each time scrolling stops with the last row fully visible. Pages are appended to the
 * shared global list arrayListAllFans, which the adapter reads directly. That list is cleared on
 * entry, and only the new range is announced to the adapter. index holds the page requested,
 * indexmax the page count from the latest reply, and previousItemCount where the next page's rows
 * begin. Tapping a fan opens FanClickActivity for that user.
 */
package com.vw.takeitlikeafan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.vw.takeitlikeafan.adapter.AllFansAdaptor;
import com.vw.takeitlikeafan.adapterclasses.Fans;
import com.vw.takeitlikeafan.adapterclasses.FansInterface;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowersActivity extends BaseActivity {
    Preferences preferences;
    AllFansAdaptor adapter;
    RecyclerView gridView;
    GridLayoutManager gridLayoutManager;
    RESTInteraction restInteraction;
    ProgressBar progressBar;
    String value;
    /**
     * The list size before the latest page, which is where the next inserted range starts.
     */
    public int previousItemCount = 0;
    private String apiData;
    /**
     * Total page count taken from the latest reply. It stays 0 until the first reply arrives.
     */
    int indexmax;
    GlobalData globalData;
    /**
     * One-based page number sent with each request.
     */
    int index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_fans_main_screen);
        setupLayout();
        gridView = (RecyclerView) findViewById(R.id.grid);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        progressBar.setBackgroundResource(R.drawable.progress);
        restInteraction = RESTInteraction.getInstance();
        globalData = GlobalData.getInstance();
        preferences = new Preferences(FollowersActivity.this);
        index = 1;
        value="";
        // Passed through as getFollowers' third argument. It is null if the extra is absent.
        value = getIntent().getStringExtra("value");
        // The global list outlives this screen, so fans left from an earlier visit are dropped
        // before the adapter is built on that same list.
        globalData.arrayListAllFans.clear();
        gridLayoutManager = new GridLayoutManager(FollowersActivity.this, 2, GridLayoutManager.VERTICAL, false);
        // The task starts before the adapter is set, but onPostExecute runs on the main thread
        // only after onCreate returns, so the adapter exists when rows arrive.
        new getJsonDataTask().execute();


        gridView.setLayoutManager(gridLayoutManager);
        adapter = new AllFansAdaptor(globalData.arrayListAllFans, R.layout.connection_adapter, FollowersActivity.this);
        gridView.setAdapter(adapter);


        adapter.setOnItemClickListener(new FansInterface<Fans>() {
            @Override
            public void onItemClick(View v, Fans item) {
                Intent intent = new Intent(FollowersActivity.this, FanClickActivity.class);
                intent.putExtra("id", item.user_id);
                startActivity(intent);
            }
        });

        gridView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With threshold 1, a page loads only when the last row is fully visible. For 20
                // rows, that is position 19 at or past 20 - 1.
                int threshold = 1;
                int count = gridLayoutManager.getItemCount();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (gridLayoutManager.findLastCompletelyVisibleItemPosition() >= count - threshold) {
                        // indexmax stays 0 until the first reply arrives, so no further page is
                        // requested before then, nor while a page is still loading.
                        if (index < indexmax && progressBar.getVisibility() != View.VISIBLE) {
                            index = index + 1;
                            new getJsonDataTask().execute();

                        }
                    }
                }
            }
        });
    }

    protected void setupLayout() {
        super.setupLayout();
        super.addSlidingMenu(this);
    }

    private class getJsonDataTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                apiData = restInteraction.getFollowers(Urls.FOLLOWER, preferences.getUserID(), value, String.valueOf(index));
                return apiData;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                progressBar.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject((String) o);
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                String totalItem = jsonObject1.getString("Total_Fans");
                JSONArray jsonArray = jsonObject1.getJSONArray("Fans");

                // pages hold 10 fans each
                float j3 = Integer.parseInt(totalItem) / 10f;
                // For a total of 25, 25 / 10f is 2.5 and the ceiling gives 3 pages. A total of 20
                // gives 2, and 0 gives 0, so no further page is ever requested.
                indexmax = (int) Math.ceil(j3);


                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectAllFans = jsonArray.getJSONObject(i);

                    // Every fan carries the overall total as its last field.
                    globalData.arrayListAllFans.add(new Fans(
                            jsonObjectAllFans.getString("user_id"),
                            jsonObjectAllFans.getString("first_name"),
                            jsonObjectAllFans.getString("last_name"),
                            jsonObjectAllFans.getString("username"),
                            jsonObjectAllFans.getString("profile_pic_thumb"),
                            totalItem));
                }


                // If 10 rows were there and a page adds 10, the range is (10, 10) and
                // previousItemCount becomes 20, so only the new rows are bound.
                adapter.notifyItemRangeInserted(previousItemCount, globalData.arrayListAllFans.size() - previousItemCount);
                previousItemCount = globalData.arrayListAllFans.size();


            } catch (Exception e) {
                // The page is asked for again at the next stop.
                index--;
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
