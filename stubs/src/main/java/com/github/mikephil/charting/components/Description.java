/*
 * Part of a plain stand-in for MPAndroidChart (not served by a registry): the chart's description
 * text.
 */
package com.github.mikephil.charting.components;

/**
 * Holds no text, unlike MPAndroidChart's Description, which has setText.
 */
public class Description extends ComponentBase {
}
