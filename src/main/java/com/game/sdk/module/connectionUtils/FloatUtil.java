/*
 * Sends requests to the gift list, single gift, message, phone and mail binding, real-name and
 * password services of FloatApi. Each public method first checks connectivity and does nothing,
 * not even calling back, when that check returns false. Otherwise it shows a loading dialog unless
 * one is already up, builds a JSONObject in a private helper, passes it through NetworkImpl.addEZ,
 * and subscribes a BaseObserver that hands the reply to the given NetCallBack. The helpers read
 * the member id and token from YTAppService.userinfo, which must be non-null before any call. The
 * two ParamJson-built requests pass true for both flags of addEZ and BaseObserver, and the others
 * pass false.
 */
package com.game.sdk.module.connectionUtils;

import android.content.Context;

import com.game.sdk.api.FloatApi;
import com.game.sdk.bean.ParamJson;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.network.BaseObservable;
import com.game.sdk.network.BaseObserver;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.NetworkImpl;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatUtil {

    /**
     * isShowLoading lets a caller fetch the list without the loading dialog, while every other
     * method here shows it each time.
     */
    public static void getGiftList(boolean isShowLoading, Context ctx, NetCallBack callBack) {
        if (NetworkImpl.isNetWorkConnetedToast(ctx)) {
            if (isShowLoading) {
                if (!DialogUtil.isShowing()) {
                    DialogUtil.showDialog(ctx, "loading...");
                }
            }
            JSONObject params = getGiftListParamsObjs();
            // The same false, false pair goes to addEZ and to BaseObserver, and the request body
            // is the JSON text of params after addEZ has run.
            NetworkImpl.addEZ(params, false, false);
            BaseObservable.addSubscription(FloatApi.FloatGiftListService(params.toString()))
                    .subscribe(new BaseObserver(ctx, false, false, callBack));
        }
    }

    private static JSONObject getGiftListParamsObjs() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("app_id", YTAppService.appid);
            // A null value makes Android's JSONObject.put drop the key instead of failing, so a
            // null member id yields a body without mem_id rather than an exception.
            obj.put("mem_id", YTAppService.userinfo.mem_id);
            obj.put("user_token", YTAppService.userinfo.user_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    public static void getGift(int id,Context ctx, NetCallBack callBack) {
        if (NetworkImpl.isNetWorkConnetedToast(ctx)) {
            if (!DialogUtil.isShowing()) {
                DialogUtil.showDialog(ctx, "loading...");
            }
            JSONObject params = getGiftParamsObjs(id);
            NetworkImpl.addEZ(params, false, false);
            BaseObservable.addSubscription(FloatApi.FloatGiftService(params.toString()))
                    .subscribe(new BaseObserver(ctx, false, false, callBack));
        }
    }

    private static JSONObject getGiftParamsObjs(int id) {
        JSONObject obj = new JSONObject();
        try {
            // The caller's id goes in as an int under gf_id, and unlike the list request no app_id
            // is sent.
            obj.put("gf_id", id);
            obj.put("mem_id", YTAppService.userinfo.mem_id);
            obj.put("user_token", YTAppService.userinfo.user_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    public static void getMessage(Context ctx, NetCallBack callBack) {
        if (NetworkImpl.isNetWorkConnetedToast(ctx)) {
            if (!DialogUtil.isShowing()) {
                DialogUtil.showDialog(ctx, "loading...");
            }
            JSONObject params = getMsgParamsObjs();
            NetworkImpl.addEZ(params, false, false);
            BaseObservable.addSubscription(FloatApi.FloatMsgService(params.toString()))
                    .subscribe(new BaseObserver(ctx, false, false, callBack));
        }
    }

    /**
     * Only the app id and the token are sent, with no member id in this body.
     */
    private static JSONObject getMsgParamsObjs() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("app_id", YTAppService.appid);
            obj.put("user_token", YTAppService.userinfo.user_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }



    public static  void  bindPhone(String username,String smsCode,Context ctx, NetCallBack callBack){
        if (NetworkImpl.isNetWorkConnetedToast(ctx)) {
            if (!DialogUtil.isShowing()) {
                DialogUtil.showDialog(ctx, "loading...");
            }
            JSONObject params = getbindPhoneParamsObjs(username,smsCode);
            NetworkImpl.addEZ(params, false, false);
            BaseObservable.addSubscription(FloatApi.FloatBindPhoneService(params.toString()))
                    .subscribe(new BaseObserver(ctx, false, false, callBack));
        }
    }

    private  static  JSONObject getbindPhoneParamsObjs(String username,String smsCode){
        JSONObject obj = new JSONObject();
        try {
            obj.put("mem_id", YTAppService.userinfo.mem_id);
            obj.put("user_token", YTAppService.userinfo.user_token);
            // The mobile field is filled from the username argument, so callers pass the phone
            // number there.
            obj.put("mobile", username);
            obj.put("smscode", smsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    public static  void  bindMail(String mail,String mailCode,Context ctx, NetCallBack callBack){
        if (NetworkImpl.isNetWorkConnetedToast(ctx)) {
            if (!DialogUtil.isShowing()) {
                DialogUtil.showDialog(ctx, "loading...");
            }
            JSONObject params = getbindMailParamsObjs(mail,mailCode);
            NetworkImpl.addEZ(params, false, false);
            BaseObservable.addSubscription(FloatApi.FloatBindMailService(params.toString()))
                    .subscribe(new BaseObserver(ctx, false, false, callBack));
        }
    }

    private  static  JSONObject getbindMailParamsObjs(String mail,String mailCode){
        JSONObject obj = new JSONObject();
        try {
            obj.put("mem_id", YTAppService.userinfo.mem_id);
            obj.put("user_token", YTAppService.userinfo.user_token);
            // Both values go out exactly as given, with no format check at this point.
            obj.put("mail", mail);
            obj.put("mailcode", mailCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    public static  void  realName(String name,String idCard,Context ctx, NetCallBack callBack){
        if (NetworkImpl.isNetWorkConnetedToast(ctx)) {
            if (!DialogUtil.isShowing()) {
                DialogUtil.showDialog(ctx, "loading...");
            }
            JSONObject params = getRealNameParamsObjs(name, idCard);
            NetworkImpl.addEZ(params, false, false);
            BaseObservable.addSubscription(FloatApi.FloatRealNameService(params.toString()))
                    .subscribe(new BaseObserver(ctx, false, false, callBack));
        }
    }

    /**
     * The name is the one the user entered, not the stored username.
     */
    private  static  JSONObject getRealNameParamsObjs(String name, String idCard){
        JSONObject obj = new JSONObject();
        try {
            obj.put("mem_id", YTAppService.userinfo.mem_id);
            obj.put("user_token", YTAppService.userinfo.user_token);
            obj.put("name", name);
            obj.put("idcard", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static void realNamePhone(String type, String userphone, String sendcode, String realName,String idCard, Context ctx, NetCallBack callBack) {
        if (NetworkImpl.isNetWorkConnetedToast(ctx)) {
            if (!DialogUtil.isShowing()) {
                DialogUtil.showDialog(ctx, "loading...");
            }
            JSONObject params = getRealNamePhoneParamsObjs(type, userphone, sendcode,realName,idCard);
            // This request passes true for both addEZ flags and both BaseObserver flags, matching
            // its ParamJson-built body.
            NetworkImpl.addEZ(params, true, true);
            BaseObservable.addSubscription(FloatApi.FloatRealNamePhoneService(params.toString()))
                    .subscribe(new BaseObserver(ctx, true, true, callBack));
        }
    }


    /**
     * type must be non-null, because equals is called on it.
     */
    private static JSONObject getRealNamePhoneParamsObjs(String type, String userphone, String sendcode,String realName,String idCard) {
        ParamJson json = new ParamJson();
        json.setUserid(YTAppService.userinfo.mem_id);
        json.setUser_token(YTAppService.userinfo.user_token);
        json.setUserphone(userphone);
        json.setRealName(realName);
        json.setIdCard(idCard);
        // The exact string "sendSms" marks a request with issend "0" and sendcode left unset. Any
        // other type sets the code and issend "1".
        if (type.equals("sendSms")) {
            json.setIssend("0");
        } else {
            json.setSendcode(sendcode);
            json.setIssend("1");
        }
        json.setCode(DataSafeUtil.code + "");
        json.setClient_id(YTAppService.clientId + "");
        // The token is derived from the action name "realNameMobile", the current time in
        // milliseconds and YTAppService.clientKey, so each call uses a fresh timestamp.
        json.setApi_token(DataSafeUtil.getApiToken("realNameMobile", System.currentTimeMillis(), YTAppService.clientKey));
        // params_key is computed from getParamsString after every other field is set, so a field
        // added after this line would not be in that input.
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(),YTAppService.clientKey));
        return json.buildParams();
    }

    public static  void  updatePwd(String password,String  newpassword,Context ctx, NetCallBack callBack){
        if (NetworkImpl.isNetWorkConnetedToast(ctx)) {
            if (!DialogUtil.isShowing()) {
                DialogUtil.showDialog(ctx, "loading...");
            }
            JSONObject params = getUpdatePwdParamsObjs(password, newpassword);
            NetworkImpl.addEZ(params, true, true);
            BaseObservable.addSubscription(FloatApi.FloatUpdatePwdService(params.toString()))
                    .subscribe(new BaseObserver(ctx, true, true, callBack));
        }
    }

    /**
     * No user_token is set here. The member id and both passwords go through the same code,
     * client_id, api_token and params_key steps as the real-name request, with "updatepw" as the
     * action name.
     */
    private static JSONObject getUpdatePwdParamsObjs(String password,String newpassword) {
        ParamJson json = new ParamJson();
        json.setUserid(YTAppService.userinfo.mem_id);
        json.setPassword(password);
        json.setNewpassword(newpassword);
        json.setCode(DataSafeUtil.code + "");
        json.setClient_id(YTAppService.clientId + "");
        json.setApi_token(DataSafeUtil.getApiToken("updatepw", System.currentTimeMillis(), YTAppService.clientKey));
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(),YTAppService.clientKey));
        return json.buildParams();
    }


}
