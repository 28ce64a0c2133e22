/*
 * Receives FCM token-refresh callbacks and writes the current token to the debug log.
 * registerToken sends a token to a server as the form field "token" and records an analytics
 * event.
 */
package app.daltaza.com.hadithoftheday;

import android.util.Log;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        PrefManager pref = new PrefManager(getApplicationContext());
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("token", "onTokenRefresh: "+refreshedToken);
    }


    private void registerToken(String newToken){

        Log.d("ON TOKEN REFRSH", newToken);
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("token", newToken);
        RequestBody formBody = formBuilder.build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("http://192.168.10.2:8000/addtoken")
                .post(formBody)
                .build();
        // The event is recorded before the request is sent, so it is logged even when the post
        // fails.
        MyApplication.getInstance().trackEvent("HOTD FCM REG EVENT", newToken, "Success");

        try {
           // execute() blocks the calling thread. The response is not inspected, so any HTTP
           // status counts as done, and only an IOException leads to a toast.
           Response response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }
}
