// Stand-in for Alipay's PayTask: there is no Alipay app or cashier here, so nothing is paid. payV2
// answers as a cashier the user left without paying: resultStatus "6001", with memo and an empty
// result (the keys PayResult reads).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Runs the pay for orderInfo (called off the main thread); answers unpaid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "no cashier here: " + orderInfo + " not paid");
        result.put("result", "");
        return result;
    }
}
