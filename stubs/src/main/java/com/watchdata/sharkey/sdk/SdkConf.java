// A stand-in for the Watchdata Sharkey bracelet SDK (not served by any registry): its configuration.
package com.watchdata.sharkey.sdk;

public class SdkConf {
    private static boolean testMode;

    public static void enableTestMode(boolean enable) {
        testMode = enable;
    }

    public static String getSdkVersion() {
        return "stand-in 1.0";
    }

    /** 1 in test mode, 0 otherwise. */
    public static int getExeMode() {
        return testMode ? 1 : 0;
    }
}
