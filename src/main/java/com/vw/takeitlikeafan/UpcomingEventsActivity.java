/*
 * Shows a paged list of upcoming events and, once the search box holds three or more characters, a
 * second paged list of matching events in its place. Two AsyncTask subclasses each fetch one page
 * over REST, parse the JSON on the main thread, append it to their list and notify the matching
 * adapter. The main list lives in the shared GlobalData list and the search list in searchEvents.
 * One scroll listener serves both views and asks for the next page when scrolling stops at the
 * end, bounded by index/indexmax for the main list and indexSearch/indexmaxSearch for the search
 * list.
 */
package com.vw.takeitlikeafan;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.vw.takeitlikeafan.adapter.UpcomingEventAdaptor;
import com.vw.takeitlikeafan.adapterclasses.AllItemsJava;
import com.vw.takeitlikeafan.adapterclasses.UpcomingEventItem;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class UpcomingEventsActivity extends BaseActivity {

    /**
     * Page number of the main list; it starts at 0, is raised before each further fetch, and is
     * lowered again if that fetch fails.
     */
    int index = 0;
    /**
     * Page number of the search list; search pages start at 1, and each new search text of three
     * or more characters resets it to 1.
     */
    int indexSearch = 1;
    /**
     * Last allowed page numbers, set from TOTAL_EVENTS by each response; both stay 0 until a
     * response arrives, so no paging happens before then.
     */
    int indexmax, indexmaxSearch;

    RecyclerView listSearch;
    UpcomingEventAdaptor adapter;
    UpcomingEventAdaptor adapterSearch;
    RecyclerView listViewAllItem;
    LinearLayoutManager linearLayoutManager;
    LinearLayoutManager linearLayoutManagerSearch;

    private String apiData;
    ProgressBar progressBar,searchprogressBar;
    RESTInteraction restInteraction;
    GlobalData globalData;
    public int previousItemCount = 0;
    public int previousItemCountSearch = 0;
    /**
     * Backs adapterSearch; the same list object is cleared and refilled, never replaced, so the
     * adapter keeps seeing its contents.
     */
    ArrayList<UpcomingEventItem> searchEvents = new ArrayList<>();

    EditText search;
    String searchText = "";
    /**
     * Latest search task, kept so that a later text change can cancel it.
     */
    AsyncTask searchTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.all_item_main_screen);
        setupLayout();

        listViewAllItem = (RecyclerView) findViewById(R.id.listAllItems);
        listSearch = (RecyclerView) findViewById(R.id.listAllItemsSearch);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        searchprogressBar = (ProgressBar) findViewById(R.id.pBarSearch);
        progressBar.setBackgroundResource(R.drawable.progress);
        searchprogressBar.setBackgroundResource(R.drawable.progress);

        search = (EditText) findViewById(R.id.itemSearch);

        restInteraction = RESTInteraction.getInstance();

        globalData = GlobalData.getInstance();
        // The list is shared through GlobalData and wrapped by the adapter below, so it is emptied
        // here and afterwards only appended to.
        globalData.arrayListupcomignEvents.clear();
        // The task starts before the adapter exists, but its onPostExecute runs on the main thread
        // only after onCreate returns, so adapter is set by then.
        new getJsonDataTask().execute();
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listViewAllItem.setLayoutManager(linearLayoutManager);
        adapter = new UpcomingEventAdaptor(globalData.arrayListupcomignEvents, R.layout.upcoming_events_item, this);
        listViewAllItem.setAdapter(adapter);

        linearLayoutManagerSearch = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listSearch.setLayoutManager(linearLayoutManagerSearch);
        adapterSearch = new UpcomingEventAdaptor(searchEvents, R.layout.upcoming_events_item, this);
        listSearch.setAdapter(adapterSearch);


        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = "";
                searchText = s.toString();
                // A search still on its way belongs to the old text, so it is dropped.
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                // Three or more characters start a fresh search from page 1; typing "foo" clears
                // earlier results and fetches page 1 for "foo".
                if (s.length() > 2) {

                    indexSearch = 1;
                    previousItemCountSearch = 0;
                    searchEvents.clear();

                    if (Util.isDeviceOnline(UpcomingEventsActivity.this)) {
                        searchTask = new getSearchDataTask().execute();
                    } else {
                        Util.showCenteredToast(UpcomingEventsActivity.this, "Please Connect internet");
                    }
                } else {
                    // Shorter text switches back to the main list, whose items were kept while
                    // searching.
                    listViewAllItem.setVisibility(View.VISIBLE);
                    listSearch.setVisibility(View.GONE);
                    searchprogressBar.setVisibility(View.GONE);

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        RecyclerView.OnScrollListener pager = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int threshold = 1;

                // Paging is checked only when scrolling stops, not on every scroll frame.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Search text of three or more characters pages the search list. Shorter text
                    // pages the main list.
                    if (searchText.length() > 2) {
                        int count = linearLayoutManagerSearch.getItemCount();
                        // With 20 rows the last fully visible position must be 19 or more, so the
                        // last row must be fully in view; a visible progress bar means a fetch is
                        // running and blocks a second one.
                        if ((linearLayoutManagerSearch.findLastCompletelyVisibleItemPosition() >= count - threshold)
                                && indexSearch < indexmaxSearch && searchprogressBar.getVisibility() != View.VISIBLE) {
                            if (Util.isDeviceOnline(UpcomingEventsActivity.this)) {
                                // Raised before the fetch; onPostExecute lowers it again if the
                                // response cannot be parsed.
                                indexSearch++;
                                searchTask = new getSearchDataTask().execute();
                            } else {
                                Util.showCenteredToast(UpcomingEventsActivity.this, "Please Connect internet");
                            }
                        }
                    } else {
                        int count = linearLayoutManager.getItemCount();
                        if ((linearLayoutManager.findLastCompletelyVisibleItemPosition() >= count - threshold)
                                && index < indexmax && progressBar.getVisibility() != View.VISIBLE) {
                            if (Util.isDeviceOnline(UpcomingEventsActivity.this)) {
                                index++;
                                new getJsonDataTask().execute();
                            } else {
                                Util.showCenteredToast(UpcomingEventsActivity.this, "Please Connect internet");
                            }
                        }
                    }
                }
            }
        };
        // Both views share one listener; which list it pages depends on searchText, not on which
        // view scrolled.
        listViewAllItem.setOnScrollListener(pager);
        listSearch.setOnScrollListener(pager);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        super.addSlidingMenu(UpcomingEventsActivity.this);
    }

    /**
     * Fetches page indexSearch of results for searchText, appends them to searchEvents,
     * and brings the search list to the front.
     */
    private class getSearchDataTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchprogressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // The response is handed to onPostExecute as the return value, since another
                // task may set the apiData field before then.
                apiData = restInteraction.getSearchItem(Urls.UPCOMING_EVENT,
                        String.valueOf(indexSearch), searchText);
                return apiData;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty string makes the JSONObject constructor throw in onPostExecute, so a failed
            // request ends in the catch branch there.
            return "";
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                searchprogressBar.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject((String) object);
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                String total = jsonObject1.getString("TOTAL_EVENTS");
                JSONArray jsonArray = jsonObject1.getJSONArray("data");
                // Ten events per page: TOTAL_EVENTS 25 gives 2.5, rounded up to 3, so pages 1 to 3
                // can be fetched.
                float j = Integer.parseInt(total) / 10.0F;
                indexmaxSearch = (int) Math.ceil(j);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    // Every "/t/" in each item's image path is replaced with "/f/" before the item
                    // is stored.
                    searchEvents.add(new UpcomingEventItem(jsonObject2.getString("id"),
                            jsonObject2.getString("name"),
                            jsonObject2.getString("start_date"),
                            jsonObject2.getString("end_date"),
                            jsonObject2.getString("biz_id"),
                            jsonObject2.getString("description"),
                            jsonObject2.getString("website"),
                            jsonObject2.getString("img").replace("/t/", "/f/")));
                }
                // The search list is shown even when the page held no results.
                listViewAllItem.setVisibility(View.GONE);
                listSearch.setVisibility(View.VISIBLE);

                // The whole search list is rebound instead of a range, because a new search clears
                // it first.
                adapterSearch.notifyDataSetChanged();

            } catch (Exception e) {
                // Undoes the increment made by the scroll listener so the same page can be asked
                // for again; a failure on the first page leaves indexSearch at 0.
                indexSearch--;
                e.printStackTrace();
                Util.showCenteredToast(UpcomingEventsActivity.this, "Something went wrong...Please try again later");
            }
            super.onPostExecute(object);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Fetches page index of all upcoming events and appends the page to the shared GlobalData
     * list.
     */
    private class getJsonDataTask extends AsyncTask {

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                apiData = restInteraction.getAllEvent(Urls.UPCOMING_EVENT, String.valueOf(index));
                return apiData;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                // The bar is hidden before parsing, so it also goes away when parsing fails.
                progressBar.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject((String) object);
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                String total = jsonObject1.getString("TOTAL_EVENTS");
                JSONArray jsonArray = jsonObject1.getJSONArray("data");
                // TOTAL_EVENTS 25 gives 2.5, rounded up to 3 pages, so indexmax is 2 and pages 0,
                // 1 and 2 are fetched.
                float j = Integer.parseInt(total) / 10.0F;
                // pages are counted from 0 here
                indexmax = (int) Math.ceil(j) - 1;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);


                    String ab = jsonObject2.getString("img").replace("/t/", "/f/");
                    globalData.arrayListupcomignEvents.add(new UpcomingEventItem(jsonObject2.getString("id"),
                            jsonObject2.getString("name"),
                            jsonObject2.getString("start_date"),
                            jsonObject2.getString("end_date"),
                            jsonObject2.getString("biz_id"),
                            jsonObject2.getString("description"),
                            jsonObject2.getString("website"),
                            ab));
                }

                // Brings the main list back to the front even if the search list was showing.
                listViewAllItem.setVisibility(View.VISIBLE);
                listSearch.setVisibility(View.GONE);

                // Only the new rows are announced: with 10 rows before and 20 after, rows 10 to 19
                // are inserted, and previousItemCount then becomes 20 for the next page.
                adapter.notifyItemRangeInserted(previousItemCount, globalData.arrayListupcomignEvents.size() - previousItemCount);
                previousItemCount = globalData.arrayListupcomignEvents.size();

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in parsing or building items lands here and shows this toast. The
                // items added before the failure stay in the list, and the page is asked for
                // again at the next stop.
                index--;
                Util.showCenteredToast(UpcomingEventsActivity.this, "No Item Present with this search result");
            }
            super.onPostExecute(object);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
