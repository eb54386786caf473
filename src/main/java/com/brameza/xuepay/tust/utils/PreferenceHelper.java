package com.brameza.xuepay.tust.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads one named preferences file; a missing key reads as null. */
public class PreferenceHelper {
    private final SharedPreferences prefs;

    public PreferenceHelper(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }
}
