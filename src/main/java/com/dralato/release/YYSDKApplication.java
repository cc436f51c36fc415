/*
 * Registered as the app's Application, so it runs before any activity. Every request built later
 * therefore already sees the address, and a missing key leaves it empty.
 */
package com.dralato.release;

import android.app.Application;

import com.dralato.release.api.Url;
import com.dralato.release.util.SDKUtils;

/**
 * Reads the release server's address from the manifest and hands the Application to the platform.
 */
public class YYSDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Url.BASE_URL = SDKUtils.getMetaData(this, "YYSDK_BASE_URL");
        YYReleaseSDK.getInstance().onAppCreate(this);
    }
}
