/*
 * Starts a Google Play purchase for a game role. It reads the role, server and product details
 * from the launching Intent, asks the server to create an order through PayUtil.pay, and on
 * success hands the returned pay id, order id and token to GooglePayActivity. Failures show a
 * toast and close the activity. Cancellation and a failed status check are reported to the static
 * paymentListener, which the caller must set before launch. Every resume after the first queries
 * the order's status and then closes.
 */
package com.game.sdk.module.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.game.sdk.R;
import com.game.sdk.base.BaseActivity;
import com.game.sdk.bean.PaymentErrorMsg;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.PayUtil;
import com.game.sdk.module.interfaceimpl.OnPaymentListener;
import com.game.sdk.module.pay.GooglePayActivity;
import com.game.sdk.module.widget.ChargeView;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.ToastUtil;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GpChargeActivity extends BaseActivity {
    private String roleid, serverid, roleName, serverName,fcallbackurl,attach,productType;
    private double charge_money;
    private String productname, productdesc;
    private PopupWindow popupWindow;
    private List<String> menus = new ArrayList<>();
    private ChargeView charge;
    private InputMethodManager im;
    private static float qwqrate = 10;
    /**
     * Static and passed on to GooglePayActivity in gpPay. onBackPressed and the status-check
     * failure call it directly, so it must be non-null by then.
     */
    public static OnPaymentListener paymentListener;

    /**
     * These three are filled from the order response in payPrepare and forwarded to
     * GooglePayActivity; order_id is also the key for getPayStatus.
     */
    protected String pay_id;
    protected String order_id;
    protected String pay_token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        roleName = intent.getStringExtra("roleName");
        serverName = intent.getStringExtra("serverName");
        // A missing extra yields 0, which payPrepare treats as no amount.
        charge_money = intent.getDoubleExtra("money", 0);
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl=intent.getStringExtra("fcallbackurl");
        attach=intent.getStringExtra("attach");
        productType=intent.getStringExtra("productType");
        ActivityTaskManager.getInstance().putActivity("GpChargeActivity", this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        payPrepare();
    }

    private void payPrepare() {
        // The checks run in order: user id, server id, amount, then role id. The first two only
        // show a toast and leave the activity open, while the last two also finish it.
        if (TextUtils.isEmpty(YTAppService.userinfo.mem_id))
            ToastUtil.getInstance(this, "mem_id is null").show();
        else if (TextUtils.isEmpty(serverid))
            ToastUtil.getInstance(this, "serverid is null").show();
        else if ("0".equals("" + charge_money) || "0.0".equals("" + charge_money)) {
            ToastUtil.getInstance(this, "charge_money is null").show();
            finish();
        }
        else {
            if (TextUtils.isEmpty(roleid)) {
                ToastUtil.getInstance(this, "roleid is null").show();
                finish();
                return;
            }
            // Shown before the order request. onInitFail dismisses it inside a try, so an
            // exception from the dismissal does not stop the failure handling.
            DialogUtil.showDialog(this, "loading...");
            // The amount is sent as its string form, so 6.99 becomes "6.99". It goes alongside the
            // session's user id and token and YTAppService.city_id.
            PayUtil.pay(YTAppService.userinfo.mem_id, YTAppService.userinfo.user_token
                    , serverName, serverid, productname, productdesc,attach, charge_money + "", roleName
                    , roleid, YTAppService.city_id,this, new NetCallBack() {
                        @Override
                        public void onInitSuccess(ResultCode bean) {
                            String data = bean.data;
                            // An empty data payload counts as a failed order even though the
                            // request itself reported success.
                            if (TextUtils.isEmpty(data)) {
                                Util.showNetFailToast(GpChargeActivity.this, getString(R.string.pay_failed_string), bean);
                                finish();
                            } else {
                                try {
                                    // The payload must be a JSON object with keys "a", "b" and
                                    // "c", read as pay id, order id and token. A missing key
                                    // throws JSONException, which leads to the same toast and
                                    // finish.
                                    JSONObject jsonObject = new JSONObject(data);
                                    pay_id= jsonObject.getString("a");
                                    order_id= jsonObject.getString("b");
                                    pay_token= jsonObject.getString("c");
                                    gpPay();
                                } catch (JSONException e) {
                                    Util.showNetFailToast(GpChargeActivity.this, getString(R.string.pay_failed_string), bean);
                                    finish();
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onInitFail(ResultCode bean) {
                            try {
                                DialogUtil.dismissDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Util.showNetFailToast(GpChargeActivity.this, getString(R.string.pay_failed_string), bean);
                            finish();
                        }
                    });
        }
    }
    private void gpPay() {
        // Forwards the same listener, so the purchase screen reports back to the original caller.
        GooglePayActivity.paymentListener=paymentListener;
        Intent toProduceIntent = new Intent(GpChargeActivity.this, GooglePayActivity.class);
        toProduceIntent.putExtra("roleid", roleid);
        toProduceIntent.putExtra("money", charge_money);
        toProduceIntent.putExtra("serverid", serverid);
        toProduceIntent.putExtra("productname", productname);
        toProduceIntent.putExtra("productdesc", productdesc);
        toProduceIntent.putExtra("fcallbackurl", "");
        toProduceIntent.putExtra("attach",attach);
        toProduceIntent.putExtra("productType", productType);
        toProduceIntent.putExtra("pay_id", pay_id);
        toProduceIntent.putExtra("order_id", order_id);
        toProduceIntent.putExtra("pay_token", pay_token);
        toProduceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(toProduceIntent);
        // Finishing right after the launch keeps this activity from staying behind
        // GooglePayActivity.
        finish();
    }

    @Override
    public void onBackPressed() {
        // While isTop() is false, back only pops a view. Once it is true, back pops and also
        // reports an error with code 2, the failure text and the requested amount.
        if (!isTop()) {
            popViewFromStack();
        } else {
            popViewFromStack();
            PaymentErrorMsg msg = new PaymentErrorMsg();
            msg.code = 2;
            msg.msg = getString(R.string.pay_failed_string);
            msg.money = charge_money;
            paymentListener.paymentError(msg);
        }
    }
    private int firstCreat=0;
    @Override
    protected void onResume() {
        YTAppService.setScreenOrientation(this);
        // The first onResume follows onCreate and is skipped. Each later resume, such as returning
        // from another screen, asks the server for the status of order_id.
        if(firstCreat!=0){
            getPayStatus(order_id);
        }
        firstCreat++;
        super.onResume();
    }
    private void getPayStatus(String order_id) {
        Logger.msg("getPayStatus---order_id="+order_id);
        PayUtil.getPayStatus(order_id, this, new NetCallBack() {
            @Override
            public void onInitSuccess(ResultCode bean) {
                // Any successful status reply is treated as final: the server's message is shown
                // and the activity closes.
                String msg=bean.msg;
                ToastUtil.getInstance(GpChargeActivity.this, msg).show();
                finish();
            }

            @Override
            public void onInitFail(ResultCode bean) {
                // The server's code and message are passed to the listener unchanged, with the
                // local amount added.
                PaymentErrorMsg msg = new PaymentErrorMsg();
                msg.code = bean.code;
                msg.msg = bean.msg;
                msg.money = charge_money;
                paymentListener.paymentError(msg);
                finish();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
