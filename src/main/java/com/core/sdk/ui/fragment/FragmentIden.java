/*
 * Collects the name and ID number and sends them through the presenter for real-name verification.
 * Success marks the token's isauth as "1", reopens checkout with the pending PayModule as JSON,
 * and finishes this screen. Putting it off raises a counter and takes the same path to checkout.
 * Closing reports 11 and finishes.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Real-name verification before paying. Data "3" lets the user put it off ("下次再说"); after
 * verifying or putting it off the checkout opens with the pending PayModule.
 */
public class FragmentIden extends CommonAllBaseFragment {
    /**
     * The widgets are bound in setUpView, so they are null until onCreateView has run.
     */
    private EditText yzx_top_iden_name;
    private EditText yzx_top_iden_idcard;
    private View yzx_top_iden_submit;
    private View yzx_top_iden_skip;
    private View yzx_top_iden_close;

    /**
     * Keeping data in the arguments lets it survive the fragment being recreated.
     */
    public static FragmentIden newInstance(String data) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, data);
        FragmentIden fragment = new FragmentIden();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_iden");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_iden_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_iden_name"));
        yzx_top_iden_idcard = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_iden_idcard"));
        yzx_top_iden_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_iden_submit"));
        yzx_top_iden_skip = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_iden_skip"));
        yzx_top_iden_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_iden_close"));
        // Only data equal to "3" shows the put-off button; null or any other value hides it.
        yzx_top_iden_skip.setVisibility("3".equals(getArguments().getString(SDKEntity.KEY_DATA)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUpData() {
        yzx_top_iden_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = yzx_top_iden_name.getText().toString().trim();
                String idcard = yzx_top_iden_idcard.getText().toString().trim();
                // Trimming means input of only spaces counts as empty, so it shows a toast and
                // sends nothing.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
                    showStatus("请输入姓名和身份证号");
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                // Needs a logged-in token, since getToken() is dereferenced directly.
                params.put("openid", TopManager.getInstance().getToken().getOpenid());
                params.put("name", name);
                params.put("idcard", idcard);
                getPresenter().topIden(params);
            }
        });
        yzx_top_iden_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopManager manager = TopManager.getInstance();
                // Raises the stored put-off count by one, for example from 2 to 3, before opening
                // checkout.
                manager.setPayOpenAuthCount(_mActivity, manager.getPayOpenAuthCount("true") + 1, "true");
                toPay();
            }
        });
        yzx_top_iden_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports 11, the pay cancelled or refused code, so the game sees the purchase
                // end.
                TopManager.getInstance().onResult(11);
                _mActivity.finish();
            }
        });
    }

    private void toPay() {
        // The pending PayModule is passed as JSON in the ACTION_TO_PAY data, which TopSDKActivity
        // gives to FragmentPay.newInstance.
        SDKTools.openActivity(_mActivity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(TopManager.getInstance().getPayModule()));
        // Finishing removes this screen, so back from checkout does not return to verification.
        _mActivity.finish();
    }

    @Override
    public void onRequestResult(String ftag, String json) {
        // Only topIden is sent from this screen, and the presenter passes only successful answers
        // here, so any call means the user is now verified.
        TopManager.getInstance().getToken().setIsauth("1");
        toPay();
    }
}
