// Stand-in for MPAndroidChart's ILineDataSet: what a LineChart reads from a data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    List<Entry> getEntries();
    int getColor();
    int getFillColor();
    int getCircleColor();
    /** Widths and radii are in dp. */
    float getLineWidth();
    float getCircleRadius();
    boolean isDrawCirclesEnabled();
    boolean isDrawFilledEnabled();
}
