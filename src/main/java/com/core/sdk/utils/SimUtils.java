/*
 * Wraps one TelephonyManager lookup for the device id.
 */
package com.core.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtils {

    /** The IMEI, or "" where the system withholds it. */
    public static String getDeviceID(Context context) {
        try {
            // getDeviceId throws without the phone-state permission, and the catch below covers
            // that and any other error.
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
