/*
 * Shows another user's profile for the user id passed in the intent extra "id". A worker thread
 * fetches the dashboard, and the getDashBoardData handler on the main thread parses the JSON
 * reply. The handler fills this screen's collection and connection lists, the profile picture, the
 * name, the counts, the last-login date and the follow toggle. Toggling sends a follow or unfollow
 * request through the same thread-and-handler pattern, and that reply sets the toggle to the
 * server's state. A report dialog sends a reason and a message through an AsyncTask. The worker
 * threads and the task all write the shared apiData field.
 */
package com.vw.takeitlikeafan;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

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

public class FanClickActivity extends BaseActivity{
    TextView folowers, following, items, Name, reportUser, loginDate;
    LinearLayout collection, connections;
    /**
     * The profile's user id, taken from the intent. It is sent with the dashboard, follow and
     * report requests.
     */
    String id;
    EditText reason, messages;
    ScrollView scrollView;
    /**
     * Copied from the dialog's fields when Send is tapped, so ReportItem's background thread reads
     * plain strings instead of touching views.
     */
    String reasons, messagesssss;
    GlobalData globalData;
    Dialog reportDialog;
    ToggleButton follow;
    // True while the handler sets the toggle to the loaded state, which is no user's tap.
    boolean loadingFollow;
    TextView txtCollections, txtConnectios;
    ProgressBar progressBar, reportBar;
    Preferences preferences;
    RESTInteraction restInteraction;
    /**
     * Last raw reply. The dashboard thread, the follow thread and ReportItem all write it, but
     * each passes its own reply on by message or return value.
     */
    private String apiData;
    ImageLoader imageLoader;
    ImageView roundImage;
    RecyclerView_Adapter adapter;
    RecyclickConnectionAdapter adaptorConnection;
    // This screen's own rows, so a connection's profile opened from here leaves the lists of the
    // screens below it as they were.
    ArrayList<MYCOLLECTION> myCollections = new ArrayList<>();
    ArrayList<CONNECTIONS> myConnections = new ArrayList<>();
    private RecyclerView recyclerView, recyclerViewConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fan_click_main_screen);
        setupLayout();
        globalData = GlobalData.getInstance();
        restInteraction = RESTInteraction.getInstance();
        preferences = new Preferences(this);
        imageLoader = new ImageLoader(this);

        progressBar = (ProgressBar) findViewById(R.id.pBar);
        progressBar.setBackgroundResource(R.drawable.progress);
        folowers = (TextView) findViewById(R.id.dashFollowers);
        following = (TextView) findViewById(R.id.dashFollowing);
        items = (TextView) findViewById(R.id.dashItems);
        Name = (TextView) findViewById(R.id.dashName);
        reportUser = (TextView) findViewById(R.id.dashReportUser);
        loginDate = (TextView) findViewById(R.id.dashloginDate);
        collection = (LinearLayout) findViewById(R.id.llCollection);
        connections = (LinearLayout) findViewById(R.id.llConnection);
        follow = (ToggleButton) findViewById(R.id.toggelFollow);
        txtCollections = (TextView) findViewById(R.id.txtnoCollections);
        txtConnectios = (TextView) findViewById(R.id.txtnoConnection);
        roundImage = (ImageView) findViewById(R.id.imageView_round);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Posted rather than called directly, so the scroll runs after onCreate returns and the
        // content has been attached and laid out.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });

        Intent intent = getIntent();
        id = "";
        // getStringExtra returns null when the extra is absent, so the empty default is replaced
        // and null is then sent as the profile id.
        id = intent.getStringExtra("id");
        // The request starts before the adapters below exist. Its reply is handled on the main
        // thread only after onCreate has returned, so the adapters are set by then.
        getDashBoardData(Urls.DASHBOARD, id);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerCollection);
        recyclerViewConnection = (RecyclerView) findViewById(R.id.recyclerConnection);
        // setChecked calls from the setFollow handler also fire this listener whenever the state
        // actually changes. The loaded state is set with loadingFollow on and sends nothing.
        follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (loadingFollow) {
                    return;
                }
                // b is the new checked state: true sends the follow request and false sends the
                // unfollow request, both for the shown profile.
                if (b) {
                    setFollow(Urls.FOLLOW, id);
                } else {
                    setFollow(Urls.UNFOLLOW, id);
                }
            }
        });

        reportUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportUser();
            }
        });
        try {
            recyclerView.setLayoutManager(new LinearLayoutManager(FanClickActivity.this, LinearLayoutManager.HORIZONTAL, false));
            // The adapters hold this screen's lists themselves. The handler clears and refills
            // these same lists, so they must be mutated in place, never replaced.
            adapter = new RecyclerView_Adapter(FanClickActivity.this, myCollections);
            recyclerView.setAdapter(adapter);

            recyclerViewConnection.setLayoutManager(new LinearLayoutManager(FanClickActivity.this, LinearLayoutManager.HORIZONTAL, false));
            adaptorConnection = new RecyclickConnectionAdapter(FanClickActivity.this, myConnections);
            recyclerViewConnection.setAdapter(adaptorConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A tapped collection item opens ItemClickActivity with that item's id.
        adapter.setOnItemClickListener(new DashBoardItemInterface<com.vw.takeitlikeafan.adapterclasses.MYCOLLECTION>() {
            @Override
            public void onItemClick(View v, com.vw.takeitlikeafan.adapterclasses.MYCOLLECTION viewModel) {
                try {
                    Intent intent = new Intent(FanClickActivity.this, ItemClickActivity.class);
                    intent.putExtra("id", viewModel.id);
                    startActivity(intent);


                } catch (Exception e){

                }
            }


        });

        // A tapped connection opens a new FanClickActivity for that user, on top of this one, so
        // profiles stack as the user follows links.
        adaptorConnection.setOnItemClickListener(new DashBoardFanInterface<com.vw.takeitlikeafan.adapterclasses.CONNECTIONS>() {
            @Override
            public void onItemClick(View v, com.vw.takeitlikeafan.adapterclasses.CONNECTIONS viewModel) {
                Intent intent = new Intent(FanClickActivity.this, FanClickActivity.class);
                intent.putExtra("id", viewModel.id);
                startActivity(intent);

            }
        });
    }

    protected void setupLayout() {
        super.setupLayout();
        super.addSlidingMenu(this);
    }

    /**
     * The request runs on a worker thread and the reply reaches the UI in the getDashBoardData
     * handler's message. When offline only a toast appears. If the request throws, the handler
     * gets no reply and shows the failure toast.
     */
    public void getDashBoardData(final String _serviceUrl, final String _un) {
        // The progress bar shown here is hidden again by the getDashBoardData handler, on success
        // and on failure alike.
        if (Util.isDeviceOnline(this)) {
            progressBar.setVisibility(View.VISIBLE);
            Thread getInfoThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        apiData = restInteraction.getClickFansData(_serviceUrl, preferences.getUserID(), _un);
                        // Sends what 0 with the reply string as obj. The handler reads obj as a
                        // String, so it must be the raw JSON text.
                        getDashBoardData.obtainMessage(0, apiData).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Created in a field initializer, which runs on the main thread during construction. The
     * no-argument Handler binds to that thread's Looper, so handleMessage may touch views.
     */
    private Handler getDashBoardData = new Handler() {
        public void handleMessage(Message msg) {

            try {
                // The lists are read by the adapters, so they are emptied first to drop the
                // previous entries.
                globalData.dashboards.clear();
                myCollections.clear();
                myConnections.clear();
                progressBar.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                String totalFollower, totalFollowing;
                totalFollower = jsonObject1.getString("Total_Followers");
                totalFollowing = jsonObject1.getString("Total_Following");

                // MY_PROFILE supplies the name, username, last login and picture shown at the top,
                // through the single Dashboard entry built below.
                JSONObject jsonObject_my_profile = jsonObject1.getJSONObject("MY_PROFILE");

                JSONArray MY_COLLECTION = jsonObject1.getJSONArray("MY_COLLECTION");
                JSONArray CONNECTIONS = jsonObject1.getJSONArray("CONNECTIONS");

                // Local lists are built first. The Dashboard entry keeps these, while their
                // contents are copied into the adapters' lists at the end.
                ArrayList<MYCOLLECTION> mycollectionArrayList = new ArrayList<>();
                ArrayList<CONNECTIONS> connectionses = new ArrayList<>();
                mycollectionArrayList.clear();
                connectionses.clear();

                for (int i = 0; i < MY_COLLECTION.length(); i++) {
                    JSONObject jsonObject_MY_COLLECTION = MY_COLLECTION.getJSONObject(i);
                    // Spaces in image paths are encoded as %20, so "a b.jpg" becomes "a%20b.jpg".
                    // No other character is escaped.
                    mycollectionArrayList.add(new MYCOLLECTION(jsonObject_MY_COLLECTION.getString("id"),
                            jsonObject_MY_COLLECTION.getString("title"),
                            jsonObject_MY_COLLECTION.getString("img_path").replace(" ", "%20"),
                            jsonObject_MY_COLLECTION.getString("qty")));
                }
                for (int i = 0; i < CONNECTIONS.length(); i++) {
                    JSONObject jsonObject_CONNECTIONS = CONNECTIONS.getJSONObject(i);
                    connectionses.add(new CONNECTIONS(jsonObject_CONNECTIONS.getString("user_id"),
                            jsonObject_CONNECTIONS.getString("username"),
                            jsonObject_CONNECTIONS.getString("profile_pic_thumb").replace(" ", "%20")));
                }

                //COLLECTIONS
                if (MY_COLLECTION.length() == 0) {
                    txtCollections.setVisibility(View.VISIBLE);
                    collection.setVisibility(View.GONE);
                } else {
                    txtCollections.setVisibility(View.GONE);
                    collection.setVisibility(View.VISIBLE);
                }
                if (CONNECTIONS.length() == 0) {
                    txtConnectios.setVisibility(View.VISIBLE);
                    connections.setVisibility(View.GONE);
                } else {
                    txtConnectios.setVisibility(View.GONE);
                    connections.setVisibility(View.VISIBLE);
                }

                // dashboards was cleared at the start, so this entry sits at index 0, which the
                // get(0) calls below read.
                globalData.dashboards.add(new Dashboard(jsonObject_my_profile.getString("user_id"),
                        jsonObject_my_profile.getString("first_name"),
                        jsonObject_my_profile.getString("last_name"),
                        jsonObject_my_profile.getString("username"),
                        jsonObject_my_profile.getString("last_login"),
                        jsonObject_my_profile.getString("profile_pic_thumb").replace(" ", "%20"),
                        mycollectionArrayList,
                        connectionses));


                // The rows are copied into the lists the adapters hold, then notifyDataSetChanged
                // redraws every row, since the whole content was replaced.
                myCollections.addAll(mycollectionArrayList);
                myConnections.addAll(connectionses);
                adapter.notifyDataSetChanged();
                adaptorConnection.notifyDataSetChanged();


                int loader = R.drawable.loader;
                // Any backslashes left in the thumbnail path are stripped before the image is
                // loaded into the round view.
                imageLoader.DisplayImage(globalData.dashboards.get(0).profile_pic_thumb.replace("\\", ""), loader, roundImage);
                Name.setText(globalData.dashboards.get(0).first_name + " " + globalData.dashboards.get(0).last_name);
                folowers.setText("Followers        " + totalFollower);
                following.setText("Following        " + totalFollowing);
                // The item count is the number of collection rows in this reply, not a total sent
                // by the server.
                items.setText("Items               " + mycollectionArrayList.size());


                try {
                    // Reads the last login as year-month-day with a time, then shows only the
                    // date, reordered as month-day-year. If parsing fails, the old login text
                    // stays as it was.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String dateInString = globalData.dashboards.get(0).last_login;
                    Date date = sdf.parse(dateInString);
                    System.out.println(date);

                    SimpleDateFormat ft = new SimpleDateFormat("MM-dd-yyyy");

                    String finalDate = ft.format(date);
                    loginDate.setText("Active Since " + finalDate);

                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                // The follow state is set outside the date's try, so a last_login that fails to
                // parse does not skip it.
                loadingFollow = true;
                // Only "1" checks the toggle. Any other value leaves it unchecked.
                if (jsonObject1.getString("IS_Following").equals("1")) {
                    follow.setChecked(true);
                } else {
                    follow.setChecked(false);
                }
                loadingFollow = false;


            } catch (Exception e) {
                e.printStackTrace();
                Util.showCenteredToast(FanClickActivity.this, "Something went wrong...Please try again later");
            }
        }
    };

    /**
     * Runs the same way as getDashBoardData: an online check, a worker thread, and a reply handed
     * to the setFollow handler. It shares the screen's progress bar.
     */
    public void setFollow(final String _serviceUrl, final String _un) {
        if (Util.isDeviceOnline(this)) {
            progressBar.setVisibility(View.VISIBLE);
            Thread getInfoThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        apiData = restInteraction.setFollow(_serviceUrl, preferences.getUserID(), _un);
                        setFollow.obtainMessage(0, apiData).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        setFollow.sendEmptyMessage(0);
                    }

                }
            });
            getInfoThread.start();
        } else {
            Util.showCenteredToast(this, "Please connect to Internet");
        }
    }

    /**
     * A reply with status "1" sets the toggle to the server's IS_Following. Any other status
     * leaves the toggle as the tap left it and shows nothing. A failed request gives a null obj,
     * which fails to parse and shows the failure toast.
     */
    private Handler setFollow = new Handler() {
        public void handleMessage(Message msg) {

            try {
                progressBar.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                if (jsonObject.getString("status").equals("1")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                    // "0" means not following and unchecks the toggle with the "Follow" label. Any
                    // other value checks it with "Followed".
                    if (jsonObject1.getString("IS_Following").equals("0")) {
                        follow.setChecked(false);
                        follow.setTextOff("Follow");
                    } else {
                        follow.setChecked(true);
                        follow.setTextOn("Followed");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.showCenteredToast(FanClickActivity.this, "Something went wrong...Please try again later");
            }
        }
    };

    /**
     * Builds the report dialog. Its own bar, reportBar, shows only while the report is sent; the
     * other requests keep the screen's bar.
     */
    public void showReportUser() {
        // Each call builds a new dialog and rebinds reason, messages and reportBar to its views,
        // so the send listener and ReportItem always use the dialog shown last.
        reportDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        reportDialog.setContentView(R.layout.report_user);
        reason = (EditText) reportDialog.findViewById(R.id.reportReason);
        messages = (EditText) reportDialog.findViewById(R.id.reportMessage);

        Button send = (Button) reportDialog.findViewById(R.id.AaQSend);
        ImageButton cross = (ImageButton) reportDialog.findViewById(R.id.cross);
        reportBar = (ProgressBar) reportDialog.findViewById(R.id.pBar);
        reportBar.setBackgroundResource(R.drawable.progress);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportDialog.dismiss();
            }
        });


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reason is checked before message, so if both are empty only "Please enter
                // Reason" appears. Text made only of spaces counts as filled.
                reasons = "";
                messagesssss = "";
                reasons = reason.getText().toString();
                messagesssss = messages.getText().toString();
                if (!reason.getText().toString().equals("")) {
                    if (!messages.getText().toString().equals("")) {
                        new ReportItem().execute();
                    } else {
                        Util.showCenteredToast(FanClickActivity.this, "Please enter Message");
                    }
                } else {
                    Util.showCenteredToast(FanClickActivity.this, "Please enter Reason");
                }
            }
        });
        reportDialog.show();
    }

    /**
     * Sends the shown profile's id with the entered reason and message. The server's message is
     * shown whatever the status, and the dialog closes only on status "1".
     */
    private class ReportItem extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            reportBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                apiData = restInteraction.reportUser(Urls.REPORT_USER, id, reasons, messagesssss);
                return apiData;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The empty string returned after a failure makes onPostExecute's parse throw, which
            // leads to the failure toast.
            return "";
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                reportBar.setVisibility(View.GONE);
                // The reply comes as doInBackground's return value, not from apiData, so another
                // request writing apiData meanwhile does not change what is parsed here.
                JSONObject jsonObject = new JSONObject((String) o);
                if (jsonObject.getString("status").equals("1")) {
                    reportDialog.dismiss();

                }
                Util.showCenteredToast(FanClickActivity.this, jsonObject.getString("message"));
            } catch (Exception e) {
                e.printStackTrace();
                Util.showCenteredToast(FanClickActivity.this, "Something went wrong...Please try again later");
            }
            super.onPostExecute(o);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
