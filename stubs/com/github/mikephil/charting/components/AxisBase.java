// Stand-in for MPAndroidChart's AxisBase: the label settings shared by the chart's x and y axes.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {

    private int textColor = Color.DKGRAY, labelCount = 6;
    private float textSize = 10f, min = Float.NaN, max = Float.NaN;
    private boolean drawAxisLine = true;
    private IAxisValueFormatter formatter;

    public void setTextColor(int color) { textColor = color; }
    public void setTextSize(float size) { textSize = size; }
    public void setDrawGridLines(boolean enabled) {}
    public void setGridColor(int color) {}
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {}
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public void setAxisMinimum(float value) { min = value; }
    public void setAxisMaximum(float value) { max = value; }
    public void setAxisMinValue(float value) { setAxisMinimum(value); }
    /** Labels are always spread evenly from the axis minimum to its maximum, so force is ignored. */
    public void setLabelCount(int count, boolean force) { labelCount = count; }
    public void setValueFormatter(IAxisValueFormatter f) { formatter = f; }

    public int getTextColor() { return textColor; }
    public float getTextSize() { return textSize; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public int getLabelCount() { return Math.max(2, labelCount); }
    /** The minimum set by setAxisMinimum, else dataMin. */
    public float getAxisMinimum(float dataMin) { return Float.isNaN(min) ? dataMin : min; }
    public float getAxisMaximum(float dataMax) { return Float.isNaN(max) ? dataMax : max; }

    public String getFormattedLabel(float value) {
        return formatter != null ? formatter.getFormattedValue(value, this) : String.valueOf(Math.round(value));
    }
}
