/*
 * Checks login through the account screen, the saved token and the switch-account dialog, and
 * checks logout. It uses the test base's login helper, its fake server and the results and auths
 * lists. The float badge is checked by counting the children of the game's decor view before and
 * after login.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.platfrom.TopCallbackListener;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.ui.TopSDKActivity;
import com.core.sdk.utils.SDKSharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LoginTest extends SdkTestBase {

    private ViewGroup decor() {
        return (ViewGroup) game.getWindow().getDecorView();
    }

    @Test
    public void loginShowsTheFloatWindowAndLogoutUndoesIt() throws Exception {
        // Child count before login, so the badge is the child at this index afterwards.
        int children = decor().getChildCount();
        TopManager.getInstance().setSDKListener(new TopCallbackListener() {
            public void onResult(int what, String msg) {
            }

            public void onAuthResult(TopToken token) {
            }
        });
        TopSDKActivity screen = login("player", "secret");
        await(() -> !auths.isEmpty());
        assertEquals(1, auths.size());
        // The server creates the account on this first login, and the auth's openid is the one it
        // stored for player.
        assertEquals(server.accounts.get("player")[1], auths.get(0).getOpenid());
        // The login token is saved under KEY_TOKEN for later logins.
        assertEquals(auths.get(0).getToken(), SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, ""));
        assertTrue(screen.isFinishing());
        View badge = decor().getChildAt(children);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // onPause hides the badge without removing it.
        TopManager.getInstance().onPause();
        assertEquals(View.GONE, badge.getVisibility());

        // logout reports 8, clears the saved and in-memory tokens, and removes the badge, which
        // restores the child count.
        TopManager.getInstance().logout();
        assertEquals(List.of(8), results);
        assertEquals("", SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, ""));
        assertNull(TopManager.getInstance().getToken());
        assertEquals(children, decor().getChildCount());
    }

    @Test
    public void badInputIsRefused() throws Exception {
        // The screen itself refuses an empty password, so the toast is there at once without
        // await.
        login("player", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        // With player registered under secret, a wrong password brings the server's refusal toast.
        // It creates no second account and gives no auth.
        server.accounts.put("player", new String[]{"secret", "op7"});
        login("player", "wrong");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.accounts.size());
        assertTrue(auths.isEmpty());
    }

    @Test
    public void savedTokenLogsInAgain() throws Exception {
        server.accounts.put("player", new String[]{"secret", "op7"});
        server.tokens.put("tk7", "op7");
        // A saved token that the server maps to op7 logs in with no screen shown.
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "tk7");
        TopManager.getInstance().login();
        await(() -> !auths.isEmpty());
        assertEquals("op7", auths.get(0).getOpenid());

        // An unknown saved token falls back to the login screen and adds no auth.
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "unknown");
        TopManager.getInstance().login();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("ACTION_LOGIN_CODE", shadowOf(game).getNextStartedActivity().getAction());
        assertEquals(1, auths.size());
    }

    @Test
    public void switchAccountOpensTheLoginScreen() {
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "tk7");
        // With a saved token, login first shows a dialog at once, and its negative button opens
        // the login screen instead.
        TopManager.getInstance().login();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ACTION_LOGIN_CODE", shadowOf(game).getNextStartedActivity().getAction());
    }
}
