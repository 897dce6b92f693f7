// Stand-in for MPAndroidChart's BarEntry: a plain x/y Entry.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) { super(x, y); }
}
