// A stand-in for the JPush SDK (not served by any registry): there is no push service here, so no message ever
// arrives; the calls only keep the app's lifecycle hooks running.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
