/*
 * Holds one static helper that returns the TelephonyManager's device id; the annotation silences
 * the permission and hardware-id lint checks.
 */
package com;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

public class Stack {

    /**
     * The device id that the TelephonyManager gives; the caller holds READ_PHONE_STATE.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(TelephonyManager telephonyManager) {
        return telephonyManager.getDeviceId();
    }
}
