/*
 * Test host activity that plays the game's side of the SDK: onCreate calls YTSDKManager.init, then
 * tests call login, uploadRole, pay and showFloatBall. Each listener callback, and showFloatBall
 * itself, appends a "what: result" line to the static results list, which tests wait on and
 * compare. uploadRole reads player, which loginSuccess sets, so it has to follow a successful
 * login. results is static and outlives the activity, so each test clears it first.
 */
package com.game.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.game.sdk.bean.LoginErrorMsg;
import com.game.sdk.bean.LogincallBack;
import com.game.sdk.bean.PaymentCallbackInfo;
import com.game.sdk.bean.PaymentErrorMsg;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.manager.YTSDKManager;
import com.game.sdk.module.connectionUtils.InitUtil;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.module.interfaceimpl.OnPaymentListener;
import com.game.sdk.network.NetCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: does the game's part. It initialises the SDK on start, then opens login,
 * uploads its role, pays and shows the float ball as a game would, and prints each callback's result.
 */
public class ExampleGame extends Activity implements OnLoginListener, OnPaymentListener {

    public static final String APP_ID = "1001", CLIENT_ID = "2001", CLIENT_KEY = "example-client-key", AGENT = "default";
    public static final int CODE = 1234;
    /** Every callback's result, in order. */
    public static final List<String> results = new ArrayList<>();

    public LogincallBack player;

    /**
     * Receives the SDK's init message on the main thread; only INIT_SUS is reported, so a failed
     * init leaves results empty and startGame's wait runs out after ten seconds.
     */
    private final Handler sdkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == InitUtil.INIT_SUS) {
                report("init", "INIT_SUS");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YTSDKManager.init(this, APP_ID, CLIENT_ID, CLIENT_KEY, AGENT, CODE, sdkHandler);
    }

    public void login() {
        YTSDKManager.showLogin(this);
    }

    @Override
    public void loginSuccess(LogincallBack callBack) {
        player = callBack;
        // A null nickname concatenates as "null", which the try run's expected list relies on.
        report("loginSuccess", callBack.mem_id + " " + callBack.nickname);
    }

    @Override
    public void loginError(LoginErrorMsg errorMsg) {
        report("loginError", errorMsg.code + " " + errorMsg.msg);
    }

    public void uploadRole(String server, String role) {
        // player is null until loginSuccess has run, so calling this earlier throws a
        // NullPointerException; "s1" and "r1" are the same server and role ids that pay sends.
        YTSDKManager.setRoleData(APP_ID, player.mem_id, server, "s1", role, "r1", "guild", "10", "", new NetCallBack() {
            @Override
            public void onInitSuccess(ResultCode result) {
                report("roleData", "ok");
            }

            @Override
            public void onInitFail(ResultCode result) {
                report("roleData", "failed " + result);
            }
        });
    }

    /** Buys product (its Google Play sku id too) for money, for the role uploadRole sends. */
    public void pay(double money, String product) {
        YTSDKManager.showPay("r1", "s1", "role", "server", money, product, product, "", "inapp", this);
    }

    @Override
    public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
        report("paymentSuccess", callbackInfo.money + " " + callbackInfo.msg);
    }

    @Override
    public void paymentError(PaymentErrorMsg errorMsg) {
        report("paymentError", errorMsg.code + " " + errorMsg.msg + " " + errorMsg.money);
    }

    public void showFloatBall() {
        YTSDKManager.showFloatView(this);
        // The label follows the overlay permission as read right after showFloatView, not whether
        // a view was actually added.
        report("floatView", YTSDKManager.isFloatWindowOpAllowed(this) ? "shown" : "asked for the overlay permission");
    }

    public static void report(String what, String result) {
        String line = what + ": " + result;
        results.add(line);
        System.out.println("[example game] " + line);
    }
}
