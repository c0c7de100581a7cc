package com.zallaza.earphone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over one preferences file named "share".
 */
public class SharedPrfs {
    public static SharedPreferences share(Context context) {
        return context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String key) {
        // Returns null when the key is missing.
        return share(context).getString(key, null);
    }

    public static void writeString(Context context, String key, String value) {
        SharedPreferences.Editor editor = share(context).edit();
        editor.putString(key, value);
        // apply() updates memory at once and writes to disk in the background. No success result
        // is returned.
        editor.apply();
    }

    public static boolean readBool(Context context, String key) {
        // Returns false when the key is missing, so "enabled" defaults to off.
        return share(context).getBoolean(key, false);
    }

    public static void writeBool(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = share(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int readInt(Context context, String key) {
        // Returns 0 when the key is missing.
        return share(context).getInt(key, 0);
    }

    public static void writeInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = share(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
