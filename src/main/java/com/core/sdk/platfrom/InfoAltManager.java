/*
 * Builds and shows a two-button dialog that must be answered with a button, and runs the matching
 * action on the main thread.
 */
package com.core.sdk.platfrom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class InfoAltManager {

    /** A dialog whose 确定 runs ok and 取消 runs cancel. */
    public static void showAltDialog(Activity activity, String title, String msg, final Runnable ok, final Runnable cancel) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ok and cancel must be non-null, since the matching one is run without a
                        // check.
                        ok.run();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel.run();
                    }
                })
                .show();
    }
}
