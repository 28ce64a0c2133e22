/*
 * Home screen built from data already held in the DataStore singleton, which NewSplash fills
 * before it starts this activity. A ViewPager with a dot indicator shows the latest posts, and two
 * horizontal RecyclerViews show a post grid and a tag grid. Each button handler logs a Firebase
 * Analytics event before opening its screen or a share chooser. onCreate also sends the messaging
 * token to a server through a background task whose response is discarded.
 */
package app.daltaza.com.hadithoftheday;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class MainScreenActivity extends AppCompatActivity {

    /**
     * Static, so the pager outlives this activity instance and is replaced each time init runs.
     */
    private static ViewPager mPager;
    private static int currentPage;
    DataStore dataStore;
    List<HadithPost> hadithList;
    MyAdapter adapter;
    RecyclerView frontAllHadithGrid,tagsFrontGrid;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        dataStore = DataStore.getInstance();
        // init must run after setContentView because it looks up views by id.
        init(dataStore.getLatestAhadith());

        //get message token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token can be null on a fresh install; addToken then returns without a request.
        new addToken().execute(refreshedToken);
        //light status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        //firebase analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Sessions count only after 20000 ms of activity and end after 500 ms in the background.
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);
    }

    /**
     * Each handler takes a View so it can serve as a click handler, and logs its event with an
     * empty parameter bundle.
     */
    public void tagSeeAllClicked(View view){
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("SEE_ALL_TAG_SCREEN_BTN", params);
        startActivity(new Intent(getApplicationContext(),NewTagListActivity.class));
    }

    public void hadithSeeAllClicked(View view){
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("SEE_ALL_HADITH_SCREEN_BTN", params);
        startActivity(new Intent(getApplicationContext(),NewAllHadithActivity.class));
    }

    public void onInfoPress(View view){
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("INF0_ACTIVITY_OPEN_BTN", params);
        startActivity(new Intent(getApplicationContext(),InfoActivity.class));
    }

    public void onSharePress(View view){
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("SHARE_APP_BTN", params);

        // Sends plain share text through the system chooser, so the user picks the target app each
        // time.
        Intent intent=new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share App");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "Hadith of the Day Android App\nGet it on Google Play: https://short-link.example/app ");
        startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Wires three views from the DataStore lists: the pager gets a MyAdapter over the given list,
     * and the two grids get the store's grid lists.
     */
    private void init(List<HadithPost> list) {

        adapter = new MyAdapter(this.getApplicationContext(),list);
        // With front set, tapping a slide opens ImageViewActivity; other users of MyAdapter leave
        // this false and slides ignore taps.
        adapter.front = true;
        mPager = (ViewPager) findViewById(R.id.mainScreenPager);
        mPager.setAdapter(adapter);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.mainScreenIndicator);
        indicator.setViewPager(mPager);

        frontAllHadithGrid = (RecyclerView) findViewById(R.id.frontAllHadithRView);
        tagsFrontGrid = (RecyclerView) findViewById(R.id.tags_listview);

        FrontHadithListAdapter hadithListAdapter = new FrontHadithListAdapter(getApplicationContext(),dataStore.getAhadithGridList());

        // its a horisontel Layout
        LinearLayoutManager hadithLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        frontAllHadithGrid.setLayoutManager(hadithLayoutManager);
        frontAllHadithGrid.setAdapter(hadithListAdapter);

        FrontTagListAdapter tagListAdapter = new FrontTagListAdapter(getApplicationContext(),dataStore.getTagsGridList());

        // its a horisontel Layout
        LinearLayoutManager tagLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        tagsFrontGrid.setLayoutManager(tagLayoutManager);
        tagsFrontGrid.setAdapter(tagListAdapter);


        // Pager listener over indicator
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });
    }



    // async task for storing message token
    public class addToken extends AsyncTask {

        private ProgressDialog dialog;
        /**
         * Each task instance builds its own OkHttpClient, so a client is created every time the
         * activity is created.
         */
        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected String doInBackground(Object[] params) {
            // the token is not yet available on a fresh install
            if (params[0] == null) {
                return null;
            }
            // addQueryParameter percent-encodes the token, so any characters it contains reach the
            // server intact.
            HttpUrl.Builder urlBuilder = HttpUrl.parse("https://app-server.example/addtoken").newBuilder();
            urlBuilder.addQueryParameter("token", params[0].toString());
            String url = urlBuilder.build().toString();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                // execute() is synchronous, which is allowed here because doInBackground runs off
                // the main thread; any failure, including a network error, yields null.
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


        @Override
        protected void onPostExecute(Object res)
        {
        }

    }

}
