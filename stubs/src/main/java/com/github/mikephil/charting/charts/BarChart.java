/*
 * Part of a plain stand-in for MPAndroidChart (not served by a registry): a bar chart that keeps
 * its BarData and draws each entry as a plain bar of its set's colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored, as is setDrawValueAboveBar: this stub never draws shadows or value texts, whereas
     * MPAndroidChart draws each bar's value by default.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    /** Groups the sets' bars side by side; see BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (mData == null) {
            throw new RuntimeException("You need to set data for the chart before grouping bars.");
        }
        mData.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    @Override
    protected float[] xRange() {
        float half = mData.getBarWidth() / 2f;
        return new float[]{getXAxis().getAxisMinimum(mData.getXMin() - half),
                getXAxis().getAxisMaximum(mData.getXMax() + half)};
    }

    @Override
    protected boolean labelAtEnd() {
        return false;
    }

    @Override
    protected float labelShift() {
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom,
                            float xMin, float xMax, float yMin, float yMax) {
        float xScale = (right - left) / Math.max(xMax - xMin, 1e-3f);
        float yScale = (bottom - top) / Math.max(yMax - yMin, 1e-3f);
        float half = mData.getBarWidth() / 2f;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = mData.getDataSetByIndex(i);
            mPaint.setColor(set.getColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                // Bars rise from the bottom edge, so a negative value gets no bar at all instead
                // of one drawn below zero.
                float height = Math.min(Math.max(e.getY() - yMin, 0f), yMax - yMin) * yScale;
                canvas.drawRect(left + (e.getX() - half - xMin) * xScale, bottom - height,
                        left + (e.getX() + half - xMin) * xScale, bottom, mPaint);
            }
        }
    }
}
