/*
 * Tests the float panel's pages for a logged-in player1: messages, gifts, the activity image,
 * customer service, real-name verification, phone and mail binding and password change. Each test
 * opens the panel from the ball, switches tabs by clicking their layouts and waits for the target
 * fragment before reading its views. Assertions compare what the pages show with GameServer's data
 * and check that changes land both in the server's user record and in the SDK's own copies. Steps
 * that depend on a server answer go through waitFor, while purely local checks are asserted
 * straight after the click.
 */
package com.game.sdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.sdk.R;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.eventbus.SafeAccountEvent;
import com.game.sdk.module.ui.FloatActivity;
import com.game.sdk.module.ui.FloatFunctionFragment;
import com.game.sdk.module.ui.FloatGiftFragment;
import com.game.sdk.module.ui.FloatMessageFragment;
import com.game.sdk.module.ui.FloatServerFragment;
import com.game.sdk.module.ui.FloatUserAccountEmailFragment;
import com.game.sdk.module.ui.FloatUserAccountFragment;
import com.game.sdk.module.ui.FloatUserAccountNewPhoneFragment;
import com.game.sdk.module.ui.FloatUserAccountPhoneFragment;
import com.game.sdk.module.ui.FloatUserAccountPwdFragment;
import com.game.sdk.module.ui.FloatUserFragment;
import com.game.sdk.module.ui.FloatUserVerifiedFragment;
import com.game.sdk.module.ui.FloatWebFragment;
import com.game.sdk.util.SaveUserUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

/** The float panel's pages, opened from the ball of a logged-in player. */
public class FloatPanelTest extends FloatTest {

    /**
     * Set by openPanel() at the start of each test that uses it.
     */
    private FloatActivity panel;

    private void openPanel() {
        panel = openPanel(showBall());
    }

