/*
 * Manifest meta-data lookups for the SDK. Every failure path yields an empty string, so callers
 * never see null.
 */
package com.dralato.release.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SDKUtils {

    /**
     * The release SDK's app id, the manifest meta-data YYSDK_APP_ID.
     */
    public static String getAppId(Context context) {
        return getMetaData(context, "YYSDK_APP_ID");
    }

    /**
     * A manifest meta-data value as text; a number is given back as its digits, a missing key as "".
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all; that case and a
            // missing key both end as an empty string.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
