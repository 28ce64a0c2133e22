/*
 * Splash screen that downloads all posts and tags as one JSON document, parses them into lists and
 * stores them in the DataStore singleton. The download runs in an AsyncTask, and parsing happens
 * in onPostExecute on the main thread. When the launch intent carries a position extra, the screen
 * opens ImageViewActivity for that post; otherwise it opens MainScreenActivity. Either way it
 * finishes, and any failure only shows a toast and leaves the splash open.
 */
package app.daltaza.com.hadithoftheday;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSplash extends AppCompatActivity {

    DataStore dataStore;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_splash);

        dataStore = DataStore.getInstance();
        // The task's onPostExecute is posted to the main thread and runs after onCreate returns,
        // so firebaseAnalytics is assigned before the notification branch uses it.
        new dataLoadTask().execute();


        //firebase analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);


    }

    /**
     * Filled by the task's onPostExecute and then handed to the DataStore.
     */
    ArrayList<HadithPost> hadithList;
    ArrayList<Tag> tags;

    public class dataLoadTask extends AsyncTask {

        private ProgressDialog dialog;
        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected String doInBackground(Object[] params) {

            // Fetches the store's URL as is; no query parameters are added.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(dataStore.getDataFetchUrl()).newBuilder();
            String url = urlBuilder.build().toString();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                // Any network or I/O failure returns null, which onPostExecute reports with the
                // network toast.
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

            // Parsing is split in two so a malformed document shows the parser's message and stops
            // before any list is built.
            JSONObject jObj = null;
            if (res != null){
                try
                {
                    jObj = new JSONObject(res.toString());

                }
                catch (JSONException e)
                {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                try
                {
                    // Every element must carry all eight string keys; a single missing one throws,
                    // and the whole load ends in the catch below.
                    items = jObj.getJSONArray("hadith");

                    hadithList = new ArrayList<>();

                    for (int i =0; i < items.length(); i++)
                    {
                        JSONObject jObjit=items.getJSONObject(i);

                        HadithPost hadithPost=new HadithPost(
                                jObjit.getString("title"),
                                jObjit.getString("posted_at"),
                                jObjit.getString("url"),
                                jObjit.getString("id"),
                                jObjit.getString("user_id"),
                                jObjit.getString("approved")
                        );
                        hadithPost.setComment(jObjit.getString("comment"));
                        hadithPost.setThumbUrl(jObjit.getString("thumb_url"));
                        // The position is the element's index in server order.
                        hadithPost.setPosition(i);
                        hadithList.add(hadithPost);
                    }
                    tags = new ArrayList<>();

                    items = jObj.getJSONArray("tags");
                    for (int i =0; i < items.length(); i++)
                    {
                        JSONObject object=items.getJSONObject(i);
                        Tag tag=new Tag(object.getInt("id"),object.getString("tag"));
                        tag.setPosition(i);
                        // getString throws if the url key is absent, but an empty url is allowed
                        // and simply left unset.
                        if (object.getString("url").length()>0){
                            tag.setUrl(object.getString("url"));
                        }

                            // Only tags whose text contains "(" are kept, yet positions come from
                            // the raw index, so kept tags can have gaps: keeping raw items 0 and 2
                            // gives positions 0 and 2.
                            if(tag.getText().contains("(")){
                                tags.add(tag);
                            }

                    }


                    // set extracted data into Data Storage singleton
                    dataStore.setAhadith(hadithList);
                    dataStore.setTags(tags);

                    // get notification data from intent;
                    int position = getIntent().getIntExtra("position", -1);
                    String title = getIntent().getStringExtra("title");


                    // check if activity started from notification
                    if (position != -1){

                        Bundle params = new Bundle();
                        firebaseAnalytics.logEvent("NOTIFICATION_OPENED", params);

                        Intent intent1=new Intent(getApplicationContext(),ImageViewActivity.class);
                        intent1.putExtra("title", title);
                        intent1.putExtra("position", position);
                        intent1.putExtra("link","gggg");
                        // Finishing removes the splash, so Back from the opened screen does not
                        // return here.
                        startActivity(intent1);
                        finish();
                    }else{
                        Intent intent=new Intent(getApplicationContext(),MainScreenActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                catch (JSONException e)
                {

                    // A failure here comes before the DataStore setters run, so the store keeps
                    // its previous lists even if hadithList was already rebuilt.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }else{
                // Reached only when the download returned null; the splash stays with no retry.
                Toast.makeText(getApplicationContext(), "Unable to Fetch Data From Server, Please Check Your Network Connection", Toast.LENGTH_LONG).show();
            }

        }

    }


}
