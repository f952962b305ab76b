/*
 * Runs the path a game takes and prints it instead of asserting. It starts the player activity,
 * schedules the reminder, reads back the alarm, fires it, and prints the posted notification and
 * the activity that its tap intent opens.
 */
package com.albevik.notifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Plays the game's part: starts its activity, schedules the reminder as its script does,
 * lets the alarm go off and shows what was posted.
 * Run: mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @Test
    public void run() {
        Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        Notifier.sendNotification("daily", "Reminder", "quote", 0);

        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Only one alarm has been set at this point, so the next scheduled alarm is the reminder.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // %<tR reuses the same time argument; a daily interval divided by one hour prints 24.
        System.out.printf("Alarm set for %tF %<tR local time, repeating every %d hours%n",
                alarm.triggerAtTime, alarm.interval / AlarmManager.INTERVAL_HOUR);

        alarms.fireAlarm(alarm);
        // The notification is posted only once the main looper has run the fired broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        System.out.println("Notification: " + n.extras.getString(Notification.EXTRA_TITLE)
                + " - " + n.extras.getString(Notification.EXTRA_TEXT));
        System.out.println("Tapping it opens "
                + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
