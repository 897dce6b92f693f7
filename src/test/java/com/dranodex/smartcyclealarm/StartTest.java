/*
 * Launches MainActivity through the Device helper and checks what the user meets first. One test
 * saves an alarm time in the "MainActivity" preferences, then checks the drawer layout, the
 * visible AlarmMain page and the two database tables. The other leaves out Device.phone(true) and
 * checks the one-button accelerometer dialog.
 */
package com.dranodex.smartcyclealarm;

import android.app.DialogFragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Pages.Alarm.AlarmMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** Job 1: the start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsAlarmPageWithDatabaseAndSavedSettings() {
        Device.phone(true);
        // The preferences are written before Device.start, so the activity can only show 07:30 by
        // reading them at launch; the hour comes out zero-padded.
        Device.app().getSharedPreferences("MainActivity", 0).edit()
                .putInt("alarmHour", 7).putInt("alarmMinute", 30).putBoolean("am", true).commit();

        MainActivity main = Device.start();

        assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(PageNavigator.currentFragment instanceof AlarmMain);
        assertTrue(PageNavigator.currentFragment.isVisible());
        assertEquals("07:30", ((TextView) main.findViewById(R.id.alarm_central_time_text)).getText().toString());

        // Flag 0 is SQLiteDatabase.OPEN_READWRITE; the file is opened by path to look at what the
        // app created, not through the app's own helper.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("smartcyclealarm.db").getPath(), null, 0);
        // sqlite_master lists every table in the file, so this finds the tables whatever their
        // columns are.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        List<String> tables = new ArrayList<>();
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        db.close();
        // The message prints the tables that were found, which shows what is missing when the
        // check fails.
        assertTrue(tables.toString(), tables.contains("session_table") && tables.contains("graph_table"));
    }

    @Test
    public void withoutAccelerometerOneButtonDialogClosesTheApp() {
        // Unlike the first test, Device.phone(true) is not called before start, and the assertions
        // below expect the no-accelerometer dialog.
        Device.charger(true);
        MainActivity main = Device.start();

        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
        assertEquals("Your device don't have an accelerometer!",
                ((TextView) dialog.getView().findViewById(R.id.dialog_text)).getText().toString());
        // A one-button dialog has no cancel view at all, so findViewById gives null rather than a
        // hidden view.
        assertNull(dialog.getView().findViewById(R.id.dialog_cancel));
        dialog.getView().findViewById(R.id.dialog_ok).performClick();
        Device.idle(0);
        assertTrue(main.isFinishing());
    }
}
