// Stand-in for the QQ connect SDK's Tencent: no QQ app to reach. The login answer is the activity
// result for REQUEST_LOGIN that the host's part gives (extras: see connect.common.Constants);
// onActivityResultData hands it to the listener. The session is what setAccessToken/setOpenId set.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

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
