/*
 * Reads and writes string settings in a private SharedPreferences file chosen per call, so the
 * reader and the writer must pass the same file and key.
 */
package com.briviro.privacy;

import android.content.Context;

/**
 * Settings kept in the SharedPreferences file of the given name.
 */
public class SaveData {

    /**
     * The stored value, or null where nothing is stored.
     */
    public static String getSettingNote(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveSettingNote(Context context, String file, String key, String value) {
        // apply() writes to disk in the background, and a read made right after it already sees
        // the new value in memory.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
