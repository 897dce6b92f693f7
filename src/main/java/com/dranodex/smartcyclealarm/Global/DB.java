/*
 * Static holder for session data and time helpers. Times are stored as int "short" seconds, most
 * of them counted from getShort2016's base, and are turned into Calendar values for display. The
 * statistics fields are shared scratch state for the current session. start and end feed
 * calculateDuration, and the duration it stores is read by calculateSleepQuality together with
 * calibr, lastSessionId and dbm, so all of these must be set first. sortSessions orders the
 * sessions list, and the index-based getters read from it.
 */
package com.dranodex.smartcyclealarm.Global;

import com.dranodex.smartcyclealarm.DataBase.DBManager;
import com.dranodex.smartcyclealarm.Holders.IntValuesHolder;
import com.dranodex.smartcyclealarm.Holders.SessionDBHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class DB {

    public static DBManager dbm;

    public static int firstShortTime = 0;
    public static float deltaBetweenTimes = 0f;
    public static long millisInSecond = 1000;

    public static String csv_file_name = "smartcyclealarm.csv";
    //statistics
    public static int session_id = 0;
    public static int time = 0;
    public static int value = 0;
    public static int start = 0;
    public static int end = 0;
    public static int duration = 0;
    public static int quality = 0;
    public static int heart = 0;
    public static int mood = 0;
    public static int calibr = 0;

    public static int lastSessionId = 0;

    public static ArrayList<SessionDBHolder> sessions;

    public static SessionDBHolder sessionHolder;
    public static int selectSession = -1;

    // Seconds since the epoch at the start of 2016; "short" times are stored relative to it
    public static int getShort2016(){

        // Calendar.getInstance uses the device's default time zone, so the base is local midnight
        // and moves with the zone.
        Calendar base = Calendar.getInstance();
        base.set(Calendar.YEAR, 2016);
        base.set(Calendar.DAY_OF_YEAR, 1);
        base.set(Calendar.HOUR_OF_DAY, 0);
        base.set(Calendar.MINUTE, 0);
        base.set(Calendar.SECOND, 0);
        base.set(Calendar.MILLISECOND, 0);

        return (int)(base.getTimeInMillis()/millisInSecond);
    }

    public static int getShortRealTime(){
        Calendar now = Calendar.getInstance();
        return (int) (now.getTimeInMillis()/millisInSecond);
    }

    /**
     * Only scales seconds to milliseconds and adds no base, so a 2016-relative value gives a
     * timestamp near the epoch.
     */
    public static long convertToLong(int shortTime){
        return (long) shortTime*millisInSecond;
    }

    /**
     * Reads shortTime as seconds past the 2016 base, so 3600 gives one hour after that local
     * midnight. The long casts keep the millisecond products from overflowing int.
     */
    public static Calendar shortToCalendar(int shortTime){
        Calendar calendar = Calendar.getInstance();
        long longTimeMill = (long) shortTime*millisInSecond;
        longTimeMill += getShort2016()*millisInSecond;
        calendar.setTimeInMillis(longTimeMill);
        return calendar;
    }

    /**
     * Unlike shortToCalendar, treats shortTime as seconds since the epoch and adds no base.
     */
    public static Calendar shortToCalendar2(int shortTime){
        Calendar calendar = Calendar.getInstance();
        long longTimeMill = (long) shortTime*millisInSecond;
        calendar.setTimeInMillis(longTimeMill);
        return calendar;
    }

    /**
     * Same as shortToCalendar, but takes a long count of seconds past the 2016 base.
     */
    public static Calendar longToCalendar(long shortTime){
        Calendar calendar = Calendar.getInstance();
        shortTime += getShort2016();
        calendar.setTimeInMillis(shortTime*millisInSecond);
        return calendar;
    }

    /**
     * Seconds from the 2016 base to now, shifted by addshort; getShortNow is the case where
     * addshort is 0.
     */
    public static int getFakeShortNow(int addshort){
        return getIntDuration(getShort2016(),getShortRealTime()+addshort);
    }

    public static int getShortNow(){
        return getIntDuration(getShort2016(),getShortRealTime());
    }

    /**
     * Multiplies the calibrator value by its divider and truncates the product toward zero.
     */
    public static int calculateCalibr(){
        return (int)(Vars.calibratorValue*Vars.calibrDivider);
    }


    /**
     * Stores end minus start in the shared duration field as well as returning it;
     * calculateSleepQuality reads that field.
     */
    public static int calculateDuration(){
        duration = getIntDuration(start,end);
        return duration;
    }

    public static int getIntDuration(int st,int en) {
        return en-st;
    }

    public static long getLongDuration(int start,int end) {
        return end-start;
    }

    /**
     * The comparator passes its arguments to compareTo swapped, so the shared list is sorted in
     * place in the reverse of SessionDBHolder's natural order.
     */
    public static void sortSessions(){
        Collections.sort(DB.sessions, new Comparator<SessionDBHolder>() {
            @Override
            public int compare(SessionDBHolder sess2, SessionDBHolder sess1)
            {
                return sess1.compareTo(sess2);
            }
        });}

    public static int getSessionId(int index){
        return sessions.get(index).session_id;
    }
    /**
     * Produces the date as day, short month and year, then a newline or three spaces, then the
     * start and end times as hours and minutes joined by " - ". Hours are not zero-padded.
     */
    public static String getSessionDateName(int index,boolean twoLines){
        return Vars.dateFormat(shortToCalendar(sessions.get(index).start),"dd MMM yyyy")+(twoLines?"\n":"   ")+ Vars.dateFormat(shortToCalendar(sessions.get(index).start),"H:mm - ")+Vars.dateFormat(shortToCalendar(sessions.get(index).end),"H:mm");
    }

    public static float hoursToSeconds(int inH){
        return inH*60f*60f;
    }

    public static void calculateSleepQuality(){

        int minRecommendedNightSleepHours = 7;

        // Percentage of a 7-hour night, which is 25200 seconds: a duration of 25200 gives 100,
        // 12600 gives 50, and longer sleeps go above 100.
        int durationIndex = Math.round(100/hoursToSeconds(minRecommendedNightSleepHours)*duration);

        int moves = 0;
        // Graph points for lastSessionId; each point whose value is above calibr counts as a move.
        ArrayList<IntValuesHolder> intVals =  DB.dbm.parseGraph(Vars.mainActivityContext,lastSessionId);

        for(IntValuesHolder p : intVals){
            if(p.value>calibr) moves++;
        }
        // Share of points that were moves: 10 of 40 gives 25. With no points, 100f/0 times 0 is
        // NaN, which Math.round turns into 0.
        int awakePoints = Math.round(100f/intVals.size()*moves);

        // Averages the still share with the duration index, except that an all-move session scores
        // 0: 25 awake with index 100 gives (75+100)/2 = 87 by int division.
        quality = awakePoints==100?0:(100-awakePoints+durationIndex)/2;

        // A long duration can push the average past 100, so the result is clamped to 0..100.
        if(quality<0) quality=0;
        if(quality>100) quality=100;

    }
}
