package com.micro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the com.micro prefs helper (not served here): the app's one preferences file.
 */
public class PreferencesHelper {

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
