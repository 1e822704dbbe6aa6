// Stand-in for the WeChat open SDK's WXAPIFactory. With no WeChat app here, its IWXAPI sends a
// request nowhere: sendReq is accepted once an app id is registered. WeChat's answer is the Intent
// the host's part opens WXEntryActivity with; handleIntent reads a SendAuth.Resp from its extras
// (keys in SendAuth.Resp / BaseResp) and hands it to the handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api();
    }

    private static final class Api implements IWXAPI {
        private String registeredAppId;

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = TextUtils.isEmpty(appId) ? null : appId;
            return registeredAppId != null;
        }

        @Override
        public void unregisterApp() {
            registeredAppId = null;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return registeredAppId != null && req != null;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(BaseResp.KEY_ERRCODE)) {
                return false;
            }
            handler.onResp(new SendAuth.Resp(extras));
            return true;
        }
    }
}
