/*
 * Reads device facts for request parameters: package name, Wi-Fi MAC, model, brand, OS release,
 * screen size, IMSI and IPv4 address. Instance methods use the context kept by the singleton,
 * while the Build and network lookups are static. Every lookup that can throw catches the error
 * itself.
 */
package com.core.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts sent with every request. A value the device won't give is "".
 */
public class PhoneUtil {
    /**
     * Made by the first getInstance call, and later calls ignore their context argument.
     */
    private static PhoneUtil instance;
    private final Context context;

    private PhoneUtil(Context context) {
        // The application context is kept, so the singleton does not hold the activity it was made
        // from.
        this.context = context.getApplicationContext();
    }

    public static PhoneUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneUtil(context);
        }
        return instance;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getMacAddress() {
        try {
            // Only the interface named wlan0 is read, and without it or without a hardware address
            // the result is empty.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Each byte prints as two upper-case hex digits, joined by colons, so bytes 0x0A
                // and 0xFF give 0A:FF.
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public String getIMSI() {
        try {
            // getSubscriberId throws without the phone-state permission, and the catch turns that
            // into an empty string.
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** The first IPv4 address of an interface that is up and not loopback. */
    public static String getIPAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // isUp is tested for each address, and the first match in enumeration order is
                    // returned.
                    if (ni.isUp() && !address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the method falls through to the empty result.
            e.printStackTrace();
        }
        return "";
    }
}
