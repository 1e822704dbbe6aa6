// Stand-in for the QQ connect SDK's Tencent: no QQ app to reach. login opens the QQ login screen
// (ACTION_LOGIN, the login params as extras) for the REQUEST_LOGIN result; that screen is the host's
// part, and its result (extras: see connect.common.Constants) is the login answer, which
// onActivityResultData hands to the listener. The session is what setAccessToken/setOpenId set.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class Tencent {

    /** Action of the QQ login screen Intent that login opens. */
    public static final String ACTION_LOGIN = "com.tencent.open.LOGIN";

    private static JSONObject sLastLoginAnswer;

    private final QQToken token;

    private Tencent() {
        token = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Opens the QQ login screen for the REQUEST_LOGIN result, the params (scope, KEY_QRCODE ...) as
     * extras. The answer reaches the listener that the caller hands to onActivityResultData.
     */
    public int login(Activity activity, IUiListener listener, Map<String, Object> params) {
        Intent intent = new Intent(ACTION_LOGIN);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            intent.putExtra(param.getKey(), String.valueOf(param.getValue()));
        }
        activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
        return 0;
    }

    /** Hands the login answer carried by {@code data} to the listener; false if not a login result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != Constants.REQUEST_LOGIN && requestCode != Constants.REQUEST_APPBAR)) {
            return false;
        }
        if (data == null || resultCode == Activity.RESULT_CANCELED
                || Constants.ACTION_CANCEL.equals(data.getStringExtra(Constants.KEY_ACTION))) {
            listener.onCancel();
        } else if (data.hasExtra(Constants.KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(Constants.KEY_ERROR_CODE, -1),
                    data.getStringExtra(Constants.KEY_ERROR_MSG), data.getStringExtra(Constants.KEY_ERROR_DETAIL)));
        } else {
            String response = data.getStringExtra(Constants.KEY_RESPONSE);
            try {
                JSONObject answer = new JSONObject(response == null ? "" : response);
                sLastLoginAnswer = answer;
                listener.onComplete(answer);
            } catch (JSONException e) {
                listener.onError(new UiError(Constants.ERROR_JSON, "login answer is not JSON", response));
            }
        }
        return true;
    }

    /** Stand-in only: the last login answer handed over, read by connect.UserInfo. */
    public static JSONObject lastLoginAnswer() {
        return sLastLoginAnswer;
    }
}
