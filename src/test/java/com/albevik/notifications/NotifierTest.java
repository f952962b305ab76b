/*
 * Robolectric tests that call Notifier.sendNotification and SampleBootReceiver.onReceive inside a
 * simulated app, then check what reached the shadow AlarmManager and NotificationManager. Before
 * each test, startGame creates the player activity and keeps the application and its alarm shadow
 * in fields. The dailyAlarm helper checks that exactly one alarm is set, that it wakes the device
 * every day at 21:00 local time, and that it targets Notifier. The fire helper sets that alarm off
 * and returns the notification it posted.
 */
package com.albevik.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotifierTest {
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void startGame() {
        // Setting up the activity runs its onCreate, which makes it UnityPlayer.currentActivity
        // before any Notifier call.
        Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** The one alarm set: waking, at 21:00, daily, to Notifier. */
    private ScheduledAlarm dailyAlarm() {
        // Exactly one alarm is allowed, so scheduling again must replace the alarm rather than add
        // a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(Notifier.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Calendar uses the default time zone, so the 21:00 check is in local time and follows the
        // zone set in afterNinePmTheFirstAlarmIsTomorrowsNinePm.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        return alarm;
    }

    private Notification fire() {
        alarms.fireAlarm(dailyAlarm());
        // Draining the main looper lets the broadcast be handled before notification id 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    private List<String> quotes() {
        return Arrays.asList(app.getString(R.string.quotes1), app.getString(R.string.quotes2),
                app.getString(R.string.quotes3), app.getString(R.string.quotes4),
                app.getString(R.string.quotes5));
    }

    @Test
    public void sendNotificationSetsOneDailyAlarmAndEnablesTheBootReceiver() {
        // Calling twice must still leave the single alarm that dailyAlarm requires.
        Notifier.sendNotification("name", "title", "label", 0);
        Notifier.sendNotification("name", "title", "label", 0);
        dailyAlarm();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, SampleBootReceiver.class)));
    }

    @Test
    public void afterNinePmTheFirstAlarmIsTomorrowsNinePm() {
        long now = System.currentTimeMillis(), hour = AlarmManager.INTERVAL_HOUR;
        TimeZone zone = TimeZone.getDefault();
        // now % 24h is the time since UTC midnight, so this offset makes local time exactly 22:00;
        // for example, at 15:00 UTC the offset is 7h.
        TimeZone.setDefault(new SimpleTimeZone((int) (22 * hour - now % (24 * hour)), "22:00 now"));
        try {
            Notifier.sendNotification("name", "title", "label", 0);
            // Today's 21:00 was an hour ago, so any trigger after now + 22h has to be tomorrow's
            // 21:00, which is 23 hours away.
            assertTrue(dailyAlarm().triggerAtTime > now + 22 * hour);
            new SampleBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
            // Rescheduling on boot must follow the same rule and still leave only one alarm.
            assertTrue(dailyAlarm().triggerAtTime > now + 22 * hour);
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theAlarmPostsAQuoteThatOpensTheGame() {
        Notifier.sendNotification("name", "title", "label", 0);
        Notification n = fire();
        assertEquals(app.getString(R.string.saudi), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.gameicon, n.getSmallIcon().getResId());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(UnityPlayerNativeActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        Set<String> shown = new HashSet<>();
        // Each call fires the same repeating alarm again; the set of 100 texts must equal the five
        // quotes, so every quote must appear and no other text may.
        for (int i = 0; i < 100; i++) shown.add(fire().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(new HashSet<>(quotes()), shown);
    }

    @Test
    public void bootCompletedSetsTheAlarmAgainAndOtherActionsAreIgnored() {
        // An action other than boot completed must schedule nothing.
        new SampleBootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        new SampleBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        dailyAlarm();
    }

    @Test
    public void cancelPrevAlarmCancelsTheReminder() {
        // Starts from Notifier.c set to null.
        Notifier.c = null;
        Notifier.sendNotification("name", "title", "label", 0);
        // A fresh Notifier instance cancels the alarm that the static call set.
        new Notifier().cancel_prev_alarm();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        Notifier.sendNotification("name", "title", "label", 0);
        // Cancelling must still work after the alarm has fired once.
        fire();
        new Notifier().cancel_prev_alarm();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
