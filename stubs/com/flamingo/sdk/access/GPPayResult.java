/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: a purchase's answer (0 paid, others not).
 */
package com.flamingo.sdk.access;

public class GPPayResult {
    public int mErrCode;

    @Override
    public String toString() {
        return "GPPayResult{mErrCode=" + mErrCode + "}";
    }
}
