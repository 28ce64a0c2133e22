/*
 * Runs the home screen, which loads recent hadith posts from the server on start and on
 * swipe-to-refresh and shows them in a ViewPager with a circle indicator. Four image buttons open
 * other screens and log analytics events on the way. OkHttpHandler fetches the JSON in the
 * background, rebuilds hadithList in onPostExecute and passes it to init, which creates the
 * adapter and binds the pager. On creation, addToken sends the Firebase token when one exists.
 * stylize reads hadithList and the adapter's image cache, so it depends on init having run.
 */
package app.daltaza.com.hadithoftheday;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jackandphantom.blurimage.BlurImage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frontIndexActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this activity and holds the pager of whichever
     * instance last ran init.
     */
    private static ViewPager mPager;
    private static int currentPage;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ScrollView sv;
    private static final Integer[] SLIDE_IMAGES = {R.drawable.h_image,R.drawable.h_image,R.drawable.h_image,R.drawable.h_image,R.drawable.h_image};

    private ArrayList<Integer> slideImages = new ArrayList<>();

    ImageView todayImage , allHadithBtn , tagBtn ;
    /**
     * A successful fetch replaces this list with a new one instead of clearing it; stylize and
     * SliderTimer read it.
     */
    List<HadithPost> hadithList = new ArrayList<>();
    MyAdapter adapter ;
    ImageView infobtn ;

    //Analytics Stuff

    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    Tracker mTracker ;
    /**
     * Controls logging for all four buttons; when it is false, the buttons still navigate but
     * record no event.
     */
    public boolean track = true ;

    public addToken addToken ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front_index);

        todayImage = (ImageView) findViewById(R.id.latestHadithBtn);
        allHadithBtn = (ImageView) findViewById(R.id.allHadithBtn);
        tagBtn = (ImageView) findViewById(R.id.frontTagsManagerButton);
        sv = (ScrollView) findViewById(R.id.findexSv) ;

        infobtn =(ImageView) findViewById(R.id.infobtn);

        //Setting up analytics
        analytics = GoogleAnalytics.getInstance(this);
        // Hits are batched and dispatched every 300 seconds rather than sent one by one.
        analytics.setLocalDispatchPeriod(300);
        // Two trackers are kept: this one, built from a tracking ID with exception reporting and
        // automatic activity tracking, and mTracker, configured from the app_tracker XML resource.
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        mTracker = analytics.newTracker(R.xml.app_tracker);
        mTracker.enableAdvertisingIdCollection(true);


        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefreshIndex);

        todayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (track) {
                    MyApplication.getInstance().trackEvent("Latest Hadith Pressed Event", "pressed", "pressed");
                }
                Intent go = new Intent(frontIndexActivity.this, LatestHadithActivity.class);
                startActivity(go);
            }
        });

        allHadithBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (track) {
                    MyApplication.getInstance().trackEvent("All Hadith Pressed Event", "pressed", "pressed");
                }
                Intent go = new Intent(frontIndexActivity.this, AllHadithActivity.class);
                startActivity(go);
            }
        });

        tagBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (track) {
                    MyApplication.getInstance().trackEvent("Tag Activity Pressed Event", "pressed", "pressed");
                }
                Intent go = new Intent(frontIndexActivity.this, FrontTagManagerActivity.class);
                startActivity(go);
            }
        });

        infobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (track) {
                    MyApplication.getInstance().trackEvent("info Activity Pressed Event", "pressed", "pressed");
                }
                Intent go = new Intent(frontIndexActivity.this, InfoActivity.class);
                startActivity(go);
            }
        });

        // Initial load; swipe-to-refresh starts another new instance of the same task, because one
        // AsyncTask can execute only once.
        new frontIndexActivity.OkHttpHandler().execute() ;


        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new frontIndexActivity.OkHttpHandler().execute();
                    }
                }
        );


        String token = FirebaseInstanceId.getInstance().getToken();
        // The task object is always created, but it is executed only when a token is available.
        addToken = new frontIndexActivity.addToken() ;
        // the token is null until Firebase has generated one
        if (token != null) {
            addToken.execute(token) ;
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_menu) {
            // Shares a plain message naming the app, together with a link, through the system
            // chooser.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/html");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share App");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hadith of the Day Android App\nGet it on Google Play: https://goo.gl/mwtmEQ ");
            startActivity(Intent.createChooser(sharingIntent, "Share"));



            return true;
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs after every successful fetch, so the adapter and pager listener are rebuilt each time;
     * each call also appends the five SLIDE_IMAGES entries to slideImages again.
     */
    private void init (List<HadithPost> hadithi){
        for(int i=0;i<SLIDE_IMAGES.length;i++)
            slideImages.add(SLIDE_IMAGES[i]);

        adapter = new MyAdapter(frontIndexActivity.this,hadithi);
        adapter.front = true ;


        mPager = (ViewPager) findViewById(R.id.pager);

        mPager.setAdapter(adapter);

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);

        indicator.setViewPager(mPager);


        // All three callbacks are empty, so changing pages triggers nothing here.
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

    /**
     * Returns the decoded bitmap, or null when the status is not 200, the stream is null, decoding
     * yields nothing, or any exception is thrown. The finally block disconnects on every path.
     */
    public Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            Log.w("ImageDownloader", "Error downloading image from " + url);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Takes the post at position in hadithList and looks up its bitmap in adapter.imageMap by post
     * id, downloading from the post's URL on a cache miss. On success it starts a blur and
     * generates a palette whose color is applied to the action bar, the status bar and the scroll
     * view. adapter must already be set by init, and position must be within hadithList.
     */
    public void stylize (int position) {
        HadithPost it = hadithList.get(position);
        Bitmap bitmap = adapter.imageMap.get(it.getId());
        if (bitmap == null) {
            bitmap = downloadBitmap(it.getUrl());
        }


        if (bitmap == null) {
            Toast.makeText(this, "item null", Toast.LENGTH_SHORT).show();
        } else {
            BlurImage.with(this).
                    load(bitmap).
                    intensity(100f).
                    Async(true).
                    getImageBlur();


            try {
                Palette.from(bitmap)
                        .generate(new Palette.PaletteAsyncListener() {

                            @Override
                            public void onGenerated(Palette palette) {
                                try {
                                    // Each getter returns the default 0 when that swatch is
                                    // absent, which is what the darkVibrant check below relies on.
                                    int vibrant = palette.getVibrantColor(0) ;
                                    int lightvibrant = palette.getLightVibrantColor(0) ;
                                    int darkVibrant = palette.getDarkVibrantColor(0) ;
                                    int muted = palette.getMutedColor(0) ;
                                    int lightmuted = palette.getLightMutedColor(0) ;
                                    int darkmuted = palette.getDarkMutedColor(0) ;

                                    // Without a dark vibrant swatch the muted color is used
                                    // instead; if muted is also missing it is 0, which is a fully
                                    // transparent color.
                                    if (darkVibrant == 0) {
                                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(muted));
                                        StatusBarClr(muted);
                                        sv.setBackgroundColor(muted);
                                    } else {
                                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(darkVibrant));
                                        StatusBarClr(darkVibrant);
                                        sv.setBackgroundColor(darkVibrant);
                                    }


                                } catch (Exception e) {
                                }
                            }
                        });
            } catch (Exception e) {
            }


        }
    }

    /**
     * Clearing translucency and enabling system-bar drawing lets the window paint the status bar
     * itself; the color is only set on API 21 and later, where setStatusBarColor exists.
     */
    public void StatusBarClr(int colorID) {
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(colorID);
        }
    }

    public void showErrorToast(){
        Toast toast = Toast.makeText(getApplicationContext(),"Error while connecting to our server.Please check your network connectivity", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        // Casts the default toast view to a LinearLayout and inserts the network-error image at
        // index 0, so the image shows above the message.
        LinearLayout g = (LinearLayout) toast.getView();
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setImageResource(R.drawable.rsz_network_error);
        g.addView(imageView, 0);
        toast.show();
    }

    public class OkHttpHandler extends AsyncTask {
        private ProgressDialog dialog;

        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray() ;

        @Override
        protected void onPreExecute() {
            // A non-cancelable progress dialog and the refresh spinner both signal loading;
            // onPostExecute clears both.
            dialog = new ProgressDialog(frontIndexActivity.this);
            dialog.setMessage("Loading Data, please wait.");
            dialog.setCancelable(false);
            dialog.show();
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Object... params) {


            HttpUrl.Builder urlBuilder = HttpUrl.parse("http://hadith-api.example/getrecent").newBuilder();


            String url = urlBuilder.build().toString();


            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // Returns the raw body text, or null on any exception, which onPostExecute treats
                // as a connection error.
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            dialog.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);
            if (o != null) {

                JSONObject jsonObj = null;
                try {
                    // Unparseable JSON shows the parser message and returns before init, so the
                    // pager keeps its previous content.
                    jsonObj = new JSONObject(o.toString());
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                    return;
                }


                try {
                    items = jsonObj.getJSONArray("items");

                    // looping through all items
                    hadithList = new ArrayList<HadithPost>();

                    for (int i = 0; i < items.length(); i++) {
                        HadithPost hadithPost;
                        JSONObject c = items.getJSONObject(i);

                        // getString throws when a key is missing, which ends the loop at that item
                        // and jumps to the catch below.
                        String title = c.getString("title");
                        String created_at = c.getString("created_at");
                        String url = c.getString("url");
                        String id = c.getString("id");
                        String user_id = c.getString("user_id");
                        String approved = c.getString("approved");
                        String scheduledAt = c.getString("scheduled_at");

                        hadithPost = new HadithPost(title, created_at, url, id , user_id , approved , scheduledAt);

                        hadithList.add(hadithPost);



                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }

                // An empty list still reaches init, which then binds an adapter with no posts.
                if (hadithList.size()<1){
                    Toast.makeText(getApplicationContext(),"No Custom Scheduled Items Right Now !" ,Toast.LENGTH_SHORT).show();
                }
            Log.i("MY_APP", hadithList.size()+"");
            init(hadithList);
            } else {
                showErrorToast();
                dialog.dismiss();
            }
        }
    }

    public class addToken extends AsyncTask {
        private ProgressDialog dialog;

        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray() ;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Object... params) {


            // Sends the device's Firebase token to the server as a query parameter over HTTPS;
            // onPostExecute does nothing with the reply.
            HttpUrl.Builder urlBuilder = HttpUrl.parse("https://hadith-api.example/addtoken").newBuilder();
            urlBuilder.addQueryParameter("token", params[0].toString());


            String url = urlBuilder.build().toString();


            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object o) {

        }
    }


    /**
     * Sets or clears the given bits in the window's flags and then applies them with
     * setAttributes; for example, flags 0b110 with bits 0b010 and on false gives 0b100.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Advances the pager by one page on the UI thread and wraps to page 0 after the last post;
     * with three posts the pages go 0, 1, 2, 0. It needs mPager to have been set by init.
     */
    private class SliderTimer extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (mPager.getCurrentItem() < hadithList.size() - 1) {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    } else {
                        mPager.setCurrentItem(0);
                    }
                }
            });
        }
    }

}
