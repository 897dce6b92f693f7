/*
 * Robolectric tests of the morning side of a night: the alarm ringing on a move inside the wake
 * window or at the set minute, snooze, ending the night by an upward swipe, the stored session
 * row, sleep quality, the mood buttons and the heart rate count. Most tests set the alarm through
 * NightTest.alarmIn plus extra preferences, start the activity and a night, then drive it with
 * tick, shake and swipe. Results are read from views, the static Music player, the shadow vibrator
 * and SQL on session_table. morning() chains a night start, a ring, a 15-minute back-dated start
 * and a swipe, so later tests begin on the mood or heart rate page.
 */
package com.dranodex.smartcyclealarm;

import android.content.Context;
import android.os.Vibrator;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Music;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Pages.Alarm.ActivatedAlarmScreen;
import com.dranodex.smartcyclealarm.Pages.Alarm.AlarmMain;
import com.dranodex.smartcyclealarm.Pages.Alarm.HeartRate;
import com.dranodex.smartcyclealarm.Pages.Alarm.MoodScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Calendar;

import static com.dranodex.smartcyclealarm.AlarmDialTest.text;
import static com.dranodex.smartcyclealarm.NightTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-9: wake-up and snooze, the end of the night, mood, heart rate; and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class MorningTest {

    @Test
    public void aMoveInTheWindowRingsWithTheMessageSavedInSettings() {
        Device.phone(true);
        alarmIn(10).putInt("selectedSongId", 12).commit(); // a device ringtone, since removed
        MainActivity main = Device.start();
        // Through the drawer's settings button, the fourth settings row gets the text "Rise and
        // shine", which is saved before the drawer's alarm button returns to the alarm page.
        main.findViewById(R.id.but3).performClick();
        Device.idle(500);
        ((ViewGroup) main.findViewById(R.id.settings_list)).getChildAt(3).performClick();
        Device.idle(500);
        ((EditText) main.findViewById(R.id.mess_text)).setText("Rise and shine");
        main.findViewById(R.id.mess_save).performClick();
        Device.idle(500);
        main.findViewById(R.id.but1).performClick();
        Device.idle(500);

        startNight(main);
        // One tick inside the window without a move leaves the state line empty and nothing
        // ringing. The shake then rings with the saved message.
        tick(1);
        assertEquals("", text(main, R.id.activated_state));
        assertFalse(Music.alarmIsPlaing);
        shake();
        assertEquals("Rise and shine", text(main, R.id.activated_state));
        assertTrue(Music.alarmIsPlaing && playing());
        assertEquals(R.raw.alarmsound_11, shadowOf(Music.mediaPlayer).getSourceResId()); // the first app sound
        assertEquals(View.VISIBLE, main.findViewById(R.id.snooze_but).getVisibility());
        // Vibration is not on at the first ring; it starts only after the minute waited below.
        assertFalse(vibrating(main));
        Device.idle(60000); // vibration backs the sound up after a minute
        assertTrue(vibrating(main));
        // A half-page swipe ends the ringing night.
        swipe(0.5f);
    }

    @Test
    public void theAlarmMinuteRingsWithoutAMoveAndVibrationOnlyIsSilent() {
        Device.phone(true);
        // alarmIn(0) sets the alarm to the current minute, so the night starts at the alarm time
        // and rings without a shake. VIBRATION_ONLY vibrates with no sound, and aidIsOn false
        // keeps the aid sound off, so playing() reflects only the alarm.
        alarmIn(0).putInt("vibtationValue", Vars.VIBRATION_ONLY).putBoolean("aidIsOn", false).commit();
        MainActivity main = Device.start();
        startNight(main);
        assertEquals(main.getString(R.string.wakeUpMessageKey), text(main, R.id.activated_state));
        assertTrue(vibrating(main));
        assertFalse(playing());
        swipe(0.5f);
    }

    @Test
    public void snoozeSilencesAndRingsAgainWhenItsTimeIsOver() throws Exception {
        Device.phone(true);
        // Vibration is disabled so that only the sound shows the ring. snoozeValue 1 gives a
        // one-minute snooze, which reads 00:5x after the one-second wait.
        alarmIn(10).putInt("vibtationValue", Vars.VIBRATION_DISABLE).putInt("snoozeValue", 1).commit();
        MainActivity main = Device.start();
        ActivatedAlarmScreen night = startNight(main);
        shake();
        main.findViewById(R.id.snooze_but).performClick();
        Device.sleep(1000);
        tick(1);
        assertFalse(playing());
        // The \d wildcard accepts 00:58 or 00:59, since the exact second left varies.
        assertTrue(text(main, R.id.snooze_text).matches(main.getString(R.string.snoozingKey) + " 00:5\\d"));

        // The snooze minute passes (Calendar is the real clock).
        Field end = ActivatedAlarmScreen.class.getDeclaredField("snTimeEnd");
        // snTimeEnd is private, so reflection sets its Calendar to now. The next tick then finds
        // the snooze over and rings again with the snooze button shown.
        end.setAccessible(true);
        ((Calendar) end.get(night)).setTimeInMillis(System.currentTimeMillis());
        tick(1);
        assertTrue(Music.alarmIsPlaing && playing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.snooze_but).getVisibility());
        // A minute later there is still no vibration, because vibtationValue was
        // VIBRATION_DISABLE.
        Device.idle(60000);
        assertFalse(vibrating(main));
        swipe(0.5f);
    }

    @Test
    public void swipeUpOverAQuarterEndsTheNightAndStoresIt() {
        Device.phone(true);
        alarmIn(10).commit();
        MainActivity main = Device.start();
        startNight(main);
        shake();
        DB.start -= 900; // the night began 15 minutes ago: a real one lasts seconds in a test
        // A fifth of the height does not end the night: the page stays and end is still 0. The 0.3
        // swipe passes a quarter and opens MoodScreen.
        swipe(0.2f);
        assertTrue(PageNavigator.currentFragment instanceof ActivatedAlarmScreen);
        assertEquals("0", q("SELECT end FROM session_table"));
        swipe(0.3f);
        assertTrue(PageNavigator.currentFragment instanceof MoodScreen);
        assertFalse(playing());
        // no graph points yet: still, and 900 s of the 7-hour mark give 4: (100 + 4) / 2
        assertEquals("1,1,52", q("SELECT end - start >= 900, duration >= 900, quality FROM session_table"));
    }

    @Test
    public void aNightUnder15MinutesIsDeletedALongerOneKept() {
        Device.phone(true);
        // An alarm 180 minutes away keeps the night from ringing. A swipe at once ends a night of
        // seconds, which is removed, so no row is left.
        alarmIn(180).commit();
        MainActivity main = Device.start();
        startNight(main);
        swipe(0.5f);
        assertTrue(PageNavigator.currentFragment instanceof AlarmMain);
        assertEquals("0", q("SELECT count(*) FROM session_table"));

        // The second night is back-dated by 900 s, so its row is kept with a duration of at least
        // 900.
        startNight(main);
        DB.start -= 900;
        swipe(0.5f);
        assertTrue(PageNavigator.currentFragment instanceof AlarmMain);
        assertEquals("1,1", q("SELECT count(*), duration >= 900 FROM session_table"));
    }

    @Test
    public void sleepQualityFromTheNightsGraphPoints() {
        Device.phone(true);
        Device.start();
        // With 6 hours the time part is 86, and with no points stillness is 100, so (100 + 86) / 2
        // = 93. With points 301 and 900 above 300 (300 itself is not above), 2 of 5 points count
        // as awake, so stillness is 60 and (60 + 86) / 2 = 73.
        DB.duration = 6 * 3600;
        DB.calibr = 300;
        assertEquals(93, quality(1)); // no points: still all night, 6 of 7 hours give 86
        assertEquals(73, quality(2, 100, 300, 301, 900, 0)); // 2 of 5 above calibr: 40 % awake
        assertEquals(0, quality(3, 400, 500)); // all above: awake
        DB.duration = 10 * 3600;
        assertEquals(100, quality(4)); // over 7 hours: capped
    }

    @Test
    public void eachMoodButtonStoresItsMoodThenHeartRateOrAlarmPage() {
        Device.phone(true);
        alarmIn(10).putBoolean("showHeartRate", true).commit();
        MainActivity main = Device.start();
        // Moods 1 to 3 are pressed on three successive mornings. Only the third runs with
        // Device.flash(true), and only that one goes on to HeartRate despite showHeartRate being
        // set every time.
        int[] buttons = {R.id.mood_1, R.id.mood_2, R.id.mood_3};
        for (int m = 1; m <= 3; m++) {
            Device.flash(m == 3);
            morning(main);
            assertTrue(PageNavigator.currentFragment instanceof MoodScreen);
            main.findViewById(buttons[m - 1]).performClick();
            Device.idle(500);
            assertTrue(m < 3 ? PageNavigator.currentFragment instanceof AlarmMain : PageNavigator.currentFragment instanceof HeartRate);
        }
        // Each session row stores the mood of its own morning, in order 1;2;3.
        assertEquals("1;2;3", q("SELECT mood FROM session_table ORDER BY id"));
    }

    @Test
    public void heartRateCountsAndSavesBeatsTimesThreeSkipAndBackStoreNothing() {
        Device.phone(true);
        Device.flash(true);
        // showWakeUpMood false skips the mood page, so the morning lands on HeartRate.
        alarmIn(10).putBoolean("showWakeUpMood", false).putBoolean("showHeartRate", true).commit();
        MainActivity main = Device.start();
        morning(main);
        assertTrue(PageNavigator.currentFragment instanceof HeartRate);
        // Back from HeartRate returns to the alarm page and stores 0, the first value in the final
        // heart query.
        main.onBackPressed();
        Device.idle(500);
        assertTrue(PageNavigator.currentFragment instanceof AlarmMain);

        morning(main);
        // Start shows 10, the get-ready count, with the red progress. Stop brings the start button
        // back and hides stop, and skip returns to the alarm page, storing the second 0.
        main.findViewById(R.id.heart_start).performClick();
        assertEquals("10", text(main, R.id.count_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress_red).getVisibility());
        main.findViewById(R.id.heart_stop).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.heart_start).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.heart_stop).getVisibility());
        main.findViewById(R.id.heart_skip).performClick();
        Device.idle(500);
        assertTrue(PageNavigator.currentFragment instanceof AlarmMain);

        morning(main);
        main.findViewById(R.id.heart_start).performClick();
        for (int i = 0; i < 150 && !text(main, R.id.count_text).equals("20"); i++) { // the 10 s get-ready
            Device.sleep(100);
            Device.idle(0);
        }
        assertEquals("20", text(main, R.id.count_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress_blue).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progress_red).getVisibility());
        // In the counting phase the screen shows 20 with the blue progress. The picker appears
        // when counting ends, polled for up to 30 s.
        NumberPicker picker = (NumberPicker) main.findViewById(R.id.heart_picker);
        for (int i = 0; i < 300 && picker.getVisibility() != View.VISIBLE; i++) {
            Device.sleep(100);
            Device.idle(0);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.heart_save).getVisibility());
        pick25(picker);
        main.findViewById(R.id.heart_start).performClick(); // recount: the picker starts again at its lowest entry
        for (int i = 0; i < 400 && picker.getVisibility() != View.VISIBLE; i++) {
            Device.sleep(100);
            Device.idle(0);
        }
        assertEquals(0, picker.getValue());
        pick25(picker);
        // Saving stores 75, three times the 25 beats picked, as the third heart value.
        main.findViewById(R.id.heart_save).performClick();
        Device.idle(500);
        assertTrue(PageNavigator.currentFragment instanceof AlarmMain);
        assertEquals("0;0;75", q("SELECT heart FROM session_table ORDER BY id"));
    }

    private static void pick25(NumberPicker picker) {
        // Up to 20 taps, each a down and an up at five sixths of the height, stop once the value
        // reaches 15. The 400 ms idle lets each scroll settle before the value is read again.
        for (int i = 0; i < 20 && picker.getValue() < 15; i++) { // a tap below the middle turns the wheel one up, 10 beats to 25
            long t = SystemClock.uptimeMillis();
            for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                picker.dispatchTouchEvent(MotionEvent.obtain(t, t, a, picker.getWidth() / 2f, picker.getHeight() * 5 / 6f, 0));
            Device.idle(400);
        }
    }

    /** A night that rang and lasted 15 minutes, ended by a swipe. */
    private static void morning(MainActivity main) {
        startNight(main);
        shake();
        // Back-dating the start by 900 s gives the night its 15 minutes, so the session row
        // survives the swipe.
        DB.start -= 900;
        swipe(0.5f);
    }

    private static boolean vibrating(MainActivity main) {
        // Asks the shadow of the activity's vibrator service whether it is vibrating now.
        return shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /** The quality of a night (session id) with the given graph points. */
    private static int quality(int session, int... points) {
        // Both ids are set to the given session so that saved points and the quality calculation
        // share one session. The test passes a new id for each call, so earlier points do not
        // count.
        DB.lastSessionId = Vars.unicSessionId = session;
        for (int v : points) {
            DB.value = v;
            DB.dbm.saveGraphValue(Vars.mainActivityContext);
        }
        // The calculation uses DB.duration and DB.calibr as set by the caller and leaves its
        // result in DB.quality.
        DB.calculateSleepQuality();
        return DB.quality;
    }
}
