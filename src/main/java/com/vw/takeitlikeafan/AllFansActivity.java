/*
 * Shows a two-column grid of all fans that loads more pages as the user scrolls, plus a second
 * grid for search results that replaces it while the search box holds three or more characters.
 * Both grids draw from lists held in the GlobalData singleton. Each AsyncTask fetches one page
 * over REST, appends the parsed Fans to its list on the UI thread and notifies the adapter. One
 * scroll listener decides which list to page by the current search text. Tapping a fan in either
 * grid opens FanClickActivity with that fan's user_id as the "id" extra.
 */
package com.vw.takeitlikeafan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.vw.takeitlikeafan.adapter.AllFansAdaptor;
import com.vw.takeitlikeafan.adapterclasses.Fans;
import com.vw.takeitlikeafan.adapterclasses.FansInterface;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllFansActivity extends BaseActivity {
	RecyclerView gridView;
	RecyclerView searchView;
	AllFansAdaptor adapter;
	AllFansAdaptor adapterSearch;

	/**
	 * Both task types write this field from their background threads, so it holds whichever
	 * response came last.
	 */
	private String apiData;

	RESTInteraction restInteraction;
	ProgressBar progressBar;
	ProgressBar searchprogressBar;
	/**
	 * The 1-based page number of the full list that was last requested; it goes up before a fetch
	 * and back down when that fetch fails.
	 */
	int index = 1;
	int indexSearch = 1;
	/**
	 * The number of full-list items the adapter has already been told about, so that each new page
	 * is announced as an inserted range.
	 */
	public int previousItemCount = 0;
	GridLayoutManager gridLayoutManager;
	GridLayoutManager gridLayoutManagerSearch;
	/**
	 * The page count from the server's Total_Fans; it stays 0 until a page has parsed, which
	 * blocks scroll paging until then.
	 */
	int indexmax;
	int indexmaxSearch;
	EditText search;
	/**
	 * Three or more characters here switch scroll paging, and the grid shown, to the search
	 * results.
	 */
	String searchText = "";
	/**
	 * Kept so that a new keystroke can cancel a search that is still running.
	 */
	AsyncTask searchTask;

	GlobalData globalData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_fans_main_screen);
		setupLayout();

		gridView = (RecyclerView) findViewById(R.id.grid);
		searchView = (RecyclerView) findViewById(R.id.gridSearch);

		progressBar = (ProgressBar) findViewById(R.id.pBar);
		progressBar.setBackgroundResource(R.drawable.progress);
		searchprogressBar = (ProgressBar) findViewById(R.id.pBarSearch);
		searchprogressBar.setBackgroundResource(R.drawable.progress);

		search = (EditText) findViewById(R.id.editsearchFan);

		restInteraction = RESTInteraction.getInstance();
		globalData = GlobalData.getInstance();
		index = 1;
		// The list belongs to a singleton that outlives this activity, so it is emptied first; the
		// adapter wraps this same list, which is why later appends only need a notify.
		globalData.arrayListAllFans.clear();
		gridLayoutManager = new GridLayoutManager(this, 2, OrientationHelper.VERTICAL, false);
		gridView.setLayoutManager(gridLayoutManager);
		adapter = new AllFansAdaptor(globalData.arrayListAllFans, R.layout.connection_adapter, this);
		gridView.setAdapter(adapter);

		gridLayoutManagerSearch = new GridLayoutManager(this, 2, OrientationHelper.VERTICAL, false);
		searchView.setLayoutManager(gridLayoutManagerSearch);
		adapterSearch = new AllFansAdaptor(globalData.arrayListSearchAllFans, R.layout.connection_adapter, this);
		searchView.setAdapter(adapterSearch);

		new getJsonDataTask().execute();

		adapter.setOnItemClickListener(new FansInterface<Fans>() {

			@Override
			public void onItemClick(View view, Fans viewModel) {

				Intent intent = new Intent(AllFansActivity.this, FanClickActivity.class);
				intent.putExtra("id", viewModel.user_id);
				startActivity(intent);

			}
		});

		adapterSearch.setOnItemClickListener(new FansInterface<Fans>() {

			@Override
			public void onItemClick(View view, Fans viewModel) {

				Intent intent = new Intent(AllFansActivity.this, FanClickActivity.class);
				intent.putExtra("id", viewModel.user_id);
				startActivity(intent);

			}
		});

		// A single listener serves both grids, and it chooses which one to page from searchText
		// rather than from the RecyclerView passed in.
		RecyclerView.OnScrollListener pager = new RecyclerView.OnScrollListener() {
			@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// when scrolling stops at the end of the list, load the next page
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if(searchText.length() > 2 )
					{
						int lastfirst = gridLayoutManagerSearch.getItemCount();
						// This listener is attached to both grids. While a search (three or more
						// characters) shows, it pages the search results, using the search layout
						// manager and indexSearch.
						if ((gridLayoutManagerSearch.findLastCompletelyVisibleItemPosition()) >= (lastfirst - 1) && indexSearch < indexmaxSearch
								&& searchprogressBar.getVisibility() != View.VISIBLE) {
							// The online check comes before the page counter is increased, so an
							// offline stop does not skip a page.
							if (Util.isDeviceOnline(AllFansActivity.this)) {
								indexSearch++;
								searchTask = new getSearchDataTask().execute();
							} else {
								Util.showCenteredToast(AllFansActivity.this, "Please Connect internet");
							}

						}

					}

					else
					{
						int lastfirst = gridLayoutManager.getItemCount();
						// This loads the next page only when the last item is fully visible, at
						// least one more page remains and no page is still loading.
						if ((gridLayoutManager.findLastCompletelyVisibleItemPosition()) >= (lastfirst - 1) && index < indexmax
								&& progressBar.getVisibility() != View.VISIBLE) {
							if (Util.isDeviceOnline(AllFansActivity.this)) {
								index++;
								new getJsonDataTask().execute();
							} else {
								Util.showCenteredToast(AllFansActivity.this, "Please Connect internet");
							}

						}
					}




				}

			}
		};
		gridView.setOnScrollListener(pager);
		searchView.setOnScrollListener(pager);

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The text is stored before any task starts, because getSearchDataTask reads
				// searchText in the background when it builds its request.
				searchText = "";
				searchText = s.toString();
				// A search still on its way belongs to the old text, so it is dropped.
				if (searchTask != null) {
					searchTask.cancel(true);
				}

				if (s.length() > 2) {
					// A new query starts over at page one with an empty result list.
					indexSearch = 1;
					globalData.arrayListSearchAllFans.clear();
					if (Util.isDeviceOnline(AllFansActivity.this)) {
						searchTask = new getSearchDataTask().execute();
					} else {
						Util.showCenteredToast(AllFansActivity.this, "Please Connect internet");

					}
				} else {
					// Text under three characters shows the full grid again from the list already
					// loaded, without a new fetch.
					gridView.setVisibility(View.VISIBLE);
					searchView.setVisibility(View.GONE);
					searchprogressBar.setVisibility(View.GONE);

					adapter.notifyDataSetChanged();

				}

			}
		});

	}

	@Override
	protected void setupLayout() {
		super.setupLayout();


		super.addSlidingMenu(this);
	}

	public void hideSoftKeyboard(Activity activity) {
	}

	/**
	 * Fetches one page of all fans and appends it to globalData.arrayListAllFans.
	 */
	private class getJsonDataTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The visible progress bar also serves as the in-flight flag that the scroll listener
			// checks before it starts another page.
			progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Pages are 1-based and are sent as a string. The response is handed to
				// onPostExecute as the result, since another task may set apiData before then.
				apiData = restInteraction.getAllItem(Urls.AllFans, String.valueOf(index));
				return apiData;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPostExecute(Object params) {
			try {
				progressBar.setVisibility(View.GONE);
				// A failed fetch or a parse error lands in the catch below, and then nothing is
				// appended and the page is asked for again at the next stop.
				JSONObject responce = new JSONObject((String) params);
				JSONObject data = responce.getJSONObject("data");
				String totalItem = data.getString("Total_Fans");
				JSONArray array = data.getJSONArray("Fans");

				// Pages hold 10 fans, so for example Total_Fans "25" gives 2.5, and ceil turns it
				// into 3 pages.
				float max = Integer.parseInt(totalItem) / 10.0f;
				indexmax = (int) Math.ceil(max);

				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = null;
					temp = array.getJSONObject(i);
					// Spaces in the thumbnail path are replaced with %20 so the string can be used
					// as a URL; the total count is stored on every Fans object.
					globalData.arrayListAllFans.add(new Fans(temp.getString("user_id"), temp.getString("first_name"), temp.getString("last_name"), temp.getString("username"), temp.getString("profile_pic_thumb").replace(
							" ", "%20"), totalItem));
				}
				gridView.setVisibility(View.VISIBLE);
				searchView.setVisibility(View.GONE);
				// Only the new rows are announced; for example, with 10 items before and 20 after,
				// 10 items are inserted at position 10.
				adapter.notifyItemRangeInserted(previousItemCount, globalData.arrayListAllFans.size() - previousItemCount);
				previousItemCount = globalData.arrayListAllFans.size();
			} catch (Exception e) {
				// Taking the page back keeps the next scroll attempt on the same page instead of
				// skipping it.
				index--;
				e.printStackTrace();
			}
			super.onPostExecute(params);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * Fetches one page of search results for searchText and appends it to
	 * globalData.arrayListSearchAllFans.
	 */
	private class getSearchDataTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchprogressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Object doInBackground(Object... params) {

			try {
				// A cancelled task does not reach onPostExecute, so results for text that has been
				// replaced are not appended.
				apiData = restInteraction.getAllSearchFan(Urls.AllFans_SEARCH, String.valueOf(indexSearch), searchText);
				return apiData;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPostExecute(Object params) {
			try {
				searchprogressBar.setVisibility(View.GONE);
				JSONObject responce = new JSONObject((String) params);
				JSONObject data = responce.getJSONObject("data");
				String totalItem = data.getString("Total_Fans");
				JSONArray array = data.getJSONArray("Fans");

				float max = Integer.parseInt(totalItem) / 10.0f;
				// This is the same 10-per-page count as the full list, kept in a separate field so
				// that each list's paging stays separate.
				indexmaxSearch = (int) Math.ceil(max);

				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = null;
					temp = array.getJSONObject(i);
					globalData.arrayListSearchAllFans.add(new Fans(temp.getString("user_id"), temp.getString("first_name"), temp.getString("last_name"), temp.getString("username"), temp.getString("profile_pic_thumb").replace(
							" ", "%20"), totalItem));
				}
				gridView.setVisibility(View.GONE);
				searchView.setVisibility(View.VISIBLE);
				// The whole list is refreshed, because a new query clears it and the row count may
				// have shrunk.
				adapterSearch.notifyDataSetChanged();

				hideSoftKeyboard(AllFansActivity.this);
			} catch (Exception e) {
				// On failure the search page goes back and the user is told, unlike the full list,
				// where a failure shows nothing.
				indexSearch--;
				hideSoftKeyboard(AllFansActivity.this);
				e.printStackTrace();
				Util.showCenteredToast(AllFansActivity.this, "Something went wrong...Please try again later");
			}
			super.onPostExecute(params);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

}
