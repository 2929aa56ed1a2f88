/*
 * Pairs a stored timestamp with a single alarm. schedule writes the opening time and sets the
 * alarm; onReceive compares the current time with that stamp before asking the listener. The same
 * request code 0 and the same intent make every schedule replace the one pending alarm.
 */
package dorrovio.android.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.objects.listeners.ListenerLocalNotification;

/**
 * The "come back" notification: each time a screen of the app starts, schedule() records the time
 * and sets an alarm (inexact) DELAY_MS later, replacing the previous one. When the alarm comes and
 * the app has not been opened since, the listener given to
 * MApplication.setLocalNotificationListener shows its notification, if the player allows
 * notifications in the settings.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    /**
     * Three days: 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
     */
    static final long DELAY_MS = 3L * 24 * 60 * 60 * 1000;

    private static final String PREFERENCES = "LOCAL_NOTIFICATION";
    private static final String LAST_OPENED = "lastOpened";

    public static void schedule(Context context) {
        long now = System.currentTimeMillis();
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong(LAST_OPENED, now).apply();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake the device, so it can arrive later than now + DELAY_MS.
        alarmManager.set(AlarmManager.RTC, now + DELAY_MS, PendingIntent.getBroadcast(context, 0,
                new Intent(context, LocalNotificationReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no stamp saved, 0 is read and the delay test passes. Example: with a stamp at day
        // 1, a delivery at day 3 finds 2 days and stays silent, while one at day 4 finds 3 days
        // and goes on.
        long lastOpened = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(LAST_OPENED, 0);
        // Set only through MApplication.setLocalNotificationListener; in a process where that was
        // not called, the alarm passes unnoticed.
        ListenerLocalNotification listener = MApplication.getLocalNotificationListener();
        if (listener != null && System.currentTimeMillis() - lastOpened >= DELAY_MS
                && SettingsActivity.isNotificationsActive(context))
            listener.onNotif();
    }
}
