/*
 * Drives SDK init and role submission against the test base's fake server and checks the codes
 * collected in results. Each test starts initTopSDK or submitInfo and waits with await until
 * results fills. It then checks the codes, the init flag and the screen or dialog opened on the
 * game activity.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.ui.TopSDKActivity;
import com.core.sdk.utils.SDKRes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class InitTest extends SdkTestBase {

    @Test
    public void initOpensTheNoticeBoard() throws Exception {
        TopManager.getInstance().initTopSDK(game);
        await(() -> !results.isEmpty());
        // Code 1 marks a finished init.
        assertEquals(List.of(1), results);
        assertTrue(TopManager.getInstance().isInit());
        // A finished init opens the notice board, whose text is the server's notice.
        TopSDKActivity board = nextScreen(game);
        assertEquals("ACTION_INIT_BOARD", board.getIntent().getAction());
        TextView content = board.findViewById(SDKRes.getId(board, "yzx_top_notice_content"));
        assertEquals(server.notice, content.getText().toString());
        // The close view finishes the board's activity.
        board.findViewById(SDKRes.getId(board, "yzx_top_notice_close")).performClick();
        assertTrue(board.isFinishing());
    }

    @Test
    public void initFailsWithoutTheServer() throws Exception {
        server.stop();
        TopManager.getInstance().initTopSDK(game);
        await(() -> !results.isEmpty());
        // With the server stopped, init reports 2 and the SDK stays uninitialised.
        assertEquals(List.of(2), results);
        assertFalse(TopManager.getInstance().isInit());
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        // A server version code of 2 makes init show an update dialog, and its positive button
        // opens the version URL in a VIEW intent.
        server.versionCode = 2;
        TopManager.getInstance().initTopSDK(game);
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the button before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(server.versionUrl, update.getDataString());
    }

    @Test
    public void submitInfoNeedsAKnownOpenid() throws Exception {
        TopRoleModule role = new TopRoleModule();
        role.setRoleid("r1");
        role.setRolename("剑客");
        role.setServerid("s1");
        TopToken token = new TopToken();
        token.setOpenid("op1");
        // A token holding only an openid is set directly, with no login.
        TopManager.getInstance().setTopToken(token);
        TopManager.getInstance().submitInfo(role);
        await(() -> !results.isEmpty());
        // The fake server has no token for op1 yet, so the submit reports 38.
        assertEquals(List.of(38), results);

        // Once tk1 maps to op1, a second submit adds 37 and then 39. The server also stores the
        // role without a rolelevel, since none was set.
        server.tokens.put("tk1", "op1");
        TopManager.getInstance().submitInfo(role);
        await(() -> results.size() == 3);
        assertEquals(List.of(38, 37, 39), results);
        assertEquals("剑客", server.roles.get("op1").get("rolename"));
        assertFalse(server.roles.get("op1").containsKey("rolelevel"));
    }
}
