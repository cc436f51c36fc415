/*
 * Shared by every request, which appends its own path when it builds its address.
 */
package com.dralato.release.api;

public class Url {
    /**
     * The release server's address, ending in "/"; YYSDKApplication sets it from the manifest.
     */
    public static String BASE_URL = "";
}
