/*
 * Turns each Firebase data message with a non-empty payload into a high-priority notification
 * built from its "title" and "body" values. Tapping the notification reopens MainActivity with the
 * "uril" value as the "key" extra, and MainActivity loads that value only when it points at the
 * app server. If a "picuril" value is present and can be fetched, it is shown as a big picture. On
 * Android O and later the channel is created before each notify call.
 */
package fenririo.confettti;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private void showNotification(String title, String msg,String redirectto,String pictureurl) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        // A random value in [0, Integer.MAX_VALUE) serves as both the PendingIntent request code
        // and the notification id. Each notification therefore gets its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's key.
        int requestCode = new Random().nextInt(Integer.MAX_VALUE);
        Intent notificationIntent;
        {
            notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.putExtra("key", redirectto);
            // If MainActivity is already in the task, the activities above it are cleared.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }


        /* Create PendingIntent */
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = getString(R.string.default_notification_channel_id);
        int col = ContextCompat.getColor(getApplicationContext(),R.color.colorAccent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.drawable.ic_stat_400);
        builder.setTicker(title);
        builder.setSubText(title);
        builder.setContentText(msg);
        // Before O the pattern is a 1000 ms delay, 1000 ms of vibration, then 1000 ms off; from O
        // on, channel settings override these builder values.
        builder.setVibrate(new long[] { 1000, 1000, 1000 });
        builder.setAutoCancel(true);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(uri);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(title);
        builder.setLargeIcon(bitmap);
        builder.setColor(col);
        // Blue light, 1000 ms on and 300 ms off.
        builder.setLights(Color.BLUE, 1000, 300);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(R.drawable.ic_stat_400);

        // Both null and empty URLs skip the picture. The fetch blocks the messaging thread, and on
        // IOException the notification still goes out without it.
        if(pictureurl != null)
        if(!"".equals(pictureurl)) {
            URL url = null;
            try {
                url = new URL(pictureurl);
                InputStream in = url.openConnection().getInputStream();
                Bitmap image = BitmapFactory.decodeStream(in);
                in.close();

                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();

                style.bigPicture(image);
                style.setSummaryText(msg);
                builder.setStyle(style);

            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // IMPORTANCE_HIGH allows heads-up display. Re-creating an existing channel id is
        // permitted, though afterwards only its name and description can change; its vibration
        // starts without delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId,"Notifications", importance);
            mChannel.setDescription("Price Drop Alerts");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(requestCode, builder.build());


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read; a missing key gives null for that argument.
        if (remoteMessage.getData().size() > 0) {
            showNotification(remoteMessage.getData().get("title"),remoteMessage.getData().get("body"),remoteMessage.getData().get("uril"),remoteMessage.getData().get("picuril"));
        }
    }
}
