/*
 * After the device boots, re-registers the same daily 21:00 alarm that Notifier.sendNotification
 * sets up, because alarms are lost on reboot.
 */
package com.albevik.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class SampleBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot-completed broadcast schedules anything; any other action does nothing.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Set the alarm here.

            Log.e("Rebooooot","rebooooot");

            // Set the alarm to start at 9:00 p.m.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 21);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            if (c.getTimeInMillis() < System.currentTimeMillis()) c.add(Calendar.DATE, 1);

            // Repeat roughly once a day.
            Intent ii = new Intent(context,Notifier.class);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Must stay identical to the intent in Notifier so that rescheduling replaces the
            // existing alarm and cancel_prev_alarm can still cancel it.
            PendingIntent pend =PendingIntent.getBroadcast(context, 0, ii, 0);
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pend);
        }
    }
}
