package com.game.sdk.network;

import com.game.sdk.bean.ResultCode;

/**
 * onInitSuccess fires only for result code 1. onInitFail gets the parsed bean, or null when the
 * response body was empty.
 */
public interface NetCallBack {

    void onInitSuccess(ResultCode result);
    void onInitFail(ResultCode result);
}
