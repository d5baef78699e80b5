// Stand-in for MPAndroidChart's YAxis: a vertical value axis with its bottom spacing.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float spaceBottom = 10f;

    /** Space below the lowest value, in percent of the value range (unused when a minimum is fixed). */
    public float getSpaceBottom() {
        return spaceBottom;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }
}
