/*
 * Schedules a daily reminder notification and posts it. sendNotification turns on
 * SampleBootReceiver and registers an inexact repeating alarm for 21:00 local time. The alarm
 * broadcasts back to this same receiver. onReceive then picks one of five string resources at
 * random and shows it in a notification that opens the Unity activity. cancel_prev_alarm rebuilds
 * the same PendingIntent to remove that alarm. The static context c is shared between onReceive
 * and cancel_prev_alarm.
 */
package com.albevik.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class Notifier extends BroadcastReceiver {
    /**
     * Set on each broadcast in onReceive; cancel_prev_alarm falls back to the current Unity
     * activity when it is still null.
     */
    public static Context c =null;
    public static Activity act =null;
    public static String titlee =null;
    public static  String namee = null;
    public static String labelee = null;
    public static int seconds = 0;
    public void cancel_prev_alarm()
    {
        if (c == null) c = UnityPlayer.currentActivity;
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Intent I = new Intent(c, Notifier.class);
        // Built exactly like the alarm's PendingIntent (request code 0, same component, no extras)
        // so that it matches it; am.cancel removes the alarm and P.cancel invalidates the token
        // itself.
        PendingIntent P = PendingIntent.getBroadcast(c, 0, I, 0);
        am.cancel(P);
        P.cancel();
    }
    public static void sendNotification(String name, String title, String label, int secondsFromNow)
    {
        act = UnityPlayer.currentActivity;
        ComponentName receiver = new ComponentName(act, SampleBootReceiver.class);
        PackageManager pm = act.getPackageManager();

        // Enables the boot receiver, which re-registers the alarm after a restart because alarms
        // do not survive a reboot.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        seconds = secondsFromNow;
        // Set the alarm to start at 9:00 p.m.
        Calendar c = Calendar.getInstance();
        // If 21:00 has already passed today, the first trigger is tomorrow's.
        c.set(Calendar.HOUR_OF_DAY, 21);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Called at 22:30, today's 21:00 is already past, so the first trigger moves to 21:00
        // tomorrow; called at 20:00, it stays today.
        if (c.getTimeInMillis() < System.currentTimeMillis()) c.add(Calendar.DATE, 1);

        // Repeat roughly once a day.
        Intent ii = new Intent(act,Notifier.class);
        AlarmManager am = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        // Because the PendingIntent is equal each time, calling sendNotification again replaces
        // the existing alarm instead of adding a second one.
        PendingIntent pend =PendingIntent.getBroadcast(act, 0, ii, 0);
        // RTC_WAKEUP wakes the device; the inexact repeat lets the system shift delivery to batch
        // it with other alarms.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pend);
    }

    public ArrayList<String> quotes;
    public Random randomGenerator;
    public void onReceive(Context context, Intent intent) {
        c = context;
        Resources res = c.getResources();
        quotes = new ArrayList<String>();
        // Looked up by name in that package; a missing name gives identifier 0, and getString then
        // throws Resources.NotFoundException.
        quotes.add(res.getString(res.getIdentifier("quotes1", "string", "com.valuessoft.saudidrift")));
        quotes.add(res.getString(res.getIdentifier("quotes2", "string", "com.valuessoft.saudidrift")));
        quotes.add(res.getString(res.getIdentifier("quotes3", "string", "com.valuessoft.saudidrift")));
        quotes.add(res.getString(res.getIdentifier("quotes4", "string", "com.valuessoft.saudidrift")));
        quotes.add(res.getString(res.getIdentifier("quotes5", "string", "com.valuessoft.saudidrift")));
        randomGenerator = new Random();
        // Index 0 to 4, one per quote added above.
        int index = randomGenerator.nextInt(quotes.size());
        String content = quotes.get(index);

        NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Log.e("before intent","beforeeeee");
        Intent notificationIntent = new Intent(context,UnityPlayerNativeActivity.class);
        Log.e("After intent","Afteeer");
        // If the activity is already in the task, the activities above it are cleared and the
        // existing instance receives the intent instead of a new instance being started.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent Pintent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        builder.setContentIntent(Pintent);
        builder.setSmallIcon(res.getIdentifier("gameicon", "drawable", "com.valuessoft.saudidrift"));
        builder.setContentTitle(res.getString(res.getIdentifier("saudi", "string", "com.valuessoft.saudidrift")));
        builder.setContentText(content);
        // The notification is dismissed when the user taps it.
        builder.setAutoCancel(true);
        builder.setLights(Color.YELLOW, 500, 500);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(alarmSound);
        // The fixed id 0 means each new notification replaces one that is still showing.
        nm.notify(0,builder.build());


    }

}
