/*
 * Drives LoginActivity as game.login() starts it after init, against the stub GameServer. Tests
 * type into fields and click views by id through the shared activity field a. They then check
 * ExampleGame.results (entry 0 is init's callback, entry 1 the login outcome), the latest toast,
 * the request bodies the server recorded, and the account saved in both the database and the user
 * file. Covered are account login and its input checks, automatic login from a saved account, the
 * notice and update popups, registration, password reset by mail with its resend countdown, the
 * agreement dialog and back navigation.
 */
package com.game.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.SdkTest;
import com.game.sdk.api.Constants;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.example.ExampleGame;
import com.game.sdk.module.ui.LoginActivity;
import com.game.sdk.module.widget.RegisterAgreementDialog;
import com.game.sdk.util.SaveUserUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

/** The login screens as YTSDKManager.showLogin starts them from the example game. */
public class LoginFlowTest extends SdkTest {

    /**
     * Mail attached to player1 in openCodeView and used for the reset code.
     */
    private static final String MAIL = "player1@mail.example";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openLogin. The type, click and text helpers read views from it, so openLogin must run
     * first.
     */
    private LoginActivity a;

    /** As the SDK starts it: the game inits, asks for login, and the started LoginActivity comes up. */
    private void openLogin() {
        startGame();
        game.login();
        // Built from the Intent the game actually fired, so the activity sees whatever extras the
        // SDK put there.
        a = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /**
     * The view with this id must be an EditText in the activity's current view, or the cast or
     * lookup fails.
     */
    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Moves the looper's fake clock, so delayed tasks such as popups and countdowns run at once
     * without real waiting.
     */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper for this many real milliseconds (for work that must not happen). */
    private static void settle(long millis) {
        // Unlike advance, this lets real time pass while waitFor keeps pumping the looper. That
        // gives background network work the chance to show up if it was wrongly started.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * A saved account must be in both stores: the database's last row and the user file.
     */
    private void assertSaved(String name, String password) {
        assertEquals(name, UserLoginInfodao.getInstance(app).getUserInfoLast().username);
        assertEquals(password, UserLoginInfodao.getInstance(app).getUserInfoLast().password);
        assertEquals(name, SaveUserUtil.getUserName(app));
        assertEquals(password, SaveUserUtil.getUserPassword(app));
    }

    // ---- account login ----

    @Test
    public void accountLoginReachesGameAndSavesAccount() {
        GameServer.addUser("player1", "pass123");
        openLogin();
        type(R.id.account_et, "player1");
        type(R.id.pwd_et, "pass123");
        click(R.id.into_game);
        // The login result is the second entry, after init's.
        assertTrue(waitFor(() -> ExampleGame.results.size() > 1));
        assertEquals("loginSuccess: 1001 null", ExampleGame.results.get(1));
        assertSaved("player1", "pass123");
        // A successful login closes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordReachesLoginErrorAndToast() {
        GameServer.addUser("player1", "pass123");
        openLogin();
        type(R.id.account_et, "player1");
        type(R.id.pwd_et, "nope");
        click(R.id.into_game);
        assertTrue(waitFor(() -> ExampleGame.results.size() > 1));
        assertEquals("loginError: 0 wrong password", ExampleGame.results.get(1));
        assertEquals(a.getString(R.string.login_failed_string) + "：wrong password", ShadowToast.getTextOfLatestToast());
        // A failed login saves nothing and leaves the login form on screen. The toast joins the
        // text with a full-width colon.
        assertNull(UserLoginInfodao.getInstance(app).getUserInfoLast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_login).getVisibility());
    }

    @Test
    public void emptyOrChineseInputStopsBeforeServer() {
        openLogin();
        // Each case is account, password and expected toast. The third rejects a non-Latin account
        // name by its format.
        String[][] cases = {{"", "pass123", a.getString(R.string.input_account_string)},
                {"player1", "", a.getString(R.string.input_password_string)},
                {"玩家1", "pass123", a.getString(R.string.account_format_string)}};
        for (String[] c : cases) {
            type(R.id.account_et, c[0]);
            type(R.id.pwd_et, c[1]);
            click(R.id.into_game);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // After half a second of real time, no login request has reached the server and the game
        // still holds only init's result.
        settle(500);
        assertNull(GameServer.lastBody("/sdk/login"));
        assertEquals(1, ExampleGame.results.size());
    }

    // ---- quick login ----

    @Test
    public void lastSavedAccountLogsInByItself() {
        GameServer.addUser("player1", "pass123");
        // With a saved account the activity logs in on its own, with no clicks. account_tv shows
        // the name followed by a comma.
        UserLoginInfodao.getInstance(app).saveUserLoginInfo("player1", "pass123");
        openLogin();
        assertTrue(waitFor(() -> ExampleGame.results.size() > 1));
        assertEquals("loginSuccess: 1001 null", ExampleGame.results.get(1));
        assertEquals("player1,", text(R.id.account_tv));
    }

    @Test
    public void switchAccountShowsLoginFormInstead() {
        UserLoginInfodao.getInstance(app).saveUserLoginInfo("player1", "pass123");
        openLogin();
        // The quick-login view appears first. Switching account must cancel its automatic login
        // and fill the form with the saved name.
        assertTrue(waitFor(() -> a.findViewById(R.id.ll_quick_login).getVisibility() == View.VISIBLE));
        click(R.id.switch_account_tv);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_login).getVisibility());
        assertEquals("player1", text(R.id.account_et));
        // Waits 2.5 s of real time, so a pending automatic login would have had time to reach the
        // server.
        settle(2500);
        assertNull(GameServer.lastBody("/sdk/login"));
        assertEquals(1, ExampleGame.results.size());
    }

