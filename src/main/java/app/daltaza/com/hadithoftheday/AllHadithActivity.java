/*
 * Shows posts in a grid of two columns, or four in landscape, starting from the DataStore
 * singleton's list. Pull-to-refresh runs OkHttpHandler, which fetches JSON off the main thread,
 * rebuilds hadithList from its "items" array and installs a new HadithAdapter. The action-bar
 * search view calls setFilter on every keystroke and on submit. setFilter always filters the
 * current hadithList, so after a refresh, searches run over the downloaded posts rather than the
 * stored ones.
 */
package app.daltaza.com.hadithoftheday;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows every HadithPost from DataStore in a grid. Pull-to-refresh reloads the list from the server,
 * and the search field filters it by title.
 */
public class AllHadithActivity extends AppCompatActivity {
    RecyclerView AllHadithRv;
    HadithAdapter adapter;
    DataStore dataStore;
    RecyclerView.LayoutManager layoutManager;
    List<HadithPost> hadithList;
    /**
     * Gates the analytics event sent per search; it starts true and nothing here changes it.
     */
    Boolean track = true;
    private StorageReference mStorageRef;
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_hadith);
        mStorageRef = FirebaseStorage.getInstance().getReference();
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefreshAllHadith);
        getSupportActionBar().setTitle("All Ahadith");
        dataStore= DataStore.getInstance();
        AllHadithRv = (RecyclerView)findViewById(R.id.AllHadithRecylerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        AllHadithRv.setLayoutManager(gridLayoutManager);
        AllHadithRv.setItemAnimator(new DefaultItemAnimator());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The column count depends on orientation, and this manager replaces the one set just
        // above.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            AllHadithRv.setLayoutManager(new GridLayoutManager(this, 4));
        }else{
            AllHadithRv.setLayoutManager(new GridLayoutManager(this, 2));
        }

        // Until a refresh, hadithList is the same ArrayList object that DataStore holds.
        hadithList = dataStore.getAhadith();
        AllHadithRv.setAdapter(new HadithAdapter(AllHadithActivity.this, hadithList));
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        OkHttpHandler okHttpHandler = new OkHttpHandler();
                        okHttpHandler.execute();
                        // execute() runs onPreExecute synchronously, so the indicator is switched
                        // on there and then switched off here before the request finishes.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

     /**
      * A raw AsyncTask: doInBackground returns the response body as a String, or null on any
      * exception, and onPostExecute receives it as an Object.
      */
     public class OkHttpHandler extends AsyncTask
    {
        OkHttpClient client = new OkHttpClient();
        private ProgressDialog dialog;
        JSONArray items = new JSONArray();

        protected void onPreExecute(){
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Object... params)
        {
            HttpUrl.Builder builder = HttpUrl.parse("http://hadith-server.example/getrecent").newBuilder();
            // The "size" parameter set to "all" asks for the full list instead of only recent
            // posts.
            builder.addQueryParameter("size", "all");

            String url = builder.build().toString();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // string() reads the whole body. Non-success HTTP statuses still return their
                // body, while exceptions such as network failure fall through and return null.
                return response.body().string();
            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Null means the request threw, so the error toast is shown and the grid keeps its
            // current adapter.
            if (o != null) {
                JSONObject data = null;
                try {
                    data = new JSONObject(o.toString());
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                    // On malformed JSON, the method returns before hadithList is replaced, leaving
                    // the old list and grid in place.
                    return;
                }
                try {
                    items = data.getJSONArray("items");
                    // A new list is built, so the DataStore's list keeps its old contents.
                    hadithList=new ArrayList<>();
                    for (int i=0 ; i< items.length() ; i++){
                        JSONObject post = items.getJSONObject(i);

                        // Every field is read with getString, so a missing key throws and stops
                        // the loop at that item.
                        HadithPost h1 = new HadithPost(post.getString("title"), post.getString("posted_at"), post.getString("url"), post.getString("id"), post.getString("user_id"), post.getString("approved"));
                        h1.setComment(post.getString("comment"));
                        // Position is the item's index in the server's order, e.g. the third item
                        // gets 2.
                        h1.setPosition(i);
                        hadithList.add(h1);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The grid is rebuilt from hadithList even after a JSON error in the items,
                // showing whatever was parsed before it.
                AllHadithRv.setAdapter(new HadithAdapter(AllHadithActivity.this, hadithList));

            }else{
                showErrorToast();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Callers pass an already lowercased query and titles are lowercased here, so typing "Prayer"
     * matches the title "Night Prayer". An empty query keeps every post.
     */
    void setFilter(String str){
        ArrayList<HadithPost> newlist = new ArrayList<>();
        if (track){
            // This fires for each call, which means once per keystroke.
            MyApplication.getInstance().trackEvent("HADITH SEARCH EVENT", str, "success");
        }
        for (HadithPost h: hadithList){
            if (h.getTitle().toLowerCase().contains(str)){
                newlist.add(h);
            }
        }
        // A new adapter is installed on each call rather than the current one being updated.
        AllHadithRv.setAdapter(new HadithAdapter(AllHadithActivity.this, newlist));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_search, menu);
        MenuItem item =menu.findItem(R.id.app_bar_menu_search);
        item.setVisible(true);
        // MenuItemCompat fetches the SearchView declared as the menu item's action view.
        SearchView searchView= (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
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
     * Builds a centred long toast with a network-error image placed above the text.
     */
    public void showErrorToast() {
        Toast toast = Toast.makeText(getApplicationContext(), "Error while connecting to our server." +
                "Please check your network connectivity", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The default toast view is cast to LinearLayout so the image can be inserted at index 0,
        // above the message.
        LinearLayout toastContentView = (LinearLayout) toast.getView();
        ImageView toastImage = new ImageView(getApplicationContext());
        toastImage.setImageResource(R.drawable.rsz_network_error);
        toastContentView.addView(toastImage, 0);
        toast.show();
    }

}
