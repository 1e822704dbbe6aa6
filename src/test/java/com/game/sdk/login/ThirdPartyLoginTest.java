/*
 * Drives the third-party logins end to end against the stub game server: Google sign-in through
 * LoginActivity and NewGpLoginActivity, and WeChat and QQ by setting each activity's static
 * loginlistener to the example game before starting it. Each test feeds the provider's answer back
 * as an activity result or a WXEntryActivity intent, then waits for the game's callback text in
 * ExampleGame.results and checks the server's user record. Failures are checked three ways: the
 * toast, the loginError code and message, and that no login request reached the server. The last
 * two tests go on into the bind-phone and real-name dialogs that the server's flags make appear
 * after login.
 */
package com.game.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.SdkTest;
import com.game.sdk.api.Constants;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.example.ExampleGame;
import com.game.sdk.module.ui.LoginActivity;
import com.game.sdk.module.ui.NewGpLoginActivity;
import com.game.sdk.module.ui.QqLoginActivity;
import com.game.sdk.module.ui.WxLoginActivity;
import com.game.sdk.module.widget.BindPhoneDialog;
import com.game.sdk.module.widget.RealNamePhoneDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.test.sdk.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

/**
 * Google, WeChat and QQ login, and the bind-phone / real-name dialogs after them. Nothing in
 * the SDK starts WxLoginActivity or QqLoginActivity, so they are started as the SDK starts
 * NewGpLoginActivity: static listener set, then the activity.
 */
public class ThirdPartyLoginTest extends SdkTest {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void destroyActivities() {
        // LoginActivity and WxLoginActivity stay on EventBus until destroyed.
        for (ActivityController<?> c : controllers) {
            // The controller moves each activity through pause, stop and destroy in lifecycle
            // order, so an activity left resumed still gets its teardown callbacks.
            c.pause().stop().destroy();
        }
    }

    /**
     * setup() runs create, start and resume and makes the window visible, so the returned activity
     * can already take clicks; the controller is kept for teardown.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /**
     * Returns the newest game callback text; on an empty list get(-1) throws, so call it only
     * after a callback has arrived.
     */
    private String lastResult() {
        return ExampleGame.results.get(ExampleGame.results.size() - 1);
    }

    /**
     * Follows the same path a player takes: game.login() starts LoginActivity, the Google icon
     * click starts NewGpLoginActivity, and each screen is built from the intent its predecessor
     * just started.
     */
    private NewGpLoginActivity openGoogleLogin() {
        startGame();
        game.login();
        LoginActivity login = start(LoginActivity.class, shadowOf(game).getNextStartedActivity());
        login.findViewById(R.id.gp_icon).performClick();
        return start(NewGpLoginActivity.class, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void googleAccountLogsInAndIsSaved() {
        NewGpLoginActivity gp = openGoogleLogin();
        // NewGpLoginActivity has launched the Google account picker for a result; receiveResult
        // plays back the picker's answer with the account id, email and display name.
        IntentForResult picker = shadowOf(gp).getNextStartedActivityForResult();
        shadowOf(gp).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g42").putExtra(GoogleSignIn.EXTRA_EMAIL, "ann@mail.example")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann"));
        // results already holds an entry before login, so the wait ends once a later callback, the
        // login answer, arrives.
        assertTrue(waitFor(() -> ExampleGame.results.size() > 1));

        // The server files Google users under "gp_" plus the Google id, so id "g42" becomes
        // "gp_g42".
        GameServer.User user = GameServer.findUser("gp_g42");
        assertEquals("ann@mail.example", user.email);
        assertEquals("loginSuccess: " + user.memId + " Ann", lastResult());
        // The account is also stored in the local login-info table under the same name.
        assertTrue(UserLoginInfodao.getInstance(gp).findUserLoginInfoByName("gp_g42"));
        assertTrue(gp.isFinishing());
    }

