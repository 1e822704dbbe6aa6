/*
 * Drives payment from game.pay() through ChargeActivity's wheel of server channels to each pay
 * screen, and reads the game's payment callbacks from ExampleGame.results. Taps are real touch
 * events on the laid-out wheel, and each tap leaves one order in the stub server, which the pay
 * screen's intent must match. Google Play runs against the billing client that buys nothing, so an
 * unpaid answer comes first and then a paid purchase is handed to the listener by hand. Alipay,
 * WeChat and the H5 pages are checked for no app installed, the unpaid PayTask answer, the loaded
 * URL, and certificate errors that are always cancelled.
 */
package com.game.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.game.sdk.R;
import com.game.sdk.SdkTest;
import com.game.sdk.example.ExampleGame;
import com.game.sdk.module.pay.AlipayActivity;
import com.game.sdk.module.pay.GooglePayActivity;
import com.game.sdk.module.pay.WFTPayActivity;
import com.game.sdk.module.ui.ChargeActivity;
import com.game.sdk.module.ui.GpChargeActivity;
import com.game.sdk.module.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameServer;

/** The charge screen and the Google Play, Alipay and WeChat/H5 pay screens. */
public class PayTest extends SdkTest {

    /**
     * The same list the example game appends every callback to.
     */
    private static final List<String> results = ExampleGame.results;

