/*
 * Part of a plain stand-in for MPAndroidChart (not served by a registry): a y axis, where its
 * labels go and the width it takes at least.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mMinWidth = 0f;

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public void setMinWidth(float minWidth) {
        mMinWidth = minWidth;
    }

    public float getMinWidth() {
        return mMinWidth;
    }
}
