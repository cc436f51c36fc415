/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: hands out the
 * one GPApiStandIn at once.
 */
package com.flamingo.sdk.access;

import android.content.Context;

public class GPApiFactory {

    private static final IGPApi API = new GPApiStandIn();

    public static void getGPApiForMarshmellow(Context context, Callback callback) {
        callback.onCallBack(API);
    }
}
