/*
 * Wraps eight POST requests (gift list, gift claim, news, phone binding, mail binding, real-name
 * check by form and by phone, password update) as static calls. Each pairs a private Retrofit
 * interface that holds the path with a public static method of the same name. That method passes
 * the interface to RetroFactory.create and calls it with the caller's prebuilt String body. No
 * state is kept between calls, and nothing here subscribes, so sending, threading and reading the
 * JSONObject are left to the caller.
 */
package com.game.sdk.api;

import com.game.sdk.network.RetroFactory;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class FloatApi {
    /**
     * Every path in this class begins with '/', so Retrofit resolves it against the host of the
     * base URL and drops any path the base carries; with a base of host/api/, this call goes to
     * host/sdk/gift.php.
     */
    private interface FloatGiftListService{
        @POST("/sdk/gift.php")
        public Observable<JSONObject> FloatGiftListService(@Body String info);
    }

    public static Observable<JSONObject> FloatGiftListService(@Body String info) {
        return RetroFactory.create(FloatGiftListService.class).FloatGiftListService(info);
    }

    private interface FloatGiftService {
        @POST("/sdk/getgift.php")
        public Observable<JSONObject> FloatGiftService(@Body String info);
    }

    public static Observable<JSONObject> FloatGiftService(@Body String info) {
        return RetroFactory.create(FloatGiftService.class).FloatGiftService(info);
    }

    private interface FloatMsgService {
        @POST("/sdk/news.php")
        public Observable<JSONObject> FloatMsgService(@Body String info);
    }

    public static Observable<JSONObject> FloatMsgService(@Body String info) {
        return RetroFactory.create(FloatMsgService.class).FloatMsgService(info);
    }

    private interface FloatBindPhoneService {
        @POST("/sdk/bindingMobile.php")
        public Observable<JSONObject> FloatBindPhoneService(@Body String info);
    }

    public static Observable<JSONObject> FloatBindPhoneService(@Body String info) {
        return RetroFactory.create(FloatBindPhoneService.class).FloatBindPhoneService(info);
    }

    private interface FloatBindMailService {
        @POST("/sdk/bindingMail.php")
        public Observable<JSONObject> FloatBindMailService(@Body String info);
    }

    public static Observable<JSONObject> FloatBindMailService(@Body String info) {
        return RetroFactory.create(FloatBindMailService.class).FloatBindMailService(info);
    }

    /**
     * Real-name checks come as two separate endpoints, this one and the phone one below; nothing
     * here links them, so the caller picks which to use.
     */
    private interface FloatRealNameService {
        @POST("/sdk/realname.php")
        public Observable<JSONObject> FloatRealNameService(@Body String info);
    }

    public static Observable<JSONObject> FloatRealNameService(@Body String info) {
        return RetroFactory.create(FloatRealNameService.class).FloatRealNameService(info);
    }

    private interface FloatRealNamePhoneService {
        @POST("/sdk/realNameMobile.php")
        public Observable<JSONObject> FloatRealNamePhoneService(@Body String info);
    }

    public static Observable<JSONObject> FloatRealNamePhoneService(@Body String info) {
        return RetroFactory.create(FloatRealNamePhoneService.class).FloatRealNamePhoneService(info);
    }

    private interface FloatUpdatePwdService {
        @POST("/sdk/updatepw.php")
        public Observable<JSONObject> FloatUpdatePwdService(@Body String info);
    }

    /**
     * info goes out exactly as the caller packed it; this method adds no fields, headers or checks
     * of its own.
     */
    public static Observable<JSONObject> FloatUpdatePwdService(@Body String info) {
        return RetroFactory.create(FloatUpdatePwdService.class).FloatUpdatePwdService(info);
    }
}
