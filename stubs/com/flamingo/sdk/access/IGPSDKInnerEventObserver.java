/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: hears the SDK's own account events.
 */
package com.flamingo.sdk.access;

public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}
