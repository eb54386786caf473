/*
 * Static helpers that store and read string values in one private SharedPreferences file, named by
 * PREF_NAME.
 */
package com.brameza.xuepay.tust.domian;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    /**
     * Not final, so reassigning it sends every later read and write to a different file.
     */
    public static String PREF_NAME = "TrineaAndroidCommon";

    public static boolean savePreference(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static String getPreference(Context context, String key) {
        // Returns null when the key has never been stored.
        return getPreferenceOrDefault(context, key, null);
    }

    public static String getPreferenceOrDefault(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }
}
