/*
 * Sets the status bar colour from a base colour and a darkening amount.
 */
package com.brameza.synjonessportsbracelet.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

/**
 * Status bar tinting.
 */
public final class BarUtils {
    private BarUtils() {
    }

    /**
     * Tints the status bar with color darkened by alpha (0 keeps the color, 255 gives black). Only
     * Android 5.0 and later can colour the bar.
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Example: alpha 51 gives keep 0.8, so red 200 becomes 160. The result is opaque
            // because Color.rgb drops the colour's own alpha.
            float keep = 1 - alpha / 255f;
            // The window must draw the system bar backgrounds, or setStatusBarColor has no visible
            // effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.rgb((int) (Color.red(color) * keep),
                    (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
        }
    }
}
