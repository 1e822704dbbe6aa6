/*
 * Sends the startup requests: an init POST carrying the device info string, a GET to a fixed
 * absolute address for data about an IP or domain, and a POST for agent-game data. Each is a
 * private Retrofit interface behind a static method that returns the Observable without
 * subscribing.
 */
package com.game.sdk.api;

import com.game.sdk.network.RetroFactory;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class InitApi {
    private interface InitService {
        @POST("/sdk/init")
        public Observable<JSONObject> initService(@Body String devInfo);
    }

    public static Observable<JSONObject> initService(@Body String devInfo) {
        return RetroFactory.create(InitService.class).initService(devInfo);
    }

    private interface InitCityIdService {
        @GET
        Observable<JSONObject> initCityIdService(@Url String url);
    }

    public static Observable<JSONObject> initCityIdService(String ipDomain) {
        String url = "http://ip.taobao.com/service/getIpInfo2.php?ip="+ipDomain;
        return RetroFactory.create(InitCityIdService.class).initCityIdService(url);
    }

    private interface GetAgentGameService {
        @POST("/sdk/getAgentGame")
        public Observable<JSONObject> GetAgentGameService(@Body String info);
    }

    public static Observable<JSONObject> GetAgentGameService(@Body String info) {
        return RetroFactory.create(GetAgentGameService.class).GetAgentGameService(info);
    }


}
