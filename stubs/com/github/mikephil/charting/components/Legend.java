// Stand-in for MPAndroidChart's Legend: the chart draws no legend, so this only takes the call.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {}
}