    /**
     * Clicks a tab, waits until its fragment is attached and returns that fragment's view; the
     * wait's outcome is not checked, so a page that never shows is only caught by the caller's
     * later checks.
     */
    private View tab(int layout, Class<? extends Fragment> page) {
        panel.findViewById(layout).performClick();
        waitFor(() -> page(panel, page) != null);
        return pageView(panel, page);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Whether a row of the page shows the given word in a visible view of its own. */
    private static boolean shows(View page, int row, int word) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the word, ignoring case, so the row only
        // has to include it.
        page.findViewById(row).findViewsWithText(found, page.getContext().getString(word), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Row views of a list, made by its adapter. */
    private static View row(ListView list, int position) {
        // Asks the adapter for a fresh row instead of a list child, so a row is at hand even
        // before the list has been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void messagesListTheServersRowsAndOpenTheirPages() {
        openPanel();
        // The messages page is there without a tab click, so the panel opens on it; its list fills
        // once the server answers with its two rows.
        assertTrue(waitFor(() -> ((ListView) pageView(panel, FloatMessageFragment.class).findViewById(R.id.listview)).getCount() == 2));
        ListView list = pageView(panel, FloatMessageFragment.class).findViewById(R.id.listview);
        assertEquals("Server opening", text(row(list, 0), R.id.item_message_title_tv));
        assertEquals("Version update", text(row(list, 1), R.id.item_message_title_tv));

        // Clicking row 1 opens a web page titled after that row and loading newsUrl followed by 2.
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(waitFor(() -> page(panel, FloatWebFragment.class) != null));
        View web = pageView(panel, FloatWebFragment.class);
        assertEquals("Version update", text(web, R.id.title_tv));
        assertEquals(GameServer.newsUrl + "2", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // Back returns to the messages page, whose list has to load its two rows again.
        web.findViewById(R.id.float_back).performClick();
        assertTrue(waitFor(() -> page(panel, FloatMessageFragment.class) != null
                && ((ListView) pageView(panel, FloatMessageFragment.class).findViewById(R.id.listview)).getCount() == 2));
    }

    @Test
    public void listsReloadedFromTheirTabsStayInStepWithTheirData() {
        openPanel();
        ListView messages = pageView(panel, FloatMessageFragment.class).findViewById(R.id.listview);
        assertTrue(waitFor(() -> messages.getCount() == 2));
        // Clicking the open tab again reloads the list; ListView's own count only changes when the
        // adapter notifies it, so a reload that skipped the notice would leave the two counts
        // apart.
        panel.findViewById(R.id.floating_message_layout).performClick();
        assertEquals(messages.getAdapter().getCount(), messages.getCount());

        ListView gifts = tab(R.id.floating_gift_layout, FloatGiftFragment.class).findViewById(R.id.giftlist_lv);
        assertTrue(waitFor(() -> gifts.getCount() == 2));
        panel.findViewById(R.id.floating_gift_layout).performClick();
        assertEquals(gifts.getAdapter().getCount(), gifts.getCount());
    }

    @Test
    public void giftsShowRemainClaimIntoTheCodeBoxAndCopy() {
        openPanel();
        View page = tab(R.id.floating_gift_layout, FloatGiftFragment.class);
        ListView list = page.findViewById(R.id.giftlist_lv);
        assertTrue(waitFor(() -> list.getCount() == 2));
        // Row 1 is the gift with 5 of 5 left.
        assertEquals(panel.getString(R.string.gift_remain_string) + "5/5", text(row(list, 1), R.id.item_gift_count_tv));

        row(list, 1).findViewById(R.id.item_gift_receive_tv).performClick();
        // The claim shows the code, then reloads the lists.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2
                && text(row(list, 1), R.id.item_gift_count_tv).endsWith("4/5")));
        // The server records, per gift, the code each member got, keyed by member id; the page
        // must show exactly that code.
        String code = GameServer.gifts.get(1).claimed.get(Integer.valueOf(YTAppService.userinfo.mem_id));
        assertEquals(code, text(page, R.id.gift_code_tv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.float_gift_receive_layout).getVisibility());

        // The copy button puts the code on the system clipboard as the first item of the primary
        // clip.
        page.findViewById(R.id.gift_code_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) panel.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // After these two clicks the gift box list is visible and holds one row: the claimed code
        // after its label.
        page.findViewById(R.id.commit_tv).performClick();
        page.findViewById(R.id.title_right_tv).performClick();
        ListView box = page.findViewById(R.id.giftbox_lv);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(1, box.getCount());
        assertEquals(panel.getString(R.string.gift_code_string) + code, text(row(box, 0), R.id.item_gift_count_tv));
    }

    @Test
    public void twoQuickClaimsAreBothAnswered() {
        openPanel();
        View page = tab(R.id.floating_gift_layout, FloatGiftFragment.class);
        ListView list = page.findViewById(R.id.giftlist_lv);
        assertTrue(waitFor(() -> list.getCount() == 2));
        // Row 1 is the 5-count gift and row 0 the 100-count one; both claims are clicked before
        // either answer arrives.
        View first = row(list, 1), second = row(list, 0);
        first.findViewById(R.id.item_gift_receive_tv).performClick();
        second.findViewById(R.id.item_gift_receive_tv).performClick();
        // Each answer reloads the list; the last reload counts both claims.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2
                && text(row(list, 0), R.id.item_gift_count_tv).endsWith("99/100")
                && text(row(list, 1), R.id.item_gift_count_tv).endsWith("4/5")));
        assertNotEquals(panel.getString(R.string.network_error_string), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftListFailingAfterThePageIsLeftIsStillReported() {
        openPanel();
        ListView list = tab(R.id.floating_gift_layout, FloatGiftFragment.class).findViewById(R.id.giftlist_lv);
        assertTrue(waitFor(() -> list.getCount() == 2));
        // The session ends on the server, as after a login elsewhere; the reload fails after the page is left.
        GameServer.findUser("player1").token = "newer";
        // Clicking the gift tab starts a reload, and switching to the user tab at once leaves the
        // gift page before the failure comes back; its toast must still appear, starting with the
        // failed-claim text.
        panel.findViewById(R.id.floating_gift_layout).performClick();
        panel.findViewById(R.id.floating_user_layout).performClick();
        String failed = panel.getString(R.string.gift_receive_failed_string);
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(failed)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved JPEG is read back by MediaStore
    public void activityImageIsFetchedAndALongPressSavesIt() {
        openPanel();
        View page = tab(R.id.floating_charge_layout, FloatFunctionFragment.class);
        ImageView image = page.findViewById(R.id.float_function_iv);
        assertTrue(waitFor(() -> image.getDrawable() != null));
        assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // A long press saves the image as a JPEG under the package name's QRcode_image folder on
        // external storage; the size is checked with no wait, so the file is already written when
        // the click returns.
        image.performLongClick();
        File saved = new File(Environment.getExternalStorageDirectory(), panel.getPackageName() + "/QRcode_image/qrcode_app.jpg");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void customerServiceShowsInitDetailsDialsAndFetchesItsImage() {
        openPanel();
        View page = tab(R.id.floating_server_layout, FloatServerFragment.class);
        // Each line is its label resource followed by the value the server gave at init.
        assertEquals(panel.getString(R.string.service_phone_string) + "4008008000", text(page, R.id.server_tel_tv));
        assertEquals(panel.getString(R.string.service_wechat_string) + "gamesdk_service", text(page, R.id.server_qq_tv));
        assertEquals(panel.getString(R.string.service_work_time_string) + "09:00-18:00", text(page, R.id.server_time_tv));

        // The number opens the dialler through ACTION_DIAL and a tel: URI, which starts no call.
        page.findViewById(R.id.server_tel_tv).performClick();
        Intent dial = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008008000", dial.getDataString());

        ImageView image = page.findViewById(R.id.server_app_icon_iv);
        assertTrue(waitFor(() -> image.getDrawable() != null));
    }

    @Test
    public void realNameNeedsNameAndIdThenMarksTheUserCentreVerified() {
        openPanel();
        View rows = tab(R.id.floating_user_layout, FloatUserFragment.class);
        assertTrue(shows(rows, R.id.user_verified_layout, R.string.realname_authentication_string));
        assertTrue(shows(rows, R.id.user_account_layout, R.string.account_safe_string));
        assertTrue(shows(rows, R.id.user_info_layout, R.string.modify_password_string));
        rows.findViewById(R.id.user_verified_layout).performClick();
        View page = pageView(panel, FloatUserVerifiedFragment.class);
        // Empty fields are caught in order: an empty name is reported first, and the ID number
        // only once a name is there.
        page.findViewById(R.id.verified_commit_tv).performClick();
        assertEquals(panel.getString(R.string.name_not_empty_string), ShadowToast.getTextOfLatestToast());
        type(page, R.id.verified_name_et, "Zhang San");
        page.findViewById(R.id.verified_commit_tv).performClick();
        assertEquals(panel.getString(R.string.id_not_empty_string), ShadowToast.getTextOfLatestToast());

        type(page, R.id.verified_idcard_et, "11010519491231002X");
        page.findViewById(R.id.verified_commit_tv).performClick();
        // Success returns to the user centre with the verified mark shown and the arrow hidden,
        // and the server stores the name.
        assertTrue(waitFor(() -> page(panel, FloatUserFragment.class) != null));
        View centre = pageView(panel, FloatUserFragment.class);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.real_name_already).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.real_name_arrow).getVisibility());
        assertTrue(GameServer.findUser("player1").realName);
        assertEquals("Zhang San", GameServer.findUser("player1").name);
    }

