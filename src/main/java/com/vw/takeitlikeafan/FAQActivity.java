package com.vw.takeitlikeafan;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.vw.takeitlikeafan.rest.RESTInteraction;

import org.json.JSONObject;

/**
 * Shows the FAQ page as HTML in a WebView. The content is fetched from the server when the screen
 * is created.
 */
public class FAQActivity extends BaseActivity {

    WebView webView;
    String apiData;
    RESTInteraction restInteraction;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq);
        setupLayout();
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        progressBar.setBackgroundResource(R.drawable.progress);
        restInteraction = RESTInteraction.getInstance();
        webView  = (WebView) findViewById(R.id.webview);

        new getJsonDataTask().execute();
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
                // Runs off the UI thread. If the call throws, apiData keeps its earlier value, and
                // parsing it in onPostExecute throws into that method's catch, so nothing is
                // loaded and the failure is shown.
                apiData = restInteraction.pagesData(Urls.FAQ, "5");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                progressBar.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(apiData);
                // The status is compared as a string. Only "1" loads the page; any other value
                // shows the server's message instead.
                if (jsonObject.getString("status").equals("1")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    // The charset in the MIME type lets non-ASCII text in "pdesc" render
                    // correctly. The HTML goes in as it is, so a "#" or "%" in it stays text.
                    webView.loadDataWithBaseURL(null, jsonObject1.getString("pdesc"), "text/html; charset=utf-8", "utf-8", null);


                } else {
                    Util.showCenteredToast(FAQActivity.this, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.showCenteredToast(FAQActivity.this, "Something went wrong...Please try again later");
            }
            super.onPostExecute(o);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