    @Test
    public void firstInstallWithoutDatabaseRowUsesSavedUserFile() {
        GameServer.addUser("player1", "pass123");
        // Only the user file holds the account here, with no database row. After login,
        // assertSaved shows both stores hold it.
        assertTrue(SaveUserUtil.saveCurrentUser("player1", "pass123", app));
        openLogin();
        assertTrue(waitFor(() -> ExampleGame.results.size() > 1));
        assertEquals("loginSuccess: 1001 null", ExampleGame.results.get(1));
        assertSaved("player1", "pass123");
    }

    // ---- popups from the init data ----

    @Test
    public void announcementShowsNoticeAndClosingGoesOnToLogin() {
        GameServer.announcementId = "7";
        GameServer.announcementContent = "Maintenance at 02:00";
        openLogin();
        // One second of fake time lets the delayed notice popup show. While it is up the login
        // form stays hidden, and closing it brings the form back.
        advance(1);
        PopupWindow notice = shadowOf(app).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        assertEquals("Maintenance at 02:00",
                ((TextView) notice.getContentView().findViewById(R.id.tv_notice_content)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.rl_login).getVisibility());
        notice.getContentView().findViewById(R.id.charge_close_layout).performClick();
        assertFalse(notice.isShowing());
        assertTrue(waitFor(() -> a.findViewById(R.id.rl_login).getVisibility() == View.VISIBLE));
    }

