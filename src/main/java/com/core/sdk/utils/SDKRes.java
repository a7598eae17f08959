/*
 * Looks up resource ids by name and type in the running package. getIdentifier gives 0 when no
 * resource matches.
 */
package com.core.sdk.utils;

import android.content.Context;

import com.core.sdk.manager.SDKManager;

/**
 * Resource ids by name, so the SDK's resources resolve in whichever package the game merges them.
 */
public class SDKRes {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getResId(String name, String type) {
        // Unlike the other two methods, this one takes its context from SDKManager, so that
        // context must be set before it is called.
        Context context = SDKManager.getApplicationContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