    @Test
    public void realNamePassedAfterThePageIsLeftStillMarksTheUserCentre() {
        openPanel();
        tab(R.id.floating_user_layout, FloatUserFragment.class).findViewById(R.id.user_verified_layout).performClick();
        View page = pageView(panel, FloatUserVerifiedFragment.class);
        type(page, R.id.verified_name_et, "Zhang San");
        type(page, R.id.verified_idcard_et, "11010519491231002X");
        page.findViewById(R.id.verified_commit_tv).performClick();
        // The page is left before the answer arrives; the user centre it returns to must still
        // show the verified mark once the answer is in.
        page.findViewById(R.id.float_back).performClick();
        assertTrue(waitFor(() -> page(panel, FloatUserFragment.class) != null && View.VISIBLE
                == pageView(panel, FloatUserFragment.class).findViewById(R.id.real_name_already).getVisibility()));
    }

    @Test
    public void changingTheBoundPhoneFirstChecksTheCodeSentToIt() {
        String phone = "13800000000";
        openPanel();
        // The number typed below equals this one, so the commit's only complaint is the missing
        // code.
        YTAppService.bindPhone = phone;
        tab(R.id.floating_user_layout, FloatUserFragment.class);
        // No screen opens this page today; it is opened as the account page would.
        panel.replaceFragment(4, new FloatUserAccountPhoneFragment());
        SafeAccountEvent event = new SafeAccountEvent();
        event.setBindPhoneState(1);
        EventBus.getDefault().post(event);
        View page = pageView(panel, FloatUserAccountPhoneFragment.class);
        type(page, R.id.account_bind_phone_et, phone);
        // Committing without a code stops at the code prompt and does not move on to the new-phone
        // page.
        page.findViewById(R.id.account_pwd_commit_tv).performClick();
        assertEquals(panel.getString(R.string.hint_vcode), text(page, R.id.pwd_prompt_tv));
        assertNull(page(panel, FloatUserAccountNewPhoneFragment.class));

        page.findViewById(R.id.account_get_vcode_tv).performClick();
        // Waits both for the server to record a code for the phone and for the SDK to keep its
        // copy in YTAppService.smsVCode.
        assertTrue(waitFor(() -> GameServer.codes.containsKey(phone) && !YTAppService.smsVCode.isEmpty()));
        type(page, R.id.account_vcode_et, GameServer.codes.get(phone));
        page.findViewById(R.id.account_pwd_commit_tv).performClick();
        // Only with the code the server sent does the new-phone page open.
        assertTrue(waitFor(() -> page(panel, FloatUserAccountNewPhoneFragment.class) != null));
    }

