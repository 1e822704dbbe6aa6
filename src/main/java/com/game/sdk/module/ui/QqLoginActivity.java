/*
 * Runs a QQ sign-in for the SDK and then logs the user in to the SDK's own server. onCreate builds
 * the shared Tencent instance and starts authorization unless a session is already valid; the
 * result comes back through onActivityResult into loginListener. On completion the token, expiry
 * and openid are stored on that instance, the QQ profile is fetched, and mHandler passes the
 * nickname and avatar to getQqLogin. The server reply fills static state in YTAppService and
 * notifies the static loginlistener, and may keep the activity open for a phone dialog. The shared
 * flag isShowBindPhoneDialog is set in onStop and read in onResume and onDestroy to relaunch this
 * activity.
 */
package com.game.sdk.module.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.R;
import com.game.sdk.base.BaseActivity;
import com.game.sdk.bean.LoginErrorMsg;
import com.game.sdk.bean.LogincallBack;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.LoginUtil;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.module.widget.BindPhoneDialog;
import com.game.sdk.module.widget.RealNamePhoneDialog;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.RetroFactory;
import com.game.sdk.util.JsonUtil;
import com.game.sdk.util.ToastUtil;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登陆Activity
 */
public class QqLoginActivity extends BaseActivity {

    /**
     * Static, so the caller must assign it before starting this activity; the error, cancel and
     * success paths below all call it with no null check.
     */
    public static OnLoginListener loginlistener;//回调接口

    private BindPhoneDialog mBindPhoneDialog;
    
    /**
     * Rebuilt by initData on every onCreate; on server success this same object is published as
     * YTAppService.userinfo and then receives the token and member id.
     */
    private static UserInfo userInfo;

