/*
 * Keeps one badge view per process and adds it straight to the activity's decor view.
 * initFloatWindow creates the badge, and show and hide toggle its visibility. destroyFloatWindow
 * detaches it, and these last three do nothing while no badge exists.
 */
package com.core.sdk.widget.floatwindow.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.core.sdk.utils.SDKRes;

/**
 * The SDK's small badge over the game's activity after login. Each call is safe before init.
 */
public class FloatWindowHelper {
    /**
     * Created lazily by getInstance, so there is one helper and at most one badge.
     */
    private static FloatWindowHelper instance;
    private View floatView;

    public static FloatWindowHelper getInstance() {
        if (instance == null) {
            instance = new FloatWindowHelper();
        }
        return instance;
    }

    /** Puts the badge on the activity, replacing the one shown before. */
    public void initFloatWindow(Activity activity) {
        // Removing the earlier badge first keeps a single badge, even when a different activity is
        // passed.
        destroyFloatWindow();
        ImageView view = new ImageView(activity);
        view.setImageResource(SDKRes.getResId("yzx_top_float", "drawable"));
        // This is 48 dp in pixels, so it is 96 px at density 2.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        // The badge sits on the leading edge, centred vertically, as a direct child of the decor
        // view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        // Kept so that show, hide and destroy act on this badge.
        floatView = view;
    }

    public void showFloatWindow() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloatWindow() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public void destroyFloatWindow() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared even when the view had no parent, so a later show or hide does nothing.
        floatView = null;
    }
}
