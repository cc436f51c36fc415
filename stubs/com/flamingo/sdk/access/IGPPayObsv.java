/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: hears the answer of a purchase.
 */
package com.flamingo.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}