    @Test
    public void googleWithoutAccountFails() {
        NewGpLoginActivity gp = openGoogleLogin();
        // A cancelled picker with no data intent is how the activity sees no account chosen.
        shadowOf(gp).receiveResult(shadowOf(gp).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(gp::isFinishing));
        assertEquals(gp.getString(R.string.login_failed_string), ShadowToast.getTextOfLatestToast());
        assertEquals("loginError: 0 " + gp.getString(R.string.login_failed_string), lastResult());
        // A null body means the activity gave up locally and never called /sdk/gplogin.
        assertNull(GameServer.lastBody("/sdk/gplogin"));
    }

    /** Starts WxLoginActivity after init and waits for its wxconfig request. */
    private WxLoginActivity openWeChatLogin() {
        startGame();
        // Clearing the app id makes the wait below meaningful: it can only pass once the wxconfig
        // answer has set Constants.wx_AppID to the server's value.
        Constants.wx_AppID = "";
        WxLoginActivity.loginlistener = game;
        // Not started from the game, so the intent is built directly with the game as context.
        WxLoginActivity wx = start(WxLoginActivity.class, new Intent(game, WxLoginActivity.class));
        assertTrue(waitFor(() -> GameServer.wxAppId.equals(Constants.wx_AppID)));
        return wx;
    }

    /** WeChat's answer: it opens WXEntryActivity with the auth response in the intent. */
    private void weChatAnswers(int errCode, String code) {
        // The auth response is packed into a Bundle with the SDK's own toBundle, the form WeChat
        // delivers it in.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(game, WXEntryActivity.class).putExtras(extras)).setup().get();
        // WXEntryActivity only hands the response on and closes at once, so it is not kept for
        // teardown.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatCodeLogsIn() {
        // Set before opening so the wxconfig answer carries this id and the wait in
        // openWeChatLogin matches it.
        GameServer.wxAppId = "wx0123456789j9";
        WxLoginActivity wx = openWeChatLogin();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "c0de9");
        assertTrue(waitFor(() -> ExampleGame.results.size() > 1));

