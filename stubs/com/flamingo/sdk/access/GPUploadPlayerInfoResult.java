/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: a role upload's answer (0 done).
 */
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mResultCode;
}
