/*
 * On each broadcast it makes sure the reminder channel exists on Android 8 and later. It then
 * posts one auto-cancelling notification. Tapping it starts SecurityActivity with ACTION_MAIN, so
 * the passcode check runs just as it does from the launcher.
 */
package com.valrebex.facebookstyle.until;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valrebex.facebookstyle.SecurityActivity;

/**
 * Posts the diary reminder that TimerActivity's alarms fire; tapping it opens the app as the
 * launcher does.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every broadcast.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
        // broadcasts instead of creating a new one each time.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, SecurityActivity.class).setAction(Intent.ACTION_MAIN), PendingIntent.FLAG_UPDATE_CURRENT);
        // The fixed id 1 means a new reminder replaces one still showing instead of adding
        // another.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle("Diary")
                .setContentText("Time to write your diary")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
