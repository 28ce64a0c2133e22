/*
 * Fetches recent hadith posts as JSON from a server and shows them in a grid of two columns, or
 * four in landscape. An AsyncTask does the fetch at creation and again on each swipe-to-refresh,
 * driving the refresh spinner from its UI-thread callbacks. onPostExecute parses the items array
 * into HadithPost objects, each given its index as position, and installs a fresh HadithAdapter
 * over them. A failed request shows a toast with a network-error image instead.
 */
package app.daltaza.com.hadithoftheday;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestHadithActivity extends AppCompatActivity {
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView latestHadithRv;
    RecyclerView.LayoutManager layoutManager;
    HadithAdapter adapter;
    List<HadithPost> hadithList = new ArrayList<>();
    int vibrant=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_hadith);
        latestHadithRv=(RecyclerView)findViewById(R.id.latestHadithRecylerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefreshLatHadith);
        getSupportActionBar().setTitle("Latest Ahadith");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This two-column manager is replaced just below by one chosen from the orientation: four
        // columns in landscape, two otherwise.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this,2);
        latestHadithRv.setLayoutManager(mLayoutManager);
        latestHadithRv.setItemAnimator(new DefaultItemAnimator());
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation== Configuration.ORIENTATION_LANDSCAPE) {
            latestHadithRv.setLayoutManager(new GridLayoutManager(this, 4));
        }
        else {
            latestHadithRv.setLayoutManager(new GridLayoutManager(this, 2));
        }
        // The first load starts at creation; each refresh builds a new task because an AsyncTask
        // instance can be executed only once.
        OkHttpHandler d =new OkHttpHandler();
        d.execute();

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        OkHttpHandler d =new OkHttpHandler();
                        d.execute();
                    }
                }
        );

    }
    /**
     * The network-error image is inserted at index 0 of the toast's own layout so it appears above
     * the message text.
     */
    public void showErrorToast() {
        Toast toast = Toast.makeText(getApplicationContext(),
                "Error while connecting to our server.Please check your network connectivity", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
       LinearLayout toastContentView = (LinearLayout) toast.getView();
        ImageView image = new ImageView(getApplicationContext());
        image.setImageResource(R.drawable.rsz_network_error);
        toastContentView.addView(image, 0);
        toast.show();
    }
    /**
     * Declared as a raw AsyncTask, so doInBackground's String result reaches onPostExecute as an
     * Object and is converted back with toString.
     */
    public class OkHttpHandler extends AsyncTask
    {

        private ProgressDialog dialog;
        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();
        @Override
        protected void onPreExecute() {
            // Showing the spinner here also covers the first load, which no swipe started.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Object... args)
        {
            // No query parameters are added, so the built url is exactly BASE_URL.
            final String BASE_URL = "https://hotd.example/getrecent";
            HttpUrl.Builder urlBuilder = HttpUrl.parse(BASE_URL).newBuilder();

            String url = urlBuilder.build().toString();

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                // Runs the request synchronously on the background thread and reads the whole body
                // as text; the status code is not checked, so any body reaches the JSON parser.
                // Any exception yields null, which onPostExecute turns into the error toast.
                Response response = client.newCall(request).execute();
                return  response.body().string();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Object output)
        {
            // The spinner stops whatever the outcome, before any parsing.
            mSwipeRefreshLayout.setRefreshing(false);

           if (output!=null) {
               JSONObject obj = null;


               try {
                   // Unparseable text shows the exception message and returns, leaving the current
                   // adapter in place.
                   obj = new JSONObject(output.toString());
               } catch (JSONException e) {
                   Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                   return;
               }
               try {
                   items = obj.getJSONArray("items");
                   // A JSONException inside the loop is only toasted, so the code still builds an
                   // adapter from the posts read so far: if item 2 lacks comment, items 0 and 1
                   // are shown. A missing items key throws before this reset, so the previous list
                   // is shown again.
                   hadithList = new ArrayList<>();
                   for (int i = 0; i < items.length(); i++) {
                       JSONObject post = items.getJSONObject(i);
                       HadithPost n = new HadithPost(post.getString("title"),

                               post.getString("posted_at"), post.getString("url"), post.getString("id"),
                               post.getString("user_id"), post.getString("approved"));
                       n.setComment(post.getString("comment"));
                       // Stores the server order index, which HadithAdapter sends as the position
                       // extra when categoryPost is 0.
                       n.setPosition(i);
                       hadithList.add(n);
                   }
               } catch (JSONException e) {
                   Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
               }

               // A new adapter is built on each successful fetch rather than updating the old one.
               adapter = new HadithAdapter(LatestHadithActivity.this,hadithList);
               latestHadithRv.setAdapter(adapter);
           }
           else {
               showErrorToast();
           }
        }
    }
}
