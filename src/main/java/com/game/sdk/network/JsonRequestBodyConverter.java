/*
 * Turns a request object into a JSON body for Retrofit. value.toString() must be a JSON object
 * holding the boolean flags isEncode and isZip, which NetworkImpl.addEZ puts in. The flags are
 * removed before sending. The remaining JSON goes through Encrypt.computeData only when both flags
 * are true; otherwise it is sent as plain UTF-8 JSON text.
 */
package com.game.sdk.network;

import com.game.sdk.util.Encrypt;
import com.game.sdk.util.Logger;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * desc: 将请求参数转换为请求体，按 isEncode/isZip 标记决定是否加密压缩
 */

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    JsonRequestBodyConverter() {
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // A null value yields an empty body.
        if(value==null)
        return RequestBody.create(MEDIA_TYPE,"");

        String postBody = value.toString();
        Logger.msg("RequestBody:postBody="+postBody);

        JSONObject ezjson;
        boolean isEncode=false;
        boolean isZip=false;
        try {
            ezjson = new JSONObject(postBody);
            // A missing key throws JSONException and yields an empty body. A non-boolean value
            // fails the cast with ClassCastException, which this catch does not handle.
            isEncode=(boolean)ezjson.get("isEncode");
            isZip=(boolean)ezjson.get("isZip");
            ezjson.remove("isEncode");
            ezjson.remove("isZip");
        } catch (JSONException e) {
            e.printStackTrace();
            return RequestBody.create(MEDIA_TYPE,"");
        }

        Logger.msg("RequestBody:ezjson="+ezjson.toString());

        // Both flags must be true. For example, isEncode true with isZip false still sends plain
        // text.
        if (isEncode&&isZip){
            byte [] data =Encrypt.computeData(ezjson.toString(),isEncode,isZip);
            return RequestBody.create(MEDIA_TYPE,data);
        }else{
            return RequestBody.create(MEDIA_TYPE,ezjson.toString());
        }
    }
}
