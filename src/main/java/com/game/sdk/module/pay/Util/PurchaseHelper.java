/*
 * Two routes lead back to the caller. Purchase results from the billing flow come in through the
 * PurchasesUpdatedListener set on the builder, while each query or consume request carries its own
 * callback. Every public method wraps its work in a Runnable for executeServiceRequest, whose only
 * guard is the isServiceConnected flag kept by the setup and disconnect callbacks. For a one-time
 * product the calls run in this order: getSkuDetails supplies the SkuDetails that
 * launchBillingFLow needs, the outcome arrives in onPurchasesUpdated, and consumeAsyncPurchase
 * then lets the product be bought again.
 */
package com.game.sdk.module.pay.Util;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import org.json.JSONException;

/**
 * Google Play Billing client wrapper. The constructor connects; every result comes back through
 * PurchaseHelperListener. A request made while disconnected reconnects first.
 */
public class PurchaseHelper {

    private static final String TAG = "PurchaseHelper";

    /**
     * Kept only because launchBillingFlow needs an Activity to show the purchase screen on.
     */
    private Activity mActivity;
    private BillingClient mBillingClient;
    private PurchaseHelperListener mListener;
    /**
     * True only after a setup result of OK and until the service reports a disconnect. It starts
     * false, so a request made before the first setup finishes calls startConnection again with
     * that request.
     */
    private boolean isServiceConnected;

    public PurchaseHelper(Activity activity, PurchaseHelperListener listener) {
        mActivity = activity;
        mListener = listener;
        // The update listener reads mListener when a purchase result arrives, which is why
        // mListener is assigned above, before the client exists.
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        mListener.onPurchasesUpdated(billingResult, purchases);
                    }
                })
                .enablePendingPurchases()
                .build();
        // Passing null means the first setup result always goes to onServiceConnected, whether it
        // is OK or not.
        startServiceConnection(null);
    }

    /**
     * Connects; then runs request if given and connected, otherwise reports the result through
     * onServiceConnected (always for the first connection, and for a failed reconnection).
     */
    private void startServiceConnection(final Runnable request) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
                // Any code other than OK leaves the flag false, so the next request tries to
                // connect again.
                isServiceConnected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                // After a successful reconnection the queued request runs and onServiceConnected
                // is not called. After a failed one the request is dropped and only the failure
                // result is reported.
                if (isServiceConnected && request != null) {
                    request.run();
                } else {
                    mListener.onServiceConnected(billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
                // Only clears the flag; nothing reconnects until the next request passes through
                // executeServiceRequest.
                isServiceConnected = false;
            }
        });
    }

    /**
     * Runs request now if connected. Otherwise it hands request to startConnection, where it runs
     * only if the setup succeeds.
     */
    private void executeServiceRequest(Runnable request) {
        if (isServiceConnected) {
            request.run();
        } else {
            startServiceConnection(request);
        }
    }

    /**
     * 查询已拥有(未消耗)的商品, 结果交给 onPurchasehistoryResponse
     * @param skuType BillingClient.SkuType.INAPP or SUBS
     */
    public void getPurchasedItems(final String skuType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // queryPurchases answers at once, without a callback. Its purchase list is passed
                // on as returned, and the response code is not checked.
                Purchase.PurchasesResult result = mBillingClient.queryPurchases(skuType);
                mListener.onPurchasehistoryResponse(result.getPurchasesList());
            }
        });
    }

    /**
     * 查询商品详情, 结果交给 onSkuQueryResponse (失败时为 null)
     */
    public void getSkuDetails(final List<String> skuList, final String skuType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(skuType)
                        .build();
                // The answer is asynchronous. Only an OK code passes the list on; any other code
                // sends null, so the listener must handle null.
                mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        Log.d(TAG, "onSkuDetailsResponse: " + billingResult.getResponseCode());
                        // onSkuQueryResponse is declared to throw JSONException. It is caught here
                        // and only printed, so the caller gets no other signal.
                        try {
                            mListener.onSkuQueryResponse(
                                    billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? skuDetailsList : null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 拉起购买界面; the outcome arrives in onPurchasesUpdated.
     * @param accountId stored in the purchase as obfuscatedAccountId
     */
    public void launchBillingFLow(final SkuDetails skuDetails, final String accountId) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(accountId)
                        .build();
                // The returned code only tells whether the purchase screen opened. It is logged,
                // not passed to the listener, and the purchase itself arrives later in
                // onPurchasesUpdated.
                BillingResult result = mBillingClient.launchBillingFlow(mActivity, params);
                Log.d(TAG, "launchBillingFlow: " + result.getResponseCode());
            }
        });
    }

    /**
     * 消耗商品, so the same in-app product can be bought again.
     */
    public void consumeAsyncPurchase(final Purchase purchase) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // The consume result is only logged; the listener is not told whether it
                // succeeded.
                mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        Log.d(TAG, "onConsumeResponse: " + billingResult.getResponseCode() + " " + purchaseToken);
                    }
                });
            }
        });
    }

    /**
     * Callbacks a user of PurchaseHelper implements. All four go to the one instance given to the
     * constructor.
     */
    public interface PurchaseHelperListener {
        void onServiceConnected(BillingResult billingResult);

        void onSkuQueryResponse(List<SkuDetails> skuDetails) throws JSONException;

        void onPurchasehistoryResponse(List<Purchase> purchasedItems);

        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }
}
