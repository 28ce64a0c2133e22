/*
 * Turns incoming FCM data messages into notifications. The "type" key chooses the kind. "hadith"
 * and "rhadith" download the image at "url" and post a big-picture notification that opens
 * NewSplash with the title and position. Any other type posts a big-text notification built from
 * "body" and "title". Every notification uses channel "channel-01" and id 0, so each new one
 * replaces the one before.
 */
package app.daltaza.com.hadithoftheday;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("NOTIF", "onMessageReceived:" + remoteMessage.getData().toString());
        // The "type" key must be present, because equalsIgnoreCase is called on its value.
        if (remoteMessage.getData().get("type").equalsIgnoreCase("hadith")){
            // The download blocks this callback's thread and yields null on any failure, in which
            // case the notification carries no picture.
            Bitmap image = getBitmapfromUrl(remoteMessage.getData().get("url"));
            MyApplication.getInstance().trackEvent("Notification Recive Event", remoteMessage.getData().get("title"), "");
            // The message body is passed as the position argument.
            sendNotification("Read Today's Hadith", remoteMessage.getData().get("title"), image, remoteMessage.getData().get("url"), remoteMessage.getData().get("body"));
        }else if (remoteMessage.getData().get("type").equalsIgnoreCase("rhadith")){
            Bitmap image = getBitmapfromUrl(remoteMessage.getData().get("url"));
            // The label "Random" separates random posts from daily ones in analytics.
            MyApplication.getInstance().trackEvent("Notification Recive Event", remoteMessage.getData().get("title"), "Random");
            sendNotification("Read A Random Hadith", remoteMessage.getData().get("title"), image, remoteMessage.getData().get("url"), remoteMessage.getData().get("body"));
        }else if(remoteMessage.getData().get("type").equalsIgnoreCase("friday")){
            sendTextNotification(remoteMessage.getData().get("body"), remoteMessage.getData().get("title"));
        }else{
            sendTextNotification(remoteMessage.getData().get("body"), remoteMessage.getData().get("title"));
        }
    }
    /**
     * helper to send a picture notification that opens the splash screen.
     *
     * @param title the title of the hadith.
     * @param position the position of the hadith, sent as the body of the FCM message.
     */
    private void sendNotification(String content, String title, Bitmap bitmap, String url, String position) {
        Intent intent = new Intent(getApplicationContext(), NewSplash.class);
        intent.putExtra("title", title);
        // The body must be a decimal integer, so "42" becomes extra 42; anything else throws
        // NumberFormatException.
        intent.putExtra("position", Integer.parseInt(position));
        intent.putExtra("link","gggg");
        // With a fixed request code and FLAG_UPDATE_CURRENT, a new notification overwrites the
        // extras of the existing PendingIntent instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel-01")
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(content)
                .setContentText(title)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 })
                .setSound(defaultSoundUri);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating one with the same id on each
        // call is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.NotificationChannel channel =
                    new android.app.NotificationChannel("channel-01", "Channel Name",
                            android.app.NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Has no content intent, so a tap only dismisses the notification through auto-cancel.
     */
    private void sendTextNotification(String msg, String title) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel-01")
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))
                .setAutoCancel(true)
                .setVibrate(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 })
                .setSound(defaultSoundUri);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.NotificationChannel channel =
                    new android.app.NotificationChannel("channel-01", "Channel Name",
                            android.app.NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(0, notificationBuilder.build());

    }
    /**
     * Returns the decoded image, or null if the url is malformed, the connection fails or decoding
     * throws.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts a drawable into a bitmap. For example, a 48x48 vector drawable yields a 48x48 ARGB
     * bitmap.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // A BitmapDrawable's own bitmap is returned as is, not as a copy.
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables with no intrinsic size, such as plain colours, are drawn into a 1x1 bitmap.
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the canvas size so the drawing fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
