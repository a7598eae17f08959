/*
 * Opens SDK screens inside TopSDKActivity and reads the application's manifest meta-data.
 */
package com.core.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.ui.TopSDKActivity;

public class SDKTools {

    public static void openActivity(Activity activity, String action) {
        // The extra is still put with null data, so the screen reads a null KEY_DATA.
        openActivity(activity, action, null);
    }

    /** Opens the SDK screen named by action; data reaches it under KEY_DATA. */
    public static void openActivity(Activity activity, String action, String data) {
        // All SDK screens share one activity, and the action picks the screen, such as
        // ACTION_LOGIN_CODE or ACTION_TO_PAY in the tests.
        Intent intent = new Intent(activity, TopSDKActivity.class);
        intent.setAction(action);
        intent.putExtra(SDKEntity.KEY_DATA, data);
        activity.startActivity(intent);
    }

    /** The application's meta-data value as text, or null when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Non-text values pass through String.valueOf, so a numeric meta-data value comes back
            // as its digits.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
