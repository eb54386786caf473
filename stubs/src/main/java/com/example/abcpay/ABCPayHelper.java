// A stand-in for the ABC bank pay helper (not served by any registry): the bank's app is not on this machine, so
// it counts as installed only after a test's own setBankAppInstalled(true), and no payment happens by itself:
// startPay only records the request for a test to read.
package com.example.abcpay;

import android.app.Activity;

public class ABCPayHelper {
    private static volatile boolean bankAppInstalled;
    private static volatile String lastToken;

    public static boolean isBankAppInstalled(Activity activity) {
        return bankAppInstalled;
    }

    /** Would hand the order to the bank's app, which returns to callbackActivity when done. */
    public static void startPay(Activity activity, String appPackage, String callbackActivity, String action,
            String token) {
        if (bankAppInstalled) {
            lastToken = token;
        }
    }

    /** For tests only. */
    public static void setBankAppInstalled(boolean installed) {
        bankAppInstalled = installed;
        lastToken = null;
    }

    /** For tests: the token of the last order handed to the bank's app, or null. */
    public static String getLastToken() {
        return lastToken;
    }
}
