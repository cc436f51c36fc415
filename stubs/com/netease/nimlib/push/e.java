/*
 * Replacement for the IM SDK's device id that com.netease.nimlib.c.f.a calls: made once and kept
 * in the app's settings, so it stays the same on one install.
 */
package com.netease.nimlib.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.c_2;

import java.util.UUID;

public class e {

    public static synchronized String a() {
        SharedPreferences preferences = c_2.d().getSharedPreferences("nim_device", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
