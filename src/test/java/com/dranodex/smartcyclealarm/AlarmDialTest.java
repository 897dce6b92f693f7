/*
 * Drives the alarm dial with simulated finger drags and checks the time, AM/PM and wake-up window
 * it shows. The checks cover setting and restarting, the alarm-off state, snapping on release, and
 * crossing twelve o'clock. With 0 degrees at 3 o'clock and angles growing clockwise, the hour ring
 * moves one hour per 30 degrees and the minute ring one minute per 6 degrees. Example: 120 degrees
 * is 7 o'clock, and 90 degrees is 30 minutes.
 */
package com.dranodex.smartcyclealarm;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Pages.Alarm.AlarmMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dranodex.smartcyclealarm.NightTest.*;
import static org.junit.Assert.*;

/** Job 3: the alarm dial, and the angle/time rules under it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDialTest {
    private static final float HOURS = 60, MINUTES = 115; // finger radius (dp) on the inner and outer ring

    @Test
    public void ringsSetTimeAmPmFlipsAndItSurvivesARestart() {
        Device.phone(true);
        MainActivity main = Device.start();
        // Ends at 120 degrees, 7 o'clock on the hour ring.
        turn(main, HOURS, 270, 120);
        turn(main, MINUTES, 270, 90);
        assertEquals("07:30", text(main, R.id.alarm_central_time_text));
        // With the wake-up phase on, the window shown ends at the alarm and starts 30 minutes
        // earlier.
        assertEquals("07:00 - 07:30", text(main, R.id.alart_time_limits));
        main.findViewById(R.id.alarm_am_pm).performClick();
        assertEquals("PM", text(main, R.id.alarm_am_pm));
        assertEquals("19:00 - 19:30", text(main, R.id.alart_time_limits));

        // Stored before the restart, which must read it; a Device.start begins from the first
        // static values, so only stored preferences carry over.
        prefs().putBoolean("wakeupPhaseIsOn", false).commit();
        main = Device.start();
        assertEquals("07:30", text(main, R.id.alarm_central_time_text));
        assertEquals("PM", text(main, R.id.alarm_am_pm));
        // With the wake-up phase off, only the alarm time shows.
        assertEquals("19:30", text(main, R.id.alart_time_limits));
        // The rings come back at the exact angles they were left at.
        assertEquals(120f, main.findViewById(R.id.moon_circ).getRotation(), 0);
        assertEquals(90f, main.findViewById(R.id.sun_circ).getRotation(), 0);
    }

    @Test
    public void alarmOffDimsTheDialAndIgnoresTouch() {
        Device.phone(true);
        prefs().putBoolean("alarmModeIsOn", false).commit();
        MainActivity main = Device.start();
        // The dial is dimmed to 40% when the alarm is off.
        assertEquals(0.4f, main.findViewById(R.id.alarm_all_circs).getAlpha(), 0.001);
        assertEquals(main.getString(R.string.noAlarmKey), text(main, R.id.alarm_warning));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.alart_time_limits).getVisibility());
        turn(main, MINUTES, 270, 90);
        main.findViewById(R.id.alarm_am_pm).performClick();
        // The turn and the click changed nothing: the time and AM stay as they were before any
        // input.
        assertEquals("12:00", text(main, R.id.alarm_central_time_text));
        assertEquals("AM", text(main, R.id.alarm_am_pm));
    }

    @Test
    public void releaseSnapsToTheNearestStepEitherWay() {
        Device.phone(true);
        MainActivity main = Device.start();
        // 130 degrees is 7 hours plus a third, so the ring snaps back to 7.
        turn(main, HOURS, 270, 130); // counter-clockwise, released nearer 7 than 8
        // 50 degrees is 15 + 50/6 ≈ 23.3 minutes; the nearest 5-minute step is 25.
        turn(main, MINUTES, 270, 50); // clockwise over 3 o'clock, nearer 25 than 20 minutes
        assertEquals("07:25", text(main, R.id.alarm_central_time_text));
        // 190 degrees is 15 + 190/6 ≈ 46.7 minutes, which snaps to 45.
        turn(main, MINUTES, 190, 190); // a tap turns the ring to it: nearer 45 than 50 minutes
        assertEquals("07:45", text(main, R.id.alarm_central_time_text));
    }

    @Test
    public void twelveOClockTurnsAmPmOnTheDialAndTheNight() {
        Device.phone(true);
        // Starts the dial at 11:55 so the turns below cross twelve.
        prefs().putInt("alarmHour", 11).putInt("alarmMinute", 55).commit();
        MainActivity main = Device.start();
        // From 11 o'clock (240 degrees) to just past 12 on the hour ring.
        turn(main, HOURS, 240, 268);
        // From 55 minutes (240 degrees) to just past 0 minutes.
        turn(main, MINUTES, 240, 275);
        assertEquals("12:00", text(main, R.id.alarm_central_time_text));
        // The window now ends at 00:00, midnight, so crossing twelve on the dial also switched the
        // half of the day.
        assertEquals("23:30 - 00:00", text(main, R.id.alart_time_limits));
        startNight(main);
        // The window shown once the night starts matches the dial's window.
        assertEquals("23:30 - 00:00", text(main, R.id.activated_time_settings));
        swipe(0.5f);

        assertTrue(PageNavigator.currentFragment instanceof AlarmMain);
        main.findViewById(R.id.alarm_am_pm).performClick();
        // Clicking AM/PM moves the same window to noon.
        assertEquals("11:30 - 12:00", text(main, R.id.alart_time_limits));
        startNight(main);
        assertEquals("11:30 - 12:00", text(main, R.id.activated_time_settings));
        swipe(0.5f);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** A finger drags round the dial's centre at the radius (dp) from one angle to another (degrees, 0 = right, clockwise). */
    private static void turn(MainActivity main, float radiusDp, float from, float to) {
        // Touches go to touch_zone, while the centre is taken from the ring view alarm_all_circs.
        View circs = main.findViewById(R.id.alarm_all_circs), zone = main.findViewById(R.id.touch_zone);
        int[] loc = new int[2];
        circs.getLocationOnScreen(loc);
        float cx = loc[0] + circs.getWidth() / 2f, cy = loc[1] + circs.getHeight() / 2f;
        float r = radiusDp * main.getResources().getDisplayMetrics().density;
        // One step per 15 degrees, at least one. Example: 270 to 120 takes 10 steps. When from
        // equals to, the one step makes a tap at that angle.
        int steps = Math.max(1, (int) Math.ceil(Math.abs(to - from) / 15));
        long t = SystemClock.uptimeMillis();
        // Sends DOWN at i = 0, MOVE for 1 to steps, and UP at steps + 1 at the final angle, which
        // min(i, steps) holds. Events are 20 ms apart.
        for (int i = 0; i <= steps + 1; i++) {
            double a = Math.toRadians(from + (to - from) * Math.min(i, steps) / steps);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Screen y grows downward, so adding r·sin turns positive angles clockwise.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, (float) (cx + r * Math.cos(a)), (float) (cy + r * Math.sin(a)), 0);
            zone.dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs the main-looper tasks the release posted within 300 ms, before the caller reads the
        // dial.
        Device.idle(300);
    }
}
