/*
 * Every log call passes through print, which checks the static switch and the priority filter.
 * SdkConfigBuilder holds no state of its own and writes those statics at once. Its setters
 * therefore take effect immediately, and any builder instance changes the settings for all
 * callers.
 */
package com.brameza.synjonessportsbracelet.utils;

import android.util.Log;

/**
 * Switchable logger. The settings of SdkConfigBuilder are kept statically and apply to every call.
 */
public final class LogUtils {
    private static boolean logSwitch = true;
    private static String globalTag = "LogUtils";
    /**
     * Log priorities run from VERBOSE 2 to ASSERT 7, so the default writes everything.
     */
    private static int logFilter = Log.VERBOSE;

    private LogUtils() {
    }

    public static class SdkConfigBuilder {
        public SdkConfigBuilder setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }

        public SdkConfigBuilder setGlobalTag(String tag) {
            globalTag = tag;
            return this;
        }

        /** Logs stay in logcat: there is no file output. */
        public SdkConfigBuilder setLog2FileSwitch(boolean on) {
            return this;
        }

        /** Lines are written without a border. */
        public SdkConfigBuilder setBorderSwitch(boolean on) {
            return this;
        }

        /** The lowest android.util.Log priority written. */
        public SdkConfigBuilder setLogFilter(int priority) {
            // Example: Log.WARN drops d and log but keeps both e methods.
            logFilter = priority;
            return this;
        }
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, globalTag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    /**
     * Written at DEBUG under the global tag.
     */
    public static void log(String msg) {
        d(globalTag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (logSwitch && priority >= logFilter) {
            // String.valueOf turns a null msg into "null", so Log.println never receives null as
            // the message.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
