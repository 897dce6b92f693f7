/*
 * Pairs a long time with an int value; natural ordering uses only the value, largest first.
 */
package com.dranodex.smartcyclealarm.Holders;

// holder for calcs
public class LongValuesHolder implements Comparable<LongValuesHolder> {
    public long time;
    public int value;


    //Constructor
    public LongValuesHolder(long time, int value) {
        this.time = time;
        this.value = value;

    }
    // for sorting
    @Override
    public int compareTo(LongValuesHolder other) {
        int ret = 0;

        // Equal values compare as 0, so stable sorts keep their input order for ties.
        if (value > other.value) ret = -1;

        if (value == other.value) ret = 0;

        if (value < other.value) ret = 1;
        return ret;
    }
}
