/*
 * Runs the WeChat authorization login and hands the result to the game through the static
 * loginlistener, which must be set before this activity starts because it is used without a null
 * check. onCreate registers on EventBus, builds a blank UserInfo and asks the server for the
 * WeChat app credentials, then registers the app and sends a SendAuth request. The auth code comes
 * back as a WxCodeEvent and is exchanged through LoginUtil.getWxLogin for account data, which is
 * saved locally, copied into YTAppService statics and reported as a success. The activity then
 * either finishes or shows a real-name or bind-phone dialog. The lifecycle methods use
 * YTAppService.isShowBindPhoneDialog to relaunch the activity when a showing bind dialog was torn
 * down by leaving the screen.
 */
package com.game.sdk.module.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.R;
import com.game.sdk.api.Constants;
import com.game.sdk.base.BaseActivity;
import com.game.sdk.bean.LoginErrorMsg;
import com.game.sdk.bean.LogincallBack;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.LoginUtil;
import com.game.sdk.module.eventbus.WxCodeEvent;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.module.widget.BindPhoneDialog;
import com.game.sdk.module.widget.RealNamePhoneDialog;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.RetroFactory;
import com.game.sdk.util.JsonUtil;
import com.game.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginActivity extends BaseActivity {

    public static OnLoginListener loginlistener;
    /**
     * Replaced on every onCreate; after a successful login this same object becomes
     * YTAppService.userinfo.
     */
    private static UserInfo userInfo;
    /**
     * Null until regToWx runs inside the config callback, so nothing may call api before the
     * config request succeeds.
     */
    private IWXAPI api;
    /**
     * Created at most once per instance; onStop reads it to decide whether the dialog was
     * interrupted.
     */
    private BindPhoneDialog mBindPhoneDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any request is sent so a WxCodeEvent cannot arrive unheard; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        initData();

        getWxConfig();
    }

    /**
     * Fills only the device and agent fields; username and password start as empty strings, and
     * token and mem_id are added after login.
     */
    private void initData() {
        userInfo = new UserInfo();
        userInfo.imeil = YTAppService.dm.imeil;
        userInfo.deviceinfo = YTAppService.dm.deviceinfo;
        userInfo.agent = YTAppService.agentid;
        userInfo.username = "";
        userInfo.password = "";
    }

    /**
     * 获取微信登录配置
     */
    public void getWxConfig() {

        LoginUtil.getWxConfig(this, new NetCallBack() {

            @Override
            public void onInitSuccess(ResultCode result) {

                // Only code 1 goes on to WeChat; a null result or any other code does nothing
                // here.
                if (result != null && result.code == 1) {
                    try {

                        JSONObject json = new JSONObject(result.data);
                        // A missing or null key leaves the earlier value in Constants in place.
                        if (!JsonUtil.isNull(json, "a")) {
                            Constants.wx_AppID = json.getString("a");
                        }
                        if (!JsonUtil.isNull(json, "b")) {
                            Constants.wx_AppSecret = json.getString("b");
                        }

                        // Must run before sendReq because it creates api with the AppID just read.
                        regToWx();

                        SendAuth.Req req = new SendAuth.Req();
                        // The scope asks for user-info authorization; the state string is not
                        // checked anywhere in this file when the code returns.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                        Log.d("loginView ", "调起微信;wx_AppID=" + Constants.wx_AppID);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onInitFail(ResultCode result) {
                ToastUtil.getInstance(WxLoginActivity.this, "wechat not install").show();
                // With a null result the error carries code 0 and the network error text.
                loginlistener.loginError(new LoginErrorMsg(result != null ? result.code : 0,
                        result != null ? result.msg : getString(R.string.network_error_string)));
                finish();
            }
        });
    }

    private void regToWx() {

        api = WXAPIFactory.createWXAPI(this, Constants.wx_AppID, false);
        // Unregistering first makes the registration use the current AppID even if one was
        // registered before.
        api.unregisterApp();
        api.registerApp(Constants.wx_AppID);

    }

    /**
     * MAIN thread mode lets the toast, finish and dialog code below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxCodeEvent(WxCodeEvent event) {
        String wx_code = event.getCode();
        Log.d("loginActivity ", "wx_code=" + wx_code);

        // A null or empty code means authorization did not complete; this reports code 0 and
        // closes the activity.
        if (TextUtils.isEmpty(wx_code)) {
            Toast.makeText(this, getString(R.string.wechat_authorization_failed_string), Toast.LENGTH_LONG).show();
            loginlistener.loginError(new LoginErrorMsg(0, getString(R.string.wechat_authorization_failed_string)));
            finish();
        } else {
            getWxLogin(wx_code);
        }
    }

    /**
     * 微信授权登录
     */
    private void getWxLogin(String wx_code) {

        LoginUtil.getWxLogin(this, wx_code, new NetCallBack() {

            @Override
            public void onInitSuccess(ResultCode result) {
                LogincallBack loginback = new LogincallBack();
                if (result != null && result.code == 1) {
                    try {

                        JSONObject json = new JSONObject(result.data);
                        // Every field defaults to "", so the equals calls further down never meet
                        // null. For example, a response without "f" leaves bind_phone as "", which
                        // is not "0" and so counts as already bound.
                        String mem_id = "";
                        if (!JsonUtil.isNull(json, "a")) {
                            mem_id = json.getString("a");
                        }
                        String user_token = "";
                        if (!JsonUtil.isNull(json, "b")) {
                            user_token = json.getString("b");
                        }
                        String user_name = "";
                        if (!JsonUtil.isNull(json, "c")) {
                            user_name = json.getString("c");
                        }
                        String user_pwd = "";
                        if (!JsonUtil.isNull(json, "d")) {
                            user_pwd = json.getString("d");
                        }
                        String nickname = "";
                        if (!JsonUtil.isNull(json, "e")) {
                            nickname = json.getString("e");
                        }
                        String bind_phone = "";
                        if (!JsonUtil.isNull(json, "f")) {
                            bind_phone = json.getString("f");
                        }
                        String main_reBate = "";
                        if (!JsonUtil.isNull(json, "g")) {
                            main_reBate = json.getString("g");
                        }

                        Log.d("getWxLogin ", "user_id=" + mem_id + ";user_name=" + user_name + ";" +
                                "nickname=" + nickname + ";bind_phone=" + bind_phone + ";" +
                                "main_reBate=" + main_reBate);

                        // If the name is already stored, its entry is deleted and saved again, so
                        // the stored password is always the one from this response.
                        if (!UserLoginInfodao.getInstance(WxLoginActivity.this).findUserLoginInfoByName(user_name)) {
                            //不存在
                            UserLoginInfodao.getInstance(WxLoginActivity.this).saveUserLoginInfo(user_name, user_pwd);
                        } else {
                            //已存在
                            UserLoginInfodao.getInstance(WxLoginActivity.this).deleteUserLoginByName(user_name);
                            UserLoginInfodao.getInstance(WxLoginActivity.this).saveUserLoginInfo(user_name, user_pwd);

                        }

                        YTAppService.isLogin = true;


                        // The object built in initData becomes the global user; the token and
                        // member id are written onto it.
                        YTAppService.userinfo = userInfo;
                        YTAppService.userinfo.user_token = user_token;
                        YTAppService.userinfo.mem_id = mem_id;
                        YTAppService.main_reBate = main_reBate;
                        loginback.mem_id = mem_id;
                        // The token given to the game is RetroFactory.PHPSESSID, not the
                        // user_token from the response.
                        loginback.user_token = RetroFactory.PHPSESSID;
                        loginback.nickname = nickname;
                        YTAppService.bindPhone = bind_phone;
                        YTAppService.isLogin = true;
                        loginlistener.loginSuccess(loginback);

                        // The login_success extra tells YTAppService that a login has just
                        // finished.
                        Intent intent = new Intent(WxLoginActivity.this, YTAppService.class);
                        intent.putExtra("login_success", "login_success");
                        startService(intent);

                        // When real-name mode is "1", the dialog appears if either flag is "0".
                        // For example, main_reBate "1" with bindPhone "0" shows it, and "1" with
                        // "1" finishes. Otherwise only a forced-bind setting leads to the phone
                        // check.
                        if (YTAppService.openRealNamePhone.equals("1")) {
                            if (YTAppService.main_reBate.equals("0") || YTAppService.bindPhone.equals("0")) {
                                handleBindRealNamePhone();
                            } else {
                                finish();
                            }
                        } else {
                            if (YTAppService.responseInitBean.isForceBindPhone()) { //强制绑定手机号
                                handleBindPhoneState(bind_phone);
                            } else {
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        // Login data that cannot be parsed is reported as a failed login with code
                        // 0, and the activity closes.
                        e.printStackTrace();
                        loginlistener.loginError(new LoginErrorMsg(0, getString(R.string.login_failed_string)));
                        finish();
                    }
                } else {
                    // A null result becomes code 0 with the network error text; otherwise the
                    // server's code and message are passed on and shown.
                    int code = result != null ? result.code : 0;
                    String msg = result != null ? result.msg : getString(R.string.network_error_string);
                    LoginErrorMsg errormsg = new LoginErrorMsg(code, msg);
                    loginlistener.loginError(errormsg);
                    ToastUtil.getInstance(WxLoginActivity.this, msg).show();
                    finish();
                }
            }

            @Override
            public void onInitFail(ResultCode result) {
                ToastUtil.getInstance(WxLoginActivity.this, "wechat not install").show();
                loginlistener.loginError(new LoginErrorMsg(result != null ? result.code : 0,
                        result != null ? result.msg : getString(R.string.network_error_string)));
                finish();
            }
        });
    }

    private void handleBindRealNamePhone() {
        RealNamePhoneDialog dialog = new RealNamePhoneDialog(this);
        // Not cancelable, so Back cannot dismiss it; the activity stays open under it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void handleBindPhoneState(String bind_phone) {
        if (!bind_phone.equals("0")) {  //如果没有绑定手机，弹出绑定手机对话框，如果已绑定直接关闭选项面板
            finish();
        } else {
            try {
                // The null check stops a second dialog from being stacked on this instance.
                if (mBindPhoneDialog == null) {
                    mBindPhoneDialog = new BindPhoneDialog(this);
                    mBindPhoneDialog.setCancelable(false);
                    mBindPhoneDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.d("WxLoginActivity", "onStop");
        // If the dialog is showing as the activity leaves the foreground, it is dismissed and the
        // flag is set, so onResume or onDestroy later starts a fresh activity that can show it
        // again.
        if (mBindPhoneDialog != null && mBindPhoneDialog.isShowing()) {
            mBindPhoneDialog.dismiss();
            YTAppService.isShowBindPhoneDialog = true;
        }
        Log.d("WxLoginActivity", "onStop -- isShowBindPhoneDialog=" + YTAppService.isShowBindPhoneDialog);
    }

    @Override
    public void onBackPressed() {
        // isTop and popViewFromStack come from BaseActivity; only a Back press at the top view
        // reports a cancel, with code 2.
        if (!isTop()) {
            popViewFromStack();
        } else {
            popViewFromStack();
            LoginErrorMsg errormsg = new LoginErrorMsg(2, getString(R.string.cancel_login_string));
            loginlistener.loginError(errormsg);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("WxLoginActivity", "onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("WxLoginActivity", "onPause");
    }

    @Override
    protected void onResume() {

        YTAppService.setScreenOrientation(this);

        Log.d("WxLoginActivity", "onResume -执行判断前- isShowBindPhoneDialog=" + YTAppService.isShowBindPhoneDialog);
        // The flag is cleared before finishing so that this instance's onDestroy, which checks the
        // same flag, does not start a second copy.
        if (YTAppService.isShowBindPhoneDialog) {
            YTAppService.isShowBindPhoneDialog = false;
            finish();
            Intent intent = new Intent(WxLoginActivity.this, WxLoginActivity.class);
            // NEW_TASK is added to the intent of the relaunched activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        Log.d("WxLoginActivity", "onResume -执行判断后- isShowBindPhoneDialog=" + YTAppService.isShowBindPhoneDialog);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("WxLoginActivity", "onDestroy");
        // Covers the case where the activity is destroyed without passing through onResume after
        // onStop set the flag.
        if (YTAppService.isShowBindPhoneDialog) {
            YTAppService.isShowBindPhoneDialog = false;
            Intent intent = new Intent(WxLoginActivity.this, WxLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        Log.d("WxLoginActivity", "onDestroy -- isShowBindPhoneDialog=" + YTAppService.isShowBindPhoneDialog);
        EventBus.getDefault().unregister(this);

    }

}
