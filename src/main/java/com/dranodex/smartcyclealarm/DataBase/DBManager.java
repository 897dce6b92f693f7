/*
 * Reads and writes sleep sessions and their graph samples in SQLite. Every method opens its own
 * DataBase helper and writable connection, does one job and closes both. Session rows are built
 * from static fields on DB, so saveNewSession and updateOneSession rely on those fields being set
 * first. parseSessions loads rows into SessionDBHolder objects, removes short ones and hands the
 * list to DB.sessions. parseGraph returns samples with times relative to the first one, and
 * exportCSV writes session_table to a CSV file on external storage.
 */
package com.dranodex.smartcyclealarm.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.opencsv.CSVWriter;
import com.dranodex.smartcyclealarm.Holders.IntValuesHolder;
import com.dranodex.smartcyclealarm.Holders.SessionDBHolder;
import com.dranodex.smartcyclealarm.R;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DBManager {

    public Context context;
    public DataBase db;
    public SQLiteDatabase sql;
    public ArrayList<SessionDBHolder> sessionHolders;

    // Session
    public int id;
    /**
     * Scratch copies of the last row read; parseSessions and getSessionHolder overwrite them for
     * every row.
     */
    public int start;
    public int end;
    public int duration;
    public int quality;
    public int heart;
    public int mood;
    public int calibr;
    public int session_id;

    public DBManager(Context ctx) {

        context = ctx;

    }

    public DBManager() {

    }

    /**
     * Builds a session row from DB's static fields, with session_id taken from DB.lastSessionId;
     * used both for inserting and updating.
     */
    private ContentValues sessionValues() {

        ContentValues cv = new ContentValues();

        cv.put("start", DB.start);
        cv.put("end", DB.end);
        cv.put("duration", DB.duration);
        cv.put("quality", DB.quality);
        cv.put("heart", DB.heart);
        cv.put("mood", DB.mood);
        cv.put("calibr", DB.calibr);
        cv.put("session_id", DB.lastSessionId);

        return cv;

    }

    public void saveNewSession(Context ctx) {

        // The counter is bumped and Vars.saveData is called before the insert, and the new value
        // becomes this row's session_id. saveGraphValue tags its samples with the same counter, so
        // they attach to the most recently created session.
        Vars.unicSessionId++;
        Vars.saveData();

        DataBase db = new DataBase(ctx);
        SQLiteDatabase sql = db.getWritableDatabase();

        // A new session starts at the current short time, with end, duration and all scores at 0
        // until updateOneSession writes the final values.
        DB.start = DB.getShortNow();
        DB.end = 0;
        DB.duration = 0;
        DB.quality = 0;
        DB.heart = 0;
        DB.mood = 0;
        DB.calibr = DB.calculateCalibr();
        DB.lastSessionId = Vars.unicSessionId;

        sql.insert("session_table", null, sessionValues());

        String query="SELECT MAX(id) FROM session_table";
        Cursor cur = sql.rawQuery(query, null);
        cur.moveToFirst();
        cur.close();

        sql.close();
        db.close();

    }

    public void saveGraphValue(Context ctx) {

        DataBase db = new DataBase(ctx);
        SQLiteDatabase sql = db.getWritableDatabase();

        ctx.getResources();

        ContentValues cv = new ContentValues();

        cv.put("session_id", Vars.unicSessionId);
        cv.put("time", DB.time);
        cv.put("value", DB.value);

        sql.insert("graph_table", null, cv);

        String query="SELECT MAX(id) FROM graph_table";
        Cursor cur = sql.rawQuery(query, null);
        cur.moveToFirst();
        cur.close();

        sql.close();
        db.close();

    }

    public void updateOneSession(Context ctx) {

        DataBase db = new DataBase(ctx);
        SQLiteDatabase sql = db.getWritableDatabase();

        // Rewrites every row whose session_id equals DB.lastSessionId with the current DB fields.
        String where = "session_id = " + DB.lastSessionId;
        sql.update("session_table", sessionValues(), where, null);
        sql.close();
        db.close();

    }

    public void deleteOneSession(Context ctx, int id) {

        DataBase db = new DataBase(ctx);
        SQLiteDatabase sql = db.getWritableDatabase();

        // Deletes the session row, then its graph samples through deleteGraph with a second
        // connection, so no graph rows remain for that id.
        sql.delete("session_table", "session_id" + "=" + id, null);

        sql.close();
        db.close();

        deleteGraph(ctx, id);

    }

    public void deleteGraph(Context ctx, int id) {

        DataBase db = new DataBase(ctx);
        SQLiteDatabase sql = db.getWritableDatabase();

        sql.delete("graph_table", "session_id = " + id, null);

        sql.close();
        db.close();

    }

    public void deleteAllFromTable(Context ctx, String table) {

        DataBase db = new DataBase(ctx);
        SQLiteDatabase sql = db.getWritableDatabase();

        // A null where clause deletes every row in that table.
        sql.delete(table, null, null);

        sql.close();
        db.close();

    }

    /**
     * Formats the current time with the pattern yyyy-MM-dd HH:mm:ss in the device's default
     * locale.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Runs the full session query and closes the cursor without reading any row.
     */
    public void decodeAllDB(Context ctx) {

        DataBase db = new DataBase(ctx);
        SQLiteDatabase sql = db.getWritableDatabase();

        String query="select * from session_table order by id desc";
        sql.rawQuery(query, null).close();

        sql.close();
        db.close();

    }

    /**
     * Columns are read by position, so session_table must keep the order id, start, end, duration,
     * quality, heart, mood, calibr, session_id.
     */
    public void parseSessions(Context ctx) {

        DataBase db = new DataBase(ctx);
        SQLiteDatabase sql = db.getWritableDatabase();

        String query="select * from session_table order by id desc";
        Cursor cur = sql.rawQuery(query, null);

        sessionHolders = new ArrayList<>();

        while (cur.moveToNext()) {

            id = cur.getInt(0);
            start = cur.getInt(1);
            end = cur.getInt(2);
            duration = cur.getInt(3);
            quality = cur.getInt(4);
            heart = cur.getInt(5);
            mood = cur.getInt(6);
            calibr = cur.getInt(7);
            session_id = cur.getInt(8);

            // Sessions shorter than 15 minutes (900 seconds) are deleted from the database, along
            // with their graph, unless Vars.debug is set; a session of 840 seconds is removed, one
            // of 900 is kept.
            if (duration < 15 * 60 && !Vars.debug) {

                deleteOneSession(ctx, session_id);

            } else {

                sessionHolders.add(new SessionDBHolder(id, start, end, duration, quality, heart, mood, calibr, session_id));

            }

        }
        cur.close();

        sql.close();
        db.close();

        // FOR SCREENSHOT
        if (Vars.screenshot) {

            // Only the first 21 entries of each array are read by the loop below.
            int[] qualS = {0, 0, 0, 0, 0, 0, 40, 60, 30, 25, 20, 35, 55, 80, 10, 30, 50, 60, 20, 40, 50, 40, 0, 0, 0, 0, 0, 0, 0};
            int[] durS = {4, 5, 4, 4, 3, 4, 5, 6, 7, 9, 10, 9, 8, 7, 6, 7, 6, 5, 4, 3, 5, 2, 6, 7, 8, 5, 4, 1, 1, 1, 1, 1, 1};

            // In screenshot mode the loaded list is replaced by 21 made-up sessions, one per day
            // from now. For i = 2: start is now + 172800, end is that plus 28800, duration is
            // durS[2] = 4 hours = 14400 seconds, and quality is qualS[2] = 0.
            sessionHolders = new ArrayList<>();

            for (int i = 0; i < 21; i++) {

                id = i;
                start = DB.getShortNow() + i * 60 * 60 * 24;
                end = DB.getShortNow() + i * 60 * 60 * 24 + 8 * 60 * 60;
                duration = durS[i] * 60 * 60;
                quality = qualS[i];
                heart = 1;
                mood = 1;
                calibr = 300;
                session_id = i;

                sessionHolders.add(new SessionDBHolder(id, start, end, duration, quality, heart, mood, calibr, session_id));

            }


        }

        // End for SCREENSHOT

        DB.sessions = sessionHolders;
        DB.sortSessions();

    }

    /**
     * Returns the last row matching s_id, or null when no row matches.
     */
    public SessionDBHolder getSessionHolder(Context ctx, int s_id) {

        DataBase db = new DataBase(ctx);
        SQLiteDatabase sql = db.getWritableDatabase();

        String query="select * from session_table WHERE session_id = " + s_id;
        Cursor cur = sql.rawQuery(query, null);

        SessionDBHolder holder = null;

        while (cur.moveToNext()) {
            id = cur.getInt(0);
            start = cur.getInt(1);
            end = cur.getInt(2);
            duration = cur.getInt(3);
            quality = cur.getInt(4);
            heart = cur.getInt(5);
            mood = cur.getInt(6);
            calibr = cur.getInt(7);
            session_id = cur.getInt(8);

            holder = new SessionDBHolder(id, start, end, duration, quality, heart, mood, calibr, session_id);

        }
        cur.close();

        sql.close();
        db.close();

        return holder;

    }

    /**
     * Column 2 holds the sample time and column 3 its value.
     */
    public ArrayList parseGraph(Context ctx, int s_id) {

        DataBase db = new DataBase(ctx);
        SQLiteDatabase sql = db.getWritableDatabase();

        String query = "SELECT * FROM graph_table WHERE session_id = " + s_id;
        Cursor cur = sql.rawQuery(query, null);
        ArrayList<IntValuesHolder> graphArr = new ArrayList<>();

        int count = 0;


        // DB.firstShortTime comes from the first row and DB.deltaBetweenTimes from the gap to the
        // second row. For times 1000, 1060 and 1120 the list holds 0, 60 and 120, and the delta is
        // 60. With no rows, or only one, DB.deltaBetweenTimes keeps its old value.
        boolean isFirst = true;

        while (cur.moveToNext()) {

            if (isFirst) {
                isFirst = false;
                DB.firstShortTime = cur.getInt(2);
            }

            if (count == 1) {
                DB.deltaBetweenTimes = (float) cur.getInt(2) - DB.firstShortTime;
            }

            // time relative to the first entry
            graphArr.add(new IntValuesHolder(cur.getInt(2) - DB.firstShortTime, cur.getInt(3)));

            count++;


        }
        cur.close();

        sql.close();
        db.close();

        return graphArr;

    }

    /**
     * Writes a header line and then one line per session row into DB.csv_file_name at the root of
     * external storage; any exception is logged and the method returns without rethrowing.
     */
    public void exportCSV(Context ctx) {

        File exportDir = new File(Environment.getExternalStorageDirectory(), "");

        if (!exportDir.exists())
        {
            exportDir.mkdirs();
        }

        File file = new File(exportDir, DB.csv_file_name);

        try

        {
            file.createNewFile();
            CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
            DataBase db = new DataBase(ctx);
            SQLiteDatabase sql = db.getWritableDatabase();
            Cursor curCSV = sql.rawQuery("SELECT * FROM session_table",null);

            String[] headers = {
                    "id",
                    Vars.textFromRes(R.string.startTimeKey),
                    Vars.textFromRes(R.string.endTimeKey),
                    Vars.textFromRes(R.string.timeInBedKey),
                    Vars.textFromRes(R.string.sleepQualityKey),
                    Vars.textFromRes(R.string.heartRateKey),
                    Vars.textFromRes(R.string.wakeUpMoodKey)
            };

            csvWrite.writeNext(headers);

            while(curCSV.moveToNext())
            {
                String arrStr[] = new String[7];

                // The id column is filled from session_id (column 8), not from the row id.
                arrStr[0] = curCSV.getString(8);
                arrStr[1] = Vars.dateFormat(DB.shortToCalendar(curCSV.getInt(1)), "d MMM yyyy H:mm");
                arrStr[2] = Vars.dateFormat(DB.shortToCalendar(curCSV.getInt(2)), "d MMM yyyy H:mm");
                // The duration goes through the same calendar conversion as the timestamps but is
                // shown only as hours and minutes.
                arrStr[3] = Vars.dateFormat(DB.shortToCalendar(curCSV.getInt(3)), "H:mm");
                arrStr[4] = curCSV.getString(4) + " %";
                // A heart rate of 0 or less, or a mood of 0 or less, is written as the no-data
                // text. Mood is 1-based: mood 2 is shown as Vars.moodArr[1].
                arrStr[5] = curCSV.getInt(5) > 0 ? curCSV.getString(5) + " " + Vars.textFromRes(R.string.beatsKey) : Vars.textFromRes(R.string.noDataKey);
                arrStr[6] = curCSV.getInt(6) > 0 ? Vars.moodArr[curCSV.getInt(6) - 1] : Vars.textFromRes(R.string.noDataKey);

                csvWrite.writeNext(arrStr);


            }


            csvWrite.close();
            curCSV.close();
            sql.close();
            db.close();

        }

        catch(Exception sqlEx)

        {
            Log.e("MainActivity", sqlEx.getMessage(), sqlEx);
        }
    }

}
