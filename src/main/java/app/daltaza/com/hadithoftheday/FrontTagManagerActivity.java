/*
 * Shows all tags in a grid and narrows it to tags whose text contains what is typed in the
 * action-bar search box. On creation it sets up two Google Analytics trackers, picks the column
 * count from the screen orientation and takes the starting tags from the DataStore singleton. A
 * nested AsyncTask can instead fetch tags over HTTP, keep only those whose text has an opening
 * parenthesis, and replace both the list and the adapter. A failed fetch shows a centered toast
 * with an error image. Searches always run over whatever the tags field holds at that moment.
 */
package app.daltaza.com.hadithoftheday;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrontTagManagerActivity extends AppCompatActivity {
    NewTagAdapter adapter;
    RecyclerView tagList;
    DataStore dataStore;
    List<Tag> tags;
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    Tracker mTracker;
    /**
     * When true, every search sends a TAG SEARCH EVENT through MyApplication's tracker, with the
     * query as one of its arguments.
     */
    boolean track = true;
    List<Tag> searched;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_front_tag_manager);


        tagList = (RecyclerView) findViewById(R.id.frontTagList);
        tags = new ArrayList<>();
        searched = new ArrayList<>();
        dataStore = DataStore.getInstance();

        analytics = GoogleAnalytics.getInstance(this);
        // The period is in seconds, so queued hits are sent every five minutes.
        analytics.setLocalDispatchPeriod(300);

        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        // A second tracker, configured from the app_tracker XML resource.
        mTracker = analytics.newTracker(R.xml.app_tracker);
        mTracker.enableAdvertisingIdCollection(true);

        getSupportActionBar().setTitle("Tags");

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

        tagList.setLayoutManager(layoutManager);
        tagList.setItemAnimator(new DefaultItemAnimator());

        // Uses 8 columns in landscape and 4 in portrait. This call sets the layout manager the
        // grid actually uses.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape
            tagList.setLayoutManager(new GridLayoutManager(this, 8));
        } else {
            // In portrait
            tagList.setLayoutManager(new GridLayoutManager(this, 4));
        }

        // The grid starts from the DataStore's list, and setFilter searches that same list until
        // the fetch task assigns a new one.
        tags = dataStore.getTags();
        adapter = new NewTagAdapter(this, tags);
        tagList.setAdapter(adapter);

    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_search, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.app_bar_menu_search);
        searchMenuItem.setVisible(true);

        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Both submit and each keystroke refilter. The text is lowercased first because setFilter
        // compares it with lowercased tag text without lowercasing the query itself.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // perform query here
                setFilter(query.toLowerCase());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                setFilter(newText.toLowerCase());
                return true;
            }

        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each call builds a new list of matches, in tag order, and a new adapter. For example, query
     * "fa" keeps "Faith (Iman)" because "faith (iman)" contains "fa". An empty query, as when the
     * box is cleared, matches every tag and restores the full grid.
     */
    void setFilter(String query) {
        ArrayList<Tag> temp = new ArrayList<>();

        if (track)
            MyApplication.getInstance().trackEvent("TAG SEARCH EVENT", query, "success");

        for (Tag model : tags) {
            final String text = model.getText().toLowerCase();

            if (text.contains(query)) {
                temp.add(model);

            }
        }
        tagList.setAdapter(new NewTagAdapter(this, temp));

    }


    public class OkHttpHandler extends AsyncTask {
        private ProgressDialog dialog;

        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(FrontTagManagerActivity.this);
            dialog.setMessage("Fetching Tags, please wait.");
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            String URL = "http://backend.example/gettags";

            HttpUrl.Builder urlBuilder = HttpUrl.parse(URL).newBuilder();


            String url = urlBuilder.build().toString();

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                // execute() blocks, so it runs here off the main thread. Any exception, including
                // a network failure, returns null, which leads to the error toast.
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Dismissing first closes the dialog on every path, including errors.
            dialog.dismiss();
            if (result != null) {


                JSONObject response = null;
                // If the body is not a JSON object, a toast shows the parser message. The response
                // then stays null and the adapter is rebuilt from the unchanged tags.
                try {
                    response = new JSONObject(result.toString());

                } catch (JSONException e) {

                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                }
                if (response != null) {
                    try {
                        items = response.getJSONArray("items");
                        // The list is replaced before the loop, so a JSON error partway through
                        // leaves only the tags parsed so far. For example, items
                        // [{"id":1,"tag":"Faith (Iman)","url":""},{"id":2,"tag":"Misc","url":"u"}]
                        // keep only the first tag, with no URL set because its url is empty.
                        tags = new ArrayList<Tag>();
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject child = items.getJSONObject(i);
                            Tag tag = new Tag(child.getInt("id"), child.getString("tag"));
                            if (child.getString("url").length() > 0)
                                tag.setUrl(child.getString("url"));
                            if (tag.getText().contains("("))
                                tags.add(tag);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                adapter = new NewTagAdapter(FrontTagManagerActivity.this, tags);
                tagList.setAdapter(adapter);
            } else {
                showErrorToast();
            }


        }

    }

    public void showErrorToast() {
        Toast toast = Toast.makeText(getApplicationContext(), "Error while connecting to our server.Please check your network connectivity", Toast.LENGTH_LONG);

        toast.setGravity(Gravity.CENTER, 0, 0);
        // Relies on the default toast view being a LinearLayout. The image goes in at index 0, so
        // it sits above the message text.
        LinearLayout toastContentView = (LinearLayout) toast.getView();
        ImageView image = new ImageView(
                getApplicationContext());
        image.setImageResource(R.drawable.rsz_network_error);
        toastContentView.addView(image, 0);
        toast.show();

    }
}
