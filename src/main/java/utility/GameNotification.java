/*
 * A broadcast receiver that posts one reminder notification per alarm while the notification
 * setting is on. On Android 8 and later it first makes sure the "reminder" channel exists. Its tap
 * target is built from the app's own launch intent. Alarms that carry the same id replace the
 * earlier notification instead of adding another.
 */
package utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.brasanex.solitaire.R;

/**
 * Receives the daily reminder alarms and shows the reminder, unless notifications are turned off
 * in Settings. The alarm's "rc" extra is the notification id. A tap on it opens the game.
 */
public class GameNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!GamePreferences.isNotification()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created again on each alarm; the system keeps a channel that already
            // exists instead of adding a second one.
            manager.createNotificationChannel(new NotificationChannel("reminder", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent game = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Android 12 and later require a mutability flag on a PendingIntent, so FLAG_IMMUTABLE is
        // passed there; older versions get no flags.
        PendingIntent open = PendingIntent.getActivity(context, 0, game, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        // A missing "rc" extra gives id 0.
        manager.notify(intent.getIntExtra("rc", 0), new NotificationCompat.Builder(context, "reminder")
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_reminder))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
