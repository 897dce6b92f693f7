/*
 * Pairs a time with a value; natural ordering uses only the value, largest first, and ignores
 * time.
 */
package com.dranodex.smartcyclealarm.Holders;

// holder for calcs
public class IntValuesHolder implements Comparable<IntValuesHolder> {
    public int time;
    public int value;


    //Constructor
    public IntValuesHolder(int time, int value) {
        this.time = time;
        this.value = value;

    }
    // for sorting
    @Override
    public int compareTo(IntValuesHolder other) {
        int ret = 0;

        // The reversed signs give descending order, e.g. values 3 and 7 sort as 7, 3.
        if (value > other.value) ret = -1;

        if (value == other.value) ret = 0;

        if (value < other.value) ret = 1;
        return ret;
    }
}
