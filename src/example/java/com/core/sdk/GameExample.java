/*
 * Drives the SDK from init to logout inside a Robolectric test, with a bare activity standing in
 * for the game. SDKManager.init and a listener that records the last result code come first. Then
 * init, login, role submit and pay run in that order, and each step waits on that code or on
 * isLogin before the next one starts. Each SDK screen is built from the intent the game activity
 * asked to start, because Robolectric records started activities instead of launching them. A
 * PlatformServer is created first and stopped last.
 */
package com.core.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.core.sdk.manager.SDKManager;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopCallbackListener;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.stub.PlatformServer;
import com.core.sdk.ui.TopSDKActivity;
import com.core.sdk.utils.SDKRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A game playing the SDK from init to logout, with Robolectric as its Android host. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Most recent code passed to onResult, which the awaits poll: 1 after init, 39 after the role
     * submit, 11 when the pay flow ends.
     */
    private final AtomicInteger last = new AtomicInteger();
    private Activity game;

    /** The SDK screen the activity asked for, started as Android would. */
    private ActivityController<TopSDKActivity> screen(Activity from) {
        // getNextStartedActivity takes the oldest recorded intent, so each call must match exactly
        // one startActivity made by the SDK, in the same order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("SDK opens " + intent.getAction());
        // setup runs create, start and resume, so the fragment is attached and its views exist
        // before any tap.
        return Robolectric.buildActivity(TopSDKActivity.class, intent).setup();
    }

    private static void tap(Activity screen, String id) {
        // The view id is looked up by its string name through SDKRes, so a renamed resource makes
        // findViewById return null here.
        screen.findViewById(SDKRes.getId(screen, id)).performClick();
    }

    @Test
    public void play() throws Exception {
        PlatformServer server = new PlatformServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.init(game.getApplication());
        TopManager sdk = TopManager.getInstance();
        sdk.setSDKListener(new TopCallbackListener() {
            @Override
            public void onResult(int what, String msg) {
                System.out.println("onResult " + what);
                last.set(what);
            }

            @Override
            public void onAuthResult(TopToken token) {
                System.out.println("onAuthResult openid=" + token.getOpenid());
            }
        });

        sdk.initTopSDK(game);
        // Init reports 1 once it is done; the notice screen it opened is then closed before login
        // starts.
        SdkTestBase.await(() -> last.get() == 1);
        tap(screen(game).get(), "yzx_top_notice_close");

        sdk.login();
        // The login screen comes from the intent that sdk.login started on the game activity.
        Activity login = screen(game).get();
        ((EditText) login.findViewById(SDKRes.getId(login, "yzx_top_login_account"))).setText("player");
        ((EditText) login.findViewById(SDKRes.getId(login, "yzx_top_login_password"))).setText("secret");
        tap(login, "yzx_top_login_btn");
        // Login is asynchronous, so the test waits until the SDK reports a logged-in state.
        SdkTestBase.await(() -> sdk.isLogin());

        TopRoleModule role = new TopRoleModule();
        role.setRoleid("10001");
        role.setRolename("剑客");
        role.setRolelevel("12");
        role.setServerid("1");
        role.setServername("一区");
        sdk.submitInfo(role);
        // 39 is one of the role-submitted codes named in TopCallbackListener.
        SdkTestBase.await(() -> last.get() == 39);

        PayModule module = new PayModule();
        module.setWarename("60元宝");
        module.setCount("1");
        module.setPaybill("600");
        module.setOrderId("game-order-1");
        sdk.pay(game, module);
        ActivityController<TopSDKActivity> pay = screen(game);
        // Picks a pay type first, then submits; the order request is sent by the second tap.
        tap(pay.get(), "yzx_top_pay_pro_zfb");
        tap(pay.get(), "yzx_top_pay_pro_to_pay");
        int webId = SDKRes.getId(pay.get(), "yzx_top_webview");
        // The web view appears only after the order answer arrives on the main looper, so the test
        // waits for it.
        SdkTestBase.await(() -> pay.get().findViewById(webId) != null);
        WebView web = pay.get().findViewById(webId);
        // The payment page was loaded as data with a base URL; the first href in it is the link
        // the player would tap.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        link.find();
        System.out.println("the player taps " + link.group(1));
        // Calling the client's override directly stands in for a real tap, and is expected to
        // start the wallet activity recorded below.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        System.out.println("wallet app opens " + shadowOf(pay.get()).getNextStartedActivity().getData());
        // Leaving and re-entering the pay screen copies the return from the wallet app, and the
        // test expects the flow to end with 11.
        pay.pause().stop();
        pay.restart().start().resume();
        SdkTestBase.await(() -> last.get() == 11);

        sdk.onPause();
        sdk.onResume();
        sdk.logout();
        server.stop();
    }
}
