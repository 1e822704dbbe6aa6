// Stand-in for the WeChat open SDK's BaseResp: base of WeChat's answers (error code and text). Its
// bundle keys are what the Intent opening WXEntryActivity carries, so the host's part can build it.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";
    public static final String KEY_ERRSTR = "_wxapi_baseresp_errstr";

    public static final class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERRCODE, errCode);
        bundle.putString(KEY_ERRSTR, errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERRCODE);
        errStr = bundle.getString(KEY_ERRSTR);
    }
}
