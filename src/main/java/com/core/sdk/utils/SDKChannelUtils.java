/*
 * Finds the channel name by scanning the APK's zip entries once and caching the result for the
 * process.
 */
package com.core.sdk.utils;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The channel the packer wrote into the APK as an empty entry META-INF/channel_NAME.
 */
public class SDKChannelUtils {
    private static final String PREFIX = "META-INF/channel_";
    private static String channel;

    public static String getChannel(Context context) {
        if (channel == null) {
            // Set to empty before the scan, so a failed or fruitless scan is cached and never
            // repeated.
            channel = "";
            try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
                for (Enumeration<? extends ZipEntry> entries = apk.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(PREFIX)) {
                        // The entry META-INF/channel_abc gives abc, and the first matching entry
                        // wins.
                        channel = name.substring(PREFIX.length());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channel;
    }
}
