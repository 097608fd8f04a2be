/*
 * Wraps one private SharedPreferences file behind typed getters and setters, shared through a
 * single static instance bound to the application context.
 */
package com.valsaro.screenrecorder.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.screenrecorder.Constants;

/**
 * Reads and writes the app's settings in the preferences named {@link Constants#MAIN_PREF}.
 */
public class PrefManager {
    private static PrefManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PrefManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(Constants.MAIN_PREF, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application.
     */
    public static synchronized PrefManager getInstance(Context context) {
        // The instance is rebuilt when the application context differs. The application context is
        // held instead of the caller's, so the static field does not keep an Activity alive.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PrefManager(context.getApplicationContext());
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
