/*
 * Shows a swipeable pager of hadith images, recolours the screen around whichever image is
 * selected, and offers save, share and explanation actions for it. onCreate takes the post list,
 * tags and tag maps from DataStore, then either builds the pager at once through init or first
 * fetches a list from the intent's link with OkHttpHandler. Selecting a page runs stylize, which
 * sets the shared currentHadith and currentBitmap fields, starts PostTagsGetter and hands the
 * bitmap to doColors for a blurred background and palette tints. The download and share buttons
 * read those two fields, and their permission results come back through onRequestPermissionsResult
 * as code 19 for saving and 20 for sharing. Each server call is an AsyncTask that fetches on a
 * background thread and touches views only in onPostExecute.
 */
package app.daltaza.com.hadithoftheday;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jackandphantom.blurimage.BlurImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewActivity extends AppCompatActivity {
    /**
     * Held in a static field, so it outlives this activity instance and is reassigned on every
     * onCreate.
     */
    private static ViewPager mPager;
    private static int currentPage = 0;
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    /**
     * Configured from the XML tracker resource in onCreate, separately from the static tracker
     * built from an id string.
     */
    Tracker mTracker;
    List<HadithPost> hadithList;
    List<Tag> tags;
    List<Integer> PostTags;
    /**
     * Tag id to tag text; setupTagRv skips any tag id missing here.
     */
    public HashMap<Integer, String> TagMap;
    /**
     * Tag id to tag image URL, read by setupTagRv alongside TagMap.
     */
    public HashMap<Integer,String> tagImageMap;
    PrefManager pref;
    MyAdapter adapter;
    CircleIndicator indicator;
    RelativeLayout rl;
    FloatingActionButton download, share;
    ImageView downloadBtn, shareBtn;
    RecyclerView tagRv;
    /**
     * The bitmap that save and share act on; stylize sets it to null first for uncached pages, and
     * it stays null until Picasso's load succeeds.
     */
    Bitmap currentBitmap;
    /**
     * The post on the selected page, set by stylize; the three button handlers read its id and
     * title, so stylize must have run before any tap.
     */
    HadithPost currentHadith;
    /**
     * Mirrors the "fool" preference: 0 means the swipe hint has never been shown.
     */
    Integer foolFlag = 0;
    Button explainationBtn;
    /**
     * Raw explanation as received, HTML included; the Copy button overwrites it with a
     * tag-stripped copy.
     */
    public String explainationText = "";
    DataStore dataStore;

    /**
     * Off-screen target for Picasso, used only to obtain a bitmap when the adapter has none cached
     * for the post.
     */
    ImageView imageViewHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_view);
        rl = (RelativeLayout) findViewById(R.id.imageRl);

        mPager = (ViewPager) findViewById(R.id.ImagePager);
        indicator = (CircleIndicator) findViewById(R.id.ImageIndicator);
        tagRv = (RecyclerView) findViewById(R.id.hadithTagsRv);
        imageViewHidden = (ImageView) findViewById(R.id.imageViewHidden);
        explainationBtn = (Button) findViewById(R.id.explainationBtn);
        download = (FloatingActionButton) findViewById(R.id.fabDownload);
        share = (FloatingActionButton) findViewById(R.id.fabShare);
        pref = new PrefManager(this);
        // setLocalDispatchPeriod takes seconds, so queued hits are sent at most every 300 seconds.
        analytics=GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(300);
        tracker= analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        mTracker = analytics.newTracker(R.xml.app_tracker);
        mTracker.enableAdvertisingIdCollection(true);

        dataStore = DataStore.getInstance();

        // Paints the status bar with the theme's dark primary colour until doColors replaces it
        // with a palette colour.
        StatusBarClr(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both Firebase durations are in milliseconds: a 20-second minimum session and a 500 ms
        // timeout.
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);

        SharedPreferences prefs = this.getApplicationContext().getSharedPreferences(
                "dialog", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        // The key defaults to 0 when it has never been written, so only the very first launch
        // shows the hint; writing 1 below suppresses it afterwards.
        foolFlag = prefs.getInt("fool", 0); //0 is the default value.
        if(foolFlag==0){
            new AlertDialog.Builder(this)
                    .setTitle("Information")
                    .setMessage("Swipe left and Right on the image to Move Between the Images")

                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })

                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
            // commit writes synchronously, so the flag is stored before the dialog is even
            // dismissed.
            ed.putInt("fool",1).commit();
        }

        // Blank until init or stylize puts the intent's title or the post title in place.
        getSupportActionBar().setTitle("");

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        tags = new ArrayList<Tag>();
        PostTags = new ArrayList<Integer>();
        TagMap = new HashMap<>();
        tagImageMap = new HashMap<>();

        // The empty collections made just above are replaced by whatever DataStore returns, so the
        // fresh ones never get used.
        hadithList = dataStore.getAhadith();
        tags = dataStore.getTags();
        tagImageMap = dataStore.getTagImageMap();
        TagMap = dataStore.getTagMap();

         // The intent must carry a "link" extra. A value longer than 7 characters is treated as a
         // URL to load a list from; anything shorter, such as an empty string, shows the DataStore
         // list at once.
         if(getIntent().getStringExtra("link").length()>7){
            new OkHttpHandler().execute(getIntent().getStringExtra("link"));
        }
        else{
             init(hadithList);
         }

        tagRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));



                // ViewPager keeps only one listener set this way. On the DataStore path init ran
                // just above, so this listener replaces init's. On the link path init runs later,
                // in OkHttpHandler, and replaces this one instead.
                mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(final int p) {
                        // Hides the previous page's tags right away so they are not shown over the
                        // new image while stylize is still pending.
                        tagRv.setVisibility(View.INVISIBLE);
                        // p is final so the Runnable can capture it; stylize then runs 100 ms
                        // later on the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stylize(p);
                            }
                        },100);

                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE",hadithList.get(p).getTitle());
                        firebaseAnalytics.logEvent("HADITH_READ",bundle);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

        // Uses currentHadith, so it relies on stylize having run; the label is reset in
        // showExplainationDialog once the text arrives.
        explainationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                explainationBtn.setText("Loading...");
                new PostExplainationGetter().execute(currentHadith.getId());
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count request and analytics event go out before the permission check, so
                // they fire on every tap, whether or not the image is then saved.
                new DownloadCountUpdate().execute(currentHadith.getId());
                Bundle bundle = new Bundle();
                bundle.putString("TITLE",currentHadith.getTitle());
                firebaseAnalytics.logEvent("HADITH_DOWNLOAD",bundle);
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals 0 only
                // when all three are granted; one denial gives -1 and takes this branch.
                if(ContextCompat.checkSelfPermission(ImageViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat
                        .checkSelfPermission(ImageViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        + ContextCompat.checkSelfPermission(ImageViewActivity.this, Manifest.permission.MANAGE_DOCUMENTS)!= PackageManager
                        .PERMISSION_GRANTED) {
                    // When no rationale is due for any of the three, which includes the first
                    // request, the system prompt is requested directly; otherwise a persistent
                    // Snackbar lets the user ask for it.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(ImageViewActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
                            !ActivityCompat.shouldShowRequestPermissionRationale(ImageViewActivity.this,
                                    Manifest.permission.MANAGE_DOCUMENTS)&&
                            !ActivityCompat.shouldShowRequestPermissionRationale(ImageViewActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(ImageViewActivity.this, new String[]{
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.MANAGE_DOCUMENTS},
                                19);
                    }
                    else{
                        Snackbar.make(findViewById(android.R.id.content),"Please Grant Permissions",
                                Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(ImageViewActivity.this, new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.MANAGE_DOCUMENTS},
                                        19);
                            }
                        }).show();
                    }
                    // Nothing is saved on this tap; if the grant succeeds,
                    // onRequestPermissionsResult with code 19 does the saving.
                    return;
                }
                else {
                    // Saves whatever bitmap stylize or its Picasso callback last recorded for the
                    // visible page.
                    saveImageToExternal(currentBitmap);
                }


            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with download, the count and event are sent even if sharing then waits on
                // permissions.
                new ShareCountUpdate().execute(currentHadith.getId());
                Bundle bundle = new Bundle();
                bundle.putString("TITLE",currentHadith.getTitle());
                firebaseAnalytics.logEvent("HADITH_SHARE",bundle);
                Toast.makeText(ImageViewActivity.this, "Opening Sharing Options..", Toast.LENGTH_SHORT).show();

                // Same all-three-granted sum test as download, but with request code 20, which
                // routes the result to sharing.
                if(ContextCompat.checkSelfPermission(ImageViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat
                        .checkSelfPermission(ImageViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        + ContextCompat.checkSelfPermission(ImageViewActivity.this, Manifest.permission
                        .MANAGE_DOCUMENTS) != PackageManager
                        .PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(ImageViewActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
                            !ActivityCompat.shouldShowRequestPermissionRationale(ImageViewActivity.this,
                                    Manifest.permission.MANAGE_DOCUMENTS)&&
                            !ActivityCompat.shouldShowRequestPermissionRationale(ImageViewActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(ImageViewActivity.this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.MANAGE_DOCUMENTS},
                                20);
                    }
                    else{
                        Snackbar.make(findViewById(android.R.id.content),"Please Grant Permissions",
                                Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(ImageViewActivity.this, new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.MANAGE_DOCUMENTS},
                                        20);
                            }
                        }).show();
                    }
                    // Sharing resumes from onRequestPermissionsResult once the user grants the
                    // request.
                    return;
                }
                else {
                    startSharingIntent(currentBitmap);
                }


            }
        });



            }

    /**
     * Code 19 comes from the download button and saves; any other code, in practice 20 from share,
     * opens the share sheet.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        if(requestCode==19) {
            // Only the first two results, for the write and read permissions, are summed; 0 + 0
            // means both were granted.
            if (results.length > 0 && results[0] + results[1] == PackageManager.PERMISSION_GRANTED) {
                SaveImageToStorage();
            } else {
                // With permissions refused, the ENABLE action opens this app's system settings
                // page so they can be granted by hand.
                Snackbar.make(findViewById(android.R.id.content),"Enable Permissions from settings",
                        Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The "package:" scheme URI selects this app's own details page in
                        // settings.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // Settings opens in its own task, is dropped from the back stack once
                        // left, and stays out of recents.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                }).show();
            }
        }
        else{
            // Same two-result test as above, but on success the current bitmap is shared instead
            // of saved.
            if (results.length > 0 && results[0] + results[1] == PackageManager.PERMISSION_GRANTED) {
                startSharingIntent(currentBitmap);
            } else {
                Snackbar.make(findViewById(android.R.id.content),"Enable Permissions from settings",
                        Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                }).show();
            }
        }
    }

    /**
     * stylize reads the hadithList field, not this parameter, so both callers pass hadithList to
     * keep adapter positions and list indexes in step.
     */
    private void init(List<HadithPost> list) {
        adapter = new MyAdapter(this,list);
        mPager.setAdapter(adapter);
        indicator.setViewPager(mPager);
        // Starts at the intent's "position" extra, defaulting to the first page.
        mPager.setCurrentItem(getIntent().getIntExtra("position",0));
        // Called directly because the listener below is installed only after the jump, so nothing
        // would style the first page otherwise.
        stylize(getIntent().getIntExtra("position",0));
        // Runs after stylize, so for the first page the intent's title replaces the post title
        // stylize just set, until the user swipes.
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        // Replaces any listener set earlier; see the note in onCreate about which of the two
        // listeners ends up active.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                stylize(position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Caller must pass a valid index into hadithList. Each call also starts a fresh tag request;
     * if several are in flight, the last response to arrive fills the tag row.
     */
    public void stylize(int position){
        HadithPost p = hadithList.get(position);
        currentHadith = p;
        // Reuses the adapter's imageMap, keyed by post id, so a page whose image is already loaded
        // is recoloured without a second download.
        Bitmap b = adapter.imageMap.get(p.getId());

        // May be null here; save and share on this page then see null until the Picasso callback
        // below replaces it.
        currentBitmap = b;
        if(track) {
            MyApplication.getInstance().trackEvent("HADITH READ EVENT", currentHadith.getTitle(), "success");
        }
        new PostTagsGetter().execute(p.getId());
        getSupportActionBar().setTitle(p.getTitle());

        if(b==null){

            // Runs only on a cache miss. The image loads into the hidden view, and the bitmap is
            // read back from its drawable once Picasso reports success.
            Picasso.with(this)
                    .load(p.getUrl())
                    .placeholder(R.drawable.placeholder)
                    .into(imageViewHidden, new Callback() {
                        @Override
                        public void onSuccess() {
                            Bitmap bitmap = ((BitmapDrawable) imageViewHidden.getDrawable()).getBitmap();
                            currentBitmap = bitmap;
                            doColors(bitmap);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }

        if(b!=null) {
         doColors(b);
        }
    }

    /**
     * Initialized true and never changed in this class, so every guarded MyApplication event is
     * sent.
     */
    boolean track=true;


    /**
     * Called on the main thread, either directly from stylize or from Picasso's success callback.
     */
    public void doColors(Bitmap b){
        currentBitmap = b;
        Bitmap blurb = BlurImage.with(this).load(b).intensity(100).Async(true).getImageBlur();
        // The blurred copy fills the root layout's background behind the pager.
        rl.setBackground(new BitmapDrawable(getResources(), blurb));


        try {
            // generate works asynchronously and calls back later, so the tints below may land
            // after the tag row has already been built.
            Palette.from(b).generate(new Palette.PaletteAsyncListener() {
                public void onGenerated(Palette palette) {
                    try {
                        // 0x000000 is 0, which Palette returns for any swatch it could not find,
                        // so a 0 below means "no such swatch".
                        int defaultColor = 0x000000;
                        int vibrantTextColor= palette.getVibrantColor(defaultColor);
                        int vibrantLightTextColor= palette.getLightVibrantColor(defaultColor);
                        int vibrantDarkTextColor= palette.getDarkVibrantColor(defaultColor);
                        int mutedTextColor= palette.getMutedColor(defaultColor);
                        int mutedLightTextColor= palette.getLightMutedColor(defaultColor);
                        int mutedDarkTextColor= palette.getDarkMutedColor(defaultColor);
                        download.setBackgroundTintList(ColorStateList.valueOf(mutedTextColor));
                        share.setBackgroundTintList(ColorStateList.valueOf(mutedTextColor));
                        explainationBtn.setBackgroundTintList(ColorStateList.valueOf(mutedTextColor));
                        // setupTagRv passes vib to PostTagAdapter, so the tag row gets whatever
                        // muted colour has been stored when the tag response arrives, possibly the
                        // previous image's.
                        vib = mutedTextColor;
                        // Example: a grey photo with no dark vibrant swatch yields 0 here, so the
                        // bars fall back to the muted colour; otherwise the dark vibrant colour is
                        // used.
                        if(vibrantDarkTextColor==0){
                            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(mutedTextColor));
                            StatusBarClr(mutedTextColor);

                        }else{
                            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(vibrantDarkTextColor));
                            StatusBarClr(vibrantDarkTextColor);
                        }

                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The window flags are changed on every Android version, but the colour itself is only set
     * where the API exists.
     */
    public void StatusBarClr(int c){


        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists from API 21, and it takes effect only with translucency
            // cleared and bar-background drawing enabled as above.
            window.setStatusBarColor(c);
        }

    }

    /**
     * Fetches the explanation for the post id given as the first parameter. The reply must be a
     * JSON object with a string "explaination".
     */
    public class PostExplainationGetter extends AsyncTask
    {
        private ProgressDialog dialog;

        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Object[] params) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse("http://hotd.example/get-exp?id=" + params[0].toString()).newBuilder();
            String url = urlBuilder.build().toString();
            Request request = new Request.Builder().url(url).build();
            try {
                Response response = client.newCall(request).execute();
                // Runs on the background thread; any network or body failure returns null, and
                // onPostExecute then does nothing.
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object response) {
            String jsonData = null;
            // On a null response the button keeps the "Loading..." text set by its click handler.
            if (response != null) {
                jsonData = response.toString();
                JSONObject Jobject = null;
                try {
                    Jobject = new JSONObject(jsonData);
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    String exp = Jobject.getString("explaination");
                    // Stored raw so the Copy action can strip tags from it later.
                    explainationText = exp;
                    showExplainationDialog(exp);
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * Fetches the tag ids for one post and whether that post has an explanation, then shows the
     * matching tag chips.
     */
    public class PostTagsGetter extends AsyncTask
    {
        private ProgressDialog dialog;

        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before the request, so both views are hidden
            // for the whole fetch.
            tagRv.setVisibility(View.INVISIBLE);
            explainationBtn.setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(Object[] params) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse("http://hotd.example/getposttags?id=" + params[0].toString()).newBuilder();
            String url = urlBuilder.build().toString();
            Request request = new Request.Builder().url(url).build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object response) {
            String jsonData = null;
            if (response != null) {
                jsonData = response.toString();
                JSONObject Jobject = null;
                try {
                    Jobject = new JSONObject(jsonData);
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Expects "items" as an array of objects, each with an integer "id".
                    items = Jobject.getJSONArray("items");
                    // "explaination" is an integer flag; 1 shows the button. If it is missing,
                    // getInt throws and no tags are shown for the post.
                    int exp = Jobject.getInt("explaination");
                    if(exp==1){
                        explainationBtn.setVisibility(View.VISIBLE);
                    }
                    // A new list each time, so ids from the previous post never leak into this
                    // one.
                    PostTags = new ArrayList<Integer>();

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject jsonobject = items.getJSONObject(i);

                        PostTags.add(jsonobject.getInt("id"));


                    }
                    // With no ids the row stays hidden from onPreExecute.
                    if(PostTags.size()>0){
                        setupTagRv(PostTags);
                    }
                    Log.i("MY_APP", "POST TAG SIZE=" + PostTags.size());
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * Downloads the full tag catalogue and rebuilds the lookups that setupTagRv uses.
     */
    public class TagsGetter extends AsyncTask
    {
        private ProgressDialog dialog;

        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute() {

            // Cleared before the request, so tags is empty until a reply has been parsed.
            tags = new ArrayList<Tag>();
        }


        @Override
        protected String doInBackground(Object[] params) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse("http://hotd.example/gettags").newBuilder();
            String url = urlBuilder.build().toString();
            Request request = new Request.Builder().url(url).build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object response) {
            String jsonData = null;
            if (response != null) {
                jsonData = response.toString();
                JSONObject Jobject = null;
                try {
                    Jobject = new JSONObject(jsonData);
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                try {
                    // Each item needs an integer "id", a string "tag" and a string "url"; a
                    // missing field throws and the loop stops early.
                    items = Jobject.getJSONArray("items");
                    // TagMap is rebuilt from scratch, while tagImageMap keeps its old entries and
                    // only overwrites ids that come back in the reply.
                    TagMap = new HashMap<>();
                    tags = new ArrayList<Tag>();

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject jsonobject = items.getJSONObject(i);
                        Tag t = new Tag(jsonobject.getInt("id"), jsonobject.getString("tag"));
                        t.setUrl(jsonobject.getString("url"));
                        tags.add(t);
                        TagMap.put(t.getId(), t.getText());
                        tagImageMap.put(t.getId(),t.getUrl());


                    }
                    Log.i("MY_APP", "TAG SIZE=" + TagMap.size());
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * Last muted palette colour from doColors, passed on to PostTagAdapter; 0 until the first
     * palette has been generated.
     */
    int vib=0;

    /**
     * Loads the list of posts to page through when the activity is opened with a link, then builds
     * the pager from it.
     */
    public class OkHttpHandler extends AsyncTask
    {
        private ProgressDialog dialog;

        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ImageViewActivity.this);
            dialog.setMessage("Loading Data, please wait.");
            // The dialog is cancelable, but cancelling it does not stop the task, and init still
            // runs when the reply arrives.
            dialog.setCancelable(true);
            dialog.show();
        }


        @Override
        protected String doInBackground(Object[] params) {
            HttpUrl.Builder urlBuilder;
            // Same length-over-7 rule as onCreate. Since onCreate starts this task only for longer
            // links, the recent-list fallback is not reached from there.
            if(params[0].toString().length()>7){
                urlBuilder = HttpUrl.parse(params[0].toString()).newBuilder();
            }
            else{
                urlBuilder= HttpUrl.parse("http://hotd.example/getrecent").newBuilder();
                // Adds the query parameter size=all, so the fallback asks for the whole recent
                // list.
                urlBuilder.addQueryParameter("size", "all");
            }
            String url = urlBuilder.build().toString();
            Request request = new Request.Builder().url(url).build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object response) {
            String jsonData = null;
            if (response != null) {
                jsonData = response.toString();
                JSONObject Jobject = null;
                try {
                    Jobject = new JSONObject(jsonData);
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }
                try {
                    // If "items" is missing, this throws before hadithList is replaced, so the
                    // DataStore list is kept and shown.
                    items = Jobject.getJSONArray("items");
                    // Replaced before the loop, so a bad item part-way through leaves the items
                    // parsed so far, and that shorter list still goes to init.
                    hadithList = new ArrayList<HadithPost>();

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject jsonobject = items.getJSONObject(i);

                        // Every field is read as a string, ids included, in the order the
                        // HadithPost constructor takes them.
                        HadithPost h = new HadithPost(jsonobject.getString("title"), jsonobject.getString("created_at"),
                                jsonobject.getString("url"), jsonobject.getString("id"), jsonobject.getString("user_id"), jsonobject.getString("approved"),
                                jsonobject.getString("scheduled_at")
                        );

                        hadithList.add(h);

                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                if(hadithList.size()<1){
                    Toast.makeText(getApplicationContext(),"No Custom Scheduled Items Right Now !", Toast.LENGTH_SHORT).show();
                }
                Log.i("MY_APP", "" + hadithList.size());

                // init runs before the dialog is dismissed; showInfoDialog comes last, over the
                // built pager.
                init(hadithList);
                dialog.dismiss();
                showInfoDialog();

            }
            else{
                // A null response means the request itself failed, so a connection error is shown
                // and the pager is never built.
                showErrorToast();
                dialog.dismiss();
            }

        }

    }

    /**
     * Makes a blocking HTTP GET, so callers must run it off the main thread. It returns a decoded
     * bitmap only for status 200, and null for any other status, a null stream or an exception.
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
            Log.w("ImageDownloader", "Error downloading image from " + url);
        } finally {
            // The finally block runs on every path, early returns included, so the connection is
            // always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Turns tag ids into Tag objects using TagMap for text and tagImageMap for image URLs, and
     * fills the horizontal tag row.
     */
    public void setupTagRv(List<Integer> taglist){
        Log.d("s_tagsize",""+taglist.size());
        // Made visible before filtering; if every id is skipped below, the row shows whatever
        // adapter it already had.
        tagRv.setVisibility(View.VISIBLE);

        if(taglist.size()>0){

            List<Tag> tagObjects = new ArrayList<Tag>();
            for(Integer t: taglist){
                Tag tt = new Tag(t,TagMap.get(t));
                tt.setUrl(tagImageMap.get(t));
                Log.d("tag_name",""+tt.getText());
                Log.d("tag_url",""+tt.getUrl());

                // An id absent from TagMap gives null text and is skipped; for ids [3, 7] where
                // only 3 is known, one chip appears.
                if(tt.getText()!=null){
                    tagObjects.add(tt);
                }
            }
            if(tagObjects.size()>0){
                PostTagAdapter t = new PostTagAdapter(this,tagObjects,vib);
                Log.d("tagsize",""+tagObjects.size());
                tagRv.setAdapter(t);
            }
        }
    }

    /**
     * Writes the bitmap as a PNG into a HOTD folder under the external storage root. Any exception
     * is swallowed, so on failure there is no toast and no event.
     */
    public void saveImageToExternal(Bitmap b){
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/HOTD");
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        // n falls in 0..9999, giving names like Photo-42.png; an equal number later deletes and
        // overwrites the earlier file.
        n = generator.nextInt(n);
        String fname = "Photo-"+ n +".png";
        File file = new File (myDir, fname);
        if (file.exists ()) file.delete ();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            // The scan registers the new file with the media store so gallery apps can list it;
            // the callback only logs.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[] { file.getAbsolutePath() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.v("grokkingandroid",
                                    "file " + path + " was scanned seccessfully: " + uri);


                        }
                    });
            Toast.makeText(getApplicationContext(), "Saved to your folder", Toast.LENGTH_SHORT).show();
            if(track){
                MyApplication.getInstance().trackEvent("HOTD SAVE EVENT",currentHadith.getTitle(),"success");
            }

        } catch (Exception e) {}
    }

    /**
     * Entry point after permission code 19 is granted; it saves currentBitmap as recorded at that
     * moment.
     */
    void SaveImageToStorage() {
        try {
            saveImageToExternal(currentBitmap);
        } catch (Exception e) {

        }
    }

    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        // Before the image has loaded there is nothing to share.
        if (bmp == null) return bmpUri;
        try {
            // The millisecond timestamp gives each share its own file, so earlier shared images
            // stay in Downloads.
            File file =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // A plain file Uri; it can be sent to other apps because of the StrictMode policy set
            // in onCreate.
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * The share event is tracked before the Uri is built, so it is sent even when nothing is
     * shared.
     */
    void startSharingIntent(Bitmap b){
        if(track){
            MyApplication.getInstance().trackEvent("HOTD SHARE EVENT",currentHadith.getTitle(),"success");
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri screenshotUri = getLocalBitmapUri(b);

        // A null Uri, for example while the image is still loading, means no chooser opens.
        if(screenshotUri != null){
            // Add the URI to the Intent.
            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Shared from HOTD Android App\nGet it on Google Play: https://goo.gl/mwtmEQ ");
            shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            startActivity(shareIntent);
        }
    }

    /**
     * Runs after a remote list is loaded; the hint appears only while pref.getEmail() returns
     * null.
     */
    public void showInfoDialog(){
        if(pref.getEmail()==null){
            new AlertDialog.Builder(this)
                    .setTitle("Information")
                    .setMessage("Swipe left and Right on the image to Move Between the Images")

                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })

                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();

            // Called statically on PrefManager with "user"; whether that changes getEmail for
            // later calls depends on PrefManager.
            PrefManager.createLoginSession("user");
        }
    }

    /**
     * Set in onCreate before any listener that logs events can fire.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Asks the server to count a share for the post id given as the first parameter; the reply is
     * ignored and failures are only printed.
     */
    public class ShareCountUpdate extends AsyncTask
    {
        private ProgressDialog dialog;
        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(Object[] params) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse("http://hotd.example/updateshares?id="+params[0].toString()).newBuilder();
            String url = urlBuilder.build().toString();
            Request request = new Request.Builder().url(url).build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object response) {
        }

    }

    /**
     * Asks the server to count a download for the given post id; the reply is ignored, as for
     * shares.
     */
    public class DownloadCountUpdate extends AsyncTask
    {
        private ProgressDialog dialog;
        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(Object[] params) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse("http://hotd.example/updatedownloads?id="+params[0].toString()).newBuilder();
            String url = urlBuilder.build().toString();
            Request request = new Request.Builder().url(url).build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object response) {
        }

    }

    /**
     * Builds a centred long toast with a network-error icon placed before the message.
     */
    public void showErrorToast(){
        Toast toast = Toast.makeText(getApplicationContext(),
                "Error while connecting to our server.Please check your network connectivity", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The cast assumes the default toast view is a LinearLayout; index 0 puts the icon above
        // the text.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        ImageView internet = new ImageView(getApplicationContext());
        internet.setImageResource(R.drawable.rsz_network_error);
        toastLayout.addView(internet, 0);
        toast.show();
    }

    /**
     * Shows the explanation rendered from HTML in a dialog sized to 90% of the screen, with a Copy
     * action.
     */
    public void showExplainationDialog(String exp){
        // Restores the label that the click handler had changed to "Loading...".
        explainationBtn.setText("See Explaination");
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);
        builder.setTitle("Explaination")
                .setMessage(Html.fromHtml(exp))
                .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // strip HTML tags before copying
                        explainationText = explainationText.replaceAll("\\<.*?\\>", "");
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("explaiantion",explainationText);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(ImageViewActivity.this,"Text Copied to Clipboard", Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("Close", null);

        AlertDialog alert1 = builder.create();
        alert1.show();

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int Screen_width = metrics.widthPixels;
        int Screen_height = metrics.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Done after show(), so the dialog window already exists and copyFrom starts from its
        // current attributes.
        lp.copyFrom(alert1.getWindow().getAttributes());
        // On a 1080 x 1920 screen this gives a 972 x 1728 dialog; the casts cut off any fraction.
        lp.width = (int) (Screen_width * 0.9f);
        lp.height = (int) (Screen_height * 0.9f);
        alert1.getWindow().setAttributes(lp);
    }

    /**
     * Sets or clears the given flag bits on an activity's window and applies them at once.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            // OR adds the bits and AND-NOT removes them, leaving other flags alone: flags 0b0110
            // with bits 0b0010 off becomes 0b0100.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
