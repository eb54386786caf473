/*
 * Part of a plain stand-in for MPAndroidChart (not served by a registry): one bar, x and height.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
