/*
 * Wraps the payment requests: order placement, pay-method lookup, several charge channels (some
 * with a quan variant), the ptbpay and gamepay calls, a status query and the gpnotify call. Every
 * method is a thin static pass-through. It creates its private Retrofit interface through
 * RetroFactory, posts the caller's String body unchanged and returns the Observable without
 * subscribing. No header, shared state or call order is enforced here, so steps such as placing an
 * order, charging and then checking status are sequenced by the callers.
 */
package com.game.sdk.api;

import com.game.sdk.network.RetroFactory;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class PayApi {

    /**
     * Because the path starts with '/', Retrofit replaces any path on the base URL with /sdk/pay;
     * the JSONObject that comes back is handed to the subscriber as is.
     */
    private interface payService {
        @POST("/sdk/pay")
        public Observable<JSONObject> payService(@Body String info);
    }

    public static Observable<JSONObject> payService(@Body String info) {
        return RetroFactory.create(payService.class).payService(info);
    }

    private interface payWayService {
        @POST("/sdk/getpayway.php")
        public Observable<JSONObject> payWayService(@Body String info);
    }

    public static Observable<JSONObject> payWayService(@Body String info) {
        return RetroFactory.create(payWayService.class).payWayService(info);
    }

    /**
     * chargerZifubaoService and chargerQuanZifubaoService differ only in the script they post to.
     * The caller chooses between them; nothing in this class inspects the body to decide.
     */
    private interface chargerZifubaoService {
        @POST("/sdk/alipayv1/alipay.php")
        public Observable<JSONObject> chargerZifubaoService(@Body String info);
    }

    public static Observable<JSONObject> chargerZifubaoService(@Body String info) {
        return RetroFactory.create(chargerZifubaoService.class).chargerZifubaoService(info);
    }

    private interface chargerQuanZifubaoService {
        @POST("/sdk/alipay/alipay_quan.php")
        public Observable<JSONObject> chargerQuanZifubaoService(@Body String info);
    }

    public static Observable<JSONObject> chargerQuanZifubaoService(@Body String info) {
        return RetroFactory.create(chargerQuanZifubaoService.class).chargerQuanZifubaoService(info);
    }

    private interface chargerWeifutongService {
        @POST("/sdk/spay/spay.php")
        public Observable<JSONObject> chargerWeifutongService(@Body String info);
    }

    public static Observable<JSONObject> chargerWeifutongService(@Body String info) {
        return RetroFactory.create(chargerWeifutongService.class).chargerWeifutongService(info);
    }

    /**
     * Posts to a path three folders deep; the leading '/' still anchors it at the host root,
     * whatever path the base URL has.
     */
    private interface chargerBeifubaogService {
        @POST("/sdk/wxpay/example/wxwpay.php")
        public Observable<JSONObject> chargerBeifubaogService(@Body String info);
    }

    public static Observable<JSONObject> chargerBeifubaogService(@Body String info) {
        return RetroFactory.create(chargerBeifubaogService.class).chargerBeifubaogService(info);
    }

    /**
     * Only queries status once per call; this class holds no retry or polling, so any repeat loop
     * and its stop condition belong to the caller.
     */
    private interface payStatusService {
        @POST("/sdk/h5pay/paystatus.php")
        public Observable<JSONObject> payStatusService(@Body String info);
    }

    public static Observable<JSONObject> payStatusService(@Body String info) {
        return RetroFactory.create(payStatusService.class).payStatusService(info);
    }

    private interface chargerQuanWeifutongService {
        @POST("/sdk/spay/spay_quan.php")
        public Observable<JSONObject> chargerQuanWeifutongService(@Body String info);
    }

    public static Observable<JSONObject> chargerQuanWeifutongService(@Body String info) {
        return RetroFactory.create(chargerQuanWeifutongService.class).chargerQuanWeifutongService(info);
    }

    /**
     * The ptbpay and gamepay services below have the same shape as the charge channels: a String
     * body in and a JSONObject out, with no extra headers.
     */
    private interface chargerQwbService {
        @POST("/sdk/ptbpay/ptbpay.php")
        public Observable<JSONObject> chargerQwbService(@Body String info);
    }

    public static Observable<JSONObject> chargerQwbService(@Body String info) {
        return RetroFactory.create(chargerQwbService.class).chargerQwbService(info);
    }

    private interface chargerQwqService {
        @POST("/sdk/gamepay/gamepay.php")
        public Observable<JSONObject> chargerQwqService(@Body String info);
    }

    public static Observable<JSONObject> chargerQwqService(@Body String info) {
        return RetroFactory.create(chargerQwqService.class).chargerQwqService(info);
    }

    /**
     * Posts to /sdk/gpnotify with the caller's body unchanged; like the rest of this class, it
     * adds nothing of its own to the request.
     */
    private interface chargerGpService {
        @POST("/sdk/gpnotify")
        public Observable<JSONObject> chargerGpService(@Body String info);
    }

    public static Observable<JSONObject> chargerGpService(@Body String info) {
        return RetroFactory.create(chargerGpService.class).chargerGpService(info);
    }






}
