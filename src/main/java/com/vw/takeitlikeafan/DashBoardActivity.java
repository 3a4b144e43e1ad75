/*
 * Loads the signed-in user's dashboard from the server and fills the profile header, the follower,
 * following and item counts, and two horizontal lists of collection items and connections.
 * onCreate starts the fetch on a worker thread, which stores the raw reply in apiData and signals
 * the getDashBoardData handler. The handler parses the JSON on the main thread into the shared
 * globalData lists that both RecyclerView adapters were built on. Taps on the counts and list
 * items open the follower, item or fan screens, with ids passed as extras.
 */
package com.vw.takeitlikeafan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vw.takeitlikeafan.adapter.RecyclerView_Adapter;
import com.vw.takeitlikeafan.adapter.RecyclickConnectionAdapter;
import com.vw.takeitlikeafan.adapterclasses.CONNECTIONS;
import com.vw.takeitlikeafan.adapterclasses.DashBoardFanInterface;
import com.vw.takeitlikeafan.adapterclasses.DashBoardItemInterface;
import com.vw.takeitlikeafan.adapterclasses.Dashboard;
import com.vw.takeitlikeafan.adapterclasses.MYCOLLECTION;
import com.vw.takeitlikeafan.imagefromurl.ImageLoader;
import com.vw.takeitlikeafan.rest.RESTInteraction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashBoardActivity extends BaseActivity {

    private RecyclerView recyclerView, recyclerViewConnection;
    RecyclerView_Adapter adapter;
    RecyclickConnectionAdapter adaptorConnection;
    RESTInteraction restInteraction;
    TextView folowers, items, Name, loginDate, following, txtCollections, txtConnectios;
    private String apiData;
    LinearLayout collection, connections;
    GlobalData globalData;
    Preferences preferences;
    ProgressBar progressBar;
    ImageLoader imageLoader;
    ScrollView scrollView;
    ImageView roundImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        setupLayout();

        globalData = GlobalData.getInstance();
        restInteraction = RESTInteraction.getInstance();
        preferences = new Preferences(this);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        progressBar.setBackgroundResource(R.drawable.progress);
        imageLoader = new ImageLoader(this);
        folowers = (TextView) findViewById(R.id.dashFollowers);
        following = (TextView) findViewById(R.id.dashFollowing);
        items = (TextView) findViewById(R.id.dashItems);
        Name = (TextView) findViewById(R.id.dashName);
        loginDate = (TextView) findViewById(R.id.dashloginDate);
        collection = (LinearLayout) findViewById(R.id.llCollection);
        connections = (LinearLayout) findViewById(R.id.llConnection);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        txtCollections = (TextView) findViewById(R.id.txtnoCollections);
        txtConnectios = (TextView) findViewById(R.id.txtnoConnection);

        roundImage = (ImageView) findViewById(R.id.imageView_round);
        // The fetch starts before the adapters exist. The handler runs on the main thread only
        // after onCreate returns, so adapter and adaptorConnection are set by the time it calls
        // notifyDataSetChanged. preferences.getUserID() supplies the user whose dashboard is
        // requested.
        getDashBoardData(Urls.DASHBOARD, preferences.getUserID());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerCollection);
        recyclerViewConnection = (RecyclerView) findViewById(R.id.recyclerConnection);

        // isProfile is a one-shot request to open the sliding menu on arrival. Clearing it keeps
        // later dashboard launches from opening the menu again.
        if (globalData.isProfile ) {

                    slidingMenu.showMenu();
                    globalData.isProfile = false;

        }
        try {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // Each adapter is built on the shared globalData list itself. The handler later clears
            // and refills those same list objects instead of replacing them, which is what lets
            // notifyDataSetChanged show the new data.
            adapter = new RecyclerView_Adapter(this, globalData.mycollectionArrayList);
            recyclerView.setAdapter(adapter);

            recyclerViewConnection.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            adaptorConnection = new RecyclickConnectionAdapter(this, globalData.connectionses);
            recyclerViewConnection.setAdapter(adaptorConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }


        folowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this,
                        FollowersActivity.class);
                // The "value" extra tells FollowersActivity which list to show: "follow" here,
                // "following" for the following count below.
                intent.putExtra("value", "follow");
                startActivity(intent);
            }
        });

        following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this,
                        FollowersActivity.class);
                intent.putExtra("value", "following");
                startActivity(intent);
            }
        });


        items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this,
                        MyItemsActivity.class);
                startActivity(intent);

            }
        });


        // Posted so the scroll to the top happens after the views are laid out. Called directly in
        // onCreate, it would run before the content has a height.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });


        // Opens the tapped collection item, passing its id and quantity. Any failure while
        // starting the activity is ignored.
        adapter.setOnItemClickListener(new DashBoardItemInterface<MYCOLLECTION>() {


            @Override
            public void onItemClick(View view, MYCOLLECTION viewModel) {
                try {
                    Intent intent = new Intent(DashBoardActivity.this, ItemClickActivity.class);
                    intent.putExtra("id", viewModel.id);
                    intent.putExtra("qty", viewModel.qty);
                    startActivity(intent);
                } catch (Exception e)

                {

                }

            }
        });

        // Opens the tapped connection in FanClickActivity, keyed by the connection's id field.
        adaptorConnection.setOnItemClickListener(new DashBoardFanInterface<CONNECTIONS>() {
            @Override
            public void onItemClick(View view, CONNECTIONS viewModel) {
                Intent intent = new Intent(DashBoardActivity.this, FanClickActivity.class);
                intent.putExtra("id", viewModel.id);
                startActivity(intent);
            }


        });


    }


    @Override
    protected void setupLayout() {
        super.setupLayout();
        super.addSlidingMenu(this);
    }

    /**
     * Fetches on a worker thread, but only when the device is online; otherwise only a toast is
     * shown. If the request throws, the handler still runs with no reply and shows the failure
     * toast.
     */
    public void getDashBoardData(final String _serviceUrl, final String _un) {
        if (Util.isDeviceOnline(this)) {
            progressBar.setVisibility(View.VISIBLE);
            Thread getInfoThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        apiData = restInteraction.getDashBoardData(_serviceUrl, _un);
                        // The message content is unused; only its timing matters. apiData is
                        // written before the message is sent and is read only by the handler, so
                        // the handler always sees this request's outcome.
                        getDashBoardData.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        apiData = null;
                        getDashBoardData.sendEmptyMessage(0);
                    }
                }
            });
            getInfoThread.start();

        } else {
            Util.showCenteredToast(this, "Please connect to Internet");
        }
    }


    /**
     * Runs on the main thread's looper. The shared lists are cleared first so a repeated load does
     * not duplicate entries. A missing key or malformed JSON skips the rest through the outer
     * catch, leaving the lists empty, and shows the failure toast.
     */
    private Handler getDashBoardData = new Handler() {
        // msg is ignored, so every message triggers a full parse of whatever apiData holds.
        @Override
        public void handleMessage(Message msg) {
            try {
                globalData.dashboards.clear();
                globalData.mycollectionArrayList.clear();
                globalData.connectionses.clear();
                progressBar.setVisibility(View.GONE);
                // The reply must hold a "data" object containing Total_Followers, Total_Following,
                // MY_PROFILE, MY_COLLECTION and CONNECTIONS. getString, getJSONObject and
                // getJSONArray throw on any missing key.
                JSONObject jsonObject = new JSONObject(apiData);

                JSONObject data, myProfile;
                String totalFollower;
                String totalFollowing;
                data = jsonObject.getJSONObject("data");
                totalFollower = data.getString("Total_Followers");
                totalFollowing = data.getString("Total_Following");
                myProfile = data.getJSONObject("MY_PROFILE");
                JSONArray MY_COLLECTION = data.getJSONArray("MY_COLLECTION");

                JSONArray connectionsArray = data.getJSONArray("CONNECTIONS");

                ArrayList<MYCOLLECTION> mycollections = new ArrayList<>();
                ArrayList<com.vw.takeitlikeafan.adapterclasses.CONNECTIONS> connectionses;
                connectionses = new ArrayList<>();
                JSONObject obj2;

                mycollections.clear();
                connectionses.clear();
                // Each collection entry needs id, title, img_path and qty, all read as strings. A
                // single entry missing one aborts the whole load.
                for (int i = 0; i < MY_COLLECTION.length(); i++) {
                    JSONObject obj = MY_COLLECTION.getJSONObject(i);
                    MYCOLLECTION arrayListMYCOLLECTION = new MYCOLLECTION(obj.getString("id"),
                            obj.getString("title"),
                            obj.getString("img_path")
                            , obj.getString("qty")
                    );
                    mycollections.add(arrayListMYCOLLECTION);
                }

                // Each connection entry needs user_id, username and profile_pic_thumb.
                for (int i = 0; i < connectionsArray.length(); i++) {
                    obj2 = connectionsArray.getJSONObject(i);
                    com.vw.takeitlikeafan.adapterclasses.CONNECTIONS connections = new com.vw.takeitlikeafan.adapterclasses.CONNECTIONS(
                            obj2.getString("user_id"),
                            obj2.getString("username"),
                            obj2.getString("profile_pic_thumb")
                    );
                    connectionses.add(connections);
                }

                // An empty array shows the "no collections" text in place of the list section. The
                // connections block below does the same for its own section.
                if (MY_COLLECTION.length() == 0) {
                    txtCollections.setVisibility(View.VISIBLE);
                    collection.setVisibility(View.GONE);
                } else {
                    txtCollections.setVisibility(View.GONE);
                    collection.setVisibility(View.VISIBLE);
                }

                if (connectionsArray.length() == 0) {
                    txtConnectios.setVisibility(View.VISIBLE);
                    connections.setVisibility(View.GONE);
                } else {
                    txtConnectios.setVisibility(View.GONE);
                    connections.setVisibility(View.VISIBLE);
                }


                // Copied into the shared lists only after both arrays have parsed fully, so the
                // adapters never see a half-filled load.
                globalData.mycollectionArrayList.addAll(mycollections);
                globalData.connectionses.addAll(connectionses);


                // This handler adds exactly one Dashboard after the clear, so get(0) below is this
                // load's profile.
                globalData.dashboards.add(new Dashboard(myProfile.getString("user_id"),
                        myProfile.getString("first_name"),
                        myProfile.getString("last_name"), myProfile.getString("username"),
                        myProfile.getString("last_login"),
                        myProfile.getString("profile_pic_thumb"), mycollections, connectionses));

                adapter.notifyDataSetChanged();
                adaptorConnection.notifyDataSetChanged();

                int loader = R.drawable.loader;
                // Backslashes are stripped from the thumbnail address, so escaped slashes written
                // as \/ become /.
                imageLoader.DisplayImage(globalData.dashboards.get(0).profile_pic_thumb.replace("\\", ""),
                        loader, roundImage);

                Name.setText(globalData.dashboards.get(0).first_name + " " + globalData.dashboards.get(0).last_name);
                // The counts are inserted into the HTML markup as they are. Html.fromHtml renders
                // the label in blue italics and the number in white.
                folowers.setText(Html.fromHtml("<i><medium><font color=\"#0042FF\">Followers &ensp&ensp&ensp</font></medium></i><font color=\"#FFFFFF\">" + totalFollower + "</font>"));
                following.setText(Html.fromHtml("<i><medium><font color=\"#0042FF\">Following &ensp&ensp&ensp</font></medium></i><font color=\"#FFFFFF\">" + totalFollowing + "</font>"));
                // The item count is the number of parsed collection entries, not a total sent by
                // the server.
                items.setText(Html.fromHtml("<i><medium><font color=\"#0042FF\">Items &nbsp&nbsp&nbsp&ensp&ensp&ensp&ensp&ensp</font></medium></i><font color=\"#FFFFFF\">" + mycollections.size() + "</font>"));
                try {
                    // last_login is read with the pattern yyyy-MM-dd hh:mm:ss and shown again as
                    // MM-dd-yyyy. A ParseException is caught here, so a badly formed date leaves
                    // the login line unchanged while the rest of the screen still fills in.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                    String dateInString = globalData.dashboards.get(0).last_login;
                    Date date = sdf.parse(dateInString);

                    System.out.println(date);


                    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd-yyyy");
                    String finalDate = timeFormat.format(date);
                    loginDate.setText("Active Since " + finalDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The same toast covers a failed request, a missing key and a malformed body
                // alike.
                Util.showCenteredToast(DashBoardActivity.this, "Something went wrong...Please try again later");
            }
        }
    };


}
