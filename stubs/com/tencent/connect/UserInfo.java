// Stand-in for the QQ connect SDK's UserInfo: there is no QQ server to ask for the profile, so the
// answer comes from the login answer the host's part gave (Tencent.onActivityResultData): its
// "nickname" and "figureurl_qq_2", when that answer is for this token's openid.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject login = Tencent.lastLoginAnswer();
        if (login == null || !login.optString("openid").equals(token.getOpenId())) {
            listener.onError(new UiError(-1, "no profile for openid " + token.getOpenId(), null));
            return;
        }
        try {
            JSONObject info = new JSONObject().put("ret", 0).put("msg", "")
                    .put("figureurl_qq_2", login.optString("figureurl_qq_2"));
            if (login.has("nickname")) {
                info.put("nickname", login.getString("nickname"));
            }
            listener.onComplete(info);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), login.toString()));
        }
    }
}
