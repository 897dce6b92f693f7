/*
 * Holds one session record in public int fields, copied unchanged from the constructor. Natural
 * ordering compares only session_id, highest first, so records that share a session_id compare as
 * equal whatever their other fields.
 */
package com.dranodex.smartcyclealarm.Holders;

// holder for session records
public class SessionDBHolder implements Comparable<SessionDBHolder> {

    public int id;
    public int start;
    public int end;
    public int duration;
    public int quality;
    public int heart;
    public int mood;
    public int calibr;
    public int session_id;


    //Constructor
    public SessionDBHolder(int id, int start, int end, int duration, int quality, int heart, int mood, int calibr, int session_id) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.duration = duration;
        this.quality = quality;
        this.heart = heart;
        this.mood = mood;
        this.calibr = calibr;
        this.session_id = session_id;
    }

    // for sorting
    @Override
    public int compareTo(SessionDBHolder other) {
        int ret = 0;

        // E.g. session_id 5 against 9 returns 1, which places 9 before 5.
        if (session_id > other.session_id) ret = -1;

        if (session_id == other.session_id) ret = 0;

        if (session_id < other.session_id) ret = 1;
        return ret;
    }
}
