/*
 * Part of a plain stand-in for MPAndroidChart (not served by a registry): the device's SDK level.
 */
package com.github.mikephil.charting.utils;

import android.os.Build;

public abstract class Utils {
    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
