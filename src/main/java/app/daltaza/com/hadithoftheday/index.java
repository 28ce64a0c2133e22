/*
 * Start screen with a toolbar logo, two buttons that open NewSplash and UploadImage, and a
 * floating button that shows the customTextNotification dialog. It also declares two background
 * tasks: sendNotificationtoUsersTask posts a fixed reminder title and message to a push endpoint
 * and shows the reply in a dialog, and getCounterTask fetches a count and writes it to tvCount.
 * Both run blocking HTTP calls in doInBackground and return either the response body or an
 * exception message, so the UI side always receives a string.
 */
package app.daltaza.com.hadithoftheday;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class index extends AppCompatActivity {


    Button indexb;
    Button appb;
    TextView tvCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setLogo(R.drawable.hotd);
        // An empty title leaves only the logo in the toolbar.
        getSupportActionBar().setTitle("");

        tvCount=findViewById(R.id.textViewCount);

        indexb = (Button)findViewById(R.id.buttonIndex);
        appb  = (Button)findViewById(R.id.buttonApp);


        indexb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(index.this,NewSplash.class));
            }
        });

        appb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(index.this,UploadImage.class));
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                customTextNotification customNotif = new customTextNotification();
                // Shown through the platform fragment manager with an empty tag.
                customNotif.show(getFragmentManager(),"");
            }
        });
    }

    /**
     * Blocking form POST that must run off the main thread; returns the response body, or the
     * IOException's message when the call fails.
     */
    private String SendNotificationToUsers(){
        OkHttpClient client = new OkHttpClient();


        // Form-encoded body with fixed Token, title and messagebody fields.
        RequestBody formBody = new FormBody.Builder()
                .add("Token", "YOUR_TOKEN")
                .add("title", "Friday Reminder")
                .add("messagebody", "As it is Friday today so please recite Surah e Kahaf and Durood on Prophet (P.B.U.H) in Abundance")
                .build();

        Request request = new Request.Builder()
                .url("http://192.168.10.2/fcm/push_notifications.php")
                .post(formBody)
                .build();

        String result="";
        try {
            Response response = client.newCall(request).execute();
             result = response.body().string();

            return result;


        } catch (IOException e) {
            e.printStackTrace();
            result= e.getMessage();
        }

        return result;
    }

    /**
     * doInBackground delegates to SendNotificationToUsers, and onPostExecute shows whatever string
     * came back, body or error message, in an AlertDialog.
     */
    public class sendNotificationtoUsersTask extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... strings) {
            return SendNotificationToUsers();
        }

        @Override
        protected void onPostExecute(String s) {


            // The negative button has a null listener, so pressing it only dismisses the dialog.
            new AlertDialog.Builder(index.this)
                    .setTitle("Server Response")
                    .setMessage(s)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setNegativeButton(android.R.string.no, null)
                    .show();    }
    }

    /**
     * Same pattern as SendNotificationToUsers, plus an outer catch that returns the message of any
     * other exception instead of letting it propagate.
     */
    String getCount(){

        String result="";
        try {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url("http://counter.example/getCount.php").build();
            try {
                Response response = client.newCall(request).execute();
                result = response.body().string();
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                result=e.getMessage();
            }
        }
        catch (Exception e){
            result=e.getMessage();
        }
        return result;
    }

    /**
     * onPostExecute writes whatever getCount returned, including an error message, straight into
     * tvCount.
     */
    public class getCounterTask extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... strings) {
            return getCount();
        }

        @Override
        protected void onPostExecute(String s) {
            tvCount.setText(s);
        }
    }
}
