/*
 * Checks SDK init as the example game runs it against the stub GameServer. Each test sets
 * GameServer statics, then starts the game or calls an SDK entry point directly. It then reads the
 * outcome from ExampleGame.results, the PreferencesUtils flags, the YTAppService statics, toasts
 * and the request bodies the server recorded. Failure paths covered are an unknown app id, a
 * stopped server and an answer that is not JSON. Other tests cover the payment-channel fallback,
 * the agent-game request and the city lookup keyed by the client address.
 */
package com.game.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.game.sdk.R;
import com.game.sdk.SdkTest;
import com.game.sdk.bean.ChannelMessage;
import com.game.sdk.bean.ResponseInitBean;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.example.ExampleGame;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.InitUtil;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.NetworkImpl;
import com.game.sdk.util.PreferencesUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

/** Init (YTSDKManager.init from the example game) and the agent-game and city lookups. */
public class InitTest extends SdkTest {

    @Test
    public void initStoresServerDataBeforeInitSus() throws Exception {
        // The assertions below expect update flags of 1 for both game and SDK when the server
        // offers 9.9 with forceUpdate set.
        GameServer.appId = ExampleGame.APP_ID;
        GameServer.latestVersion = "9.9";
        GameServer.forceUpdate = true;
        GameServer.announcementId = "7";
        GameServer.announcementContent = "Maintenance at 03:00";
        GameServer.customerService.put("tel", "4001234567");
        startGame();

        // Exactly one callback reaches the game, and the init flag is already saved when the test
        // reads it.
        assertEquals(Collections.singletonList("init: INIT_SUS"), ExampleGame.results);
        assertTrue(PreferencesUtils.getInitStatus(game));
        ResponseInitBean init = YTAppService.responseInitBean;
        assertEquals(1, init.getUpdateGame());
        assertEquals(1, init.getUpdateSDK());
        assertEquals(GameServer.updateUrl, init.getUpdateVersionUrl());
        assertEquals("4001234567", init.getCustomerService().getTel());
        // The wx value is not set in this test, so it comes from the stub server's default
        // customer-service data.
        assertEquals("gamesdk_service", init.getCustomerService().getWx());
        assertEquals("7", YTAppService.gameAnnouncementBean.getId());
        assertEquals("Maintenance at 03:00", YTAppService.gameAnnouncementBean.getContent());
        List<String> channels = new ArrayList<>();
        for (ChannelMessage c : YTAppService.channels) {
            channels.add(c.id + " " + c.type + " " + c.channelDes);
        }
        // Channels keep the server's order, each formatted here as "id type description".
        assertEquals("[1 gppay Google Play, 2 alipay Alipay, 3 spay WeChat Pay]", channels.toString());
    }

    @Test
    public void failedInitLeavesFlagFalseAndShowsToast() {
        // The server rejects an app id it does not know, and the toast is the init-failed text
        // plus the server message and its code in parentheses, e.g. "app not found(0)".
        GameServer.appId = "9999";
        gameController = Robolectric.buildActivity(ExampleGame.class).setup();
        game = gameController.get();

        // The toast is posted asynchronously, so the test waits for it and fails if waitFor gives
        // up.
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(game.getString(R.string.init_failed_string) + "app not found(0)", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferencesUtils.getInitStatus(game));
        // On failure the game gets no callback at all.
        assertTrue(ExampleGame.results.isEmpty());
    }

    @Test
    public void unreachableServerFailsInitWithToast() {
        // With the server stopped, the request fails at the network and the network-error string
        // takes the place of a server message. The finally block restarts the server so later
        // tests find it running.
        GameServer.stop();
        try {
            gameController = Robolectric.buildActivity(ExampleGame.class).setup();
            game = gameController.get();
            assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(game.getString(R.string.init_failed_string) + game.getString(R.string.network_error_string) + "(0)",
                    ShadowToast.getTextOfLatestToast());
            assertTrue(ExampleGame.results.isEmpty());
        } finally {
            GameServer.start();
        }
    }

    @Test
    public void answerThatIsNotJsonReachesOnInitFail() {
        List<ResultCode> failed = new ArrayList<>();
        // Feeds the response handler an HTML error page directly, with no request made.
        NetworkImpl.netResponseCommHandler(new ByteArrayInputStream("<html>502 Bad Gateway</html>".getBytes()), false, false,
                new NetCallBack() {
                    @Override
                    public void onInitSuccess(ResultCode result) {
                    }

                    @Override
                    public void onInitFail(ResultCode result) {
                        failed.add(result);
                    }
                });
        assertTrue(waitFor(() -> !failed.isEmpty()));
        // Nothing could be parsed, so onInitFail receives null rather than a ResultCode.
        assertNull(failed.get(0));
    }

    @Test
    public void statusFlagsKeepTheirOwnValues() {
        Context c = RuntimeEnvironment.getApplication();
        // Alternating values: any two flags that shared a stored key would show up as a mismatch
        // in the joined string.
        PreferencesUtils.saveInitedStatus(true, c);
        PreferencesUtils.saveInitedPayStatus(false, c);
        PreferencesUtils.saveInitedNoticeStatus(true, c);
        PreferencesUtils.saveInitedCityidStatus(false, c);
        assertEquals("true false true false", PreferencesUtils.getInitStatus(c) + " " + PreferencesUtils.getInitPayStatus(c)
                + " " + PreferencesUtils.getInitNoticeStatus(c) + " " + PreferencesUtils.getInitCityidStatus(c));
    }

    @Test
    public void channelWithEmptyTypeFallsBackToChannelsAll() {
        // Cleared first, so the assertion sees only what this init assigns.
        YTAppService.channels = null;
        GameServer.payChannels.put("", "Coupon");
        startGame();

        // assertSame checks reference identity: one channel with an empty type makes channels the
        // very same list as channelsAll.
        assertSame(YTAppService.channelsAll, YTAppService.channels);
    }

    @Test
    public void agentGameSendsScreenAndCityLookupStoresCityId() throws Exception {
        startGame();
        List<ResultCode> agent = new ArrayList<>();
        // Arguments are screen width, screen height, density, GL version and renderer, which the
        // server should receive under swidth, sheight, sp, version and renderer together with
        // app_id.
        InitUtil.getInstance(game).getAgentGame(game, "1080", "2340", "440", "OpenGL ES 3.2", "Adreno 640", new NetCallBack() {
            @Override
            public void onInitSuccess(ResultCode result) {
                agent.add(result);
            }

            @Override
            public void onInitFail(ResultCode result) {
                agent.add(result);
            }
        });
        assertTrue(waitFor(() -> !agent.isEmpty()));
        // The stub server answers the agent-game request with code 1.
        assertEquals(1, agent.get(0).code);
        JSONObject sent = new JSONObject(GameServer.lastBody("/sdk/getAgentGame"));
        assertEquals("1080 2340 440 OpenGL ES 3.2 Adreno 640 " + ExampleGame.APP_ID, sent.getString("swidth") + " "
                + sent.getString("sheight") + " " + sent.getString("sp") + " " + sent.getString("version") + " "
                + sent.getString("renderer") + " " + sent.getString("app_id"));

        // The lookup asks about the address init reported: whatever address the server saw.
        YTAppService.city_id = "";
        // city_id is cleared first so the wait only succeeds on a fresh lookup. The server maps
        // the client address that init reported to a city id, and getCityId stores the answer
        // asynchronously.
        GameServer.cityIds.put(YTAppService.responseInitBean.getClientIp(), "110105");
        InitUtil.getCityId(game);
        assertTrue(waitFor(() -> "110105".equals(YTAppService.city_id)));
    }
}
