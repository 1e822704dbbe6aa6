/*
 * Runs one Google Play in-app purchase inside a blank activity and reports it through
 * Util.onGpPayReqSuc or Util.onGpPayReqFail. onCreate reads the product and order extras and
 * builds a PurchaseHelper whose listener drives the flow: when the helper reports a connection it
 * queries owned purchases once and the details of the product id in productname, launches the
 * billing flow tagged with order id and amount, and passes each completed purchase to
 * vaildPurchase. vaildPurchase asks the server to check the purchase, then consumes it whatever
 * the answer. Purchases delivered to the history callback are consumed without a server check.
 */
package com.game.sdk.module.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.game.sdk.R;
import com.game.sdk.base.BaseActivity;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.PayUtil;
import com.game.sdk.module.interfaceimpl.OnPaymentListener;
import com.game.sdk.module.pay.Util.PurchaseHelper;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayActivity extends BaseActivity {

    private static final int RQF_PAY = 1000;

    private double charge_money;
    private String productname;
    private String productType;
    private String productdesc;
    private String order_id;
    private String pay_type;
    private String pay_token;
    private String order_info;
    private String merchantName;

    private Context mContext;

    /**
     * Created once in onCreate with the listener below; every query, launch and consume in this
     * class goes through it.
     */
    PurchaseHelper purchaseHelper;

    //支付状态查询是否挂起
    static boolean isPurchaseQueryPending = true;
    //用户购买历史
    List<Purchase> purchaseHistory;
    //支付结果回调
    static public OnPaymentListener paymentListener;

    public int GpPayResponseServiceConnectedFailed = -1000;
    /**
     * Code passed to onGpPayReqFail when the server check rejects the purchase or the request
     * fails.
     */
    public int GpPayResponseVaildPurchaseFailed = -1001;

    private static final String TAG = "GooglePayActivity";

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Applies a fade transition each time the activity finishes, in place of the default one.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View container = inflater.inflate(R.layout.sdk_pay_null, null);
        setContentView(container);
        Intent intent = this.getIntent();
        // charge_money is used for failure reports made before a purchase exists and for the
        // launch tag; vaildPurchase reports the amount parsed back out of the purchase instead.
        charge_money = intent.getDoubleExtra("money", 0.0f);
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        order_id = intent.getStringExtra("order_id");
        // productType serves both the detail query and the owned-items query made after
        // ITEM_ALREADY_OWNED; productname serves as the product id.
        productType = getIntent().getStringExtra("productType");

        pay_token = intent.getStringExtra("pay_token");
        // The flag is static and so shared by every instance; resetting it here makes each new
        // activity run the owned-purchase query on its first connection callback only.
        isPurchaseQueryPending = true;
        purchaseHelper = new PurchaseHelper(this, getPurchaseHelperListener());
        Log.i(TAG, "===== pay info =====");
        Log.i(TAG, "charge_money: " + charge_money);
        Log.i(TAG, "productname: " + productname);
        Log.i(TAG, "productdesc: " + productdesc);
        Log.i(TAG, "order_id: " + order_id);
        Log.i(TAG, "productType: " + productType);
    }

    /**
     * Builds the listener that drives the purchase; its callbacks read this activity's fields, so
     * they use the extras read in onCreate.
     */
    public PurchaseHelper.PurchaseHelperListener getPurchaseHelperListener() {
        return new PurchaseHelper.PurchaseHelperListener() {
            @Override
            public void onServiceConnected(BillingResult billingResult) {
                Log.d(TAG, "onServiceConnected: " + billingResult.toString());
                // The owned-purchase query runs on the first connection callback even when the
                // response code is not OK.
                if (isPurchaseQueryPending) {
                    purchaseHelper.getPurchasedItems(BillingClient.SkuType.INAPP);
                    isPurchaseQueryPending = false;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // One-entry list holding the product id from productname.
                    ArrayList<String> items = new ArrayList<String>() {{
                        add(productname);
                    }};
                    purchaseHelper.getSkuDetails(items, productType);
                } else {
                    // A failed connection reports the billing debug message and response code, and
                    // no detail query is made.
                    Util.onGpPayReqFail(billingResult.getDebugMessage(), charge_money, billingResult.getResponseCode(), GooglePayActivity.this);
                }
            }

            @Override
            public void onSkuQueryResponse(List<SkuDetails> skuDetails) throws JSONException {
                Log.i(TAG, "onSkuQueryResponse: ");
                // A null or empty detail list reports failure with code -1 and launches nothing.
                if (skuDetails == null || skuDetails.size() == 0) {
                    Log.i(TAG, "onSkuQueryResponse: skuDetails null = " + (skuDetails == null));
                    Util.onGpPayReqFail("onSkuQueryResponse error", charge_money, -1, GooglePayActivity.this);
                    return;
                }
                for (SkuDetails detail : skuDetails) {
                    Log.i(TAG, "onSkuQueryResponse detail: " + detail.toString());
                    // Each returned detail gets its own flow, tagged order_id + "&&" +
                    // charge_money, e.g. "A1&&6.99"; vaildPurchase parses the amount back out of
                    // that shape.
                    purchaseHelper.launchBillingFLow(detail, order_id + "&&" + charge_money);
                }
            }

            private Map<String, String> json2Map(String jsonStr) throws JSONException {
                JSONObject json = new JSONObject(jsonStr);
                Map<String, String> map = new HashMap<>();
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = json.getString(key);
                    map.put(key, String.valueOf(value));
                }
                return map;
            }

            @Override
            public void onPurchasehistoryResponse(List<Purchase> purchasedItems) {
                Log.i(TAG, "onPurchasehistoryResponse: ");
                // A null list ends here; each purchase in it is consumed without a server check or
                // pay callback.
                purchaseHistory = purchasedItems;
                if (purchaseHistory == null) {
                    return;
                }
                for (Purchase purchase : purchasedItems) {
                    Log.i(TAG, "onPurchasehistoryResponse purchase: " + purchase.toString());
                    handlePurchase(purchase);
                }
            }

            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // OK sends each purchase to vaildPurchase, and a null list then ends with no
                // callback; ITEM_ALREADY_OWNED reports nothing and asks again for owned items of
                // productType, whose purchases the history callback consumes; any other code, a
                // user cancel included, reports failure with that code.
                Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //支付购买成功,下一步验证支付
                    if (purchases == null) {
                        return;
                    }
                    for (Purchase purchase : purchases) {
                        Log.d(TAG, purchase.toString());
                        vaildPurchase(purchase);

                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    //该商品已拥有 ，立刻消耗
                    purchaseHelper.getPurchasedItems(productType);
                } else {
                    //支付失败，中途退出
                    Util.onGpPayReqFail("purchase update error", charge_money, billingResult.getResponseCode(), GooglePayActivity.this);
                }
            }
        };
    }

    /**
     * Consumes through the helper; it runs for every history purchase and after every server
     * check, passed or not.
     */
    private void handlePurchase(Purchase purchase) {
        Log.i(TAG, "handlePurchase: " + purchase.toString());
        purchaseHelper.consumeAsyncPurchase(purchase);
    }

    /**
     * Sends the original purchase JSON and its signature to the server with pay_token and "1" in
     * both amount slots; both answers call handlePurchase, so the purchase is consumed even when
     * the check fails.
     */
    private void vaildPurchase(final Purchase purchase) {
        try {
            JSONObject appPurchase = new JSONObject(purchase.getOriginalJson());
            // The field read here is split on "&&" and its second part parsed, so "A1&&6.99" gives
            // 6.99; a missing field, no "&&" or a non-number throws into the catch below, which
            // only prints the trace, so no server check, consume or callback follows.
            final double tempChargeMoney = Double.valueOf(appPurchase.getString("obfuscatedAccountId").split("&&")[1]);
            //去服务端验证支付
            PayUtil.reqGpPay(YTAppService.userinfo.mem_id,
                    YTAppService.userinfo.user_token, "1", "1", pay_token, purchase.getOriginalJson(), purchase.getSignature(), this,
                    new NetCallBack() {
                        // Only result.code 1 counts as verified and reports success with the
                        // parsed amount; any other code reports failure with the validation
                        // failure code.
                        @Override
                        public void onInitSuccess(ResultCode result) {
                            handlePurchase(purchase);
                            if (result.code == 1) {
                                Util.onGpPayReqSuc("pay success", tempChargeMoney, GooglePayActivity.this);
                            } else {
                                Util.onGpPayReqFail("vaild failed", tempChargeMoney, GpPayResponseVaildPurchaseFailed, GooglePayActivity.this);
                            }
                        }

                        @Override
                        public void onInitFail(ResultCode result) {
                            // A failed request still consumes the purchase before reporting
                            // failure with the parsed amount.
                            Log.i("", "onInitFail: code=" + result.code);
                            handlePurchase(purchase);
                            Util.onGpPayReqFail("pay failed", tempChargeMoney, GpPayResponseVaildPurchaseFailed, GooglePayActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
