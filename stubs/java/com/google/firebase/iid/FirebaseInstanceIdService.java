// Stand-in for Firebase's token refresh service: a plain service whose subclass is told of a new
// token through onTokenRefresh. Nothing here talks to Firebase.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
