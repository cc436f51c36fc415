/*
 * Replacement for the IM SDK's state holder that com.netease.nimlib.c.f.a reads (the SDK itself is
 * not here): the options, app key, Context and account that the SDK's init would set; here init
 * sets them.
 */
package com.netease.nimlib;

import android.content.Context;

public class c_2 {

    public static class Options {
        public boolean reportImLog;
    }

    private static Context context;
    private static String appKey;
    private static String account;
    private static Options options = new Options();

    public static void init(Context context, String appKey, String account, Options options) {
        c_2.context = context;
        c_2.appKey = appKey;
        c_2.account = account;
        c_2.options = options;
    }

    public static Options g() {
        return options;
    }

    public static String f() {
        return appKey;
    }

    public static Context d() {
        return context;
    }

    public static String k() {
        return account;
    }
}
