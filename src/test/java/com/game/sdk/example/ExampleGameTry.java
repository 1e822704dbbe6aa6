package com.game.sdk.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.game.sdk.R;
import com.game.sdk.SdkTest;
import com.game.sdk.module.ui.ChargeActivity;
import com.game.sdk.module.ui.LoginActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import stubserver.GameServer;

/**
 * The try run (not in the normal suite): `mvn -B test -Dtest=ExampleGameTry`. The example game
 * plays against the stand-in server; each callback prints "[example game] what: result".
 */
public class ExampleGameTry extends SdkTest {

    @Test
    public void playTheExampleGame() {
        startGame();

        // Login as a player would: type the account and password, tap login.
        GameServer.addUser("player1", "pass123");
        game.login();
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.account_et)).setText("player1");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("pass123");
        login.findViewById(R.id.into_game).performClick();
        waitFor(() -> ExampleGame.results.size() > 1);

        game.uploadRole("Server 1", "Knight");
        waitFor(() -> ExampleGame.results.size() > 2);

        // Pay: the charge screen opens; the player closes it.
        game.pay(6, "coins60");
        Activity charge = Robolectric.buildActivity(ChargeActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        charge.findViewById(R.id.charge_close_layout).performClick();
        waitFor(() -> ExampleGame.results.size() > 3);

        ShadowSettings.setCanDrawOverlays(true);
        game.showFloatBall();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(Arrays.asList("init: INIT_SUS", "loginSuccess: " + game.player.mem_id + " null", "roleData: ok",
                "paymentError: 2 支付失败 6.0", "floatView: shown"), ExampleGame.results);
    }
}
