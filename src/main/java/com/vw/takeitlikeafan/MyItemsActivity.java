/*
 * Lists the signed-in user's items page by page and lets each row be opened, edited or deleted.
 * onCreate wires the list to a MyItemsAdaptor that reads the shared myItems list, starts the first
 * getJsonDataTask, and adds a scroll listener that fetches later pages by raising index. Each
 * fetch appends that page's rows to myItems and announces only the new range, with
 * previousItemCount as the boundary. deleteItemTask removes one row and resets that boundary to
 * the new size. Both tasks show progressBar before their request and hide it when the reply
 * arrives.
 */
package com.vw.takeitlikeafan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.vw.takeitlikeafan.adapter.AllItemListAdaptor;
import com.vw.takeitlikeafan.adapterclasses.AllItemsJava;
import com.vw.takeitlikeafan.adapterclasses.OnRecyclerViewItemClickListener;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in user's own items ten per page, in the all_item_main_screen layout with its search
 * bar hidden. Each row opens the item, and its buttons edit or delete it.
 */
public class MyItemsActivity extends BaseActivity {

    /**
     * Pages start at 1. indexmax is ceil(Total_Items / 10).
     */
    int index = 1;
    /**
     * Stays 0 until the first page is parsed, so the scroll listener's index < indexmax check
     * cannot ask for page 2 before the total is known.
     */
    int indexmax;
    /**
     * Size of myItems after the last insertion or removal; the next page's rows are announced as
     * inserted starting at this position.
     */
    public int previousItemCount = 0;
    /**
     * Raw reply to the latest page request, written on the background thread and parsed in
     * onPostExecute.
     */
    private String apiData;
    /**
     * Rows of every loaded page in server order; MyItemsAdaptor hands this list to its superclass
     * and reads rows from it by position when binding.
     */
    ArrayList<AllItemsJava> myItems = new ArrayList<>();
    RecyclerView listViewAllItem;
    LinearLayoutManager linearLayoutManager;
    MyItemsAdaptor adapter;
    ProgressBar progressBar;
    RESTInteraction restInteraction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_item_main_screen);
        setupLayout();

        listViewAllItem = (RecyclerView) findViewById(R.id.listAllItems);
        findViewById(R.id.searchLayout).setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        progressBar.setBackgroundResource(R.drawable.progress);
        restInteraction = RESTInteraction.getInstance();

        // Kept in a field because the scroll listener asks it for the last fully visible position
        // and the item count.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listViewAllItem.setLayoutManager(linearLayoutManager);
        adapter = new MyItemsAdaptor();
        listViewAllItem.setAdapter(adapter);
        // Page 1 is requested here; its rows arrive later on the main thread, after the listeners
        // below are in place.
        new getJsonDataTask().execute();

        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<AllItemsJava>() {
            @Override
            public void onItemClick(View view, AllItemsJava item) {
                Intent intent = new Intent(MyItemsActivity.this, ItemClickActivity.class);
                intent.putExtra("id", item.id);
                startActivity(intent);
            }
        });

        listViewAllItem.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is requested once the last row is fully visible and pages remain.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.findLastCompletelyVisibleItemPosition() >= linearLayoutManager.getItemCount() - 1
                        && index < indexmax) {
                    // Raised before the task starts because doInBackground reads index when it
                    // builds the request; with 25 items indexmax is 3, so scrolling can fetch
                    // pages 2 and 3 only.
                    index++;
                    new getJsonDataTask().execute();
                }
            }
        });
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        // Attaches the side menu once the base layout is set up.
        super.addSlidingMenu(MyItemsActivity.this);
    }

    /**
     * The all-items rows plus the wish_list_item trash and edit buttons. Music items have no edit
     * screen, so their edit button is hidden.
     */
    private class MyItemsAdaptor extends AllItemListAdaptor {

        MyItemsAdaptor() {
            // Rows use wish_list_item, which carries the editItem and trash buttons that the
            // binding below looks up.
            super(myItems, R.layout.wish_list_item, MyItemsActivity.this);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The base class fills the shared row fields first; this method then wires the extra
            // buttons for the item at the same position.
            super.onBindViewHolder(holder, position);
            final AllItemsJava item = myItems.get(position);
            // Only sports, comics and actionfigures map to an edit screen; any other type, a null
            // one included, leaves editScreen null.
            Class editScreen = null;
            if ("sports".equals(item.type)) {
                editScreen = EditSportsItemActivity.class;
            } else if ("comics".equals(item.type)) {
                editScreen = EditComicItemActivity.class;
            } else if ("actionfigures".equals(item.type)) {
                editScreen = EditActionFigureActivity.class;
            }
            // Copied into a final local so the click listener can capture it.
            final Class screen = editScreen;
            View edit = holder.itemView.findViewById(R.id.editItem);
            // The listener is still set when the button is gone, but a gone view takes no taps, so
            // it runs only for types with an edit screen.
            edit.setVisibility(screen == null ? View.GONE : View.VISIBLE);
            // Listeners are set again on each bind because a recycled row view can be bound to a
            // different item.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyItemsActivity.this, screen);
                    intent.putExtra("id", item.id);
                    startActivity(intent);
                }
            });
            holder.itemView.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts its own delete request for this row's item; the row only
                    // leaves the list once the reply arrives.
                    new deleteItemTask(item).execute();
                }
            });
        }
    }

    private class getJsonDataTask extends AsyncTask {

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Sends the signed-in user's id and the current index as the page number.
            apiData = restInteraction.myItems(Urls.MY_ITEM, preferences.getUserID(), String.valueOf(index));
            return "";
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                // Hidden before parsing so the bar goes away even when the reply cannot be parsed.
                progressBar.setVisibility(View.GONE);
                // The reply must hold a data object with Total_Items and an Items array; a missing
                // key or bad text lands in the catch, which logs and adds no rows.
                JSONObject dataJson = new JSONObject(apiData).getJSONObject("data");
                String total = dataJson.getString("Total_Items");
                JSONArray jsonArray = dataJson.getJSONArray("Items");
                // Pages of ten, rounded up: Total_Items 25 gives 25 / 10.0 = 2.5, so indexmax is
                // 3; a total of 0 gives 0 and no later page is asked for.
                indexmax = (int) Math.ceil(Integer.parseInt(total) / 10.0F);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objData = jsonArray.getJSONObject(i);
                    // Every row also stores the overall total alongside its own fields.
                    myItems.add(new AllItemsJava(objData.getString("id"), objData.getString("title"), objData.getString("user_id"),
                            objData.getString("name"), objData.getString("price"), objData.getString("created_date"),
                            objData.getString("images"), total, objData.getString("type")));
                }
                // Only the appended rows are announced: with 10 rows shown and a page of 5 added,
                // positions 10 to 14 are inserted.
                adapter.notifyItemRangeInserted(previousItemCount, myItems.size() - previousItemCount);
                previousItemCount = myItems.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(object);
        }
    }

    /**
     * Deletes one item on the server. The row leaves the list only on status "1"; otherwise the
     * server's message is shown.
     */
    private class deleteItemTask extends AsyncTask {
        AllItemsJava item;
        String deleteData;

        deleteItemTask(AllItemsJava item) {
            this.item = item;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Sends the signed-in user's id together with the item's id.
            deleteData = restInteraction.deleteItem(Urls.DELETE_ITEM, preferences.getUserID(), item.id);
            return "";
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                progressBar.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(deleteData);
                // Compared as text, so only the exact string "1" counts as success.
                if (jsonObject.getString("status").equals("1")) {
                    // Looked up at reply time rather than taken from the bind, because earlier
                    // deletions may have shifted the rows.
                    int position = myItems.indexOf(item);
                    myItems.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Keeps the insertion boundary in step with the shorter list so the next page
                    // is announced from the right position.
                    previousItemCount = myItems.size();
                } else {
                    Util.showCenteredToast(MyItemsActivity.this, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(object);
        }
    }
}
