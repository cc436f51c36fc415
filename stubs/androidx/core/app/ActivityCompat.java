/*
 * Replacement for androidx.core's ActivityCompat, which the registries here do not serve: only the
 * members this project calls, handing on to the framework's own Activity methods.
 */
package androidx.core.app;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static boolean shouldShowRequestPermissionRationale(@NonNull Activity activity, @NonNull String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Below API 23 androidx answers itself; this always calls Activity.requestPermissions.
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
