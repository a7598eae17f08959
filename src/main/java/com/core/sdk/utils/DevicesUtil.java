/*
 * Holds getOaid, which returns a constant without any device lookup.
 */
package com.core.sdk.utils;

/**
 * The OAID comes from the phone maker's identifier service, which this SDK does not bundle: the
 * value is "" until one is wired in.
 */
public class DevicesUtil {

    public static String getOaid() {
        return "";
    }
}
