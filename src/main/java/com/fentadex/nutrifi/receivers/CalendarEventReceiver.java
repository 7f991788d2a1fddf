package com.fentadex.nutrifi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentadex.nutrifi.services.NotificationService;
import com.fentadex.nutrifi.util.Log;

/**
 * Receives the reminder alarms that NutritionUpdateService sets (food, food reminder, medication,
 * exercise, affirmation, water, brush, challenge) and hands each one to NotificationService with
 * the same action and extras (time, timePlanID, dateString).
 */
public class CalendarEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("CalendarEventReceiver", "Alarm : " + intent.getAction());
        Intent serviceIntent = new Intent(context, NotificationService.class);
        serviceIntent.setAction(intent.getAction());
        serviceIntent.putExtras(intent);
        context.startService(serviceIntent);
    }
}
