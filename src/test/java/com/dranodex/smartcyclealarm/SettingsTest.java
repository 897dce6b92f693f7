/*
 * Robolectric tests that drive MainActivity through the settings page and its sub pages. They
 * check the views, the "MainActivity" SharedPreferences file, the static Vars fields, the player
 * in Music and the session database. Each test begins with settings(), which starts the activity,
 * taps but3 and stores the activity in main. The view helpers always search
 * PageNavigator.currentFragment, so they reach whichever page is shown after the latest click or
 * back. Rows are found by their SettingsLineHolder sub-type string, so most steps go row(), then
 * sw() or open(), then an assertion on prefs().
 */
package com.dranodex.smartcyclealarm;

import android.Manifest;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.DataBase.DataBase;
import com.dranodex.smartcyclealarm.Global.Music;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Holders.SettingsLineHolder;
import com.dranodex.smartcyclealarm.Pages.Alarm.AlarmMain;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.CalibrationAccMain;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.SettAid;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.SettAidSound;
import com.dranodex.smartcyclealarm.Pages.Settings.SettingsMain;
import com.dranodex.smartcyclealarm.Views.PinkSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-23: the settings page and its sub pages, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Activity of the current test; it is replaced each time settings() runs.
     */
    private MainActivity main;

    @Test
    public void settingsRowsSwitchesSaveAndAlarmOffHidesItsRows() {
        Device.phone(true);
        settings();
        // All fifteen sub-types, in the order the settings list must show them.
        String[] all = {Vars.SUB_TYPE_1, Vars.SUB_TYPE_2, Vars.SUB_TYPE_3, Vars.SUB_TYPE_4, Vars.SUB_TYPE_5,
                Vars.SUB_TYPE_6, Vars.SUB_TYPE_7, Vars.SUB_TYPE_8, Vars.SUB_TYPE_9, Vars.SUB_TYPE_10,
                Vars.SUB_TYPE_11, Vars.SUB_TYPE_12, Vars.SUB_TYPE_13, Vars.SUB_TYPE_14, Vars.SUB_TYPE_15};
        LinearLayout list = (LinearLayout) v(R.id.settings_list);
        assertEquals(all.length, list.getChildCount());
        for (int i = 0; i < all.length; i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.type1_txt);
            // A row carries its label in type1_txt or type2_txt; a row with neither is expected to
            // be the SUB_TYPE_3 row.
            if (t == null) t = (TextView) list.getChildAt(i).findViewById(R.id.type2_txt);
            assertEquals(all[i], t == null ? Vars.SUB_TYPE_3 : t.getText().toString());
        }

        String[] sw = {Vars.SUB_TYPE_5, Vars.SUB_TYPE_6, Vars.SUB_TYPE_7, Vars.SUB_TYPE_8, Vars.SUB_TYPE_12};
        // Preference keys in the same order as sw, one per switch row.
        String[] keys = {"weekendAlarm", "enhanceAlarmSound", "showWakeUpMood", "showHeartRate", "showSleeptips"};
        boolean[] was = new boolean[sw.length];
        for (int i = 0; i < sw.length; i++) {
            was[i] = sw(sw[i]).isChecked();
            touch(sw(sw[i]));
            assertEquals(!was[i], sw(sw[i]).isChecked());
            // Using the old state as the default makes a missing key fail the check.
            assertEquals(keys[i], !was[i], prefs().getBoolean(keys[i], was[i]));
        }
        // Reopening the page builds the rows again, so the switches must come back from saved
        // state.
        settings();
        for (int i = 0; i < sw.length; i++) assertEquals(keys[i], !was[i], sw(sw[i]).isChecked());

        // These eight rows must hide while the alarm switch is off; the other seven stay visible.
        List<String> alarmRows = Arrays.asList(Vars.SUB_TYPE_2, Vars.SUB_TYPE_3, Vars.SUB_TYPE_4, Vars.SUB_TYPE_5,
                Vars.SUB_TYPE_6, Vars.SUB_TYPE_9, Vars.SUB_TYPE_10, Vars.SUB_TYPE_11);
        touch(sw(Vars.SUB_TYPE_1));
        assertFalse(prefs().getBoolean("alarmModeIsOn", true));
        for (String s : all) assertEquals(s, alarmRows.contains(s) ? View.GONE : View.VISIBLE, row(s).getVisibility());
        touch(sw(Vars.SUB_TYPE_1));
        for (String s : all) assertEquals(s, View.VISIBLE, row(s).getVisibility());
        // Starting on, the first touch turned the alarm off, so this third touch leaves it off for
        // the alarm page checks below.
        touch(sw(Vars.SUB_TYPE_1));

        // but1 leads to the alarm page, where an alarm that is switched off must show dimmed
        // circles and the noAlarmKey warning.
        main.findViewById(R.id.but1).performClick();
        Device.idle(500);
        assertTrue(PageNavigator.currentFragment instanceof AlarmMain);
        assertTrue(v(R.id.alarm_all_circs).getAlpha() < 1f);
        assertEquals(main.getString(R.string.noAlarmKey), text(R.id.alarm_warning));
    }

    @Test
    public void volumeSliderSavesPlaysAndSetsStreamAndBackKeepsScroll() {
        Device.phone(true);
        settings();
        SeekBar seek = (SeekBar) v(R.id.type3_seek);
        long t = 0;
        // Touches down at x 2, drags through 60 to 150 and lifts there, with each event 20 ms
        // after the last and y fixed at 5.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 2}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 150}})
            seek.dispatchTouchEvent(MotionEvent.obtain(0, t += 20, e[0], e[1], 5, 0));
        int vol = seek.getProgress();
        // The progress must differ from 50, so a drag that left the value unchanged fails here.
        assertNotEquals(50, vol);
        assertEquals(vol, prefs().getInt("volumeValue", -1));
        assertEquals(R.raw.volume_check, shadowOf(Music.mediaPlayer).getSourceResId());
        assertTrue(Music.mediaPlayer.isPlaying());
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The music stream is set to the slider's share of its maximum, truncated; with a maximum
        // of 15 and progress 60, the expected level is 9.
        assertEquals((int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * vol / 100f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        ((ScrollView) v(R.id.settings_scroll)).scrollTo(0, 300);
        // The scroll of 300 set just before must survive the trip to the calibration page and
        // back.
        open(Vars.SUB_TYPE_15);
        assertTrue(PageNavigator.currentFragment instanceof CalibrationAccMain);
        back();
        assertTrue(PageNavigator.currentFragment instanceof SettingsMain);
        assertEquals(300, v(R.id.settings_scroll).getScrollY());
    }

    @Test
    public void alarmSoundPlaysMarksSavesAndStopsOnLeaving() {
        // Registers Ringtones under the media store authority, so the device song list gets its
        // two rows from it.
        Robolectric.setupContentProvider(Ringtones.class, MediaStore.AUTHORITY);
        Device.phone(true);
        settings();
        open(Vars.SUB_TYPE_2);
        ListView app = (ListView) v(R.id.sett_as_app_songs_list), dev = (ListView) v(R.id.sett_device_songs_list);
        // 11 built-in alarm songs plus the 2 rows from Ringtones; the first app song is marked
        // before any click.
        assertEquals(11, app.getChildCount());
        assertEquals(2, dev.getChildCount());
        assertEquals("Bells", ((TextView) dev.getChildAt(0).findViewById(R.id.as_txt)).getText().toString());
        assertTrue(dot(app, 0));

        app.getChildAt(3).performClick();
        assertEquals(R.raw.alarmsound_3, shadowOf(Music.mediaPlayer).getSourceResId());
        assertTrue(Music.mediaPlayer.isPlaying());
        // App song at position 3 plays alarmsound_3 and is stored as id 3.
        assertEquals(3, prefs().getInt("selectedSongId", -1));
        assertTrue(dot(app, 3) && !dot(app, 0));

        dev.getChildAt(1).performClick();
        // Device rows play from the internal audio URI plus the row id, here 2 for Dawn.
        assertEquals(Uri.parse(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/2"), shadowOf(Music.mediaPlayer).getSourceUri());
        // Device song ids follow the 11 app songs, so position 1 is stored as 12; picking it
        // clears the app song's dot.
        assertEquals(12, prefs().getInt("selectedSongId", -1));
        assertTrue(dot(dev, 1) && !dot(app, 3));

        // Kept in a local so that the check after back tests this exact player.
        MediaPlayer playing = Music.mediaPlayer;
        back();
        assertTrue(PageNavigator.currentFragment instanceof SettingsMain);
        assertFalse(playing.isPlaying());
    }

    @Test
    public void wakeUpMessageSaveStoresCancelAndBackKeep() {
        Device.phone(true);
        settings();
        open(Vars.SUB_TYPE_4);
        assertEquals(main.getString(R.string.wakeUpMessageKey), text(R.id.mess_text));
        ((EditText) v(R.id.mess_text)).setText("Rise and shine");
        click(R.id.mess_save);
        assertTrue(PageNavigator.currentFragment instanceof SettingsMain);
        assertEquals("Rise and shine", prefs().getString("wakeUpMessage", null));

        // A 0 entry means leaving with the back key; both cancel and back must drop the edit and
        // keep the saved text in Vars and in prefs.
        for (int leave : new int[]{R.id.mess_cancel, 0}) {
            open(Vars.SUB_TYPE_4);
            assertEquals("Rise and shine", text(R.id.mess_text));
            ((EditText) v(R.id.mess_text)).setText("Other");
            if (leave != 0) click(leave); else back();
            assertTrue(PageNavigator.currentFragment instanceof SettingsMain);
            assertEquals("Rise and shine", Vars.wakeUpMessage);
            assertEquals("Rise and shine", prefs().getString("wakeUpMessage", null));
        }
    }

    @Test
    public void wakeUpPhaseSwitchEnablesPickerAnd45MinutesIsSaved() {
        Device.phone(true);
        settings();
        open(Vars.SUB_TYPE_9);
        NumberPicker picker = (NumberPicker) v(R.id.phase_picker);
        // The switch starts on, so the first touch turns the phase off and disables the picker,
        // and the second turns both back on.
        touch(v(R.id.type1_check));
        assertFalse(prefs().getBoolean("wakeupPhaseIsOn", true));
        assertFalse(picker.isEnabled());
        touch(v(R.id.type1_check));
        assertTrue(prefs().getBoolean("wakeupPhaseIsOn", false));
        assertTrue(picker.isEnabled());

        // Picker index 4 maps to 45 minutes; both the index and the minutes are saved, and the tip
        // text puts the minutes in place of xxx.
        pick(picker, 4);
        assertEquals(4, prefs().getInt("phaseIndex", -1));
        assertEquals(45, prefs().getInt("wakeupPhase", -1));
        assertEquals(main.getString(R.string.wakeUpPhaseTipsKey).replace("xxx", "45"), text(R.id.phase_info_txt));
    }

    @Test
    public void snoozeSwitchAnd10MinutesAreSaved() {
        Device.phone(true);
        settings();
        open(Vars.SUB_TYPE_10);
        NumberPicker picker = (NumberPicker) v(R.id.snooze_picker);
        touch(v(R.id.type1_check));
        assertFalse(prefs().getBoolean("snoozeIsOn", true));
        assertFalse(picker.isEnabled());
        touch(v(R.id.type1_check));
        assertTrue(prefs().getBoolean("snoozeIsOn", false));

        // Index 6 of the snooze picker maps to 10 minutes, and both are saved.
        pick(picker, 6);
        assertEquals(6, prefs().getInt("snoozeIndex", -1));
        assertEquals(10, prefs().getInt("snoozeValue", -1));
    }

    @Test
    public void vibrationButtonSavesItsModeAndOnlyItIsHighlighted() {
        Device.phone(true);
        settings();
        open(Vars.SUB_TYPE_11);
        // BACKUP is the mode highlighted before any click.
        highlighted(Vars.VIBRATION_BACKUP);
        // Each mode value indexes VIBR, so clicking VIBR[mode][0] must save that value under the
        // vibtationValue key.
        for (int mode : new int[]{Vars.VIBRATION_DISABLE, Vars.VIBRATION_BACKUP, Vars.VIBRATION_ONLY}) {
            click(VIBR[mode][0]);
            assertEquals(mode, prefs().getInt("vibtationValue", -1));
            highlighted(mode);
        }
        // Leaving and reopening must show ONLY, the last clicked mode, read back from saved state.
        back();
        open(Vars.SUB_TYPE_11);
        highlighted(Vars.VIBRATION_ONLY);
    }

    @Test
    public void sleepAidSwitchSoundAndManualAllNight() {
        Device.phone(true);
        settings();
        open(Vars.SUB_TYPE_13);
        // Turning the aid off must disable its first button, which leads to the sound page.
        touch(v(R.id.type1_check));
        assertFalse(prefs().getBoolean("aidIsOn", true));
        assertFalse(v(R.id.aid_but1).isEnabled());
        touch(v(R.id.type1_check));
        assertTrue(prefs().getBoolean("aidIsOn", false));

        click(R.id.aid_but1);
        assertTrue(PageNavigator.currentFragment instanceof SettAidSound);
        ListView list = (ListView) v(R.id.aid_songs_list);
        assertEquals(11, list.getChildCount());
        assertTrue(dot(list, 0));
        // Position 3 plays aidsound_4 and is stored as 103, so the test expects aid ids of 100
        // plus the position, with resources numbered from 1.
        list.getChildAt(3).performClick();
        assertEquals(R.raw.aidsound_4, shadowOf(Music.mediaPlayer).getSourceResId());
        assertTrue(Music.mediaPlayer.isPlaying());
        assertEquals(103, prefs().getInt("selectedAidSongId", -1));
        assertTrue(dot(list, 3) && !dot(list, 0));
        MediaPlayer playing = Music.mediaPlayer;
        back();
        assertTrue(PageNavigator.currentFragment instanceof SettAid);
        assertFalse(playing.isPlaying());

        NumberPicker picker = (NumberPicker) v(R.id.aid_picker);
        // aid_but3 selects manual timing and enables the picker; aid_but2 below selects automatic
        // and disables it.
        click(R.id.aid_but3);
        assertFalse(Vars.aidIsAutomatic);
        assertTrue(picker.isEnabled());
        // Index 7 is the All night entry, saved as aidValue 0 together with aidIndex 7.
        pick(picker, 7);
        assertEquals("All night", picker.getDisplayedValues()[picker.getValue()]);
        assertEquals(0, prefs().getInt("aidValue", -1));
        assertEquals(7, prefs().getInt("aidIndex", -1));
        click(R.id.aid_but2);
        assertTrue(Vars.aidIsAutomatic);
        assertFalse(picker.isEnabled());

        // The first round keeps the automatic mode set by aid_but2, and the second switches to
        // manual; each round reloads settings to check that the mode and the picker state are
        // restored.
        for (boolean auto : new boolean[]{true, false}) {
            if (!auto) click(R.id.aid_but3);
            settings();
            open(Vars.SUB_TYPE_13);
            assertEquals(auto, Vars.aidIsAutomatic);
            assertEquals(!auto, v(R.id.aid_picker).isEnabled());
        }
    }

    @Test
    public void exportAsksPermissionWritesCsvAndShares() throws Exception {
        Device.phone(true);
        settings();
        // Starts 31 days plus 27000 s, at 7:30, with 28800 s, 8:00, in bed; quality 80, heart 20
        // and mood 1, which exports as Good.
        night(5, 31 * 86400 + 27000, 28800, 80, 20, 1);
        // Starts at 82800 s, 23:00, and lasts 27000 s, so it ends at 6:30 the next day; heart and
        // mood of 0 both export as No data.
        night(6, 32 * 86400 + 82800, 27000, 55, 0, 0);
        open(Vars.SUB_TYPE_14);
        click(R.id.export_db_but);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Export first asks for READ_EXTERNAL_STORAGE; granting it and passing result 0,
        // PERMISSION_GRANTED, to the activity lets the export continue.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(Device.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        Device.idle(100);

        // The CSV goes to the root of external storage, with every field quoted the way q builds
        // it.
        File csv = new File(Environment.getExternalStorageDirectory(), "smartcyclealarm.csv");
        assertEquals(Arrays.asList(
                q("id", "Start time", "End time", "Time in bed", "Sleep quality", "Heart rate", "Wake up mood"),
                q("5", "1 Feb 2016 7:30", "1 Feb 2016 15:30", "8:00", "80 %", "20 beats", "Good"),
                q("6", "2 Feb 2016 23:00", "3 Feb 2016 6:30", "7:30", "55 %", "No data", "No data")),
                Files.readAllLines(csv.toPath()));
        // The file is shared through a chooser that wraps an ACTION_SEND intent whose stream is
        // the CSV's file URI.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(csv), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void eraseWithOkEmptiesTablesThenBothButtonsShowNoData() {
        Device.phone(true);
        settings();
        night(5, 31 * 86400, 28800, 80, 20, 1);
        open(Vars.SUB_TYPE_14);
        click(R.id.erase_db_but);
        // Erasing asks for confirmation first; OK must then empty both session_table and
        // graph_table.
        assertEquals(main.getString(R.string.eraseDatabaseConfirmationKey), dialogText());
        click(dialog().getView().findViewById(R.id.dialog_ok));
        SQLiteDatabase db = new DataBase(main).getReadableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "session_table"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "graph_table"));
        db.close();

        // With no sessions left, export and erase each show a No data dialog with only an OK
        // button, and OK removes the dialog.
        for (int but : new int[]{R.id.export_db_but, R.id.erase_db_but}) {
            click(but);
            assertEquals("No data", dialogText());
            assertNull(dialog().getView().findViewById(R.id.dialog_cancel));
            click(dialog().getView().findViewById(R.id.dialog_ok));
            assertNull(main.getFragmentManager().findFragmentByTag("dialog"));
        }
        // Neither button may request storage permission while there is nothing to export.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void calibrationFillsLineProposesSetsAndPicksManually() {
        Device.phone(true);
        settings();
        open(Vars.SUB_TYPE_15);
        assertEquals("300", text(R.id.cal_old_value));
        click(R.id.calibrator_start);
        assertEquals(View.VISIBLE, v(R.id.calibr_text_donot).getVisibility());
        // After 5 s of idling the stop button must be visible, before any sample is sent.
        Device.idle(5000);
        assertEquals(View.VISIBLE, v(R.id.calibrator_stop).getVisibility());
        for (int i = 0; i < 300; i++) {
            Device.move(0, 0, i % 2 == 0 ? 8f : 8.5f);
            // Halfway, after 150 of the 300 samples, the progress line must be half the full bar's
            // width, within 1 px.
            if (i == 149) assertEquals(v(R.id.calibr_progress_all).getWidth() / 2f, v(R.id.calibr_progress_line).getLayoutParams().width, 1);
        }
        // After the 300th sample the run ends by itself and hides the stop button.
        assertEquals(View.INVISIBLE, v(R.id.calibrator_stop).getVisibility());
        // The expected value 0.5 + 0.5/300, about 0.50167, appears as 501, and a picked 500 saves
        // 0.5, so the display is the value times 1000 with the fraction dropped.
        assertEquals("501", text(R.id.cal_new_value));
        click(R.id.calibrator_set_new);
        assertEquals(0.5f + 0.5f / 300, prefs().getFloat("calibratorValue", 0), 1e-5);
        assertEquals("501", text(R.id.cal_old_value));

        click(R.id.cal_new_value);
        // The manual picker lists Vars.manualCalibrNumbers, so its position is the index of 500 in
        // that array.
        View d = dialog().getView();
        ((NumberPicker) d.findViewById(R.id.calibr_picker)).setValue(Arrays.asList(Vars.manualCalibrNumbers).indexOf(500));
        click(d.findViewById(R.id.calibr_dialog_ok));
        assertEquals("500", text(R.id.cal_new_value));
        click(R.id.calibrator_set_new);
        assertEquals(0.5f, prefs().getFloat("calibratorValue", 0), 0);
    }

    @Test
    public void calibrationMeanCountsRejectedSamplesMaxDoesNotAndStopEndsEarly() {
        Device.phone(true);
        settings();
        open(Vars.SUB_TYPE_15);
        click(R.id.calibrator_start);
        Device.idle(5000);
        // changes: 8 too large, 0.5, 0.25, 0 too small, 1.25 too large
        for (float z : new float[]{8f, 8.5f, 9.25f, 10f, 8f}) Device.move(0, 0, z);
        click(R.id.calibrator_stop);
        assertEquals(View.VISIBLE, v(R.id.calibrator_start).getVisibility());
        // Sent after stop; the value checked below holds only if this sample is ignored.
        Device.move(0, 0, 8.5f);
        click(R.id.calibrator_set_new);
        // The expected value is the largest accepted change, 0.5, plus the accepted sum, 0.75,
        // over all 5 samples. Rejected samples count in the divisor of the mean but never set the
        // maximum.
        assertEquals(0.5f + 0.75f / 5, Vars.calibratorValue, 1e-5);
    }

    @Test
    public void changeSettingsMatchesTheFieldsByReferenceAfterReload() {
        Device.phone(true);
        settings();
        // After reloadPage the rows are new views, yet switches found through the same Vars
        // constants must still work.
        PageNavigator.reloadPage();
        Device.idle(500);
        touch(sw(Vars.SUB_TYPE_5));
        assertTrue(Vars.weekendAlarm);
        // The copy has equal text but is another object, and weekendAlarm must stay true, so
        // changeSettings is expected to match sub-types by reference, as row() does.
        Vars.changeSettings(new String(Vars.SUB_TYPE_5));
        assertTrue(Vars.weekendAlarm);
        // Opening SUB_TYPE_14 after the reload must set currentPage to SETT_DATABASE.
        open(Vars.SUB_TYPE_14);
        assertEquals(PageNavigator.SETT_DATABASE, PageNavigator.currentPage);
    }

    @Test
    public void everySavedSettingComesBackAfterRestart() throws Exception {
        Device.phone(true);
        Device.start();
        // Pairs of a public static Vars field name and its value, read two at a time; each value
        // must fit its field's type (int, boolean, float or String) for the reflective set to
        // work.
        Object[] saved = {"am", false, "alarmModeIsOn", false, "wakeupPhaseIsOn", false, "weekendAlarm", true,
                "enhanceAlarmSound", false, "showWakeUpMood", false, "showHeartRate", true, "snoozeIsOn", false,
                "showSleeptips", true, "aidIsOn", false, "aidIsAutomatic", false, "alarmHour", 7, "alarmMinute", 35,
                "wakeupPhase", 45, "snoozeValue", 10, "aidIndex", 7, "aidValue", 0, "selectedSongId", 12,
                "selectedAidSongId", 104, "phaseIndex", 4, "snoozeIndex", 6, "volumeValue", 70, "vibtationValue", 2,
                "unicSessionId", 9, "soundAlarmScroll", 120, "soundAidScroll", 80, "calibratorValue", 0.45f,
                "alarmSound", "bell", "wakeUpMessage", "Up!", "sleepAidSound", "rain"};
        for (int i = 0; i < saved.length; i += 2) Vars.class.getField((String) saved[i]).set(null, saved[i + 1]);
        // Saved first, so that a fresh start must load every field back equal to what was set.
        Vars.saveData();
        Device.start();
        for (int i = 0; i < saved.length; i += 2)
            assertEquals((String) saved[i], saved[i + 1], Vars.class.getField((String) saved[i]).get(null));
    }

    /** The device's alarm ringtones, as the media store gives them to RingtoneManager. */
    public static class Ringtones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers only the internal audio URI, with Bells as id 1 and Dawn as id 2 in the caller's
         * columns; any other query gets an empty cursor with those columns.
         */
        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(cols);
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                c.addRow(new Object[]{1, "Bells", "Bells", "bells"});
                c.addRow(new Object[]{2, "Dawn", "Dawn", "dawn"});
            }
            return c;
        }
        /**
         * Writes are not supported here: they return null or 0 and change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    /**
     * One row per vibration mode, in mode order: the button id, its drawable when selected, and
     * its drawable otherwise.
     */
    private static final int[][] VIBR = {{R.id.vibr_but1, R.drawable.blue_btn, R.drawable.blue_btn_invert},
            {R.id.vibr_but2, R.drawable.green_btn, R.drawable.green_btn_invert},
            {R.id.vibr_but3, R.drawable.red_btn, R.drawable.red_btn_invert}};

    /**
     * Compares constant states, because each getDrawable call gives a new object, and requires
     * that only the button for mode has its selected background.
     */
    private void highlighted(int mode) {
        for (int b = 0; b < 3; b++)
            assertSame(main.getDrawable(VIBR[b][b == mode ? 1 : 2]).getConstantState(), v(VIBR[b][0]).getBackground().getConstantState());
    }

    /**
     * Starts a fresh activity, taps but3 to reach the settings page and idles 500 ms so that the
     * page is built before any lookup.
     */
    private void settings() {
        main = Device.start();
        main.findViewById(R.id.but3).performClick();
        Device.idle(500);
    }

    /**
     * Matches holder sub-types with ==, so callers must pass the Vars constants themselves; an
     * equal copy finds nothing and returns null.
     */
    private View row(String subType) {
        LinearLayout list = (LinearLayout) v(R.id.settings_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((SettingsLineHolder) list.getChildAt(i).getTag()).subType == subType) return list.getChildAt(i);
        return null;
    }

    /**
     * The row's switch, found as type1_check; an unknown sub-type makes row() return null and this
     * throw.
     */
    private PinkSwitch sw(String subType) {
        return (PinkSwitch) row(subType).findViewById(R.id.type1_check);
    }

    private void open(String subType) {
        click(row(subType));
    }

    /**
     * Searches only the view of the fragment now shown, so ids that belong to a page already left
     * give null.
     */
    private View v(int id) {
        return PageNavigator.currentFragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void click(int id) {
        click(v(id));
    }

    /**
     * Each click is followed by 500 ms of idling so that page changes and dialogs settle before
     * the asserts.
     */
    private void click(View view) {
        view.performClick();
        Device.idle(500);
    }

    private void back() {
        main.onBackPressed();
        Device.idle(500);
    }

    /**
     * A down and an up event at (1,1), 50 ms apart, act as one tap on the view; 400 ms of idling
     * follows.
     */
    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Device.idle(400);
    }

    /**
     * setValue alone does not call the listener, so the shadow's listener is called with the old
     * and new values, as a user scroll would do.
     */
    private static void pick(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /**
     * A song counts as selected when the dot in its row is visible.
     */
    private static boolean dot(ListView list, int i) {
        return list.getChildAt(i).findViewById(R.id.song_selected_dot).getVisibility() == View.VISIBLE;
    }

    private DialogFragment dialog() {
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
    }

    private String dialogText() {
        return ((TextView) dialog().getView().findViewById(R.id.dialog_text)).getText().toString();
    }

    /**
     * Settings live in the private file named MainActivity, not in the default preferences the
     * screenshot test writes to.
     */
    private SharedPreferences prefs() {
        return Device.app().getSharedPreferences("MainActivity", 0);
    }

    /**
     * Adds one session with end = start + duration and calibr 300, plus one graph point at the
     * start time with value 5, both keyed by sessionId.
     */
    private void night(int sessionId, int start, int duration, int quality, int heart, int mood) {
        SQLiteDatabase db = new DataBase(main).getWritableDatabase();
        db.execSQL("INSERT INTO session_table (start, \"end\", duration, quality, heart, mood, calibr, session_id) VALUES (?,?,?,?,?,?,300,?)",
                new Object[]{start, start + duration, duration, quality, heart, mood, sessionId});
        db.execSQL("INSERT INTO graph_table (session_id, time, value) VALUES (?,?,5)", new Object[]{sessionId, start});
        db.close();
    }

    /**
     * Quotes each field and joins them with commas, so q("a","b") gives "a","b".
     */
    private static String q(String... fields) {
        return "\"" + String.join("\",\"", fields) + "\"";
    }
}
