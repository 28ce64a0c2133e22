/*
 * Shows a full-screen, untitled dialog that collects a notification title and body. When both are
 * long enough, it hands them to a background task that sends them as query parameters of a GET
 * request. The click handler copies the field text into the fragment's fields, then starts a fresh
 * CustomNotification task. That task returns the server's reply as a string, or null on any
 * failure.
 */
package app.daltaza.com.hadithoftheday;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class customTextNotification extends DialogFragment {
    Button Send;
    EditText titleH ,Body;
    String body = "", titleText = "";

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog customTextNot = new Dialog(getActivity());

        // requestFeature has to come before setContentView, because Android throws once the
        // window's content has been installed.
        customTextNot.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        customTextNot.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        customTextNot.setContentView(R.layout.custom_text_notifications);
        customTextNot.getWindow().setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
        customTextNot.show();

        titleH = (EditText) customTextNot.findViewById(R.id.editTextNTitle);
        Body = (EditText) customTextNot.findViewById(R.id.editTextNBody);
        Send = (Button) customTextNot.findViewById(R.id.buttonNSend);


        Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields need at least five characters; for example, a title of "Hi" makes
                // the click do nothing, and no message is shown.
                if (titleH.getText().toString().length() >=5 && Body.getText().toString().length() >=5  ){
                    titleText = titleH.getText().toString() ;
                    body = Body.getText().toString() ;
                    // A new task is created on every click because an AsyncTask instance can
                    // execute only once; titleText becomes params[0] and body becomes params[1].
                    new CustomNotification().execute(titleText ,body);
                }
            }
        });


        return customTextNot;
    }

    public class CustomNotification extends AsyncTask {
        private ProgressDialog dialog;

        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray() ;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Object... params) {


            HttpUrl.Builder urlBuilder = HttpUrl.parse("http://hadith-api.example/send").newBuilder();
            // addQueryParameter percent-encodes the text, so spaces or ampersands typed by the
            // user cannot break up the query string.
            urlBuilder.addQueryParameter("title", params[0].toString());
            urlBuilder.addQueryParameter("message", params[1].toString());

            String url = urlBuilder.build().toString();


            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // Any exception, including a network failure, produces null instead of crashing
                // the worker thread.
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
}