    @Test
    public void bindMailChecksAddressAndCodeThenTheAccountPageShowsIt() {
        openPanel();
        tab(R.id.floating_user_layout, FloatUserFragment.class).findViewById(R.id.user_account_layout).performClick();
        pageView(panel, FloatUserAccountFragment.class).findViewById(R.id.account_phone_tv).performClick();
        View page = pageView(panel, FloatUserAccountEmailFragment.class);
        // account_phone_tv on the account page leads to the mail binding page.
        assertEquals(panel.getString(R.string.bind_email_tip_string), text(page, R.id.bing_description));

        // A malformed address is reported in the prompt line with no wait, before any code is
        // asked for.
        type(page, R.id.account_bind_email_et, "not-a-mail");
        page.findViewById(R.id.account_get_vcode_tv).performClick();
        assertEquals(panel.getString(R.string.email_format_error_string), text(page, R.id.pwd_prompt_tv));

        String mail = "p1@mail.example"; // a short local part is valid too
        type(page, R.id.account_bind_email_et, mail);
        page.findViewById(R.id.account_get_vcode_tv).performClick();
        assertTrue(waitFor(() -> GameServer.codes.containsKey(mail) && !YTAppService.emailVCode.isEmpty()));
        // Picks a code sure to differ from the real one: 111111 when the server's code happens to
        // be 000000, else 000000.
        type(page, R.id.account_vcode_et, "000000".equals(GameServer.codes.get(mail)) ? "111111" : "000000");
        page.findViewById(R.id.account_pwd_commit_tv).performClick();
        // The rejection is checked without idling the looper, so it has to come from the click
        // itself.
        assertEquals(panel.getString(R.string.verify_code_error_string), text(page, R.id.pwd_prompt_tv));

        type(page, R.id.account_vcode_et, GameServer.codes.get(mail));
        page.findViewById(R.id.account_pwd_commit_tv).performClick();
        assertTrue(waitFor(() -> page(panel, FloatUserAccountFragment.class) != null));
        // The account page then shows the mail in user_bind_phone, and the server keeps it as the
        // user's email.
        assertEquals(mail, text(pageView(panel, FloatUserAccountFragment.class), R.id.user_bind_phone));
        assertEquals(mail, GameServer.findUser("player1").email);
    }

    @Test
    public void changePasswordStopsOnMismatchAndSavesTheNewOne() {
        openPanel();
        tab(R.id.floating_user_layout, FloatUserFragment.class).findViewById(R.id.user_info_layout).performClick();
        View page = pageView(panel, FloatUserAccountPwdFragment.class);
        type(page, R.id.account_old_pwd_et, "pass123");
        type(page, R.id.account_new_pwd_et, "newpass1");
        type(page, R.id.account_new_pwd_again_et, "newpass2");
        // Mismatched new passwords stop at the prompt line and leave the server's password
        // unchanged.
        page.findViewById(R.id.account_pwd_commit_tv).performClick();
        assertEquals(panel.getString(R.string.new_password_error_string), text(page, R.id.pwd_prompt_tv));
        assertEquals("pass123", GameServer.findUser("player1").password);

        type(page, R.id.account_new_pwd_again_et, "newpass1");
        page.findViewById(R.id.account_pwd_commit_tv).performClick();
        // On success the new password must reach all four copies: the server, the saved-user file,
        // the record UserLoginInfodao returns as last, and the session's UserInfo.
        assertTrue(waitFor(() -> page(panel, FloatUserFragment.class) != null));
        assertEquals("newpass1", GameServer.findUser("player1").password);
        assertEquals("newpass1", SaveUserUtil.getUserPassword(panel));
        assertEquals("newpass1", UserLoginInfodao.getInstance(panel).getUserInfoLast().password);
        assertEquals("newpass1", YTAppService.userinfo.password);
    }
}
