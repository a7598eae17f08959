/*
 * Shows the item name and price of a purchase passed in as JSON, lets the user pick payment type
 * 103 or 105, and asks the presenter to create an order. setUpView parses the argument into
 * payModule and binds the views, and setUpData relies on both: it wires the click handlers and
 * reveals only the rows whose type appears in the SDK config paylist. When the order reply
 * arrives, onRequestResult passes the order's params, the chosen type, the order number and
 * payModule re-serialised to FragmentPayWeb. Closing, pressing back or missing data reports 11 to
 * TopManager and finishes the activity.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.PayOrderModule;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

public class FragmentPay extends CommonAllBaseFragment {


    private Button yzx_top_pay_pro_to_pay;
    private ImageView yzx_top_pay_pro_zfb;
    private TextView yzx_top_pay_pro_name;
    private ImageView yzx_top_pay_pro_wx;
    private TextView yzx_top_pay_pro_price;
    private ImageView yzx_top_guest_phone_in_close;

    private PayModule payModule;
    private ImageView yzx_top_pay_pro_wx_select;
    private ImageView yzx_top_pay_pro_zfb_select;
    private LinearLayout yzx_top_pay_pro_wx_ll;
    private LinearLayout yzx_top_pay_pro_zfb_ll;
    /**
     * Selected payment type. setUpData sets it to 103, and the two icon handlers switch it. It is
     * read when the order body is built and again when FragmentPayWeb is opened.
     */
    private int mType;

    /**
     * Stores the purchase JSON under SDKEntity.KEY_DATA; setUpView deserialises that same string
     * into PayModule.
     */
    public static FragmentPay newInstance(String data) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, data);
        FragmentPay fragment = new FragmentPay();
        fragment.setArguments(args);
        return fragment;
    }

    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_pay");
    }

    public void setUpView(View view) {
        // Views and payModule are bound only inside the non-empty data branch; both else branches
        // report 11 and finish the activity instead.
        if (getArguments() != null) {
            if (!TextUtils.isEmpty(getArguments().getString(SDKEntity.KEY_DATA))) {
                payModule = SDKGsonUtil.GsonToBean(getArguments().getString(SDKEntity.KEY_DATA), PayModule.class);
                yzx_top_pay_pro_wx_select = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_wx_select"));
                yzx_top_pay_pro_zfb_select = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_zfb_select"));
                yzx_top_pay_pro_zfb = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_zfb"));
                yzx_top_pay_pro_wx = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_wx"));
                yzx_top_pay_pro_price = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_price"));
                yzx_top_pay_pro_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_name"));
                yzx_top_pay_pro_to_pay = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_to_pay"));
                yzx_top_pay_pro_wx_ll = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_wx_ll"));
                yzx_top_pay_pro_zfb_ll = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_zfb_ll"));
                yzx_top_guest_phone_in_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_in_close"));
                // Selection marks start on the 103 row, matching the mType default that setUpData
                // sets.
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.VISIBLE);
                // paybill is a string in hundredths, divided as a Double, so "600" shows "￥ 6.0"
                // and "650" shows "￥ 6.5".
                yzx_top_pay_pro_price.setText("￥ " + ((Double.valueOf(payModule.getPaybill()) / 100)));
                yzx_top_pay_pro_name.setText(payModule.getWarename());
            } else {
                TopManager.getInstance().onResult(11);
                _mActivity.finish();
            }
        } else {
            TopManager.getInstance().onResult(11);
            _mActivity.finish();
        }
    }


    public void setUpData() {
        // The close icon asks for confirmation. Confirming reports 11 and finishes; the second
        // Runnable does nothing, so dismissing keeps the payment screen.
        yzx_top_guest_phone_in_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoAltManager.showAltDialog(
                        _mActivity,
                        "温馨提示",
                        "是否取消本次支付",
                        new Runnable() {
                            @Override
                            public void run() {
                                TopManager.getInstance().onResult(11);
                                _mActivity.finish();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
            }
        });

        // Default before any click; the paylist check below may switch it to 105 when the 103 row
        // is not offered.
        mType = 103;

        yzx_top_pay_pro_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 105;
                yzx_top_pay_pro_zfb_select.setVisibility(View.VISIBLE);
                yzx_top_pay_pro_wx_select.setVisibility(View.GONE);

            }
        });
        yzx_top_pay_pro_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 103;
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.VISIBLE);
            }
        });

        // With no listed payment methods the pay button is disabled and relabelled. Otherwise each
        // listed type 103 or 105 makes its row visible, and any other type value is ignored.
        if (TopManager.getInstance().getSDKConfig().getData().getPaylist() == null ||
                TopManager.getInstance().getSDKConfig().getData().getPaylist().size() == 0) {
            yzx_top_pay_pro_to_pay.setText("暂时无法进行支付操作");
            yzx_top_pay_pro_to_pay.setEnabled(false);
        } else {
            yzx_top_pay_pro_to_pay.setText("安全支付");
            yzx_top_pay_pro_to_pay.setEnabled(true);
            for (TopInitModule.DataBean.PaylistBean pay : TopManager.getInstance().getSDKConfig().getData().getPaylist()) {
                if (pay.getType() == 103) {
                    yzx_top_pay_pro_wx_ll.setVisibility(View.VISIBLE);
                }
                if (pay.getType() == 105) {
                    yzx_top_pay_pro_zfb_ll.setVisibility(View.VISIBLE);
                }
            }
            // Type 103 stays selected only while its row is offered.
            if (yzx_top_pay_pro_wx_ll.getVisibility() != View.VISIBLE) {
                // performClick runs the 105 handler, so mType and both selection marks switch
                // together rather than being set one by one.
                yzx_top_pay_pro_zfb.performClick();
            }
        }

        yzx_top_pay_pro_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order body copies the PayModule fields plus the current user's openid. type
                // and redirecturl are added only when mType is 103 or 105, so any other value
                // would send neither.
                Map<String, Object> params = new HashMap<>();
                params.put("openid", TopManager.getInstance().getToken().getOpenid());
                params.put("warename", payModule.getWarename());
                params.put("count", payModule.getCount());
                params.put("paybill", payModule.getPaybill());
                params.put("serverid", payModule.getServerid());
                params.put("servername", payModule.getServername());
                params.put("roleid", payModule.getRoleid());
                params.put("rolename", payModule.getRolename());
                params.put("rolelevel", payModule.getRolelevel());
                params.put("extstr", payModule.getExtstr());
                params.put("timestamp", payModule.getTimestamp());
                params.put("signature", payModule.getSignature());
                if (mType == 105) {
                    params.put("type", mType);
                    params.put("redirecturl", "");
                    // Reports a purchase event with success false before the order exists. The
                    // amount uses integer division, so paybill "650" reports 6.
                    GameReportHelper.onEventPurchase(SDKTools.getMetaData(_mActivity, "gameCurrency"), payModule.getWarename(),
                            payModule.getOrderId(), 1, "支付宝", "¥", false, Integer.parseInt(payModule.getPaybill()) / 100);
                }
                if (mType == 103) {
                    params.put("type", mType);
                    params.put("redirecturl", "rd.paysdk.example://");
                    GameReportHelper.onEventPurchase(SDKTools.getMetaData(_mActivity, "gameCurrency"), payModule.getWarename(),
                            payModule.getOrderId(), 1, "微信", "¥", false, Integer.parseInt(payModule.getPaybill()) / 100);
                }
                // The reply comes back through onRequestResult, which branches on the tag it
                // receives.
                getPresenter().topGetOrder(params);

            }
        });
    }

    /**
     * RESULT_ACCOUNT_GET_ORDER opens FragmentPayWeb with the order's params string, mType as text,
     * the order number and payModule as JSON. RESULT_ACCOUNT_GET_ORDER_AUTH opens the ACTION_IDEN
     * screen with "4" and finishes this activity. Any other tag is ignored.
     */
    public void onRequestResult(String ftag, String json) {
        if (ftag.equals("RESULT_ACCOUNT_GET_ORDER")) {
            PayOrderModule pay = SDKGsonUtil.GsonToBean(json, PayOrderModule.class);
            start(FragmentPayWeb.newInstance(pay.getData().getParams(), mType + "", pay.getData().getOrdernum(), SDKGsonUtil.GsonString(payModule)));
        }
        if (ftag.equals("RESULT_ACCOUNT_GET_ORDER_AUTH")) {
            SDKTools.openActivity(_mActivity, "ACTION_IDEN", "4");
            _mActivity.finish();
        }


    }


    public void showStatus(Object obj) {

    }

    /**
     * Consumes the back press by returning true and shows the same cancel confirmation as the
     * close icon.
     */
    @Override
    public boolean onBackPressedSupport() {
        InfoAltManager.showAltDialog(
                _mActivity,
                "温馨提示",
                "是否取消本次支付",
                new Runnable() {
                    @Override
                    public void run() {
                        TopManager.getInstance().onResult(11);
                        _mActivity.finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
        return true;
    }
}
