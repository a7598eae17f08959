/*
 * Shows the notice text from the SDK config and closes the host activity when the close view is
 * tapped. setUpView fills the text at once and finds the close view, and setUpData then adds the
 * listener to that view.
 */
package com.core.sdk.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKRes;

/**
 * The notice board opened after init: the init notice's content and a close button.
 */
public class FragmentNotice extends CommonAllBaseFragment {
    private View yzx_top_notice_close;

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_notice");
    }

    @Override
    public void setUpView(View view) {
        TextView content = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_notice_content"));
        // Reads the config chain with no null checks, so the config must already hold a notice
        // when this screen opens.
        content.setText(TopManager.getInstance().getSDKConfig().getData().getNotice().getContent());
        yzx_top_notice_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_notice_close"));
    }

    @Override
    public void setUpData() {
        yzx_top_notice_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.finish();
            }
        });
    }
}
