/*
 * Runs the token login. It shows a dialog with the saved user name and posts tokenLogin with the
 * saved token. On success it stores the token and login info and reports 1 through onLoginResult.
 * "切换账号", a refused token or a failed request all dismiss the dialog and open the login screen.
 * Whether the dialog is still showing decides which of these paths wins, so an answer that arrives
 * after the switch is dropped.
 */
package com.core.sdk.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in again with the saved token while showing the saved account; "切换账号" or a refused
 * token opens the login screen instead.
 */
public class YZXAutoLoginDialog {
    /**
     * Shared by the button and the callbacks; its showing state is the only flag that tells
     * whether the outcome is already settled.
     */
    private AlertDialog dialog;

    public void initData(final Activity activity) {
        TopUserBean saved = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
        // With no saved info the name is empty, so the message reads just " 正在登录...".
        String name = saved == null ? "" : saved.getData().getUsername();
        dialog = new AlertDialog.Builder(activity)
                .setTitle("自动登录")
                .setMessage(name + " 正在登录...")
                .setCancelable(false)
                .setNegativeButton("切换账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        toLogin(activity);
                    }
                })
                .show();
        Map<String, Object> params = new HashMap<>();
        // The saved token, or "" when none is saved, which is still sent and left for the server
        // to refuse.
        params.put("token", SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, ""));
        TopSDKModule.create().tokenLogin(activity, new IResultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // If the user already chose "切换账号", this answer is ignored and no login is
                // reported.
                if (!dialog.isShowing()) {
                    return;
                }
                dialog.dismiss();
                TopManager manager = TopManager.getInstance();
                // The token is set before onLoginResult, which reads it back through getToken.
                manager.setToken(SDKGsonUtil.GsonToBean(json, TopUserBean.class));
                manager.setLoginInfoString(activity, json);
                manager.onLoginResult(1, manager.getToken());
            }

            @Override
            public void onError(String code) {
                // IResultCallback's two-argument onError forwards here, so any non-success code
                // also leads to the login screen.
                toLogin(activity);
            }

            @Override
            public void onFail(String error) {
                toLogin(activity);
            }
        }, params);
    }

    /** Does nothing once the dialog is closed, so the login screen opens once. */
    private void toLogin(Activity activity) {
        if (dialog.isShowing()) {
            dialog.dismiss();
            SDKTools.openActivity(activity, "ACTION_LOGIN_CODE");
        }
    }
}
