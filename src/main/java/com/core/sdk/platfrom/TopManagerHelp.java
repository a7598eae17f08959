/*
 * Runs the version gate during init, either offering an update or letting init continue through
 * the next step.
 */
package com.core.sdk.platfrom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.core.sdk.module.TopInitModule;
import com.core.sdk.net.ParameterMap;

public class TopManagerHelp {

    /**
     * Offers the update when the server's version code is above the app's; otherwise, and when
     * the user declines, runs next.
     */
    public static void checkVersion(final Activity activity, TopInitModule module, final Runnable next) {
        final TopInitModule.DataBean.VersionBean version = module.getData().getVersion();
        // A missing version, or a code not above the local one, goes straight on: server 5 with
        // local 5 runs next, while server 6 shows the dialog.
        if (version == null || version.getCode() <= ParameterMap.getLocalVersion(activity)) {
            next.run();
            return;
        }
        InfoAltManager.showAltDialog(activity, "版本更新", "发现新版本，是否立即更新？", new Runnable() {
            @Override
            public void run() {
                // Accepting opens the URL with a view intent and does not run next, so the flow
                // continues only on the decline path.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
            }
        }, next);
    }
}
