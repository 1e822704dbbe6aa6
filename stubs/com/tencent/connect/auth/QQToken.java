// Stand-in for the QQ connect SDK's QQToken: access token with its expiry, and openid.
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {

    private String accessToken;
    private long expireTimeMillis;
    private String openId;

    public String getOpenId() {
        return openId;
    }

    /** @param expiresIn seconds from now, as in the login answer */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
                && System.currentTimeMillis() < expireTimeMillis;
    }
}
