/*
 * Posts the caller's role data string to /sdk/character.php with JSON Content-Type and Accept
 * headers. It uses a private Retrofit interface created by RetroFactory and returns the Observable
 * without subscribing.
 */
package com.game.sdk.api;

import com.game.sdk.network.RetroFactory;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class RoleInfoApi {
    private interface roleInfoService {
        @Headers({ "Content-Type: application/json", "Accept: application/json" })
        @POST("/sdk/character.php")
        public Observable<JSONObject> roleInfoService(@Body String info);
    }

    public static Observable<JSONObject> roleInfoService(@Body String info) {
        return RetroFactory.create(roleInfoService.class).roleInfoService(info);
    }
}
