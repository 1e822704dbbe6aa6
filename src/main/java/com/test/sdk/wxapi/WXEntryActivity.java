/*
 * Bridges the WeChat SDK's callback into the app: onCreate gives the launching Intent to an SDK
 * object, which reports the parsed result back through onResp, and onResp publishes it on the
 * default EventBus for subscribers elsewhere.
 */
package com.test.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.game.sdk.api.Constants;
import com.game.sdk.module.eventbus.WxCodeEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调入口：把打开它的 Intent 里的授权结果作为 WxCodeEvent 发出（用户拒绝时 code 为空），然后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument turns off the SDK's signature check; this Activity is passed as the
        // handler that receives the result.
        WXAPIFactory.createWXAPI(this, Constants.wx_AppID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any non-OK error code, or a response that is not an auth response, leaves code empty, so
        // subscribers get the same event for cancellation and failure.
        String code = "";
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            code = ((SendAuth.Resp) resp).code;
        }
        EventBus.getDefault().post(new WxCodeEvent(code));
    }
}
