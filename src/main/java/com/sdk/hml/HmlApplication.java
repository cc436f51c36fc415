/*
 * Application class that leaves all startup work to YYSDKApplication.
 */
package com.sdk.hml;

import com.dralato.release.YYSDKApplication;

public class HmlApplication extends YYSDKApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
