/*
 * Holds the account requests: registration by mobile, one-step and normal, login, password
 * recovery by SMS and by mail, code sending by SMS and mail, and the wx, qq and gp login and
 * config calls. Each static method creates its private Retrofit interface through RetroFactory,
 * posts the caller's String body unchanged and returns the Observable without subscribing. Only
 * the login and the one-step and normal registration services declare JSON Content-Type and Accept
 * headers. Only the mail-code sender writes its body to the log.
 */
package com.game.sdk.api;

import com.game.sdk.network.RetroFactory;
import com.game.sdk.util.Logger;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class LoginApi {
    /**
     * Interface names here start in lowercase. Each one is private and is called only by the
     * static method of the same name in this class.
     */
    private interface registerMobileService {
        @POST("/sdk/registerMobile.php")
        public Observable<JSONObject> registerMobileService(@Body String info);
    }

    public static Observable<JSONObject> registerMobileService(@Body String info) {
        return RetroFactory.create(registerMobileService.class).registerMobileService(info);
    }

    /**
     * The two recovery interfaces are declared together and their wrappers follow. Each path
     * string is sent exactly as written, with no suffix added.
     */
    private interface backPwdService {
        @POST("/sdk/backpw")
        public Observable<JSONObject> backPwdService(@Body String info);
    }

    private interface backPwdMailService {
        @POST("/sdk/backpwmail.php")
        public Observable<JSONObject> backPwdMailService(@Body String info);
    }

    public static Observable<JSONObject> backPwdService(@Body String info) {
        return RetroFactory.create(backPwdService.class).backPwdService(info);
    }

    public static Observable<JSONObject> backPwdMailService(@Body String info) {
        return RetroFactory.create(backPwdMailService.class).backPwdMailService(info);
    }

    /**
     * Content-Type: application/json labels the String body as JSON, and Accept asks the server
     * for JSON back. Services in this class without these headers carry only what the setup in
     * RetroFactory gives them.
     */
    private interface loginService {
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/sdk/login")
        public Observable<JSONObject> loginService(@Body String info);
    }

    public static Observable<JSONObject> loginService(@Body String info) {
        return RetroFactory.create(loginService.class).loginService(info);
    }

    private interface getWxConfigService {
        @POST("/sdk/wxconfig.php")
        public Observable<JSONObject> getWxConfigService(@Body String info);
    }

    public static Observable<JSONObject> getWxConfigService(@Body String info) {
        return RetroFactory.create(getWxConfigService.class).getWxConfigService(info);
    }

    private interface getWxLoginService {
        @POST("/sdk/wxlogin.php")
        public Observable<JSONObject> getWxLoginService(@Body String info);
    }

    public static Observable<JSONObject> getWxLoginService(@Body String info) {
        return RetroFactory.create(getWxLoginService.class).getWxLoginService(info);
    }

    private interface getQqLoginService {
        @POST("/sdk/qqlogin.php")
        public Observable<JSONObject> getQqLoginService(@Body String info);
    }

    public static Observable<JSONObject> getQqLoginService(@Body String info) {
        return RetroFactory.create(getQqLoginService.class).getQqLoginService(info);
    }

    private interface registerOneService {
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/sdk/registerOne.php")
        public Observable<JSONObject> registerOneService(@Body String info);
    }

    /**
     * One-step registration carries the same JSON headers as login. The caller decides what info
     * contains; this method only forwards it.
     */
    public static Observable<JSONObject> registerOneService(@Body String info) {
        return RetroFactory.create(registerOneService.class).registerOneService(info);
    }

    private interface registerNormalService {
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/sdk/registerNew")
        public Observable<JSONObject> registerNormalService(@Body String info);
    }

    public static Observable<JSONObject> registerNormalService(@Body String info) {
        return RetroFactory.create(registerNormalService.class).registerNormalService(info);
    }

    private interface sendSmsService {
        @POST("/sdk/sendsms.php")
        public Observable<JSONObject> sendSmsService(@Body String info);
    }

    public static Observable<JSONObject> sendSmsService(@Body String info) {
        return RetroFactory.create(sendSmsService.class).sendSmsService(info);
    }

    private interface sendEmailService {
        @POST("/sdk/sendmail")
        public Observable<JSONObject> sendEmailService(@Body String info);
    }

    public static Observable<JSONObject> sendEmailService(@Body String info) {
        // Logs the whole body with a '### map:' prefix as soon as this method runs, before any
        // subscription and even if the Observable is never subscribed, so whatever info holds
        // reaches the log.
        Logger.msg("### map:"+info);
        return RetroFactory.create(sendEmailService.class).sendEmailService(info);
    }

    /**
     * The wx, qq and gp login services share one shape: a String body in, a JSONObject out, with
     * no extra headers.
     */
    private interface getGpLoginService {
        @POST("/sdk/gplogin")
        public Observable<JSONObject> getGpLoginService(@Body String info);
    }

    public static Observable<JSONObject> getGpLoginService(@Body String info) {
        return RetroFactory.create(getGpLoginService.class).getGpLoginService(info);
    }
}
