/*
 * Shows the splash layout, then after `splashDelay` milliseconds starts `MainActivity` and
 * finishes itself.
 */
package com.dranodex.smartcyclealarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {
    /**
     * Delay in milliseconds before `MainActivity` is launched.
     */
    private int splashDelay = 200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        finishSplash();
    }

    private void finishSplash(){
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // The single task is the last: cancelling ends the timer's thread.
                timer.cancel();
                // `TimerTask` runs on the timer's background thread, so the activity switch is
                // posted to the UI thread. Finishing removes the splash from the back stack.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Intent i= new Intent();
                        i.setClass(getApplicationContext(), MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                });
            }
        }, splashDelay);
    }
}
