// Stand-in for the Appirater library: asks once, after a few launches, for a store rating.
package com.sbstrm.appirater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class Appirater {

    public static int LAUNCHES_UNTIL_PROMPT = 3;
    private static final String PREFS = "appirater", LAUNCHES = "launch_count", SHOWN = "prompt_shown";

    /** Counts this launch; on reaching LAUNCHES_UNTIL_PROMPT shows the dialog, never again after. */
    public static void appLaunched(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(SHOWN, false)) return;
        int launches = prefs.getInt(LAUNCHES, 0) + 1;
        // Saves the prompt as shown before the dialog appears, so Later also ends all prompts in
        // this stub, unlike Appirater, whose remind-later choice asks again later.
        prefs.edit().putInt(LAUNCHES, launches).putBoolean(SHOWN, launches >= LAUNCHES_UNTIL_PROMPT).apply();
        if (launches < LAUNCHES_UNTIL_PROMPT) return;
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you take a moment to rate it? Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No thanks", null)
                .show();
    }
}
