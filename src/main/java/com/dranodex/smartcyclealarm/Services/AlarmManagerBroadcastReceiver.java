/*
 * A broadcast receiver that drives a repeating half-second tick. Each broadcast starts an
 * AsyncTask whose onPostExecute, on the main thread, renews the active screen's time and schedules
 * the next broadcast STEP ms later through AlarmManager. Once Vars.activatedScreen is null it
 * cancels the pending alarm instead, which ends the loop. setAlarm and cancelAlarm build the same
 * Intent (this receiver, request code 0), so cancel matches the alarm that set created.
 */
package com.dranodex.smartcyclealarm.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dranodex.smartcyclealarm.Global.Vars;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    /**
     * Delay in milliseconds between ticks; a tick handled at 1000 ms schedules the next for 1500
     * ms.
     */
    public static final int STEP = 500;

    public static final String ONE_TIME = "onetime";

    @Override
    public void onReceive(Context context, Intent intent) {
        startTask(context);
    }

    public void startTask(Context context) {
        // doInBackground is empty, so the real work happens in onPostExecute on the UI thread.
        new AsyncClass(context).execute();
    }

    public void setAlarm() {

        AlarmManager am = (AlarmManager) Vars.mainActivity.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(Vars.mainActivity, AlarmManagerBroadcastReceiver.class);

        // The same component and request code with FLAG_UPDATE_CURRENT yield one shared
        // PendingIntent, and AlarmManager.set replaces any alarm already scheduled for it, so at
        // most one tick is pending.
        PendingIntent pi = PendingIntent.getBroadcast(Vars.mainActivity, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        long nextUpdateTime = System.currentTimeMillis() + STEP;

        am.set(AlarmManager.RTC_WAKEUP, nextUpdateTime, pi);
    }

    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        // This must build the same Intent and request code as setAlarm for cancel to find that
        // alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    // Renews the activated screen's time and reschedules itself while a screen is active
    public class AsyncClass extends AsyncTask<Void, Void, Void> {
        Context context;

        public AsyncClass(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Both branches run each tick, so the loop continues only while a screen stays active.
            if (Vars.activatedScreen != null) {
                Vars.activatedScreen.renewTime();
                setAlarm();
            } else {
                cancelAlarm(context);
            }
        }
    }
}
