/*
 * Gives each Robolectric test a fresh SDK talking to a local PlatformServer. Before each test it
 * clears the TopManager and FloatWindowHelper singletons, starts the server and inits SDKManager.
 * It then builds a plain activity as the game and installs a listener that appends every result
 * code and auth token to lists the test checks. After each test the server stops, which frees its
 * fixed port for the next test's server. Tests open SDK screens with login and nextScreen, and
 * wait on answers with await.
 */
package com.core.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.core.sdk.manager.SDKManager;
import com.core.sdk.platfrom.TopCallbackListener;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.stub.PlatformServer;
import com.core.sdk.ui.TopSDKActivity;
import com.core.sdk.utils.SDKRes;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A game as the SDK sees it: init done, one activity, a listener recording every result. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Codes from onResult in arrival order; the message text is dropped, so tests can only assert
     * on codes.
     */
    protected final List<Integer> results = new ArrayList<>();
    /**
     * Tokens from onAuthResult in arrival order, one per successful auth callback.
     */
    protected final List<TopToken> auths = new ArrayList<>();
    protected PlatformServer server;
    protected Activity game;

    @Before
    public void setUpGame() throws Exception {
        // Nulls each class's static instance field by reflection so nothing from an earlier test
        // leaks. This must run before init and getInstance, or getInstance would hand back the old
        // object. Each class must declare a field named instance, or getDeclaredField throws and
        // every test fails in setup.
        for (Class<?> c : new Class<?>[]{TopManager.class, com.core.sdk.widget.floatwindow.utils.FloatWindowHelper.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new PlatformServer();
        SDKManager.init(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TopManager.getInstance().setActivity(game);
        TopManager.getInstance().setSDKListener(new TopCallbackListener() {
            @Override
            public void onResult(int what, String msg) {
                results.add(what);
            }

            @Override
            public void onAuthResult(TopToken token) {
                auths.add(token);
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, its clock too, until done holds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Checks done, then sleeps 5 ms of real time, and fails with an AssertionError after 10 s.
        // Each pass moves the main looper's clock 50 ms and runs what falls due, so delayed posts
        // fire without real waiting. The sleep gives other threads, such as the server's, time to
        // answer.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Types into the login screen that login() opens and taps its button. */
    protected TopSDKActivity login(String account, String password) {
        TopManager.getInstance().login();
        // login() only asks the game to start the SDK screen, and Robolectric records that intent
        // without creating the activity, so nextScreen must build it here.
        TopSDKActivity screen = nextScreen(game);
        ((EditText) screen.findViewById(SDKRes.getId(screen, "yzx_top_login_account"))).setText(account);
        ((EditText) screen.findViewById(SDKRes.getId(screen, "yzx_top_login_password"))).setText(password);
        screen.findViewById(SDKRes.getId(screen, "yzx_top_login_btn")).performClick();
        return screen;
    }

    /** Starts the SDK screen that the activity asked for, as Android would. */
    protected static TopSDKActivity nextScreen(Activity from) {
        // Removes the oldest recorded start from the shadow's queue, so each call sees the next
        // one. It yields null if nothing was started since the last call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(TopSDKActivity.class, intent).setup().get();
    }
}
