/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: init's answer (0 done).
 */
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}
