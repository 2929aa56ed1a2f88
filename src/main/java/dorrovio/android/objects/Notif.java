/*
 * Creates a notification channel on API 26 and later and builds an intent to the target activity
 * with the given extras. It then posts one gift notification that opens that activity when tapped
 * and removes itself.
 */
package dorrovio.android.objects;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

import dorrovio.android.R;

/**
 * Shows the app's local notifications. A tap opens the given activity with the given extras.
 */
public class Notif {

    private static final String CHANNEL_ID = "local_notifications";
    private static final int GIFT_NOTIFICATION_ID = 1;

    /** Shows "a gift is waiting for you" with the given text, e.g. "1000 coins". */
    public static void displayDefaultLocalNotifWithGift(Context context, Class<?> activity, String text,
                                                        HashMap<String, String> extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // API 26 and later require a channel before notifying. Creating one with an existing id
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.lib_notif_channel), NotificationManager.IMPORTANCE_DEFAULT));

        Intent intent = new Intent(context, activity);
        // Every extra is a string; extras must not be null.
        for (Map.Entry<String, String> extra : extras.entrySet())
            intent.putExtra(extra.getKey(), extra.getValue());
        // NEW_TASK is needed to launch from a notification; CLEAR_TOP brings back an existing
        // instance of the activity instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so the latest extras
        // replace those of any earlier gift notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The fixed id makes a new gift notification replace the previous one instead of adding
        // another.
        manager.notify(GIFT_NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.lib_notif_gift_title))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
