package com.game.sdk.network;

import com.game.sdk.bean.ResultCode;

/**
 * onInitSuccess fires only for result code 1. onInitFail gets the parsed bean, a bean whose msg is
 * the error text when the request itself failed, or null when the response body was empty or not a
 * JSON object.
 */
public interface NetCallBack {

    void onInitSuccess(ResultCode result);
    void onInitFail(ResultCode result);
}