    @Test
    public void forcedUpdateHidesCancelAndOpensVersionUrl() {
        // A forced update offers no cancel button, and the update button opens the server's update
        // URL with ACTION_VIEW.
        GameServer.latestVersion = "2.0";
        GameServer.forceUpdate = true;
        openLogin();
        advance(1);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.update_layout).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.update_cancal).getVisibility());
        popup.findViewById(R.id.update_tv).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(GameServer.updateUrl, view.getDataString());
    }

    // ---- register ----

    @Test
    public void registerSendsAllFieldsLogsInAndSaves() {
        openLogin();
        click(R.id.register_tv);
        type(R.id.account_et, "newbie");
        type(R.id.pwd_et, "secret1");
        type(R.id.nominate_et, "friend1");
        // A malformed mail is refused with a toast first. The corrected mail then registers, and
        // the server stores password, mail and the referrer from nominate_et.
        type(R.id.email_et, "not-a-mail");
        click(R.id.into_game);
        assertEquals(a.getString(R.string.hint_email), ShadowToast.getTextOfLatestToast());
        type(R.id.email_et, "newbie@mail.example");
        click(R.id.into_game);
        assertTrue(waitFor(() -> ExampleGame.results.size() > 1));
        assertEquals("loginSuccess: 1001 null", ExampleGame.results.get(1));
        GameServer.User u = GameServer.findUser("newbie");
        assertEquals("secret1", u.password);
        assertEquals("newbie@mail.example", u.email);
        assertEquals("friend1", u.referrer);
        assertSaved("newbie", "secret1");
    }

    @Test
    public void refusedRegisterShowsToast() {
        GameServer.addUser("taken", "pass123");
        openLogin();
        click(R.id.register_tv);
        type(R.id.account_et, "taken");
        type(R.id.pwd_et, "secret1");
        type(R.id.email_et, "taken@mail.example");
        click(R.id.into_game);
        // A server refusal only shows a toast: the game gets no callback and the activity stays
        // open.
        String refused = a.getString(R.string.register_failed_string) + "：account already exists";
        assertTrue(waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, ExampleGame.results.size());
        assertFalse(a.isFinishing());
    }

    // ---- password reset by mail ----

    /** Login, forget password (a malformed mail stops there), the mail of a known account: ends on the code view. */
    private void openCodeView() {
        // addUser returns the stored user, so its mail can be set in place. "pl@x" contains "@"
        // yet is still refused as malformed.
        GameServer.addUser("player1", "pass123").email = MAIL;
        openLogin();
        click(R.id.forget_pwd_tv);
        type(R.id.phonenum_et, "pl@x");
        click(R.id.get_vcode);
        assertEquals(a.getString(R.string.email_format_error_string), ShadowToast.getTextOfLatestToast());
        type(R.id.phonenum_et, MAIL);
        click(R.id.get_vcode);
        // vcode_et exists only in the code view, so its presence shows the mail was accepted.
        assertTrue(waitFor(() -> a.findViewById(R.id.vcode_et) != null));
    }

    @Test
    public void mailCodeResetsPasswordAndReturnsToLoginWithName() {
        openCodeView();
        // Uses the code the stub server generated for MAIL. The reset must go through the mail
        // endpoint, not /sdk/backpw, then return to login with the name filled in and the password
        // empty.
        type(R.id.vcode_et, GameServer.codes.get(MAIL));
        type(R.id.pwd_et, "newpass1");
        click(R.id.submit);
        assertTrue(waitFor(() -> a.findViewById(R.id.into_game) != null));
        assertNull(GameServer.lastBody("/sdk/backpw"));
        assertTrue(GameServer.lastBody("/sdk/backpwmail").contains(MAIL));
        assertEquals("newpass1", GameServer.findUser("player1").password);
        assertEquals("player1", text(R.id.account_et));
        assertEquals("", text(R.id.pwd_et));
    }

    @Test
    public void resendCountdownReenablesButton() throws Exception {
        openCodeView();
        TextView resend = a.findViewById(R.id.vcode_tv);
        // Resend is disabled right after sending. 121 s of fake time is enough for it to become
        // clickable again with the resend label.
        assertFalse(resend.isClickable());
        advance(121);
        assertTrue(resend.isClickable());
        assertEquals(a.getString(R.string.repeat_send_code_string), resend.getText().toString());
        // Codes are cleared so the wait only succeeds on a new send. The resend request carries
        // issend "3".
        GameServer.codes.clear();
        resend.performClick();
        assertTrue(waitFor(() -> GameServer.codes.containsKey(MAIL)));
        assertTrue(waitFor(() -> !resend.isClickable()));
        assertEquals("3", new JSONObject(GameServer.lastBody("/sdk/sendmail")).getString("issend"));
    }

    /** Password reset and register both check the mail: a long one without "@" is refused at once. */
    @Test
    public void longMailWithoutAtSignIsRefusedAtOnce() {
        // Thirty-two characters and no "@". Both checks must answer within two seconds of real
        // time.
        String mail = "a".repeat(32);
        openLogin();
        click(R.id.forget_pwd_tv);
        type(R.id.phonenum_et, mail);
        long start = System.currentTimeMillis();
        click(R.id.get_vcode);
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals(a.getString(R.string.email_format_error_string), ShadowToast.getTextOfLatestToast());
        // Back leaves the reset view for the login view, whose register link is then used.
        a.onBackPressed();
        click(R.id.register_tv);
        type(R.id.account_et, "newbie");
        type(R.id.pwd_et, "secret1");
        type(R.id.email_et, mail);
        start = System.currentTimeMillis();
        click(R.id.into_game);
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals(a.getString(R.string.hint_email), ShadowToast.getTextOfLatestToast());
    }

    // ---- agreement, and back ----

    @Test
    public void agreementLinkOpensDialogOnAgreementPage() {
        openLogin();
        click(R.id.register_tv);
        // The agreement link opens a RegisterAgreementDialog whose WebView loads
        // Constants.URL_AGREEMENT.
        click(R.id.register_agreement_tv);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof RegisterAgreementDialog);
        assertTrue(d.isShowing());
        WebView page = d.findViewById(R.id.agreement_webview);
        assertEquals(Constants.URL_AGREEMENT, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backLeavesPushedViewThenCancelsOnFirstView() {
        openLogin();
        click(R.id.register_tv);
        // The first back pops the register view to the login view without any callback. A second
        // back on that first view reports loginError code 2 with the cancel text and finishes the
        // activity.
        a.onBackPressed();
        assertTrue(a.findViewById(R.id.forget_pwd_tv) != null);
        assertFalse(a.isFinishing());
        assertEquals(1, ExampleGame.results.size());
        a.onBackPressed();
        assertEquals("loginError: 2 " + a.getString(R.string.cancel_login_string), ExampleGame.results.get(1));
        assertTrue(a.isFinishing());
    }
}
