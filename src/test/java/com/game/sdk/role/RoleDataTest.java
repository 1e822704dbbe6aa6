/*
 * Uploads role data for a logged-in player through the example game and checks three things: the
 * callback text, the nine fields the stub server received on /sdk/character, and the server and
 * role values YTAppService keeps. The player is set by hand from a user added to the server.
 */
package com.game.sdk.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.sdk.SdkTest;
import com.game.sdk.bean.LogincallBack;
import com.game.sdk.example.ExampleGame;
import com.game.sdk.manager.YTAppService;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.GameServer;

/** Role data upload (YTSDKManager.setRoleData from the example game). */
public class RoleDataTest extends SdkTest {

    @Test
    public void roleUploadSendsNineFieldsAndKeepsServerAndRole() throws Exception {
        startGame();
        game.player = new LogincallBack();
        // The player's member id comes from a user added straight to the server, with no login
        // screen.
        game.player.mem_id = String.valueOf(GameServer.addUser("player1", "pass123").memId);
        game.uploadRole("Server 3", "Knight");

        // The request goes gzipped and coded, the stand-in answers in the same form: "ok" means
        // the SDK read that coded reply.
        assertTrue(waitFor(() -> ExampleGame.results.size() > 1));
        // Index 1 is the role callback, the entry after the one already in results before the
        // upload.
        assertEquals("roleData: ok", ExampleGame.results.get(1));
        JSONObject sent = new JSONObject(GameServer.lastBody("/sdk/character"));
        assertEquals(9, sent.length());
        // The fields are joined into one string so a single comparison shows every value that
        // differs.
        assertEquals(ExampleGame.APP_ID + " " + game.player.mem_id + " Server 3 s1 Knight r1 guild 10 ",
                sent.getString("app_id") + " " + sent.getString("mem_id") + " " + sent.getString("server") + " "
                        + sent.getString("server_id") + " " + sent.getString("role") + " " + sent.getString("role_id")
                        + " " + sent.getString("guild") + " " + sent.getString("lever") + " " + sent.getString("sign"));
        // YTAppService keeps the server and role names and ids after the upload.
        assertEquals("Server 3 s1 Knight r1", YTAppService.server_name + " " + YTAppService.server_id + " "
                + YTAppService.role_name + " " + YTAppService.role_id);
    }
}
