/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: hears the answer of the exit dialog.
 */
package com.flamingo.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