    //AndroidManifest文件中定义的FileProvider authorities
    private String QQ_APP_AUTHORITIES ="com.game.sdk.fileprovider";
    private static final String TAG = "QqLoginActivity";
    private static String accessToken;//QQ登录成功的唯一凭证
    private static String openId;//QQ登录成功之后，获取的用户在APP唯一id
    /**
     * expiresDate and openId are written by initOpenidAndToken and read back by mHandler, so the
     * profile request only yields usable values after the token step has run.
     */
    private static String expiresDate;//QQ登陆的accessToken过期时间

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before login starts so that userInfo exists when the server callback hands it
        // to YTAppService.
        initData();//初始化account数据
        //QQ登录授权后，即可得到 access_token（授权令牌）和 openid（QQ 用户的唯一标识）
        YTAppService.mTencent = Tencent.createInstance(YTAppService.qwQqAppId, this, QQ_APP_AUTHORITIES);
        if (YTAppService.mTencent == null) {
            ToastUtil.getInstance(this, "Tencent instance create fail!").show();
            finish();
        } else {
            Log.d(TAG, "-->mTencent != null");
            Log.d(TAG, "-->mTencent.isSessionValid() =" + YTAppService.mTencent.isSessionValid());
            // A session that is already valid skips the login call, and onCreate then starts no
            // profile request or server login.
            if (!YTAppService.mTencent.isSessionValid()) {
                HashMap<String, Object> params = new HashMap<>();
                // Only sensor-landscape orientation adds the restore-landscape key; every other
                // orientation leaves it out of params.
                if (getRequestedOrientation() ==  ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    params.put(Constants.KEY_RESTORE_LANDSCAPE, true);// 应用宝下载是否支持横屏竖屏
                }
                params.put(Constants.KEY_SCOPE, "all");
                params.put(Constants.KEY_QRCODE, true);
                YTAppService.mTencent.login(this, loginListener, params);
            }

        }

    }



    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    /**
     * 在调用Login的Activity或者Fragment中重写onActivityResult方法
     *
     *必须加上回调接收才可以生效
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "-->onActivityResult " + requestCode  + " resultCode=" + resultCode);
        // Only the login and app-bar request codes are handed to Tencent for parsing into
        // loginListener; any other code only reaches the superclass.
        if (requestCode == Constants.REQUEST_LOGIN || requestCode == Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Token handling must come before updateUserInfo, because updateUserInfo proceeds only when
     * isSessionValid is true, which depends on the token set in initOpenidAndToken.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
            updateUserInfo();//更新用户信息

        }
    };


    /**
     * 当自定义的监听器实现IUiListener接口后，必须要实现接口的三个方法
     * onComplete 完成 returns：{"ret":0,"openid":"9……C","access_token":"592……B","pay_token":"D332……4","expires_in":7776000,"pf":"desktop_m_qq-1-QQ-pf","pfkey":"2184……8c","msg":"","login_cost":157,"query_authority_cost":97,"authority_cost":0,"expires_time":1511418172997}
     * onError 错误
     * onCancel 取消
     *
     *
     */
    private class BaseUiListener extends DefaultUiListener {
        @Override
        public void onComplete(Object response) {
            // A null response or an empty JSON object counts as failure: the activity shows the
            // failure toast and finishes before doComplete runs.
            if (null == response) {
                ToastUtil.getInstance(QqLoginActivity.this,getString(R.string.login_failed_string)).show();
                finish();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastUtil.getInstance(QqLoginActivity.this,getString(R.string.login_failed_string)).show();
                finish();
                return;
            }
            ToastUtil.getInstance(QqLoginActivity.this,getString(R.string.login_success_string)).show();
            doComplete((JSONObject)response);

        }
        /**
         * Empty hook; loginListener overrides it to run the token and profile steps once
         * onComplete has accepted the response.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            ToastUtil.getInstance(QqLoginActivity.this,getString(R.string.login_failed_string)).show();
            Log.d("BaseUiListener ", "QQ登陆--onError: " + e.errorDetail);
            // Failures are reported with code 0 and cancels with code 2, the same pair used in
            // updateUserInfo's listener and in onBackPressed.
            loginlistener.loginError(new LoginErrorMsg(0, getString(R.string.login_failed_string)));
            finish();
        }

        @Override
        public void onCancel() {
            ToastUtil.getInstance(QqLoginActivity.this,getString(R.string.cancel_login_string)).show();
            loginlistener.loginError(new LoginErrorMsg(2, getString(R.string.cancel_login_string)));
            finish();
        }
    }

    /**
     * @param jsonObject 已经准备好通过QQ登陆授权拿到的JSONOBject数据,用于解析得到openID 和access_token等内容
     * 初始化openID和access_token
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        // Any missing key throws and the empty catch swallows it. expiresDate may already be set
        // when openId fails, and the Tencent session is left unchanged.
        try {
            String token = jsonObject.getString(Constants.PARAM_ACCESS_TOKEN);
            expiresDate = jsonObject.getString(Constants.PARAM_EXPIRES_IN);
            openId = jsonObject.getString(Constants.PARAM_OPEN_ID);
            // All three values must be non-empty before the token and openid are stored; otherwise
            // the session stays as it was.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expiresDate)
                    && !TextUtils.isEmpty(openId)) {
                YTAppService.mTencent.setAccessToken(token, expiresDate);
                YTAppService.mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it binds to that
     * thread's looper and handleMessage runs there.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (0 == msg.what) {
                JSONObject response = (JSONObject) msg.obj;
                // A profile without nickname is a failure. One that has nickname but no
                // figureurl_qq_2 throws JSONException and also fails; only both keys together
                // reach getQqLogin.
                if (response.has("nickname")) {
                    try {
                        String nickName = response.getString("nickname");
                        String headImg = response.getString("figureurl_qq_2");
                        getQqLogin(nickName, headImg, QqLoginActivity.expiresDate, QqLoginActivity.openId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.getInstance(QqLoginActivity.this,getString(R.string.login_failed_string)).show();
                        finish();
                    }
                } else {
                    ToastUtil.getInstance(QqLoginActivity.this,getString(R.string.login_failed_string)).show();
                    finish();
                }
            }
        }
    };

    /**
     * 登陆成功，得到access_token, expires_in, Openid
     * 然后通过得到的userinfo,即可获取到用户的相关信息，包括名字和头像
     */
    private void updateUserInfo() {
        // Requires the session made valid by initOpenidAndToken; otherwise the activity just
        // finishes.
        if (YTAppService.mTencent != null && YTAppService.mTencent.isSessionValid()) {
            //返回包含各种用户信息的JSON串，交给mHandler处理
            IUiListener listener = new DefaultUiListener() {

                @Override
                public void onError(UiError e) {
                    ToastUtil.getInstance(QqLoginActivity.this,getString(R.string.login_failed_string)).show();
                    loginlistener.loginError(new LoginErrorMsg(0, getString(R.string.login_failed_string)));
                    finish();
                }

                @Override
                public void onComplete(final Object response) {
                    // The raw response is sent with what 0, the only value handleMessage acts on;
                    // handleMessage casts msg.obj to JSONObject.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);

                }

                @Override
                public void onCancel() {
                    ToastUtil.getInstance(QqLoginActivity.this,getString(R.string.cancel_login_string)).show();
                    loginlistener.loginError(new LoginErrorMsg(2, getString(R.string.cancel_login_string)));
                    finish();
                }
            };
            // Fully qualified to keep it apart from the SDK's own UserInfo bean imported above.
            com.tencent.connect.UserInfo mInfo = new com.tencent.connect.UserInfo(this, YTAppService.mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        } else {
            finish();
        }
    }

    /**
     * 初始用户信息
     */
    private void initData() {
        userInfo = new UserInfo();
        userInfo.imeil = YTAppService.dm.imeil;
        userInfo.deviceinfo = YTAppService.dm.deviceinfo;//手机类型等信息
        userInfo.agent = YTAppService.agentid;//渠道id
        // Left blank. The username and password from the server reply go to UserLoginInfodao, not
        // into this object.
        userInfo.username = "";
        userInfo.password = "";
    }

    /**
     * 根据QQ登陆之后的用户信息，再次请求自己服务器的QQ登陆接口
     */
    private void getQqLogin(String nickName, String headImg, String expiresDate, String openId) {
        // The callback's onInitSuccess receives both success and server-side failure; onInitFail
        // covers a failed request.
        LoginUtil.getQqLogin(QqLoginActivity.this, nickName, headImg, expiresDate, openId, new NetCallBack() {
            @Override
            public void onInitSuccess(ResultCode resultCode) {
                LogincallBack cb = new LogincallBack();
                // Only code 1 is success. A null resultCode or any other code goes to the error
                // branch below.
                if (resultCode != null && resultCode.code == 1) {
                    try {
                        String result = resultCode.data;
                        JSONObject json = new JSONObject(result);
                        String memid = "";
                        // Each field defaults to "" when JsonUtil.isNull reports it null. Keys a
                        // to g feed member id, token, username, password, nickname, phone bind
                        // status and rebate, in that order.
                        if (!JsonUtil.isNull(json, "a")) {
                            memid = json.getString("a");
                        }
                        String token = "";
                        if (!JsonUtil.isNull(json, "b")) {
                            token = json.getString("b");
                        }
                        String username = "";
                        if (!JsonUtil.isNull(json, "c")) {
                            username = json.getString("c");
                        }
                        String password = "";
                        if (!JsonUtil.isNull(json, "d")) {
                            password = json.getString("d");
                        }
                        String nickname = "";
                        if (!JsonUtil.isNull(json, "e")) {
                            nickname = json.getString("e");
                        }
                        String phone_bind_status = "";
                        if (!JsonUtil.isNull(json, "f")) {
                            phone_bind_status = json.getString("f");
                        }
                        String rebate = "";
                        if (!JsonUtil.isNull(json, "g")) {
                            rebate = json.getString("g");
                        }

                        Log.d("getWxLogin ", "user_id=" + memid + ";user_name=" + username + ";nickname=" + nickname + ";bind_phone=" + phone_bind_status + ";main_reBate=" + rebate);

                        //保存登录成功的用户数据，方便下次使用
                        boolean hasUser = UserLoginInfodao.getInstance(QqLoginActivity.this).findUserLoginInfoByName(username);//根据用户名查找用户
                        // For a name already stored, the record is deleted and saved again, so the
                        // stored password becomes the one just returned.
                        if (!hasUser) {//如果还没有保存该用户数据
                            UserLoginInfodao.getInstance(QqLoginActivity.this).saveUserLoginInfo(username, password);
                        } else {
                            UserLoginInfodao.getInstance(QqLoginActivity.this).deleteUserLoginByName(username);
                            UserLoginInfodao.getInstance(QqLoginActivity.this).saveUserLoginInfo(username, password);
                        }

                        YTAppService.isLogin = true;
                        // The service keeps the server token in userinfo, while the callback
                        // object below carries RetroFactory.PHPSESSID as its user_token.
                        YTAppService.userinfo = userInfo;
                        YTAppService.userinfo.user_token = token;
                        YTAppService.userinfo.mem_id = memid;
                        YTAppService.main_reBate = rebate;
                        cb.mem_id = memid;
                        cb.user_token = RetroFactory.PHPSESSID;
                        cb.nickname = nickname;

                        YTAppService.bindPhone = phone_bind_status;// 用户是否绑定了手机， 0未绑定

                        YTAppService.isLogin = true;
                        // Success is reported before any phone dialog is shown, so the caller
                        // learns of the login even while a dialog keeps this activity open.
                        loginlistener.loginSuccess(cb);

                        Intent loginIntent = new Intent(QqLoginActivity.this, YTAppService.class);
                        loginIntent.putExtra("login_success", "login_success");
                        startService(loginIntent);
                        // Example: openRealNamePhone "1" with rebate "0" or bindPhone "0" shows
                        // the real-name dialog. With openRealNamePhone not "1", forced binding on
                        // and status "0", BindPhoneDialog is shown. Every other case finishes.
                        if (YTAppService.openRealNamePhone.equals("1")) {
                            if (YTAppService.main_reBate.equals("0") || YTAppService.bindPhone.equals("0")) {
                                handleBindRealNamePhone();
                            } else {
                                finish();
                            }
                        } else {
                            if (YTAppService.responseInitBean.isForceBindPhone()) {
                                handleBindPhoneState(phone_bind_status);
                            } else {
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.getInstance(QqLoginActivity.this,getString(R.string.login_failed_string)).show();
                        loginlistener.loginError(new LoginErrorMsg(0, getString(R.string.login_failed_string)));
                        finish();
                    }


                } else {
                    // A null resultCode is reported as code 0 with the network error text;
                    // otherwise the server's code and message are used.
                    int codeId = 0;
                    String codeMsg = getString(R.string.network_error_string);
                    if (resultCode != null) {
                        codeId = resultCode.code;
                        codeMsg = resultCode.msg;
                    }
                    LoginErrorMsg msg = new LoginErrorMsg(codeId, codeMsg);
                    loginlistener.loginError(msg);
                    ToastUtil.getInstance(QqLoginActivity.this, codeMsg).show();
                    finish();
                }
            }

            @Override
            public void onInitFail(ResultCode resultCode) {
                ToastUtil.getInstance(QqLoginActivity.this, "qq not install").show();
                // Falls back to code 0 and the network error text when resultCode is null.
                loginlistener.loginError(new LoginErrorMsg(resultCode != null ? resultCode.code : 0,
                        resultCode != null ? resultCode.msg : getString(R.string.network_error_string)));
                finish();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, and the activity is not finished here, so it stays behind
     * the dialog.
     */
    private void handleBindRealNamePhone(){

        RealNamePhoneDialog realNamePhoneDialog = new RealNamePhoneDialog(this);
        realNamePhoneDialog.setCancelable(false);
        realNamePhoneDialog.show();
    }


    /**
     * "0" means not bound; any other status finishes at once.
     */
    private void handleBindPhoneState(String bindPhone){
        if(!bindPhone.equals("0")){
            finish();
        }else{
            try{
                // The null check creates and shows at most one dialog per activity instance.
                if (mBindPhoneDialog == null){
                    mBindPhoneDialog = new BindPhoneDialog(this);
                    mBindPhoneDialog.setCancelable(false);
                    mBindPhoneDialog.show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onResume() {
        YTAppService.setScreenOrientation(this);//设置屏幕横竖屏

        Log.d(TAG, "onResume -执行判断前- isShowBindPhoneDialog=" + YTAppService.isShowBindPhoneDialog);
        // Set by onStop when the binding dialog was showing. The flag is cleared before finish, so
        // the new instance's onResume and this instance's onDestroy do not launch again.
        if (YTAppService.isShowBindPhoneDialog) {
            YTAppService.isShowBindPhoneDialog = false;
            finish();
            Intent bindPhoneIntent = new Intent(this, QqLoginActivity.class);
            bindPhoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(bindPhoneIntent);
        }
        Log.d(TAG, "onResume -执行判断后- isShowBindPhoneDialog=" + YTAppService.isShowBindPhoneDialog);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Dismissing a dialog that is still showing records that fact in the shared flag for
        // onResume or onDestroy to act on.
        if (mBindPhoneDialog != null && mBindPhoneDialog.isShowing()) {
            mBindPhoneDialog.dismiss();
            YTAppService.isShowBindPhoneDialog = true;
        }
        Log.d(TAG, "onStop -- isShowBindPhoneDialog=" + YTAppService.isShowBindPhoneDialog);
    }

    @Override
    public void onBackPressed() {
        // Both branches pop a view, but only at the top of the stack is a cancel with code 2
        // reported to loginlistener.
        if (!isTop()) {
            popViewFromStack();
        } else {
            popViewFromStack();
            LoginErrorMsg msg = new LoginErrorMsg(2,getString(R.string.cancel_login_string));
            loginlistener.loginError(msg);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // This covers the case where the flag set in onStop was not cleared by onResume before
        // destruction; when onResume has already relaunched, the flag is false here and no second
        // launch happens.
        if (YTAppService.isShowBindPhoneDialog) {
            YTAppService.isShowBindPhoneDialog = false;
            Intent bindPhoneIntent = new Intent(this, QqLoginActivity.class);
            bindPhoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(bindPhoneIntent);
        }
        Log.d(TAG, "onDestroy -- isShowBindPhoneDialog=" + YTAppService.isShowBindPhoneDialog);
    }
}
