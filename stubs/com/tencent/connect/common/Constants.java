// Stand-in for the QQ connect SDK's Constants: request codes, login parameter keys and answer keys.
// There is no QQ app here: the login answer is an activity result (REQUEST_LOGIN) whose Intent the
// host's part fills with KEY_RESPONSE (JSON: access_token, expires_in, openid, and the profile
// nickname / figureurl_qq_2 that UserInfo answers with), or KEY_ACTION = ACTION_CANCEL, or
// KEY_ERROR_CODE (+ KEY_ERROR_MSG, KEY_ERROR_DETAIL).
package com.tencent.connect.common;

public final class Constants {

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_APPBAR = 10102;

    /** Keys of the login parameters. */
    public static final String KEY_RESTORE_LANDSCAPE = "KEY_RESTORE_LANDSCAPE";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "KEY_QRCODE";

    /** Keys of the login answer JSON. */
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final String PARAM_OPEN_ID = "openid";

    /** Extras of the login result Intent. */
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ACTION = "key_action";
    public static final String ACTION_CANCEL = "cancel";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    /** Error code of an answer that is not JSON. */
    public static final int ERROR_JSON = -4;

    private Constants() {
    }
}
