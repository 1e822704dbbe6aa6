/*
 * Base class for Robolectric tests that drive the SDK through the example game against the server
 * in stubserver. The server starts once per test class and is reset before each test, together
 * with the game's result list, several static singletons cleared by reflection, the saved-user
 * file on external storage and the static session fields of YTAppService. startGame and login
 * build the game activity and then wait on its results list, which the game's callbacks fill.
 * finishGame tears the activity down after each test.
 */
package com.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.example.ExampleGame;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.ui.LoginActivity;
import com.game.sdk.util.PreferencesUtils;
import com.game.sdk.util.SaveUserUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import stubserver.GameServer;

/** Runs a test against the stand-in game server, with the example game as the SDK's host. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class SdkTest {

    protected ActivityController<ExampleGame> gameController;
    protected ExampleGame game;

    @BeforeClass
    public static void startServer() {
        GameServer.start();
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @Before
    public void resetState() throws Exception {
        GameServer.reset();
        ExampleGame.results.clear();
        // The SDK keeps singletons and session state in statics; each test starts from none.
        clear("com.game.sdk.db.impl.UserLoginInfodao", "instance");
        clear("com.game.sdk.util.ToastUtil", "instance");
        clear("com.game.sdk.util.DialogUtil", "dialog");
        clear("com.game.sdk.module.widget.FloatViewImpl", "instance");
        // Deletes the file SaveUserUtil reads, so the login screen has no last account left over
        // from an earlier test to fall back to.
        new File(new File(Environment.getExternalStorageDirectory(), PreferencesUtils.PRE_DIR), SaveUserUtil.USER_FILE).delete();
        YTAppService.userinfo = new UserInfo();
        YTAppService.isLogin = false;
        YTAppService.bindPhone = "0";
        YTAppService.main_reBate = "0";
    }

    @After
    public void finishGame() {
        if (gameController != null) {
            gameController.pause().stop().destroy();
        }
    }

    /**
     * Sets a private static field to null by reflection; a wrong class or field name throws here,
     * so every test of the class errors at setup.
     */
    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the main-thread work queued so far before each check; the 10 ms sleep
            // between rounds gives other threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Starts the example game, which initialises the SDK, and waits for the answer. */
    protected ExampleGame startGame() {
        gameController = Robolectric.buildActivity(ExampleGame.class).setup();
        game = gameController.get();
        // Init answers through the game's handler, which adds the first result; the outcome of
        // this wait is not checked, so a test that needs init must check results itself.
        waitFor(() -> !ExampleGame.results.isEmpty());
        return game;
    }

    /** Starts the game and logs player1 in through the login screen, as a player does. */
    protected void login() {
        startGame();
        GameServer.addUser("player1", "pass123");
        game.login();
        // game.login() only asks for the login screen; Robolectric records that intent instead of
        // starting it, so the login activity is built from the recorded intent here.
        Activity a = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.account_et)).setText("player1");
        ((EditText) a.findViewById(R.id.pwd_et)).setText("pass123");
        a.findViewById(R.id.into_game).performClick();
        assertTrue(waitFor(() -> ExampleGame.results.stream().anyMatch(r -> r.startsWith("loginSuccess"))));
    }
}
