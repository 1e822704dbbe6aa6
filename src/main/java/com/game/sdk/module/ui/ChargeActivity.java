/*
 * The order request is copied from the launching Intent in onCreate, kept in fields and reused
 * unchanged for every pay attempt; the user id and token come from YTAppService.userinfo. Choosing
 * a channel runs OnPayType, which either forwards the whole Intent or asks the server for an
 * order. toPay then turns the server's reply into a pay screen Intent, or into a direct coin
 * payment reported through coinPayCallBack. Backing out reports a cancel through
 * GpChargeActivity's static paymentListener, so that listener must be set before this screen is
 * used.
 */
package com.game.sdk.module.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.game.sdk.R;
import com.game.sdk.base.BaseActivity;
import com.game.sdk.bean.ChannelMessage;
import com.game.sdk.bean.PaymentErrorMsg;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.PayUtil;
import com.game.sdk.module.interfaceimpl.OnPayTypeListener;
import com.game.sdk.module.pay.AlipayActivity;
import com.game.sdk.module.pay.WFTPayActivity;
import com.game.sdk.module.widget.ChargeView;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The charge screen YTSDKManager.showPay opens: ChargeView lists the pay channels and the chosen
 * one is handed on. gppay goes to GpChargeActivity, which makes its own order; the others first get
 * an order from PayUtil.pay and go to their pay screen, or are paid here (ptbpay, gamepay). It stays
 * open under the pay screens, which close it (by its name in ActivityTaskManager) when done.
 */
public class ChargeActivity extends BaseActivity implements OnPayTypeListener {
    private String roleid, serverid, roleName, serverName, attach;
    private double charge_money;
    private String productname, productdesc;
    private ChargeView charge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        roleName = intent.getStringExtra("roleName");
        serverName = intent.getStringExtra("serverName");
        // A missing money extra becomes 0, and that value is then sent as the order amount.
        charge_money = intent.getDoubleExtra("money", 0);
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        attach = intent.getStringExtra("attach");
        // Registered by name so a pay screen can later close this one through
        // ActivityTaskManager.removeActivity. A second ChargeActivity replaces the first under the
        // same name.
        ActivityTaskManager.getInstance().putActivity("ChargeActivity", this);
        // The second this is the OnPayTypeListener, so a channel picked in ChargeView comes back
        // to OnPayType.
        charge = new ChargeView(this, this);
        // The list's back button takes the same path as the system back key, so both report the
        // cancel.
        charge.setBackOnlist(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pushView2Stack(charge.getContentView());
    }

    @Override
    public void OnPayType(final ChannelMessage channelMessage) {
        if ("gppay".equals(channelMessage.type)) {
            // GpChargeActivity reads the same extras as this screen.
            startActivity(new Intent(getIntent()).setClass(this, GpChargeActivity.class));
            return;
        }
        DialogUtil.showDialog(this, "loading...");
        // Amounts go as strings by concatenation, so a money of 6 becomes "6.0" and 6.5 becomes
        // "6.5".
        PayUtil.pay(YTAppService.userinfo.mem_id, YTAppService.userinfo.user_token
                , serverName, serverid, productname, productdesc, attach, charge_money + "", roleName
                , roleid, YTAppService.city_id, this, new NetCallBack() {
                    @Override
                    public void onInitSuccess(ResultCode bean) {
                        try {
                            // "b" order_id, "c" pay_token, as GpChargeActivity reads them.
                            JSONObject jsonObject = new JSONObject(bean.data);
                            // A missing key, or data that is not JSON, throws here and is reported
                            // as a payment failure, so no pay screen opens.
                            toPay(channelMessage.type, jsonObject.getString("b"), jsonObject.getString("c"));
                        } catch (JSONException e) {
                            Util.showNetFailToast(ChargeActivity.this, getString(R.string.pay_failed_string), bean);
                        }
                    }

                    @Override
                    public void onInitFail(ResultCode bean) {
                        Util.showNetFailToast(ChargeActivity.this, getString(R.string.pay_failed_string), bean);
                    }
                });
    }

    /** Hands the order to the channel's pay screen; platform and game coins are paid right here. */
    private void toPay(String type, String order_id, String pay_token) {
        Intent intent;
        // Types not listed here return without starting anything. gppay is never one of them,
        // since OnPayType returns before calling this method.
        switch (type) {
            case "alipay":
                intent = new Intent(this, AlipayActivity.class);
                break;
            case "spay":
            case "minipay":
            case "alipayh5":
            case "vmcard":
                // These four channels open the same screen; the pay_type extra below is the only
                // one that differs between them.
                intent = new Intent(this, WFTPayActivity.class);
                break;
            case "ptbpay":
                // Paid without leaving this screen. charge_money goes in twice as a string, next
                // to the order's pay_token, and order_id is not used.
                PayUtil.reqQwbpay(YTAppService.userinfo.mem_id, YTAppService.userinfo.user_token,
                        charge_money + "", pay_token, charge_money + "", this, coinPayCallBack());
                return;
            case "gamepay":
                PayUtil.reqQwqpay(YTAppService.userinfo.mem_id, YTAppService.userinfo.user_token,
                        charge_money + "", pay_token, charge_money + "", this, coinPayCallBack());
                return;
            default:
                return;
        }
        // The order fields come from the server reply; the product fields are the ones this screen
        // received.
        intent.putExtra("money", charge_money);
        intent.putExtra("productname", productname);
        intent.putExtra("productdesc", productdesc);
        intent.putExtra("order_id", order_id);
        intent.putExtra("pay_type", type);
        intent.putExtra("pay_token", pay_token);
        startActivity(intent);
    }

    /**
     * A fresh callback for each coin payment. It reads charge_money when the reply arrives, so the
     * amount reported is the one this screen holds.
     */
    private NetCallBack coinPayCallBack() {
        return new NetCallBack() {
            @Override
            public void onInitSuccess(ResultCode result) {
                Util.onPayReqSuc(getString(R.string.pay_success_string), charge_money, ChargeActivity.this);
            }

            @Override
            public void onInitFail(ResultCode result) {
                // A failure both shows the server's message and reports the failed payment through
                // Util.onPayReqFail.
                Util.showNetFailToast(ChargeActivity.this, getString(R.string.pay_failed_string), result);
                Util.onPayReqFail(getString(R.string.pay_failed_string), charge_money, ChargeActivity.this);
            }
        };
    }

    /** Closing the charge screen reports the cancel (code 2) to the game. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the screen closes rests on
        // popViewFromStack. The cancel is reported on every back press.
        popViewFromStack();
        PaymentErrorMsg msg = new PaymentErrorMsg();
        msg.code = 2;
        msg.msg = getString(R.string.pay_failed_string);
        msg.money = charge_money;
        // The cancel goes to the static paymentListener held by GpChargeActivity, which must
        // already be set when back is pressed here.
        GpChargeActivity.paymentListener.paymentError(msg);
    }

    @Override
    protected void onResume() {
        // Applied every time the screen returns to the front, before super.onResume.
        YTAppService.setScreenOrientation(this);
        super.onResume();
    }
}
