/*
 * Connects a CommonAllBaseFragment to TopSDKModule. Each method sends one request with the
 * fragment's activity as context and a callback tagged with that request's name, so a single
 * onRequestResult can tell the answers apart. All callbacks arrive on the main thread.
 */
package com.core.sdk.manager.mvp;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.itf.IResultCallback;

import java.util.Map;

/**
 * Sends a screen's requests and hands each answer back to it: success to onRequestResult with the
 * request's tag, anything else to showStatus.
 */
public class TopSDKPresenter {
    /** The server's code for an order that needs real-name verification first. */
    public static final String CODE_ORDER_AUTH = "2";
    /**
     * The screen that receives every answer; it is held for the presenter's whole lifetime.
     */
    private final CommonAllBaseFragment view;

    public TopSDKPresenter(CommonAllBaseFragment view) {
        this.view = view;
    }

    public void topLogin(Map<String, Object> params) {
        // view.getActivity() is null once the fragment is detached, so requests must be made while
        // the screen is attached.
        TopSDKModule.create().login(view.getActivity(), callback("RESULT_ACCOUNT_LOGIN"), params);
    }

    public void topIden(Map<String, Object> params) {
        TopSDKModule.create().iden(view.getActivity(), callback("RESULT_ACCOUNT_IDEN"), params);
    }

    public void topGetOrder(Map<String, Object> params) {
        TopSDKModule.create().getOrder(view.getActivity(), callback("RESULT_ACCOUNT_GET_ORDER"), params);
    }

    public void topCheckOrder(Map<String, Object> params) {
        TopSDKModule.create().checkOrder(view.getActivity(), callback("RESULT_ACCOUNT_CHECK_ORDER"), params);
    }

    /**
     * ftag is passed unchanged to onRequestResult on success, for example RESULT_ACCOUNT_LOGIN for
     * a login answer.
     */
    private IResultCallback<String> callback(final String ftag) {
        return new IResultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                view.onRequestResult(ftag, json);
            }

            @Override
            public void onError(String code) {
            }

            @Override
            public void onError(String code, String msg) {
                // Only an order request refused with code "2" is sent on as
                // RESULT_ACCOUNT_GET_ORDER_AUTH, carrying msg instead of JSON; a login refused
                // with "2" just shows msg.
                if (ftag.equals("RESULT_ACCOUNT_GET_ORDER") && CODE_ORDER_AUTH.equals(code)) {
                    view.onRequestResult("RESULT_ACCOUNT_GET_ORDER_AUTH", msg);
                } else {
                    view.showStatus(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // Request failures, such as timeouts or HTTP errors, are shown as a toast of the
                // exception message.
                view.showStatus(error);
            }
        };
    }
}
