/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: hears that init has finished.
 */
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
