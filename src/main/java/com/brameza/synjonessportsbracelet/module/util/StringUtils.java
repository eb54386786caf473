/*
 * Static helpers. isEmpty forwards to the other StringUtils in the utils package. isClickAllowed
 * keeps one time stamp shared by every caller, so a tap anywhere blocks taps everywhere for half a
 * second.
 */
package com.brameza.synjonessportsbracelet.module.util;

import android.os.SystemClock;

/**
 * String checks and the guard against a second tap that opens a screen twice.
 */
public final class StringUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return com.brameza.synjonessportsbracelet.utils.StringUtils.isEmpty(value);
    }

    /** True for a repeat mask with no day set ("" or only '0's). */
    public static boolean isZeroBits(String bits) {
        // A null mask throws, and any character other than '1' counts as unset.
        return bits.indexOf('1') < 0;
    }

    /** True when the click may go on: none was let through in the last half second. */
    public static synchronized boolean isClickAllowed() {
        // elapsedRealtime ignores changes to the wall clock. Example: taps at 1000, 1300 and 1600
        // ms pass, are refused, and pass; a refused tap does not move the stamp.
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
