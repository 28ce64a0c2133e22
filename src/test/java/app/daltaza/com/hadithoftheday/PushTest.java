/*
 * Robolectric tests of the app's push handling. receive builds a data-only RemoteMessage with a
 * given type and body plus a fixed title and picture link, passes it to the service's
 * onMessageReceived, and returns the notification posted with id 0. The tests check the picture,
 * the texts and the open intent for each message type, and that a token refresh is logged.
 */
package app.daltaza.com.hadithoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

public class PushTest extends AppTest {

    static Notification receive(String type, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", "Cleanliness is half of faith");
        data.put("url", "http://hotd.example/images/post9.png");
        data.put("body", body);
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void aHadithPushShowsItsPictureAndOpensTheSplashAtItsPosition() throws Exception {
        // Both hadith types give the same notification: the body 8 comes back as the int extra
        // position on the intent that opens NewSplash, and the picture is fetched from the url
        // field.
        for (String type : new String[]{"hadith", "rhadith"}) {
            Notification notification = receive(type, "8");
            assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
            assertEquals("Cleanliness is half of faith", notification.extras.getString(Notification.EXTRA_TEXT));
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(NewSplash.class.getName(), open.getComponent().getClassName());
            assertEquals(8, open.getIntExtra("position", -1));
        }
        assertTrue(backend.requests.contains("/images/post9.png"));
    }

    @Test
    public void aHadithPushWhosePictureFailsStillShows() throws Exception {
        // With the backend down the picture cannot be fetched, yet a notification still appears,
        // with no picture and the fixed title Read Today's Hadith.
        backendDown();
        Notification notification = receive("hadith", "8");
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Read Today's Hadith", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void otherPushesShowTheirText() {
        // For friday and news the body becomes the expanded text, and tapping does nothing because
        // there is no content intent.
        for (String type : new String[]{"friday", "news"}) {
            Notification notification = receive(type, "Read Surah Al-Kahf");
            assertEquals("Read Surah Al-Kahf", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
            assertNull(notification.contentIntent);
        }
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
        assertEquals("onTokenRefresh: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("token").get(0).msg);
    }
}
