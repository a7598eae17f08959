/*
 * Hosts every SDK screen in a single activity. onCreate reads the intent action to choose the
 * first fragment and passes KEY_DATA to the screens that take data. Later screens are swapped in
 * by fragments inside the same content container. A back press goes to the top fragment first and
 * only then to the default handling.
 */
package com.core.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.ui.fragment.FragmentIden;
import com.core.sdk.ui.fragment.FragmentLogin;
import com.core.sdk.ui.fragment.FragmentNotice;
import com.core.sdk.ui.fragment.FragmentPay;

/**
 * Hosts the SDK's screens; the intent's action names the screen, KEY_DATA carries its data.
 */
public class TopSDKActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment on its own, so adding a new
        // one would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        String data = getIntent().getStringExtra(SDKEntity.KEY_DATA);
        Fragment fragment;
        // Concatenating turns a null action into "null", which falls to default, so an intent with
        // no action closes the activity.
        switch ("" + getIntent().getAction()) {
            case "ACTION_INIT_BOARD":
                fragment = new FragmentNotice();
                break;
            case "ACTION_LOGIN_CODE":
                fragment = new FragmentLogin();
                break;
            case "ACTION_TO_PAY":
                fragment = FragmentPay.newInstance(data);
                break;
            case "ACTION_IDEN":
                fragment = FragmentIden.newInstance(data);
                break;
            default:
                finish();
                return;
        }
        // android.R.id.content lets the fragment fill the window, and onBackPressed looks up the
        // top fragment by the same id.
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment top = getFragmentManager().findFragmentById(android.R.id.content);
        // A fragment returning true consumes the press; otherwise the default pops the fragment
        // back stack first, or finishes when it is empty.
        if (top instanceof CommonAllBaseFragment && ((CommonAllBaseFragment) top).onBackPressedSupport()) {
            return;
        }
        super.onBackPressed();
    }
}
