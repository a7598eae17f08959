/*
 * Logs in with an account and password typed on the screen. setUpView finds the fields by resource
 * name, and setUpData wires the button. The button checks both fields and hands them to the
 * presenter, whose reply arrives in onRequestResult. The fields stay in loginRequest between the
 * click and the reply, so the saved login info matches what was sent.
 */
package com.core.sdk.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;

import java.util.HashMap;
import java.util.Map;

/**
 * Account and password login. The server makes an account on its first login.
 */
public class FragmentLogin extends CommonAllBaseFragment {
    private EditText yzx_top_login_account;
    private EditText yzx_top_login_password;
    private View yzx_top_login_btn;
    /**
     * Holds the last submitted account and password so that onRequestResult can save them after
     * the reply.
     */
    private final Map<String, String> loginRequest = new HashMap<>();

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_login");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_login_account = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_account"));
        yzx_top_login_password = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_password"));
        yzx_top_login_btn = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_btn"));
    }

    @Override
    public void setUpData() {
        yzx_top_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = yzx_top_login_account.getText().toString().trim();
                String password = yzx_top_login_password.getText().toString().trim();
                // Both values are trimmed first, so a field holding only spaces counts as empty
                // and no request is sent.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    showStatus("请输入账号和密码");
                    return;
                }
                loginRequest.put("account", account);
                loginRequest.put("password", password);
                // The presenter gets a copy with Object values, and loginRequest itself is left
                // for the reply.
                getPresenter().topLogin(new HashMap<String, Object>(loginRequest));
            }
        });
    }

    @Override
    public void onRequestResult(String ftag, String json) {
        TopManager manager = TopManager.getInstance();
        // The token is parsed from the reply JSON and stored first, because the callback below
        // passes manager.getToken().
        manager.setToken(SDKGsonUtil.GsonToBean(json, TopUserBean.class));
        manager.setLoginInfoString(_mActivity, json);
        // Saves the account and password from the click that led to this reply.
        manager.setLoginInfo(_mActivity, loginRequest);
        manager.onLoginResult(1, manager.getToken());
        // Closing the host activity ends the login screen, which LoginTest checks through
        // isFinishing.
        _mActivity.finish();
    }
}
