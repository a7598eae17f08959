/*
 * Stand-in for the analytics SDK the game reports to (no registry serves it): it prints what it is
 * given and sends nothing.
 */
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    private static boolean enableLog;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig config) {
        System.out.println("AppLog.init appId=" + config.appId + " channel=" + config.channel
                + " uriConfig=" + config.uriConfig + " enablePlay=" + config.enablePlay + " log=" + enableLog);
    }
}
