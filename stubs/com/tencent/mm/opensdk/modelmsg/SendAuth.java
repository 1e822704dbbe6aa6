// Stand-in for the WeChat open SDK's SendAuth: the login request (scope, state) and WeChat's answer
// (code, state, errCode). With no WeChat app, the answer is built by the host's part: a Resp put
// into the extras (toBundle) of the Intent that opens WXEntryActivity, read back by
// IWXAPI.handleIntent.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public static final String KEY_CODE = "_wxapi_sendauth_resp_token";
        public static final String KEY_STATE = "_wxapi_sendauth_resp_state";

        public String code;
        public String state;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CODE, code);
            bundle.putString(KEY_STATE, state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(KEY_CODE);
            state = bundle.getString(KEY_STATE);
        }
    }
}
