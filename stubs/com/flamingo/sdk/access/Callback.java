/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: hands over the API object once the factory has it.
 */
package com.flamingo.sdk.access;

public interface Callback {
    void onCallBack(IGPApi api);
}