        // The server names WeChat users "wx_" plus the auth code, and that name is also what the
        // game receives as the display name.
        assertEquals("loginSuccess: " + GameServer.findUser("wx_c0de9").memId + " wx_c0de9", lastResult());
        assertTrue(wx.isFinishing());
    }

    @Test
    public void weChatRefusedGivesAuthorizationFailed() {
        WxLoginActivity wx = openWeChatLogin();
        // A denied auth carries no code, so nothing reaches /sdk/wxlogin and the failure is
        // reported with code 0.
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertTrue(waitFor(wx::isFinishing));
        assertEquals(wx.getString(R.string.wechat_authorization_failed_string), ShadowToast.getTextOfLatestToast());
        assertEquals("loginError: 0 " + wx.getString(R.string.wechat_authorization_failed_string), lastResult());
        assertNull(GameServer.lastBody("/sdk/wxlogin"));
    }

    @Test
    public void weChatConfigRefusedReachesLoginError() {
        startGame();
        // failNext makes the next /sdk/wxconfig call fail with code 0 and this message, which the
        // test expects to reach loginError unchanged.
        GameServer.failNext("/sdk/wxconfig", 0, "wechat login closed");
        WxLoginActivity.loginlistener = game;
        // Started by hand instead of through openWeChatLogin, whose wait for the app id would
        // never pass when wxconfig fails.
        WxLoginActivity wx = start(WxLoginActivity.class, new Intent(game, WxLoginActivity.class));
        assertTrue(waitFor(wx::isFinishing));
        assertEquals("loginError: 0 wechat login closed", lastResult());
    }

    @Test
    public void weChatLoginRefusedReachesLoginError() {
        WxLoginActivity wx = openWeChatLogin();
        // Set after openWeChatLogin so the wxconfig call has already been answered and the failure
        // lands on the login request.
        GameServer.failNext("/sdk/wxlogin", 0, "code expired");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "c0de13");
        assertTrue(waitFor(wx::isFinishing));
        assertEquals("loginError: 0 code expired", lastResult());
    }

    /** Starts QqLoginActivity after init and returns the QQ login screen it opened. */
    private QqLoginActivity openQqLogin() {
        startGame();
        QqLoginActivity.loginlistener = game;
        return start(QqLoginActivity.class, new Intent(game, QqLoginActivity.class));
    }

    private void qqAnswers(QqLoginActivity qq, int resultCode, Intent answer) {
        // Before answering, this checks that QqLoginActivity opened the QQ login screen with the
        // login request code and the "all" scope.
        IntentForResult screen = shadowOf(qq).getNextStartedActivityForResult();
        assertEquals(com.tencent.connect.common.Constants.REQUEST_LOGIN, screen.requestCode);
        assertEquals("all", screen.intent.getStringExtra(com.tencent.connect.common.Constants.KEY_SCOPE));
        shadowOf(qq).receiveResult(screen.intent, resultCode, answer);
    }

    /**
     * The response extra is a JSON string with the token, expiry, openid and nickname fields the
     * QQ login reply carries.
     */
    private static Intent qqLoginAnswer(String openId, String nickname) throws Exception {
        return new Intent().putExtra(com.tencent.connect.common.Constants.KEY_RESPONSE, new JSONObject()
                .put("access_token", "qqtoken").put("expires_in", "7776000").put("openid", openId)
                .put("nickname", nickname).toString());
    }

    @Test
    public void qqAnswerAndNicknameLogIn() throws Exception {
        QqLoginActivity qq = openQqLogin();
        qqAnswers(qq, Activity.RESULT_OK, qqLoginAnswer("OPEN10", "Xiao Ming"));
        assertTrue(waitFor(() -> ExampleGame.results.size() > 1));

        // The server files QQ users under "qq_" plus the openid, while the game gets the nickname
        // as display name.
        assertEquals("loginSuccess: " + GameServer.findUser("qq_OPEN10").memId + " Xiao Ming", lastResult());
        assertTrue(qq.isFinishing());
    }

    @Test
    public void qqCancelGivesCancelToast() {
        QqLoginActivity qq = openQqLogin();
        // A cancel action maps to loginError code 2, unlike the code 0 used for every other
        // failure in these tests.
        qqAnswers(qq, Activity.RESULT_CANCELED, new Intent().putExtra(
                com.tencent.connect.common.Constants.KEY_ACTION, com.tencent.connect.common.Constants.ACTION_CANCEL));
        // Asserted without waiting: the cancel is handled as the result arrives, with no server
        // call.
        assertTrue(qq.isFinishing());
        assertEquals(qq.getString(R.string.cancel_login_string), ShadowToast.getTextOfLatestToast());
        assertEquals("loginError: 2 " + qq.getString(R.string.cancel_login_string), lastResult());
        assertNull(GameServer.lastBody("/sdk/qqlogin"));
    }

    @Test
    public void qqErrorReachesLoginError() {
        QqLoginActivity qq = openQqLogin();
        // An error-code extra, even with RESULT_OK, is reported as a plain login failure.
        qqAnswers(qq, Activity.RESULT_OK, new Intent().putExtra(com.tencent.connect.common.Constants.KEY_ERROR_CODE, -6));
        assertTrue(qq.isFinishing());
        assertEquals("loginError: 0 " + qq.getString(R.string.login_failed_string), lastResult());
    }

    @Test
    public void qqLoginRefusedReachesLoginError() throws Exception {
        // Set before opening is enough here: openQqLogin makes no server request, so the first
        // call this failure can meet is /sdk/qqlogin.
        GameServer.failNext("/sdk/qqlogin", 0, "account frozen");
        QqLoginActivity qq = openQqLogin();
        qqAnswers(qq, Activity.RESULT_OK, qqLoginAnswer("OPEN13", "Han Mei"));
        assertTrue(waitFor(qq::isFinishing));
        assertEquals("loginError: 0 account frozen", lastResult());
    }

    /**
     * The casts assume the id names an EditText or TextView in the dialog; any other view throws
     * ClassCastException.
     */
    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void bindPhoneDialogAfterWeChatLogin() {
        // The server flag makes the login answer demand a bound phone, so a BindPhoneDialog
        // follows the WeChat login.
        GameServer.forceBindPhone = true;
        WxLoginActivity wx = openWeChatLogin();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "c0de11");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog));
        Dialog d = ShadowDialog.getLatestDialog();

        // A 7-digit number fails the dialog's own format check: the prompt shows the phone-format
        // message and no SMS request is sent.
        type(d, R.id.account_bind_phone_et, "2380013");
        d.findViewById(R.id.account_get_vcode_tv).performClick();
        assertEquals(wx.getString(R.string.phone_format_string), text(d, R.id.pwd_prompt_tv));
        assertNull(GameServer.lastBody("/sdk/sendsms"));

        type(d, R.id.account_bind_phone_et, "13800138011");
        d.findViewById(R.id.account_get_vcode_tv).performClick();
        // Once the code is sent, the button counts down as digits plus "s" and stops taking clicks
        // until the countdown ends.
        assertTrue(waitFor(() -> text(d, R.id.account_get_vcode_tv).matches("\\d+s")));
        assertFalse(d.findViewById(R.id.account_get_vcode_tv).isClickable());

        // The server records each sent SMS code by phone number, so the test types the real one.
        type(d, R.id.account_vcode_et, GameServer.codes.get("13800138011"));
        d.findViewById(R.id.account_pwd_commit_tv).performClick();
        // Committing the code binds the phone on the server, closes the dialog and lets the login
        // activity finish.
        assertTrue(waitFor(wx::isFinishing));
        assertEquals("13800138011", GameServer.findUser("wx_c0de11").phone);
        assertFalse(d.isShowing());
    }

    @Test
    public void realNamePhoneDialogAfterQqLogin() throws Exception {
        // This flag on the server asks for the combined real-name and phone dialog after login.
        GameServer.openRealNamePhone = "1";
        QqLoginActivity qq = openQqLogin();
        qqAnswers(qq, Activity.RESULT_OK, qqLoginAnswer("OPEN12", "Li Lei"));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNamePhoneDialog));
        Dialog d = ShadowDialog.getLatestDialog();

        type(d, R.id.verified_name_et, "Li Lei");
        // A 17-character id card is rejected before any request, shown as the id-card hint; the
        // 18-character one below passes.
        type(d, R.id.verified_idcard_et, "11010119900101123");
        type(d, R.id.account_bind_phone_et, "13800138012");
        d.findViewById(R.id.account_get_vcode_tv).performClick();
        assertEquals(qq.getString(R.string.user_verified_idcard_hint), text(d, R.id.pwd_prompt_tv));
        assertNull(GameServer.lastBody("/sdk/realNameMobile"));

        type(d, R.id.verified_idcard_et, "110101199001011234");
        d.findViewById(R.id.account_get_vcode_tv).performClick();
        // This dialog's countdown uses the "秒" suffix instead of "s".
        assertTrue(waitFor(() -> text(d, R.id.account_get_vcode_tv).matches("\\d+秒")));

        type(d, R.id.account_vcode_et, GameServer.codes.get("13800138012"));
        d.findViewById(R.id.account_pwd_commit_tv).performClick();
        assertTrue(waitFor(qq::isFinishing));
        GameServer.User user = GameServer.findUser("qq_OPEN12");
        // Commit stores all three on the server user: the real-name mark, the id card and the
        // phone.
        assertTrue(user.realName);
        assertEquals("110101199001011234", user.idCard);
        assertEquals("13800138012", user.phone);
    }
}
