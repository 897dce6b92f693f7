package com.dranodex.smartcyclealarm;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Music;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.CircularProgressBarExtended;
import com.dranodex.smartcyclealarm.Pages.Alarm.ActivatedAlarmScreen;
import com.dranodex.smartcyclealarm.Pages.Alarm.ChargerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static com.dranodex.smartcyclealarm.AlarmDialTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: start a night, track it. */
@RunWith(RobolectricTestRunner.class)
public class NightTest {

    @Test
    public void startWithoutChargerGoesThroughChargerPageAndRenewsByAlarm() throws Exception {
        Device.phone(false);
        alarmIn(2).putBoolean("wakeupPhaseIsOn", false).commit();
        MainActivity main = Device.start();
        String window = text(main, R.id.alart_time_limits);

        main.findViewById(R.id.alarm_start_button).performClick();
        Device.idle(500);
        assertTrue(PageNavigator.currentFragment instanceof ChargerScreen);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Vars.leftMenu.getDrawerLockMode(Gravity.LEFT));
        main.findViewById(R.id.charger_ok_button).performClick();
        Device.idle(500);
        assertTrue(PageNavigator.currentFragment instanceof ActivatedAlarmScreen);

        assertEquals("1,0", q("SELECT count(*), end FROM session_table"));
        assertTrue(playing() && !Music.alarmIsPlaing);
        assertEquals(window, text(main, R.id.activated_time_settings));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        Device.sleep(3000);
        Device.idle(0);
        // The alarm goes off: the system hands its intent to the receiver the intent names.
        Intent fired = shadowOf(first.operation).getSavedIntent();
        ((BroadcastReceiver) Class.forName(fired.getComponent().getClassName()).newInstance()).onReceive(main, fired);
        Device.sleep(200);
        Device.idle(500);
        assertEquals(Vars.dateFormat(Calendar.getInstance(), "HH"), text(main, R.id.activated_central_time_hours));
        assertEquals(1f, main.findViewById(R.id.activated_bottom_text).getAlpha(), 0);
        assertTrue(((CircularProgressBarExtended) main.findViewById(R.id.progress_alarm)).getProgress() > 0);
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() > first.getTriggerAtMs());

        // The page is destroyed without a swipe, as when the activity finishes: the clock stops blinking.
        TextView dots = main.findViewById(R.id.activated_central_time_dots);
        main.getSupportFragmentManager().beginTransaction().remove(PageNavigator.currentFragment).commitNow();
        Device.sleep(600);
        Device.idle(0);
        String shown = dots.getText().toString();
        for (int i = 0; i < 6; i++) {
            Device.sleep(250);
            Device.idle(0);
            assertEquals(shown, dots.getText().toString());
        }
    }

    @Test
    public void movesResetSleepCountersPeaksAreSavedAndAidFadesAfterLightSleep() {
        Device.phone(true);
        alarmIn(180).commit();
        MainActivity main = Device.start();
        Vars.debug = true; // saves every second instead of every 5 minutes
        startNight(main);
        shake();
        Device.sleep(1100);
        tick(1);
        Device.move(6, 0, 9.8f);
        Device.sleep(1100);
        tick(3);
        String[] peaks = q("SELECT value FROM graph_table").split(";");
        assertEquals("570", peaks[0]); // the move's peak, capped at 1.9 x calibration 0.3
        assertEquals("0", peaks[peaks.length - 1]);

        tick(2000);
        shake(); // restarts the 20 minutes (2400 half-seconds) to light sleep
        tick(2000);
        assertFalse(fadedOut());
        tick(401);
        assertTrue(fadedOut());
        swipe(0.5f);
    }

    @Test
    public void manualAidFadesAfterItsMinutes() {
        Device.phone(true);
        alarmIn(180).putBoolean("aidIsAutomatic", false).putInt("aidValue", 10).commit();
        MainActivity main = Device.start();
        startNight(main);
        Device.sleep(3000);
        tick(1199); // with the start's own renew: 1200 half-seconds, 10 minutes
        assertFalse(fadedOut());
        tick(1);
        assertTrue(fadedOut());
        swipe(0.5f);
    }

    /** True while a sound plays; a stopped sound's player is released and gone. */
    static boolean playing() {
        return Music.mediaPlayer != null && Music.mediaPlayer.isPlaying();
    }

    /** True when the aid sound has stopped within the fade's time. */
    private static boolean fadedOut() {
        for (int i = 0; i < 60 && playing(); i++) {
            Device.sleep(100);
            Device.idle(0);
        }
        return !playing();
    }

    static SharedPreferences.Editor prefs() {
        return Device.app().getSharedPreferences("MainActivity", 0).edit();
    }

    /** The alarm time the dial would save, minutes from now (kept away from a minute's end). */
    static SharedPreferences.Editor alarmIn(int minutes) {
        if (minutes == 0 && Calendar.getInstance().get(Calendar.SECOND) > 45) Device.sleep(16000);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        int h = c.get(Calendar.HOUR_OF_DAY);
        return prefs().putInt("alarmHour", h % 12).putInt("alarmMinute", c.get(Calendar.MINUTE)).putBoolean("am", h < 12);
    }

    /** Start with the charger plugged: the activated screen at once. */
    static ActivatedAlarmScreen startNight(MainActivity main) {
        main.findViewById(R.id.alarm_start_button).performClick();
        Device.idle(500);
        assertTrue(PageNavigator.currentFragment instanceof ActivatedAlarmScreen);
        return (ActivatedAlarmScreen) PageNavigator.currentFragment;
    }

    /** What the AlarmManager alarm does every 500 ms: n ticks are n half-seconds of the night. */
    static void tick(int n) {
        for (int i = 0; i < n; i++) Vars.activatedScreen.renewTime();
        Device.idle(500);
    }

    /** The phone moves: readings that differ by more than the calibration value. */
    static void shake() {
        Device.move(0, 0, 9.8f);
        Device.move(1, 0, 9.8f);
        Device.move(6, 0, 9.8f);
        Device.idle(0);
    }

    /** A finger drags up over the given part of the current page's height. */
    static void swipe(float part) {
        View v = PageNavigator.currentFragment.getView();
        float y = v.getHeight() * 0.9f;
        long t = SystemClock.uptimeMillis();
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, a, 100, a == MotionEvent.ACTION_DOWN ? y : y - v.getHeight() * part, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        Device.idle(500);
    }

    /** Rows of a query on the app's database: columns joined by ",", rows by ";". */
    static String q(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Device.app().getDatabasePath("smartcyclealarm.db").getPath(), null, 0);
        Cursor c = db.rawQuery(sql, null);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext())
            for (int i = 0; i < c.getColumnCount(); i++)
                s.append(i > 0 ? "," : s.length() > 0 ? ";" : "").append(c.getString(i));
        c.close();
        db.close();
        return s.toString();
    }
}
