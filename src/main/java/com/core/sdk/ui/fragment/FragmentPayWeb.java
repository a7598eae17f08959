/*
 * Shows the payment page for an order created by FragmentPay, hands off to the WeChat or Alipay
 * app through their URL schemes, and checks the order status when the user comes back. setUpData
 * reads the URL-decoded page, type, order number and PayModule JSON from the arguments, configures
 * the WebView, and installs a WebViewClient whose callbacks route URLs through jumpPay. jumpPay
 * sets isToPay once an external app has launched. onResume then calls topCheckOrder, and
 * onRequestResult shows a message for the returned status. After a delay it finishes the activity
 * and reports 10 or 11 to TopManager.
 */
package com.core.sdk.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.PayOrderStatusModule;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.laoding.RotateLoading;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class FragmentPayWeb extends CommonAllBaseFragment {
    private WebView mWebView;
    private String mUrl;
    private String mType;
    /**
     * Toggled in onPageStarted for type 103, so jumpPay runs on every other page start. For
     * example, start A calls jumpPay and sets it, start B only clears it, and start C calls again.
     */
    private boolean isLoadUrl;
    /**
     * Set only after startActivity succeeds for a payment scheme; it gates the status check in
     * onResume and is never cleared.
     */
    private boolean isToPay;
    private RotateLoading yzxTopLoadingView;
    private TextView yzx_top_pay_loading_tv;
    private ImageView yzx_top_pay_loading_img;
    /**
     * Order number from KEY_EXT. setUpData requires it to be non-empty, and the status check sends
     * it as ordernum.
     */
    private String orderNum;
    private PayModule payModule;

    /**
     * data is the URL-encoded page (navigated as a URL for type 103, rendered as HTML for 105),
     * type is the payment type as text, ext is the order number, and ext2 is the PayModule JSON.
     */
    public static FragmentPayWeb newInstance(String data, String type, String ext, String ext2) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, data);
        args.putString(SDKEntity.KEY_TYPE, type);
        args.putString(SDKEntity.KEY_EXT, ext);
        args.putString(SDKEntity.KEY_EXT2, ext2);
        FragmentPayWeb fragment = new FragmentPayWeb();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Confirming the dialog reports 11 and finishes. The second Runnable does nothing, so
     * dismissing keeps the page open.
     */
    @Override
    public boolean onBackPressedSupport() {
        InfoAltManager.showAltDialog(_mActivity, "温馨提示", "是否取消本次支付", new Runnable() {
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
        return false;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_pay_web");
    }

    @Override
    public void setUpView(View view) {
        mWebView = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_webview"));
        yzxTopLoadingView = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_loading"));
        yzx_top_pay_loading_tv = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_loading_tv"));
        yzx_top_pay_loading_img = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_loading_img"));
        yzx_top_pay_loading_img.setVisibility(View.GONE);
        // The spinner runs from setup until a status result or a launch failure hides it and shows
        // the image in its place.
        yzxTopLoadingView.setLoadingColor(SDKRes.getResId("yzx_top_bg_yellow", "color"));
        yzxTopLoadingView.start();
    }

    @Override
    public void setUpData() {
        // Data, type and order number must all be non-empty; otherwise 11 is reported and the
        // activity finishes without configuring the WebView.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(SDKEntity.KEY_DATA)) && !TextUtils.isEmpty(getArguments().getString(SDKEntity.KEY_TYPE)) && !TextUtils.isEmpty(getArguments().getString(SDKEntity.KEY_EXT))) {
            mType = getArguments().getString(SDKEntity.KEY_TYPE);
            // URLDecoder.decode without a charset argument uses the platform default encoding.
            mUrl = URLDecoder.decode(getArguments().getString(SDKEntity.KEY_DATA));
            orderNum = getArguments().getString(SDKEntity.KEY_EXT);
            payModule = SDKGsonUtil.GsonToBean(getArguments().getString(SDKEntity.KEY_EXT2), PayModule.class);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);//启用js
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowContentAccess(true);// 是否可访问Content Provider的资源
            webSettings.setSupportZoom(true);    //支持缩放
            webSettings.setBuiltInZoomControls(true);//启用内置缩放
            webSettings.setDisplayZoomControls(false);//不显示webview缩放按钮
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // MIXED_CONTENT_NEVER_ALLOW blocks HTTP resources inside HTTPS pages; the version
                // check is there because the setter exists only from Lollipop.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            if (TextUtils.isEmpty(mUrl)) {
                TopManager.getInstance().onResult(11);
                _mActivity.finish();
            } else {
                // Type 105 renders the decoded string as HTML on an about:blank base, while every
                // other type navigates to it as a URL.
                if (mType.equals("105")) {
                    System.out.println("loadDataWithBaseURL:" + mUrl);
                    mWebView.loadDataWithBaseURL("about:blank", mUrl, "text/html", "utf-8", null);

                } else {
                    System.out.println("loadDataWithBaseURL:" + mUrl);
                    mWebView.loadUrl(mUrl);
                }
            }



            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (mType.equals("103")) {
                        if (!isLoadUrl) {
                            jumpPay(view, url);
                            isLoadUrl = true;
                        } else {
                            isLoadUrl = false;
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // For 105, jumpPay's return value decides whether the WebView loads the URL.
                    // For other types the URL is loaded here, and returning true stops the default
                    // navigation.
                    if (mType.equals("105")) {
                        return jumpPay(view, url);
                    } else {
                        view.loadUrl(url);
                        return true;
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling aborts the load on any certificate error instead of proceeding.
                    handler.cancel();// 证书无效时停止加载
                }
            });
        } else {
            TopManager.getInstance().onResult(11);
            _mActivity.finish();
        }

    }


    public boolean jumpPay(WebView view, String url) {
        Log.e("jumpPay", "jumpPay: " + url);
        String oldReferer = "https://h5.paysdk.example";
        if (url.startsWith("weixin://")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                isToPay = true;
                return true;
            } catch (Exception e) {
                yzxTopLoadingView.setVisibility(View.GONE);
                yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                yzx_top_pay_loading_tv.setText("该手机没有安装微信");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _mActivity.finish();
                        TopManager.getInstance().onResult(11);
                    }
                }, 1000);
                return true;
            }
        } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                isToPay = true;
                return true;
            } catch (Exception e) {
                yzxTopLoadingView.setVisibility(View.GONE);
                yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                yzx_top_pay_loading_tv.setText("该手机没有安装支付宝");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _mActivity.finish();
                        TopManager.getInstance().onResult(11);
                    }
                }, 1000);
                return true;
            }
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // Only the tenpay payment host gets Referer handling; other http URLs return false and
            // load normally in the WebView.
            if (url.contains("wx.tenpay.com")) {
                // 4.4.3 / 4.4.4 上无法通过请求头设置 referer，改用 loadDataWithBaseURL 跳转
                if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                    // 仅在首次访问时跳转
                    if (firstVisitWXH5PayUrl) {
                        firstVisitWXH5PayUrl = false;
                        view.loadDataWithBaseURL(oldReferer, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                        // A later visit on these releases skips the script and reaches the final
                        // return false.
                        return false;
                    }
                } else {
                    Map<String, String> extraHeader = new HashMap<>(1);
                    extraHeader.put("Referer", oldReferer);
                    // The header map sets the Referer on a fresh load. Returning true tells
                    // shouldOverrideUrlLoading not to load the original request as well.
                    view.loadUrl(url, extraHeader);
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // This fires on every resume after a successful launch, since isToPay is never reset, so
        // each return from the payment app queries the status again.
        if (isToPay && orderNum != null) {
            yzx_top_pay_loading_tv.setText("稍等,正在检查支付状态...");
            Map<String, Object> params = new HashMap<>();
            params.put("ordernum", orderNum);
            getPresenter().topCheckOrder(params);
        }
    }

    /**
     * Cleared after the first script redirect on Android 4.4.3 or 4.4.4 and never reset, so that
     * redirect happens once per fragment instance.
     */
    boolean firstVisitWXH5PayUrl = true;

    public void onRequestResult(String ftag, String json) {

        // Every tag is parsed as PayOrderStatusModule, and null data leaves the screen unchanged.
        // Status 0 shows the cancelled text and reports 11 after 2000 ms. Status 1 or 2 shows the
        // syncing or credited text and reports 10 after 2000 ms. Any other status does nothing.
        PayOrderStatusModule pay = SDKGsonUtil.GsonToBean(json, PayOrderStatusModule.class);
        if (pay.getData() != null) {
            switch (pay.getData().getStatus()) {
                case 0:
                    yzxTopLoadingView.setVisibility(View.GONE);
                    yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                    yzx_top_pay_loading_tv.setText("支付取消");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _mActivity.finish();
                            TopManager.getInstance().onResult(11);
                        }
                    }, 2000);
                    break;
                case 1:
                    // Sends the purchase event with success true and the server's amount, but only
                    // for platform 0 or 1000. The label follows mType, so any type other than 103
                    // is reported with the Alipay label.
                    if (pay.getData().getPlatform() == 0 || pay.getData().getPlatform() == 1000) {
                        GameReportHelper.onEventPurchase(SDKTools.getMetaData(_mActivity, "gameCurrency"), payModule.getWarename(),
                                payModule.getOrderId(), 1, mType.equals("103") ? "微信" : "支付宝", "¥", true, pay.getData().getAmount());
                    }
                    yzxTopLoadingView.setVisibility(View.GONE);
                    yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                    yzx_top_pay_loading_tv.setText("订单同步中,请返回游戏查看,如果没有到账,请及时联系客服");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _mActivity.finish();
                            TopManager.getInstance().onResult(10);
                        }
                    }, 2000);
                    break;
                case 2:
                    if (pay.getData().getPlatform() == 0 || pay.getData().getPlatform() == 1000) {
                        GameReportHelper.onEventPurchase(SDKTools.getMetaData(_mActivity, "gameCurrency"), payModule.getWarename(),
                                payModule.getOrderId(), 1, mType.equals("103") ? "微信" : "支付宝", "¥", true, pay.getData().getAmount());

                    }
                    yzxTopLoadingView.setVisibility(View.GONE);
                    yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                    yzx_top_pay_loading_tv.setText("订单已到账,请返回游戏查看");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _mActivity.finish();
                            TopManager.getInstance().onResult(10);
                        }
                    }, 2000);
                    break;
                default:
            }
        }


    }

    public void showStatus(Object obj) {

    }
}
