/*
 * Replacement for androidx.core's ContextCompat, which the registries here do not serve: only the
 * member this project calls, handing on to the framework's own Context method.
 */
package androidx.core.content;

import android.content.Context;

import androidx.annotation.NonNull;

public class ContextCompat {

    public static int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        // No below-API-23 path, which androidx's ContextCompat has.
        return context.checkSelfPermission(permission);
    }
}
