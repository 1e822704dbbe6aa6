/*
 * Builds signed JSON request bodies for the SDK's payment endpoints and sends them: payment-way
 * lookup, order creation, several charge channels and order-status polling. Each public method
 * calls a private builder, passes the resulting JSONObject to NetworkImpl.addEZ, serializes it
 * into the matching PayApi call, and subscribes a BaseObserver that reports the outcome to the
 * caller's NetCallBack. The ParamJson builders combine the caller's arguments with static app and
 * device state from YTAppService and DataSafeUtil. They also add an endpoint-specific api token
 * and, last, a params key. In every method the boolean pair given to addEZ is the same pair given
 * to the observer.
 */
package com.game.sdk.module.connectionUtils;

import android.content.Context;

import com.game.sdk.api.PayApi;
import com.game.sdk.bean.ParamJson;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.network.BaseObservable;
import com.game.sdk.network.BaseObserver;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.NetworkImpl;
import com.game.sdk.util.DataSafeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {

    /**
     * Asks the server which payment ways are available for this user, server and role. The result
     * arrives only through callBack, after the subscription completes.
     */
    public static void getPayWay(String mem_id, String user_token, String server_id, String role_id, Context context, NetCallBack callBack) {
        JSONObject object = getPayWayParamsObjs(user_token, server_id, role_id, mem_id);
        NetworkImpl.addEZ(object, true, true);
        BaseObservable.addSubscription(PayApi.payWayService(object.toString()))
                .subscribe(new BaseObserver<>(context, true, true, callBack));
    }

    /**
     * Reads YTAppService.dm for the device fields, so that object must already be set or this
     * throws before anything is sent.
     */
    private static JSONObject getPayWayParamsObjs(String user_token, String server_id, String role_id, String mem_id) {
        ParamJson json = new ParamJson();
        json.setAppid(YTAppService.appid);
        json.setUserid(mem_id);
        json.setServer_id(server_id);
        json.setRole_id(role_id);
        json.setImei(YTAppService.dm.imeil);
        json.setFrom("1");
        json.setAgentgame(YTAppService.agentid);
        json.setDeviceinfo(YTAppService.dm.deviceinfo);
        json.setUserua(YTAppService.dm.userua);
        json.setUser_token(user_token);
        json.setCode("" + DataSafeUtil.code);
        json.setClient_id("" + YTAppService.clientId);
        // The token is built from a per-endpoint tag, the current time in milliseconds and the
        // client key. Each call therefore gets a fresh token, even for identical arguments.
        json.setApi_token(DataSafeUtil.getApiToken("getpayway", System.currentTimeMillis(), YTAppService.clientKey));
        // The params key is computed from getParamsString() at this moment. It therefore covers
        // only the fields set above, and any field set after this line would be left out of it,
        // which is why it comes last.
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
        return json.buildParams();
    }


    /**
     * Creates a payment order from the game's server, product, role and amount details. amount is
     * passed through as a string, unparsed and unchecked here.
     */
    public static void pay(String mem_id, String user_token, String servername, String serverid,
                           String productname, String desc, String attach, String amount, String rolename,
                           String roleid, String ipaddrid, Context context, NetCallBack callBack) {
        JSONObject paramsObjs = getPayParamsObjs(servername, serverid, productname,
                desc, attach, amount, rolename, roleid, mem_id, ipaddrid, user_token);
        // Uses false, false for both addEZ and the observer, like getPayStatus and reqGpPay,
        // unlike the charge requests that use true, true.
        NetworkImpl.addEZ(paramsObjs, false, false);
        BaseObservable.addSubscription(PayApi.payService(paramsObjs.toString()))
                .subscribe(new BaseObserver<>(context, false, false, callBack));
    }

    /**
     * Fills the shared app and device fields first, then the order fields, then the signing
     * fields. Only the params key must stay last.
     */
    private static JSONObject getPayParamsObjs(String servername, String serverid, String productname,
                                               String desc, String attach, String amount, String rolename, String roleid,
                                               String mem_id, String ipaddrid, String user_token) {
        ParamJson json = new ParamJson();
        json.setAppid(YTAppService.appid);
        json.setImei(YTAppService.dm.imeil);
        json.setFrom("1");
        json.setAgentgame(YTAppService.agentid);
        json.setDeviceinfo(YTAppService.dm.deviceinfo);
        json.setUserua(YTAppService.dm.userua);

        json.setServer(servername);
        json.setProductname(productname);
        json.setProductdesc(desc);
        json.setAttach(attach);
        json.setAmount(amount);
        json.setRole(rolename);
        json.setUserid(mem_id);
        json.setUser_token(user_token);
        json.setServer_id(serverid);
        json.setRole_id(roleid);

        json.setCode("" + DataSafeUtil.code);
        json.setClient_id("" + YTAppService.clientId);
        json.setApi_token(DataSafeUtil.getApiToken("pay", System.currentTimeMillis(), YTAppService.clientKey));
        // ipaddrid is set after the api token but before the params key, so it is still included
        // in the params-key input.
        json.setIpaddrid(ipaddrid);
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
        return json.buildParams();
    }

    /**
     * Starts a charge on the Alipay channel with a pay token, sending both the listed amount and
     * the real amount.
     */
    public static void reqAlipay(String mem_id, String user_token, String amount, String realAmount, String pay_token,
                                 Context context, NetCallBack callBack) {
        JSONObject paramsObjs = getAlipayParamsObjs(mem_id, user_token, amount, realAmount, pay_token);
        NetworkImpl.addEZ(paramsObjs, true, true);
        BaseObservable.addSubscription(PayApi.chargerZifubaoService(paramsObjs.toString()))
                .subscribe(new BaseObserver<>(context, true, true, callBack));
    }

    /**
     * Same flow as reqAlipay, but sent to the "quan" Alipay endpoint with a builder whose only
     * difference is the api-token tag.
     */
    public static void reqAlipay_quan(String mem_id, String user_token, String amount, String realAmount, String pay_token,
                                      Context context, NetCallBack callBack) {
        JSONObject paramsObjs = getAlipayParamsObjs_quan(mem_id, user_token, amount, realAmount, pay_token);
        NetworkImpl.addEZ(paramsObjs, true, true);
        BaseObservable.addSubscription(PayApi.chargerQuanZifubaoService(paramsObjs.toString()))
                .subscribe(new BaseObserver<>(context, true, true, callBack));
    }

    /**
     * Differs from getAlipayParamsObjs_quan only in the tag passed to getApiToken. No device
     * fields are added here, unlike the pay-way and order builders.
     */
    private static JSONObject getAlipayParamsObjs(String mem_id, String user_token, String amount, String realAmount, String pay_token) {
        ParamJson json = new ParamJson();
        json.setAppid(YTAppService.appid);
        json.setAmount(amount);
        json.setRealAmount(realAmount);
        json.setUserid(mem_id);
        json.setUser_token(user_token);
        json.setCode("" + DataSafeUtil.code);
        json.setFrom("1");
        json.setClient_id("" + YTAppService.clientId);
        json.setApi_token(DataSafeUtil.getApiToken("alipay", System.currentTimeMillis(), YTAppService.clientKey));
        json.setPay_token(pay_token);
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
        return json.buildParams();
    }

    private static JSONObject getAlipayParamsObjs_quan(String mem_id, String user_token, String amount, String realAmount, String pay_token) {
        ParamJson json = new ParamJson();
        json.setAppid(YTAppService.appid);
        json.setAmount(amount);
        json.setRealAmount(realAmount);
        json.setUserid(mem_id);
        json.setUser_token(user_token);
        json.setCode("" + DataSafeUtil.code);
        json.setFrom("1");
        json.setClient_id("" + YTAppService.clientId);
        json.setApi_token(DataSafeUtil.getApiToken("alipayquan", System.currentTimeMillis(), YTAppService.clientKey));
        json.setPay_token(pay_token);
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
        return json.buildParams();
    }

    /**
     * Shares getWftpayParamsObjs with reqWftpay, so the body and its "spay" token tag are
     * identical. Only the PayApi endpoint differs.
     */
    public static void reqBfpay(String mem_id, String user_token, String amount, String realMoney, String pay_token,
                                Context context, NetCallBack callBack) {
        JSONObject paramsObjs = getWftpayParamsObjs(mem_id, user_token, amount, realMoney, pay_token);
        NetworkImpl.addEZ(paramsObjs, true, true);
        BaseObservable.addSubscription(PayApi.chargerBeifubaogService(paramsObjs.toString()))
                .subscribe(new BaseObserver<>(context, true, true, callBack));
    }

    /**
     * Polls the status of one order by id. The body carries only order_id before addEZ, with no
     * app id, token or params key added here.
     */
    public static void getPayStatus(String order_id, Context context, NetCallBack callBack) {
        JSONObject object = getPayStatusParamsObjs(order_id);
        NetworkImpl.addEZ(object, false, false);
        BaseObservable.addSubscription(PayApi.payStatusService(object.toString()))
                .subscribe(new BaseObserver<>(context, false, false, callBack));
    }

    /**
     * A JSONException from put is printed and swallowed, so the returned object may lack order_id
     * and the request is still sent.
     */
    private static JSONObject getPayStatusParamsObjs(String order_id) {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Charges through the "spay" channel, using realMoney as the real amount alongside the listed
     * amount.
     */
    public static void reqWftpay(String mem_id, String user_token, String amount, String realMoney, String pay_token,
                                 Context context, NetCallBack callBack) {
        JSONObject paramsObjs = getWftpayParamsObjs(mem_id, user_token, amount, realMoney, pay_token);
        NetworkImpl.addEZ(paramsObjs, true, true);
        BaseObservable.addSubscription(PayApi.chargerWeifutongService(paramsObjs.toString()))
                .subscribe(new BaseObserver<>(context, true, true, callBack));
    }

    /**
     * Same as reqWftpay but sent to the "quan" endpoint, with the "spayquan" token tag.
     */
    public static void reqWftpay_quan(String mem_id, String user_token, String amount, String realMoney, String pay_token,
                                      Context context, NetCallBack callBack) {
        JSONObject paramsObjs = getWftpayParamsObjs_quan(mem_id, user_token, amount, realMoney, pay_token);
        NetworkImpl.addEZ(paramsObjs, true, true);
        BaseObservable.addSubscription(PayApi.chargerQuanWeifutongService(paramsObjs.toString()))
                .subscribe(new BaseObserver<>(context, true, true, callBack));
    }

    private static JSONObject getWftpayParamsObjs(String mem_id, String user_token, String amount, String realMoney, String pay_token) {
        ParamJson json = new ParamJson();
        json.setAppid(YTAppService.appid);
        json.setAmount(amount);
        json.setRealAmount(realMoney);
        // The payway field is fixed to "spay" in both this builder and its "quan" variant; callers
        // cannot override it.
        json.setPayway("spay");
        json.setUserid(mem_id);
        json.setUser_token(user_token);
        json.setCode("" + DataSafeUtil.code);
        json.setFrom("1");
        json.setClient_id("" + YTAppService.clientId);
        json.setApi_token(DataSafeUtil.getApiToken("spay", System.currentTimeMillis(), YTAppService.clientKey));
        json.setPay_token(pay_token);
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
        return json.buildParams();
    }

    private static JSONObject getWftpayParamsObjs_quan(String mem_id, String user_token, String amount, String realMoney, String pay_token) {
        ParamJson json = new ParamJson();
        json.setAppid(YTAppService.appid);
        json.setAmount(amount);
        json.setRealAmount(realMoney);
        json.setPayway("spay");
        json.setUserid(mem_id);
        json.setUser_token(user_token);
        json.setCode("" + DataSafeUtil.code);
        json.setFrom("1");
        json.setClient_id("" + YTAppService.clientId);
        json.setApi_token(DataSafeUtil.getApiToken("spayquan", System.currentTimeMillis(), YTAppService.clientKey));
        json.setPay_token(pay_token);
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
        return json.buildParams();
    }

    /**
     * Pays with num units through the Qwb endpoint. This path sends no real-amount field, unlike
     * the Alipay and spay charges.
     */
    public static void reqQwbpay(String mem_id, String user_token, String amount, String pay_token, String num,
                                 Context context, NetCallBack callBack) {
        JSONObject paramsObjs = getPtbpayParamsObjs(mem_id, user_token, amount, pay_token, num);
        NetworkImpl.addEZ(paramsObjs, true, true);
        BaseObservable.addSubscription(PayApi.chargerQwbService(paramsObjs.toString()))
                .subscribe(new BaseObserver<>(context, true, true, callBack));
    }

    private static JSONObject getPtbpayParamsObjs(String mem_id, String user_token, String amount, String pay_token, String num) {
        ParamJson json = new ParamJson();
        json.setAppid(YTAppService.appid);
        json.setAmount(amount);
        // num goes into the Ptbnum_yxbnum field, set before the params key so that it is covered
        // by it.
        json.setPtbnum_yxbnum(num);
        json.setUserid(mem_id);
        json.setUser_token(user_token);
        json.setFrom("1");
        json.setCode("" + DataSafeUtil.code);
        json.setClient_id("" + YTAppService.clientId);
        json.setApi_token(DataSafeUtil.getApiToken("ptbpay", System.currentTimeMillis(), YTAppService.clientKey));
        json.setPay_token(pay_token);
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
        return json.buildParams();
    }

    /**
     * Same body shape as reqQwbpay, sent to the Qwq endpoint; the builders differ only in the
     * token tag.
     */
    public static void reqQwqpay(String mem_id, String user_token, String amount, String pay_token, String num,
                                 Context context, NetCallBack callBack) {
        JSONObject paramsObjs = getQwqpayParamsObjs(mem_id, user_token, amount, pay_token, num);
        NetworkImpl.addEZ(paramsObjs, true, true);
        BaseObservable.addSubscription(PayApi.chargerQwqService(paramsObjs.toString()))
                .subscribe(new BaseObserver<>(context, true, true, callBack));
    }

    private static JSONObject getQwqpayParamsObjs(String mem_id, String user_token, String amount, String pay_token, String num) {
        ParamJson json = new ParamJson();
        json.setAppid(YTAppService.appid);
        json.setAmount(amount);
        json.setPtbnum_yxbnum(num);
        json.setUserid(mem_id);
        json.setUser_token(user_token);
        json.setFrom("1");
        json.setCode("" + DataSafeUtil.code);
        json.setClient_id("" + YTAppService.clientId);
        // The tag here is "gamepay", while the Qwb builder uses "ptbpay". This is the only
        // difference between the two bodies.
        json.setApi_token(DataSafeUtil.getApiToken("gamepay", System.currentTimeMillis(), YTAppService.clientKey));
        json.setPay_token(pay_token);
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
        return json.buildParams();
    }

    /**
     * Submits a Google Play-style purchase result, the original JSON and its signature, together
     * with the pay token, for the server to verify.
     */
    public static void reqGpPay(String mem_id, String user_token, String amount, String realAmount, String pay_token,
                                String originalJson, String signature,
                                Context context, NetCallBack callBack) {
        JSONObject paramsObjs = getGpPayParamsObjs(mem_id, user_token, amount, realAmount, pay_token, originalJson, signature);
        NetworkImpl.addEZ(paramsObjs, false, false);
        BaseObservable.addSubscription(PayApi.chargerGpService(paramsObjs.toString()))
                .subscribe(new BaseObserver<>(context, false, false, callBack));
    }

    private static JSONObject getGpPayParamsObjs(String mem_id, String user_token, String amount, String realAmount,
                                                 String pay_token, String originalJson, String signature) {
        ParamJson json = new ParamJson();
        json.setAppid(YTAppService.appid);
        json.setAmount(amount);
        json.setRealAmount(realAmount);
        json.setUserid(mem_id);
        json.setUser_token(user_token);
        json.setCode("" + DataSafeUtil.code);
        json.setFrom("1");
        json.setClient_id("" + YTAppService.clientId);
        json.setApi_token(DataSafeUtil.getApiToken("gppay", System.currentTimeMillis(), YTAppService.clientKey));
        json.setPay_token(pay_token);
        // The purchase JSON and signature are set before the params key, so both are part of its
        // input.
        json.setGpOriginalJson(originalJson);
        json.setGpSignature(signature);
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
        return json.buildParams();
    }

}
