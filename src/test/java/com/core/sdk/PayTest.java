/*
 * Exercises pay: the gate that decides which screen pay opens, the checkout screen, the web
 * payment step and the identity screen. Tests log in through initAndLogin. They then either read
 * the intent that pay starts (gate) or build TopSDKActivity from it (openPay) and tap its views by
 * resource name. Server fields such as authStatus, popupnum, verified and payTypes choose the
 * path. results collects the codes, with 10 after a paid order and 11 when pay ends without one.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.PayModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.ui.TopSDKActivity;
import com.core.sdk.ui.fragment.FragmentPay;
import com.core.sdk.ui.fragment.FragmentPayWeb;
import com.core.sdk.utils.SDKRes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class PayTest extends SdkTestBase {
    /**
     * One order, reused by every pay call in a test.
     */
    private final PayModule module = new PayModule();
    private ActivityController<TopSDKActivity> screen;

    private void initAndLogin() throws Exception {
        TopManager.getInstance().initTopSDK(game);
        login("player", "secret");
        // Waits for the init code and one auth, then clears results and the started intents so
        // later checks see only what pay does.
        await(() -> results.size() == 1 && auths.size() == 1);
        results.clear();
        shadowOf(game).clearNextStartedActivities();
        module.setWarename("60元宝");
        // 650 shows as 6.5 on checkout, so paybill is in hundredths of the shown price.
        module.setPaybill("650");
    }

    /** pay() and the screen it asks for: action and data. */
    private String gate() {
        TopManager.getInstance().pay(game, module);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Returns the action plus the first character of the data, such as ACTION_TO_PAY { for
        // JSON order data or ACTION_IDEN 3.
        return intent.getAction() + " " + intent.getStringExtra(SDKEntity.KEY_DATA).charAt(0);
    }

    /** pay() and the SDK screen it opens. */
    private void openPay() {
        TopManager.getInstance().pay(game, module);
        // setup runs the activity through create, start and resume.
        screen = Robolectric.buildActivity(TopSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private View find(String id) {
        return screen.get().findViewById(SDKRes.getId(screen.get(), id));
    }

    /** The checkout that pay() opens, with the pay type tapped and then its pay button. */
    private FragmentPayWeb toWebStep(String payType) throws Exception {
        openPay();
        find(payType).performClick();
        find("yzx_top_pay_pro_to_pay").performClick();
        await(() -> top() instanceof FragmentPayWeb);
        return (FragmentPayWeb) top();
    }

    private Fragment top() {
        // The screen's current fragment is the one in android.R.id.content.
        return screen.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void gateFollowsTheAuthRules() throws Exception {
        // pay before init, and again with an empty token, reports 11 and starts no screen.
        TopManager.getInstance().pay(game, module);
        TopManager.getInstance().setTopToken(new TopToken());
        TopManager.getInstance().pay(game, module);
        assertNull(shadowOf(game).getNextStartedActivity());
        TopManager.getInstance().initTopSDK(game);
        await(() -> results.size() == 3);
        // After init but before login, pay still reports 11, giving 11, 11, 1, 11.
        TopManager.getInstance().pay(game, module);
        assertEquals(List.of(11, 11, 1, 11), results);
        results.clear();
        // authStatus 1 with popupnum 1 sends the first pay to identity with data 3.
        server.authStatus = 1;
        server.popupnum = 1;
        initAndLogin();
        assertEquals("ACTION_IDEN 3", gate());
        // Once setPayOpenAuthCount is given 2, the same status lets pay through to checkout.
        TopManager.getInstance().setPayOpenAuthCount(game, 2, "true");
        assertEquals("ACTION_TO_PAY {", gate());
        // authStatus 2 after a fresh login sends pay to identity with data 2, until the server
        // lists the openid as verified.
        server.authStatus = 2;
        TopManager.getInstance().login();
        await(() -> auths.size() == 2);
        assertEquals("ACTION_IDEN 2", gate());
        server.verified.add(auths.get(0).getOpenid());
        TopManager.getInstance().login();
        await(() -> auths.size() == 3);
        assertEquals("ACTION_TO_PAY {", gate());
    }

    @Test
    public void checkoutRequestsTheOrder() throws Exception {
        initAndLogin();
        openPay();
        // A paybill of 650 becomes the shown price 6.5.
        assertEquals("￥ 6.5", ((TextView) find("yzx_top_pay_pro_price")).getText().toString());
        assertEquals(View.VISIBLE, find("yzx_top_pay_pro_zfb_ll").getVisibility());
        find("yzx_top_pay_pro_zfb").performClick();
        assertEquals(View.VISIBLE, find("yzx_top_pay_pro_zfb_select").getVisibility());
        find("yzx_top_pay_pro_to_pay").performClick();
        await(() -> top() instanceof FragmentPayWeb);
        WebView web = (WebView) find("yzx_top_webview");
        // The Alipay order is loaded into the web view as HTML data holding an alipays link.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("alipays://"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // With authStatus 2, the order request closes the checkout and starts an identity screen
        // with data 4.
        server.authStatus = 2;
        openPay();
        find("yzx_top_pay_pro_to_pay").performClick();
        await(() -> screen.get().isFinishing());
        Intent iden = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("ACTION_IDEN", iden.getAction());
        assertEquals("4", iden.getStringExtra(SDKEntity.KEY_DATA));
    }

    @Test
    public void checkoutOffersOnlyListedTypes() throws Exception {
        // Dropping the first listed pay type hides the WeChat row, and pay then goes with type
        // 105.
        server.payTypes.remove(0);
        initAndLogin();
        openPay();
        assertEquals(View.GONE, find("yzx_top_pay_pro_wx_ll").getVisibility());
        find("yzx_top_pay_pro_to_pay").performClick();
        await(() -> top() instanceof FragmentPayWeb);
        assertEquals("105", top().getArguments().getString(SDKEntity.KEY_TYPE));

        // With the config's pay list emptied, a tap shows the refusal text on the pay button and
        // the checkout stays on top.
        TopManager.getInstance().getSDKConfig().getData().getPaylist().clear();
        openPay();
        View pay = find("yzx_top_pay_pro_to_pay");
        // A down and up pair is dispatched here rather than performClick.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            pay.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        // The sleep gives background work time, and idleFor runs main-looper tasks posted up to a
        // second ahead.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("暂时无法进行支付操作", ((TextView) pay).getText().toString());
        assertTrue(top() instanceof FragmentPay);
    }

    @Test
    public void webStepChecksTheOrderOnReturn() throws Exception {
        initAndLogin();
        for (boolean paid : new boolean[]{false, true}) {
            // Each round starts a fresh checkout with WeChat.
            FragmentPayWeb step = toWebStep("yzx_top_pay_pro_wx");
            WebView web = (WebView) find("yzx_top_webview");
            String ordernum = step.getArguments().getString(SDKEntity.KEY_EXT);
            // The web view loads the server's h5pay page for the order number passed as KEY_EXT.
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("h5pay?ordernum=" + ordernum));
            // A weixin link started in the page is handed to an outside activity with that link as
            // its data.
            shadowOf(web).getWebViewClient().onPageStarted(web, "weixin://wap/pay?ordernum=" + ordernum, null);
            assertEquals("weixin://wap/pay?ordernum=" + ordernum, shadowOf(screen.get()).getNextStartedActivity().getDataString());
            if (paid) {
                server.markPaid(ordernum);
            }
            // Pausing and resuming, as on return from the payment app, makes the screen check the
            // order. It reports 11 while unpaid and 10 once paid, and closes either way.
            screen.pause().resume();
            await(() -> !results.isEmpty());
            assertEquals(List.of(paid ? 10 : 11), results);
            assertTrue(screen.get().isFinishing());
            results.clear();
        }
    }

    @Test
    public void identityLeadsToPay() throws Exception {
        server.authStatus = 2;
        initAndLogin();
        openPay();
        // With authStatus 2, the identity screen offers no skip.
        assertEquals(View.GONE, find("yzx_top_iden_skip").getVisibility());
        ((EditText) find("yzx_top_iden_name")).setText("张三");
        find("yzx_top_iden_submit").performClick();
        // A name without an id number is refused with a toast.
        assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) find("yzx_top_iden_idcard")).setText("110101199003071234");
        find("yzx_top_iden_submit").performClick();
        await(() -> screen.get().isFinishing());
        // A successful submit marks the token as authenticated and goes on to checkout with the
        // same order.
        assertEquals("1", TopManager.getInstance().getToken().getIsauth());
        Intent pay = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("ACTION_TO_PAY", pay.getAction());
        assertTrue(pay.getStringExtra(SDKEntity.KEY_DATA).contains("60元宝"));
    }

    @Test
    public void identityCanBePutOffOrClosed() throws Exception {
        server.authStatus = 1;
        initAndLogin();
        openPay();
        // Skip under authStatus 1 raises the open count to 2 and goes on to checkout.
        find("yzx_top_iden_skip").performClick();
        assertEquals(2, TopManager.getInstance().getPayOpenAuthCount("true"));
        assertEquals("ACTION_TO_PAY", shadowOf(screen.get()).getNextStartedActivity().getAction());
        openPay();
        // Close ends pay with 11 and closes the screen.
        find("yzx_top_iden_close").performClick();
        assertEquals(List.of(11), results);
        assertTrue(screen.get().isFinishing());
    }
}
