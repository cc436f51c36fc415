/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: a login's answer (0 signed in, 1 failed).
 */
package com.flamingo.sdk.access;

public class GPUserResult {
    public int mErrCode;
}
