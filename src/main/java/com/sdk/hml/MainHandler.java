/*
 * Lazily creates one Handler bound to the main looper. Double-checked locking on a volatile field
 * gives every thread the same instance, and the work it runs executes on the UI thread.
 */
package com.sdk.hml;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs posted work on the main looper.
 */
public class MainHandler extends Handler {

    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
