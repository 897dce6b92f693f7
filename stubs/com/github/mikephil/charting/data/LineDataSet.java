// Stand-in for MPAndroidChart's LineDataSet: entries in x order with their line, fill and circle style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private int color = Color.rgb(140, 234, 255), fillColor = color, circleColor = color;
    private float lineWidth = 1f, circleRadius = 4f;
    private boolean drawCircles = true, drawFilled;

    /**
     * The label is dropped, whereas MPAndroidChart keeps it for getLabel.
     */
    public LineDataSet(List<Entry> entries, String label) { this.entries = entries; }

    public void setColor(int c) { color = c; }
    public void setFillColor(int c) { fillColor = c; }
    public void setCircleColor(int c) { circleColor = c; }
    public void setLineWidth(float width) { lineWidth = width; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public void setDrawFilled(boolean enabled) { drawFilled = enabled; }
    /**
     * Circle holes and highlight lines are ignored here, unlike MPAndroidChart, which draws them.
     */
    public void setDrawCircleHole(boolean enabled) {}
    public void setDrawHorizontalHighlightIndicator(boolean enabled) {}

    @Override public List<Entry> getEntries() { return entries; }
    @Override public int getColor() { return color; }
    @Override public int getFillColor() { return fillColor; }
    @Override public int getCircleColor() { return circleColor; }
    @Override public float getLineWidth() { return lineWidth; }
    @Override public float getCircleRadius() { return circleRadius; }
    @Override public boolean isDrawCirclesEnabled() { return drawCircles; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }
}
