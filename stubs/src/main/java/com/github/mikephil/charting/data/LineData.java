/*
 * Part of a plain stand-in for MPAndroidChart (not served by a registry): the lines of a line
 * chart.
 */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
