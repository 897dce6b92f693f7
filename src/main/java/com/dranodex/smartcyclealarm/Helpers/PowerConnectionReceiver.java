/*
 * On each broadcast it receives, it reads the battery status from the sticky battery-changed
 * intent and records in the shared Vars.isCharging whether the device is charging or full.
 */
package com.dranodex.smartcyclealarm.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.dranodex.smartcyclealarm.Global.Vars;

public class PowerConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Registering a null receiver only returns the last sticky battery intent, so nothing
        // stays registered.
        Intent statusIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = statusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        Vars.isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        statusIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }
}
