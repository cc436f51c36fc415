/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: the exit dialog's answer (1 exit the game, 6 dialog failed, 7 dialog closed).
 */
package com.flamingo.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
