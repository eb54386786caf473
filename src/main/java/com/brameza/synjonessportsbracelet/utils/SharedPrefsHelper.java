/*
 * Wraps one private SharedPreferences file, named by the constructor argument, with a single
 * editor reused for every write. Each put or remove calls commit, which writes synchronously, so
 * the value is stored when the call returns.
 */
package com.brameza.synjonessportsbracelet.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.brameza.synjonessportsbracelet.MyApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Wrapper for {@link SharedPreferences} and its {@link SharedPreferences.Editor}.
 */
public final class SharedPrefsHelper {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SharedPrefsHelper(String profileName) {
        // MyApplication's instance must already exist when this runs.
        prefs = MyApplication.getInstance().getSharedPreferences(profileName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.commit();
    }

    public void putString(String key, @Nullable String value) {
        editor.putString(key, value).commit();
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key){return getString(key, null);}

    public String getString(String key, String def){return prefs.getString(key, def); }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putStringSet(String key, @Nullable Set<String> values) {
        editor.putStringSet(key, values).commit();
        System.out.println("");
    }

    public Set<String> getStringSet(String key) {
        Set<String> defVal = new HashSet<String>();
        // A missing key yields an empty set rather than null.
        Set set = prefs.getStringSet(key, defVal);
        //copy, the returned set must not be modified
        return new HashSet<String>(set);
    }

    public void remove(String key) {
        editor.remove(key).commit();
    }
}
