/*
 * Drives the statistics pages end to end: seeds nights through the app's own DB.dbm calls, then
 * taps through GraphMain, GraphSessions and GraphFullScreen and reads back texts, visibilities and
 * chart points. The night helper fills the static DB fields and saves them in the order the
 * manager needs, and it returns the new session id. The click helpers idle 500 ms after every tap.
 * points reads a chart's data by reflection and turns x seconds into whole minutes, so assertions
 * can compare plain strings. The last three tests call DB directly: sortSessions, parseSessions
 * and parseGraph.
 */
package com.dranodex.smartcyclealarm;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Holders.IntValuesHolder;
import com.dranodex.smartcyclealarm.Holders.SessionDBHolder;
import com.dranodex.smartcyclealarm.Pages.Graph.GraphFullScreen;
import com.dranodex.smartcyclealarm.Pages.Graph.GraphMain;
import com.dranodex.smartcyclealarm.Pages.Graph.GraphSessions;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-14: statistics, delete, nights list, full-screen charts, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class StatisticsTest {

    /**
     * The expected session titles: day, month and year, three spaces, then start and end, with the
     * end hour not padded. For example 23:00 plus 8 hours gives "- 7:00".
     */
    private static final String N1 = "08 Feb 2024   23:00 - 7:00", N2 = "09 Feb 2024   23:30 - 4:30", N3 = "10 Feb 2024   22:00 - 5:00";

    /** A night saved as the app saves it (DBManager), its graph values one minute apart. */
    private static int night(MainActivity main, String start, int sec, int quality, int heart, int mood, int... values) throws Exception {
        // saveNewSession comes first; the id returned at the end is read from DB.lastSessionId
        // only after these calls.
        DB.dbm.saveNewSession(main);
        // The start is stored in seconds less DB.getShort2016(). SimpleDateFormat parses in the
        // default time zone, so the expected clock times hold in any zone.
        DB.start = (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start).getTime() / 1000) - DB.getShort2016();
        DB.end = DB.start + sec;
        // duration is derived from start and end here; the parseSessions test relies on 899 and
        // 900 seconds coming out unchanged.
        DB.calculateDuration();
        DB.quality = quality;
        DB.heart = heart;
        DB.mood = mood;
        // The fields are set on the static DB first, then written into the row that saveNewSession
        // created.
        DB.dbm.updateOneSession(main);
        for (int i = 0; i < values.length; i++) {
            // Points are one minute apart from the night's start, so the i-th value appears as
            // "i:value" in points().
            DB.time = DB.start + i * 60;
            DB.value = values[i];
            DB.dbm.saveGraphValue(main);
        }
        return DB.lastSessionId;
    }

    private static void threeNights(MainActivity main) throws Exception {
        // Qualities 70/40/90, hearts 60/0/72 and moods 1/3/1 are what the pages show as
        // Good/Bad/Good. The durations of 8, 5 and 7 hours give a total of 20.00 and an average of
        // 6.67.
        night(main, "2024-02-08 23:00", 8 * 3600, 70, 60, 1, 100, 400, 200);
        night(main, "2024-02-09 23:30", 5 * 3600, 40, 0, 3, 300, 50);
        night(main, "2024-02-10 22:00", 7 * 3600, 90, 72, 1, 10, 20, 30, 40);
    }

    private static void click(MainActivity main, int id) {
        click(main.getWindow().getDecorView(), id);
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        // Waits 500 ms after each tap so that work posted by the click has run before anything is
        // read.
        Device.idle(500);
    }

    private static String text(MainActivity main, int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The grid's cells as the user sees them: name to cell. */
    private static Map<String, View> cells(MainActivity main) {
        ViewGroup grid = main.findViewById(R.id.graph_grid);
        Map<String, View> cells = new LinkedHashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAt(i).findViewById(R.id.graph_grid_name) != null)
                cells.put(text(grid.getChildAt(i), R.id.graph_grid_name), grid.getChildAt(i));
        return cells;
    }

    private static String grid(MainActivity main) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, View> c : cells(main).entrySet())
            s.append(c.getKey()).append('=').append(text(c.getValue(), R.id.graph_grid_value).replace('\n', ' ')).append("; ");
        return s.toString();
    }

    /** A chart's points as "minutes from the first point:value". */
    private static String points(LineChart chart) throws Exception {
        // The chart keeps its data in the private field "data", with no getter, so it is read by
        // reflection.
        Field data = LineChart.class.getDeclaredField("data");
        data.setAccessible(true);
        List<Entry> es = ((LineData) data.get(chart)).getDataSets().get(0).getEntries();
        StringBuilder s = new StringBuilder();
        // x is in seconds. Dividing by 60 and rounding, N3's points at 0, 60, 120 and 180 s become
        // "0:10 1:20 2:30 3:40".
        for (Entry e : es) s.append(Math.round((e.getX() - es.get(0).getX()) / 60)).append(':').append((int) e.getY()).append(' ');
        return s.toString().trim();
    }

    /** The pager page whose header reads header. */
    private static View page(ViewPager pager, String header) {
        // Only pages the pager currently holds as child views are searched; a page it has not
        // created fails with the AssertionError below.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (text(pager.getChildAt(i), R.id.chart_header).equals(header)) return pager.getChildAt(i);
        throw new AssertionError("no page " + header);
    }

    /** The chart's x window in days. */
    private static float days(LineChart chart) {
        // The x axis counts seconds, so a span of 604800 reads as 7 days.
        return (chart.getXAxis().getAxisMaximum(0) - chart.getXAxis().getAxisMinimum(0)) / 86400;
    }

    /** A tap on a chart; it is drawn first, as the screen shows it before the user taps. */
    private static void tap(View v, float x) {
        // Drawing first makes the chart compute its window and content rectangle; its tap
        // selection maps entries to pixels with them and has nothing to compare against before a
        // draw.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // Down and up at the same x with no move between count as a tap in the chart, not a drag;
        // the y value plays no part in the selection.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
        Device.idle(100);
    }


    private static long rows(MainActivity main, String table, int sessionId) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("smartcyclealarm.db").getPath(), null, 0);
        // A negative id counts every row in the table, which the delete test uses to check that
        // everything is empty.
        long n = DatabaseUtils.queryNumEntries(db, table, sessionId < 0 ? null : "session_id=" + sessionId);
        db.close();
        return n;
    }

    private static MainActivity start() {
        Device.phone(true);
        return Device.start();
    }

    @Test
    public void statisticsShowsTheNewestNightWithItsChartGridAndStepping() throws Exception {
        MainActivity main = start();
        // but2 opens statistics. Before any night is saved, the no-data view shows.
        click(main, R.id.but2);
        assertTrue(PageNavigator.currentFragment instanceof GraphMain);
        assertEquals(View.VISIBLE, main.findViewById(R.id.graph_nodata).getVisibility());

        threeNights(main);
        // The nights are saved after the page was built, so leaving with but1 and coming back
        // reloads them.
        click(main, R.id.but1);
        click(main, R.id.but2);
        LineChart chart = main.findViewById(R.id.graph_header_chart);
        assertEquals(N3, text(main, R.id.session_name));
        assertEquals("0:10 1:20 2:30 3:40", points(chart));
        // The newest night comes first. Shortest is N2 (5 h), longest N1 (8 h), best N3 (90%) and
        // worst N2 (40%); average 20/3 gives 6.67. Here the names have one space where
        // session_name has three.
        assertEquals("In bed=22:00 - 05:00; Sleep quality=90%; Time in bed=7.00 hours; Heart rate=72 beats; Wake up mood=Good; "
                + "Total nights=3; Total time in bed=20.00 hours; Average time in bed=6.67 hours; "
                + "Shortest night=09 Feb 2024 23:30 - 4:30; Longest night=08 Feb 2024 23:00 - 7:00; "
                + "Best night=10 Feb 2024 22:00 - 5:00; Worst night=09 Feb 2024 23:30 - 4:30; ", grid(main));
        // On the newest night the next arrow is hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ch_next).getVisibility());

        click(main, R.id.but_prev);
        assertEquals(N2, text(main, R.id.session_name));
        assertEquals("0:300 1:50", points(chart));
        // N2 has a heart rate of 0, so the grid jumps from Time in bed to Wake up mood with no
        // Heart rate cell; mood 3 reads Bad.
        assertTrue(grid(main), grid(main).startsWith("In bed=23:30 - 04:30; Sleep quality=40%; Time in bed=5.00 hours; Wake up mood=Bad; Total nights=3;"));
        click(main, R.id.but_prev);
        assertEquals(N1, text(main, R.id.session_name));
        // On the oldest night the previous arrow is hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ch_prev).getVisibility());
        click(main, R.id.but_next);
        assertEquals(N2, text(main, R.id.session_name));

        // Tapping a summary cell jumps straight to the night it names.
        cells(main).get("Best night").performClick();
        Device.idle(500);
        assertEquals(N3, text(main, R.id.session_name));
        cells(main).get("Longest night").performClick();
        Device.idle(500);
        assertEquals(N1, text(main, R.id.session_name));
        assertEquals("0:100 1:400 2:200", points(chart));
    }

    @Test
    public void deleteRemovesTheNightAndItsPointsAndShowsANeighbour() throws Exception {
        MainActivity main = start();
        threeNights(main);
        click(main, R.id.but2);
        // Index 2 of DB's session list is the newest of the three, since sortSessions puts the
        // highest id last.
        int newest = DB.getSessionId(2);
        click(main, R.id.ch_delete);
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
        assertEquals("Delete this night?", text(dialog.getView(), R.id.dialog_text));
        click(dialog.getView(), R.id.dialog_ok);
        // Both the session row and its graph points are gone for that id.
        assertEquals(0, rows(main, "session_table", newest) + rows(main, "graph_table", newest));
        // After deleting the newest night, the next older one (N2) takes its place.
        assertEquals(N2, text(main, R.id.session_name));
        assertEquals("0:300 1:50", points((LineChart) main.findViewById(R.id.graph_header_chart)));

        click(main, R.id.ch_delete);
        click(((DialogFragment) main.getFragmentManager().findFragmentByTag("dialog")).getView(), R.id.dialog_ok);
        assertEquals(N1, text(main, R.id.session_name));
        // With a single night left, the summary cells such as Shortest night are gone and both
        // arrows are hidden.
        assertFalse(grid(main), cells(main).containsKey("Shortest night"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ch_prev).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ch_next).getVisibility());

        click(main, R.id.ch_delete);
        click(((DialogFragment) main.getFragmentManager().findFragmentByTag("dialog")).getView(), R.id.dialog_ok);
        // Deleting the last night brings back the no-data view and hides the grid, with both
        // tables empty.
        assertEquals(View.VISIBLE, main.findViewById(R.id.graph_nodata).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.graph_grid).getVisibility());
        assertEquals(0, rows(main, "session_table", -1) + rows(main, "graph_table", -1));
    }

    @Test
    public void nightsListShowsNightsNewestFirstAndOpensTheTappedOne() throws Exception {
        MainActivity main = start();
        threeNights(main);
        click(main, R.id.but2);
        click(main, R.id.ch_calendar);
        assertTrue(PageNavigator.currentFragment instanceof GraphSessions);
        ListView list = main.findViewById(R.id.gl_list);
        assertEquals(3, list.getChildCount());
        // A row reads name, heart rate (only when its view is visible), quality and duration. 9
        // Feb has heart 0, so no heart part; the day is not padded.
        String[] rows = {"10 Feb 22:00 72 90% 7.00 hours", "9 Feb 23:30 40% 5.00 hours", "8 Feb 23:00 60 70% 8.00 hours"};
        // Moods 1, 3 and 1 map to the good, bad and good drawables, newest first.
        int[] moods = {R.drawable.mood_good, R.drawable.mood_bad, R.drawable.mood_good};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            boolean heart = row.findViewById(R.id.gl_heart).getVisibility() == View.VISIBLE;
            assertEquals(rows[i], text(row, R.id.gl_name) + (heart ? " " + text(row, R.id.gl_heart_txt) : "")
                    + " " + text(row, R.id.gl_info_txt).replace('\n', ' '));
            ImageView mood = row.findViewById(R.id.gl_mood);
            // Robolectric's shadow gives back the resource id the drawable was loaded from.
            assertEquals(moods[i], shadowOf(mood.getDrawable()).getCreatedFromResId());
        }

        main.onBackPressed();
        Device.idle(500);
        assertTrue(PageNavigator.currentFragment instanceof GraphMain);
        // Back from the list returns to GraphMain on the newest night.
        assertEquals(N3, text(main, R.id.session_name));
        click(main, R.id.ch_calendar);
        ((ListView) main.findViewById(R.id.gl_list)).getChildAt(1).performClick();
        Device.idle(500);
        assertTrue(PageNavigator.currentFragment instanceof GraphMain);
        assertEquals(N2, text(main, R.id.session_name));
    }

    @Test
    public void fullScreenChartsShowEachNightAndTheMoodCounts() throws Exception {
        MainActivity main = start();
        threeNights(main);
        click(main, R.id.but2);
        // N2 is selected before opening full screen, so the back step at the end can show that the
        // selection survives.
        click(main, R.id.but_prev);
        click(main, R.id.graph_grid_footer_but);
        assertTrue(PageNavigator.currentFragment instanceof GraphFullScreen);
        ViewPager pager = main.findViewById(R.id.full_pager);
        View quality = page(pager, "Sleep quality");
        LineChart chart = quality.findViewById(R.id.chart);
        // x runs across all nights from N1's start: N2 starts 24.5 h later (1470 min) and N3 47 h
        // later (2820 min).
        assertEquals("0:70 1470:40 2820:90", points(chart));
        // Time in bed is plotted in seconds: 8, 5 and 7 hours.
        assertEquals("0:28800 1470:18000 2820:25200", points((LineChart) page(pager, "Time in bed").findViewById(R.id.chart)));
        assertEquals(7, days(chart), 0.01);

        // chart_tmain opens the range menu; choosing an item closes it and resizes the x window.
        click(quality, R.id.chart_tmain);
        assertEquals(View.VISIBLE, quality.findViewById(R.id.chart_expand_lo).getVisibility());
        click(quality, R.id.chart_t2);
        assertEquals(View.INVISIBLE, quality.findViewById(R.id.chart_expand_lo).getVisibility());
        assertEquals(10, days(chart), 0.01);
        // The choice is recorded in Vars.fullPosTypes; only the first of its four entries is set.
        assertArrayEquals(new int[]{1, 0, 0, 0}, Vars.fullPosTypes);
        click(quality, R.id.chart_tmain);
        click(quality, R.id.chart_t3);
        assertEquals(31, days(chart), 0.01);
        click(quality, R.id.chart_tmain);
        click(quality, R.id.chart_t4);
        // The chart_t4 choice gives a window of 143 hours.
        assertEquals(143 / 24f, days(chart), 0.01);

        // A tap on the rightmost pixel picks the visible entry nearest to it, the 10 Feb night at
        // 90%.
        tap(chart, chart.getWidth() - 1);
        assertEquals(View.VISIBLE, quality.findViewById(R.id.chart_info).getVisibility());
        assertEquals("90% Sleep quality\n10 Feb 22:00", text(quality, R.id.chart_info));

        StringBuilder walk = new StringBuilder();
        // Each tap on small_bottom_content moves the pager by one page; the walk "123210" shows it
        // turning back after the last page.
        for (int i = 0; i < 6; i++) {
            click(main, R.id.small_bottom_content);
            walk.append(pager.getCurrentItem());
            // N2's heart rate of 0 is left out, so the heart chart has only the first and third
            // nights.
            if (i == 1) assertEquals("0:60 2820:72", points((LineChart) page(pager, "Heart rate (bpm)").findViewById(R.id.chart)));
            if (i == 2) {
                View mood = page(pager, "Wake up mood");
                // Moods 1, 3 and 1 count as 2 good, 0 normal and 1 bad.
                assertEquals("2 0 1", text(mood, R.id.mood_txt_good) + " " + text(mood, R.id.mood_txt_normal) + " " + text(mood, R.id.mood_txt_bad));
                int good = mood.findViewById(R.id.mood_line_good).getWidth(), bad = mood.findViewById(R.id.mood_line_bad).getWidth();
                assertTrue(good > 0 && mood.findViewById(R.id.mood_line_normal).getWidth() == 0);
                // Bar widths follow the counts: the bad bar is half the good one, give or take a
                // pixel.
                assertEquals(good / 2f, bad, 1);
            }
        }
        assertEquals("123210", walk.toString());

        main.onBackPressed();
        Device.idle(500);
        assertTrue(PageNavigator.currentFragment instanceof GraphMain);
        assertEquals(N2, text(main, R.id.session_name));
        click(main, R.id.graph_grid_footer_but);
        assertEquals("   All nights   \u25BC", text(page((ViewPager) main.findViewById(R.id.full_pager), "Sleep quality"), R.id.chart_tmain));
    }

    @Test
    public void shareAsksThePermissionThenSharesTheChartToAnInstalledAppOrTheChooser() throws Exception {
        Device.phone(true);
        Device.install("com.facebook.katana/com.facebook.composer.shareintent.ImplicitShareIntentHandler", Intent.ACTION_SEND, "image/*");
        MainActivity main = Device.start();
        threeNights(main);
        click(main, R.id.but2);
        int grey = main.getColor(R.color.midGray);
        // Only the share label for the app given to Device.install is not grey.
        assertNotEquals(grey, ((TextView) main.findViewById(R.id.share_fb_txt)).getCurrentTextColor());
        assertEquals(grey, ((TextView) main.findViewById(R.id.share_tw_txt)).getCurrentTextColor());
        assertEquals(grey, ((TextView) main.findViewById(R.id.share_in_txt)).getCurrentTextColor());
        View panel = main.findViewById(R.id.share_bottom);
        // The panel's off-screen y is kept so the slide-in and slide-out can be measured against
        // it.
        float hidden = panel.getY();

        click(main, R.id.ch_share);
        // Sharing first asks for READ_EXTERNAL_STORAGE, and the panel stays hidden while the
        // request is open.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // Clears earlier starts so that getNextStartedActivity below sees only share intents.
        shadowOf(main).clearNextStartedActivities();
        // Robolectric does not answer permission requests by itself, so the test grants the
        // permission and delivers the result by hand.
        shadowOf(Device.app()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Device.idle(500);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Once granted, the panel rises by exactly its own height.
        assertEquals(hidden - panel.getHeight(), panel.getY(), 1);

        click(main, R.id.share_graph_tw);
        // Twitter has no handler, so its button starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.share_graph_fb); // no media store takes the image: a toast, nothing shared
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Could not save the image!", ShadowToast.getTextOfLatestToast());
        // After Device.mediaStore, saving succeeds and the saved images can be read from the
        // returned files.
        List<File> media = Device.mediaStore();
        click(main, R.id.share_graph_fb);
        Intent fb = shadowOf(main).getNextStartedActivity();
        assertEquals("com.facebook.katana", fb.getComponent().getPackageName());
        // The first saved image gets media id 0 and the second, at 418, id 1.
        assertEquals(Uri.parse("content://media/external/images/media/0"), fb.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared image is as wide as rl_for_shot, the layout that is captured.
        assertEquals(main.findViewById(R.id.rl_for_shot).getWidth(), BitmapFactory.decodeStream(new FileInputStream(media.get(0))).getWidth());
        click(main, R.id.share_graph_gm);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail button starts a chooser that wraps an ACTION_SEND carrying the new image.
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " content://media/external/images/media/1",
                chooser.getAction() + " " + mail.getAction() + " " + mail.getParcelableExtra(Intent.EXTRA_STREAM));

        click(main, R.id.share_cancel);
        // Cancel slides the panel back to its hidden y.
        assertEquals(hidden, panel.getY(), 1);
    }

    @Test
    public void tiesGoToTheLaterNightAndEmptyHeartRateAndMoodHaveNoCells() throws Exception {
        MainActivity main = start();
        night(main, "2024-02-01 23:00", 6 * 3600, 50, 0, 0, 1);
        night(main, "2024-02-02 23:00", 6 * 3600, 50, 0, 0, 1);
        click(main, R.id.but2);
        String later = "02 Feb 2024 23:00 - 5:00";
        // With equal durations and qualities, each of the four summary cells names the later
        // night. Heart rate 0 and mood 0 leave no Heart rate or Wake up mood cell.
        assertEquals("In bed=23:00 - 05:00; Sleep quality=50%; Time in bed=6.00 hours; Total nights=2; Total time in bed=12.00 hours; "
                + "Average time in bed=6.00 hours; Shortest night=" + later + "; Longest night=" + later + "; Best night=" + later
                + "; Worst night=" + later + "; ", grid(main));
    }

    @Test
    public void sortSessionsPutsTheNewestSessionIdLast() {
        DB.sessions = new ArrayList<>();
        for (int sid : new int[]{5, 1, 3})
            DB.sessions.add(new SessionDBHolder(10 - sid, 100 - sid, 200, 1000, 50, 0, 0, 300, sid));
        DB.sortSessions();
        int[] order = new int[3];
        for (int i = 0; i < 3; i++) order[i] = DB.sessions.get(i).session_id;
        assertArrayEquals(new int[]{1, 3, 5}, order);
    }

    @Test
    public void parseSessionsDeletesNightsUnderFifteenMinutes() throws Exception {
        MainActivity main = start();
        // 899 s is just under 15 minutes and is dropped; 900 s is kept.
        int shortNight = night(main, "2024-02-01 23:00", 899, 50, 0, 0, 1, 2);
        night(main, "2024-02-02 23:00", 900, 50, 0, 0, 1);
        DB.dbm.parseSessions(main);
        assertEquals(1, DB.sessions.size());
        assertEquals(900, DB.sessions.get(0).duration);
        // The short night's graph points are deleted along with its session row.
        assertEquals(0, rows(main, "session_table", shortNight) + rows(main, "graph_table", shortNight));
    }

    @Test
    public void parseGraphGivesTimesFromTheNightsFirstPoint() throws Exception {
        MainActivity main = start();
        int first = night(main, "2024-02-01 23:00", 3600, 50, 0, 0, 7, 8, 9);
        night(main, "2024-02-02 23:00", 3600, 50, 0, 0, 5);
        List<String> got = new ArrayList<>();
        for (Object o : DB.dbm.parseGraph(main, first)) got.add(((IntValuesHolder) o).time + ":" + ((IntValuesHolder) o).value);
        // Times are counted from the night's first point (start, start+60, start+120), and the
        // other night's point is not included.
        assertEquals(Arrays.asList("0:7", "60:8", "120:9"), got);
    }
}
