/*
 * Shows the posts under one tag in a two-column grid, with the tag's title and an optional header
 * image drawn behind a transparent status bar and action bar. onCreate reads title, url and id
 * from the launching Intent, starts OkHttpHandler with the id to fetch the tag's posts, and
 * separately loads the header image with Picasso. When that image arrives, a blurred copy becomes
 * the page background. OkHttpHandler fetches JSON on a background thread, turns each item into a
 * HadithPost in hadithList and attaches a HadithAdapter over that list to the RecyclerView; a null
 * response shows showErrorToast instead.
 */
package app.daltaza.com.hadithoftheday;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jackandphantom.blurimage.BlurImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frontTagPostActivity extends AppCompatActivity {

    /**
     * Filled from the "url" extra; hidden when that extra is null or empty or when the image fails
     * to load.
     */
    ImageView headerImage;

    RecyclerView rv;
    /**
     * Root layout whose background is replaced by the blurred header bitmap once it is ready.
     */
    RelativeLayout rl;

    boolean track = true;

    /**
     * Receives the tag title but is made INVISIBLE here, so the title is seen only in the action
     * bar.
     */
    TextView headerTitle;
    /**
     * Hidden at start and again on each image outcome; nothing in this class makes it visible.
     */
    ProgressBar progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front_tag_post);

        headerImage = findViewById(R.id.tagImageFront);

        headerTitle = findViewById(R.id.new_info_text_front);
        headerTitle.setVisibility(View.INVISIBLE);

        progress = findViewById(R.id.tag_post_progress);

        rv = (RecyclerView) findViewById(R.id.tagPostRv);
        rl = findViewById(R.id.frontRelativeTagPost);

        // Two columns, so posts fill rows of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        // url and imgurl both read the "url" extra, so they always hold the same value.
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        String id = getIntent().getStringExtra("id");
        String imgurl = getIntent().getStringExtra("url");

        // Requires the theme to supply an action bar; getSupportActionBar returns null otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progress.setVisibility(View.GONE);

        // Empty then-branch: with an image URL the header stays visible and Picasso fills it
        // below.
        if (imgurl != null && !imgurl.isEmpty()) {} else {
            headerImage.setVisibility(View.GONE);
        }

        headerTitle.setText(title);
        getSupportActionBar().setTitle(title);

        // On API 19 and 20 only, the status bar is made translucent through the window flag, since
        // setStatusBarColor exists only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(frontTagPostActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        // Lets the layout extend behind the status bar with stable insets, so the header image
        // sits under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop the translucent flag is cleared and the bar painted transparent
            // instead, giving the same see-through look over the full-screen layout.
            setWindowFlag(frontTagPostActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A transparent action bar lets the header image show through it.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Started before the image load so the posts are fetched even when the early return below
        // skips the header; id reaches doInBackground as params[0].
        new OkHttpHandler().execute(id);

        // A tag without an image has no header to load, and Picasso refuses an empty path.
        if (url == null || url.isEmpty()) return;
        Picasso.with(getApplicationContext()).load(url).into(headerImage, new Callback() {
            @Override
            public void onSuccess() {

                // The cast relies on Picasso having set a BitmapDrawable on the view by the time
                // onSuccess runs.
                Bitmap bm = ((BitmapDrawable)headerImage.getDrawable()).getBitmap();
                progress.setVisibility(View.GONE);

                if (bm != null) {
                    // Palette generation runs asynchronously and onGenerated is called back later
                    // with the result.
                    Palette.from(bm)
                            .generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {

                                    try {
                                        // 0x000000 is 0, so a missing swatch yields fully
                                        // transparent black as the fallback colour.
                                        int vibrant = palette.getVibrantColor(0x000000);
                                        int vibrantLight = palette.getLightVibrantColor(0x000000);
                                        int vibrantDark = palette.getDarkVibrantColor(0x000000);
                                        int muted = palette.getMutedColor(0x000000);
                                        int mutedLight = palette.getLightMutedColor(0x000000);

                                        int mutedDark = palette.getDarkMutedColor(0x000000);

                                        if (url.length() > 0){

                                            // Use a blurred copy of the header image as the page background
                                            Bitmap blurred = BlurImage.with(frontTagPostActivity.this).load(bm).intensity(80).Async(true).getImageBlur();

                                            // Wrapping with the activity's resources lets the
                                            // drawable scale for the screen density.
                                            rl.setBackground(new BitmapDrawable(getResources(), blurred));
                                        }
                                        else {
                                            headerImage.setVisibility(View.GONE);
                                            progress.setVisibility(View.GONE);
                                        }


                                    }
                                    catch (Exception ex){}
                                }
                            });
                }
            }

            @Override
            public void onError() {
                // A failed download collapses the header space, leaving the title bar and the
                // grid.
                headerImage.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears the translucent flag and enables drawing system bar backgrounds, which
     * setStatusBarColor needs to take effect; below Lollipop only the flags change.
     */
    public void StatusBarClr(int color) {

        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.setStatusBarColor(color);
        }
    }

    /**
     * Replaced with a new list on each successful response, so the adapter always gets the list
     * built for that response.
     */
    List<HadithPost> hadithList = new ArrayList<>();

    /**
     * Raw AsyncTask, so parameters and result pass as Object: doInBackground returns the body
     * String or null, and onPostExecute receives it on the main thread.
     */
    public class OkHttpHandler extends AsyncTask {
        private ProgressDialog dialog;
        /**
         * Holds the "items" array of the most recently parsed response.
         */
        JSONArray items = new JSONArray();

        /**
         * Each task instance creates its own client.
         */
        OkHttpClient client = new OkHttpClient();

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(Object... params) {

            HttpUrl.Builder urlBuilder = HttpUrl.parse("http://hadith-api.example/getpostsbytag").newBuilder();

            // execute must be given a non-null id, because toString on it runs outside the try.
            urlBuilder.addQueryParameter("id", params[0].toString());

            String url = urlBuilder.build().toString();

            Request request = new Request.Builder()
                    .url(url).build();

            try {
                // A blocking call is acceptable here because doInBackground runs off the main
                // thread.
                Response response = client.newCall(request).execute();

                // Any exception falls to the catch and yields null; a non-success HTTP status
                // still returns its body text.
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // null means the request itself failed; any other result is parsed as JSON.
            if (result != null) {

                JSONObject obj = null;
                try {
                    // Malformed top-level JSON shows the parser's message and leaves the grid
                    // without an adapter.
                    obj = new JSONObject(result.toString());
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {

                    // Each item must carry title, updated_at, url, id, user_id, approved and
                    // comment; getString throws on a missing key, stopping the loop at that item.
                    items = obj.getJSONArray("items");
                    // Reset before the loop so items from an earlier response never mix with
                    // these.
                    hadithList = new ArrayList<HadithPost>();

                    for (int i = 0; i < items.length(); i++) {

                        JSONObject jobj = items.getJSONObject(i);

                        HadithPost h = new HadithPost(jobj.getString("title")
                                , jobj.getString("updated_at")
                                , jobj.getString("url")
                                , jobj.getString("id")
                                , jobj.getString("user_id")
                                , jobj.getString("approved"));

                        h.setComment(jobj.getString("comment"));

                        hadithList.add(h);
                    }
                } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // The adapter is built even after an error in the items, holding whatever was
                    // parsed up to that point.
                    HadithAdapter hadithAdapter = new HadithAdapter(frontTagPostActivity.this, hadithList);

                    // Both fields are set before setAdapter, so they are in place when the adapter
                    // first binds rows.
                    hadithAdapter.categoryPost = 1;
                    // Built from the same "id" extra that was sent as the query parameter.
                    hadithAdapter.link = "http://hadith-api.example/getpostsbytag?id=" + getIntent().getStringExtra("id");

                    rv.setAdapter(hadithAdapter);

            } else {
                showErrorToast();
            }
        }
    }

    public void showErrorToast()
    {
        Toast toast = Toast.makeText(getApplicationContext(), "Error while connecting to our server.Please check your network connectivity", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The cast relies on the default toast view being a LinearLayout; inserting at index 0
        // puts the image above the message.
        LinearLayout toastContentView = (LinearLayout) toast.getView();
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setImageResource(R.drawable.rsz_network_error);
        toastContentView.addView(imageView, 0);
        toast.show();
    }

    /**
     * Reads the window's LayoutParams, ORs bits in when on and masks them out with ~bits when off,
     * e.g. flags 0b0110 with bits 0b0100 and on=false gives 0b0010, leaving every other flag
     * untouched.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();

        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        // Writing the params back is what makes the window apply the changed flags.
        win.setAttributes(winParams);
    }

}
