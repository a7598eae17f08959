/*
 * Static holder for the application context, from which the gameid and packetid values are read
 * through SDKTools.getMetaData.
 */
package com.core.sdk.manager;

import android.content.Context;

import com.core.sdk.utils.SDKTools;

/**
 * Keeps the application context. The game calls init once before any other SDK call.
 */
public class SDKManager {
    private static Context applicationContext;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so no activity is held by
        // this static field.
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        // Null until init has run, so every SDK call made before init sees no context.
        return applicationContext;
    }

    public static String getGameId() {
        return SDKTools.getMetaData(applicationContext, "gameid");
    }

    public static String getPacketid() {
        return SDKTools.getMetaData(applicationContext, "packetid");
    }
}
