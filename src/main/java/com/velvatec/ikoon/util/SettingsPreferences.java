/*
 * Wraps one private SharedPreferences file with a getter and an updater for each setting. Updates
 * use apply(), which changes the in-memory values at once and writes to disk in the background, so
 * a read straight after an update already sees the new value.
 */
package com.velvatec.ikoon.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences: whether the intro was seen, the position of the
 * last ringtone played, and which banner network showed last.
 */
public class SettingsPreferences {
    private static final String PREFERENCES_NAME = "settings";
    private static final String KEY_INTRO = "intro";
    private static final String KEY_LAST_RINGTONE = "last_ringtone";
    private static final String KEY_LAST_BANNER_IS_ADMOB = "last_banner_is_admob";

    private final SharedPreferences preferences;

    public SettingsPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIntro() {
        // False on a fresh install, which is what makes the first run show the intro.
        return preferences.getBoolean(KEY_INTRO, false);
    }

    public void updateIntro(boolean seen) {
        preferences.edit().putBoolean(KEY_INTRO, seen).apply();
    }

    public int getLastRingtone() {
        // Defaults to 0, the same as the first position, so an unset value and position 0 read
        // alike.
        return preferences.getInt(KEY_LAST_RINGTONE, 0);
    }

    public void updateLastRingtone(int position) {
        preferences.edit().putInt(KEY_LAST_RINGTONE, position).apply();
    }

    public boolean getLastBannerIsAdmob() {
        return preferences.getBoolean(KEY_LAST_BANNER_IS_ADMOB, false);
    }

    public void updateLastBannerIsAdmob(boolean admob) {
        preferences.edit().putBoolean(KEY_LAST_BANNER_IS_ADMOB, admob).apply();
    }
}
