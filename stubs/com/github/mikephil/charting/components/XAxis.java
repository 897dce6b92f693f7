// Stand-in for MPAndroidChart's XAxis: the chart's bottom axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private float labelRotationAngle;

    /**
     * The position is ignored, unlike MPAndroidChart.
     */
    public void setPosition(XAxisPosition position) {}
    public void setXOffset(float offset) {}
    public void setLabelRotationAngle(float angle) { labelRotationAngle = angle; }
    public float getLabelRotationAngle() { return labelRotationAngle; }
}