    /** The wheel lists the server's channels; a tapped row gets an order and its pay screen. */
    @Test
    public void chargeScreenListsChannelsAndHandsOnTheTappedOne() {
        ChargeActivity charge = openChargeScreen(6);
        // rows() lists only rows inside the wheel's height, so the order here is the server's
        // channel order as shown.
        assertEquals(Arrays.asList("Google Play", "Alipay", "WeChat Pay"), rows(charge));
        Intent next = tap(charge, "Alipay");
        GameServer.Order order = onlyOrder();
        assertEquals(AlipayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("alipay", next.getStringExtra("pay_type"));
        assertEquals(order.id, next.getStringExtra("order_id"));
        assertEquals(order.payToken, next.getStringExtra("pay_token"));
        // The order amount is the money passed to game.pay, compared exactly with a delta of 0.
        assertEquals(6.0, order.amount, 0);
    }

    @Test
    public void closingChargeScreenReportsCancel() {
        ChargeActivity charge = openChargeScreen(6);
        charge.findViewById(R.id.charge_close_layout).performClick();
        assertTrue(charge.isFinishing());
        // Closing reports code 2 with the charged amount appended after the message.
        assertEquals("paymentError: 2 支付失败 6.0", payment(1));
    }

    /** Google Play: order on the server, the store answers unpaid; then a paid purchase is checked and consumed. */
    @Test
    public void googlePlayUnpaidThenPaidPurchase() throws Exception {
        ChargeActivity charge = openChargeScreen(6);
        GpChargeActivity gp = openGpCharge(charge).get();
        GameServer.Order order = onlyOrder();
        // GpChargeActivity hands off to GooglePayActivity with the server order id, then finishes.
        Intent toStore = shadowOf(gp).getNextStartedActivity();
        assertEquals(order.id, toStore.getStringExtra("order_id"));
        assertTrue(gp.isFinishing());
        GooglePayActivity store = Robolectric.buildActivity(GooglePayActivity.class, toStore).setup().get();
        // The billing client answers the flow with BILLING_UNAVAILABLE (3), which the game sees as
        // a purchase update error.
        assertEquals("paymentError: 3 purchase update error 6.0", payment(1));
        assertTrue(store.isFinishing());
        // The charge screen stays open after the unpaid answer, so the player could pick again.
        assertFalse(charge.isFinishing());

        String json = new JSONObject().put("orderId", "GPA.1").put("productId", "coins60")
                .put("purchaseToken", "token-1").put("purchaseState", 0)
                .put("obfuscatedAccountId", order.id + "&&6.0").toString();
        // The purchase is given straight to GooglePayActivity's listener with OK, as the store
        // would after a real payment.
        store.getPurchaseHelperListener().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(json, "signature")));
        assertEquals("paymentSuccess: 6.0 pay success", payment(2));
        assertTrue(order.paid);
        assertTrue(charge.isFinishing());
        // Consumption runs later on the main looper, so the test waits for PurchaseHelper's log of
        // response 0 and the same token.
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("PurchaseHelper").stream()
                .anyMatch(log -> log.msg.equals("onConsumeResponse: 0 token-1"))));
    }

    @Test
    public void googlePlayZeroAmountFinishesBeforeAnyOrder() {
        // A zero amount is refused with a toast before any order request, so the server holds no
        // orders.
        GpChargeActivity gp = openGpCharge(openChargeScreen(0)).get();
        assertTrue(gp.isFinishing());
        assertEquals("charge_money is null", ShadowToast.getTextOfLatestToast());
        assertTrue(GameServer.orders.isEmpty());
    }

    @Test
    public void googlePlayResumeAsksPayStatus() {
        ActivityController<GpChargeActivity> gp = openGpCharge(openChargeScreen(6));
        // Pausing and resuming makes the screen ask the server for the order's status, which is
        // still unpaid.
        gp.pause().resume();
        assertEquals("paymentError: 0 order not paid 6.0", payment(1));
    }

    /** With no Alipay app the game is told so. */
    @Test
    public void alipayWithoutAppReportsNotInstalled() {
        // No Alipay app is installed under Robolectric, so the screen reports the error and stays
        // open.
        Intent toAlipay = tap(openChargeScreen(6), "Alipay");
        Activity alipay = Robolectric.buildActivity(AlipayActivity.class, toAlipay).setup().get();
        assertEquals("paymentError: 0 alipay not install 6.0", payment(1));
        assertEquals("alipay not install", ShadowToast.getTextOfLatestToast());
        assertFalse(alipay.isFinishing());
    }

    @Test
    public void alipayVoucherRunsPayTaskAndReportsItsUnpaidAnswer() {
        login();
        // Nothing in the SDK opens the voucher path; the game's listener is set as showPay sets it.
        GpChargeActivity.paymentListener = game;
        Intent voucher = new Intent(game, AlipayActivity.class).putExtra("money", 6.0).putExtra("pay_type", "代金券");
        Robolectric.buildActivity(AlipayActivity.class, voucher).setup();
        // The PayTask used here always answers unpaid, which the game receives as code 0 with the
        // 支付失败 message.
        assertEquals("paymentError: 0 支付失败 6.0", payment(1));
        assertEquals("alipay", onlyOrder().channel);
    }

    /** WeChat pay with no WeChat app is reported. */
    @Test
    public void wechatPayWithoutAppReportsNotInstalled() {
        Intent toWeChat = tap(openChargeScreen(6), "WeChat Pay");
        assertEquals(WFTPayActivity.class.getName(), toWeChat.getComponent().getClassName());
        Robolectric.buildActivity(WFTPayActivity.class, toWeChat).setup();
        assertEquals("paymentError: 0 wechat not install 6.0", payment(1));
    }

    @Test
    public void h5PayPagesLoadWithTheOrderId() {
        // Replacing the channels leaves only the two H5 choices, each of which opens a web page in
        // WFTPayActivity.
        GameServer.payChannels.clear();
        GameServer.payChannels.put("alipayh5", "Alipay H5");
        GameServer.payChannels.put("vmcard", "Card");
        ChargeActivity charge = openChargeScreen(6);
        // tap() only peeks at the started intent, so getNextStartedActivity here takes it off the
        // queue and the next tap sees its own screen.
        assertEquals("http://www.paysite.example/sdk3.0/alipayv1/h5alipay.php?order_id=" + onlyOrderAfter(charge, "Alipay H5"),
                loadedUrl(shadowOf(charge).getNextStartedActivity()));
        // Cleared between taps so onlyOrder, which requires exactly one order, finds the Card
        // order.
        GameServer.orders.clear();
        assertEquals("http://sdk.gamesite.example/h5/pay.html?order_id=" + onlyOrderAfter(charge, "Card") + "&pay_name=vmcard",
                loadedUrl(shadowOf(charge).getNextStartedActivity()));
    }

    @Test
    public void payPageCertificateErrorCancelsItsLoadWhicheverButtonIsTapped() {
        GameServer.payChannels.clear();
        GameServer.payChannels.put("vmcard", "Card");
        Intent toPage = tap(openChargeScreen(6), "Card");
        WebView web = Robolectric.buildActivity(WFTPayActivity.class, toPage).setup().get().findViewById(R.id.bfpay_web);
        List<String> answers = new ArrayList<>();
        // The handler only records which answer the page's client gave.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // An untrusted certificate on the URL the page has just loaded.
        SslError error = new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("sdk.gamesite.example", "self", "", ""), shadowOf(web).getLastLoadedUrl());
        // The error is raised once for each dialog button; each round waits for the dialog to
        // close before the next.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, error);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
        // Both buttons lead to cancel, so the page never goes on with the bad certificate.
        assertEquals(Arrays.asList("cancel", "cancel"), answers);
    }

    private String onlyOrderAfter(ChargeActivity charge, String row) {
        tap(charge, row);
        return onlyOrder().id;
    }

    private static String loadedUrl(Intent toPayScreen) {
        // Opening the pay screen makes its WebView load the page; the shadow reports the URL it
        // was asked for.
        Activity page = Robolectric.buildActivity(WFTPayActivity.class, toPayScreen).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.bfpay_web)).getLastLoadedUrl();
    }

    /** Logs in and asks to pay money for "coins60": the charge screen, laid out. */
    private ChargeActivity openChargeScreen(double money) {
        login();
        game.pay(money, "coins60");
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // rows() and tap() need real row positions, so this waits until the wheel has a height.
        waitFor(() -> charge.findViewById(R.id.listview).getHeight() > 0);
        return charge;
    }

    /** The charge screen's Google Play choice: GpChargeActivity, after its order request. */
    private static ActivityController<GpChargeActivity> openGpCharge(ChargeActivity charge) {
        ActivityController<GpChargeActivity> gp = Robolectric.buildActivity(GpChargeActivity.class, tap(charge, "Google Play")).setup();
        // The Google Play screen finishes after its order request, or at once on a zero amount, so
        // waiting for finishing covers both.
        waitFor(() -> gp.get().isFinishing());
        return gp;
    }

    private static List<String> rows(ChargeActivity charge) {
        WheelView wheel = charge.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < wheel.getChildCount(); i++) {
            View row = wheel.getChildAt(i);
            // Rows at or below the wheel's height lie outside it and are not listed.
            if (row.getTop() < wheel.getHeight()) {
                rows.add(((TextView) row.findViewById(R.id.charge_type_tv)).getText().toString());
            }
        }
        return rows;
    }

    /** Taps the row showing label and returns the screen the charge screen then starts. */
    private static Intent tap(ChargeActivity charge, String label) {
        WheelView wheel = charge.findViewById(R.id.listview);
        for (int i = 0; i < wheel.getChildCount(); i++) {
            View row = wheel.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.charge_type_tv)).getText().toString())) {
                // The touch lands at the row's vertical middle, 10 px in; a row with top 40 and
                // height 60 is tapped at y = 70.
                float y = row.getTop() + row.getHeight() / 2f;
                wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
                wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
                // The started intent is peeked, not taken, so callers can still read it with
                // getNextStartedActivity.
                waitFor(() -> shadowOf(charge).peekNextStartedActivity() != null);
                return shadowOf(charge).peekNextStartedActivity();
            }
        }
        fail("no row " + label);
        // Never reached, since fail throws; it only satisfies the compiler.
        return null;
    }

    private static GameServer.Order onlyOrder() {
        // Asserts exactly one order exists before returning it, so a stray or missing order fails
        // here.
        assertEquals(1, GameServer.orders.size());
        return GameServer.orders.values().iterator().next();
    }

    /** Waits for the game's n-th payment callback (from 1) and returns it. */
    private static String payment(int n) {
        List<String> payments = new ArrayList<>();
        waitFor(() -> {
            payments.clear();
            results.stream().filter(r -> r.startsWith("payment")).forEach(payments::add);
            return payments.size() >= n;
        });
        // When fewer than n payment callbacks arrive, a message holding all results is returned
        // instead of throwing, so the caller's assertEquals shows what came.
        return payments.size() >= n ? payments.get(n - 1) : "no payment callback " + n + " in " + results;
    }
}
