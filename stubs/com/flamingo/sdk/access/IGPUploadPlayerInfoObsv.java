/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: hears the answer of a role upload.
 */
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
