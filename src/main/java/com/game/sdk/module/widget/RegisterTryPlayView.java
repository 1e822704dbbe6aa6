/*
 * Collects an account name, password, email and optional referral code, checks them, and registers
 * through LoginUtil.regist. A success reply is parsed for a member id and token. The credentials
 * are then saved locally and in the login history, and the shared YTAppService login state is
 * filled in. Finally the OnLoginListener is told of the login and the host activity is finished.
 * The UserInfo built in initData carries device details and the agent id into that shared state.
 * mActivity is static, so each new instance replaces the activity that all instances and pending
 * callbacks use.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.base.BaseView;
import com.game.sdk.bean.LogincallBack;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.manager.YTSDKManager;
import com.game.sdk.module.connectionUtils.LoginUtil;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.module.ui.FloatActivity;
import com.game.sdk.module.ui.LoginActivity;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.RetroFactory;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.SaveUserUtil;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.ToastUtil;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTryPlayView extends BaseView {

    // UI
    public static Activity mActivity;
    private TextView into_game, register_agreement_tv;
    private EditText account_et, pwd_et, email_et, nominate_et;
    private LinearLayout back_login_tryplay;

    // 参数
    private String uname = "",
            userPhone,
            sendCode,
            userPwd;
    private String type;
    /**
     * The "config" preferences. A successful registration writes isfirst_install_config into them.
     */
    private SharedPreferences sp;

    private BindPhoneTipsPopupWindow menuWindow;

    public OnLoginListener loginlistener;

    /**
     * Becomes YTAppService.userinfo on success, so later edits through either reference reach the
     * same object.
     */
    private UserInfo userinfo;

    public RegisterTryPlayView(Activity ctx, OnLoginListener onloginlistener) {
        loginlistener = onloginlistener;
        mActivity = ctx;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        content_view = inflater.inflate(R.layout.sdk_register_tryplay, null);
        sp = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
        initUI();
        initData();
    }

    /**
     * 获取控件
     */
    private void initUI() {
        back_login_tryplay = (LinearLayout) content_view
                .findViewById(R.id.back_login_tryplay);
        into_game = (TextView) content_view.findViewById(R.id.into_game);
        account_et = (EditText) content_view.findViewById(R.id.account_et);
        pwd_et = (EditText) content_view.findViewById(R.id.pwd_et);
        email_et = (EditText) content_view.findViewById(R.id.email_et);
        nominate_et = (EditText) content_view.findViewById(R.id.nominate_et);
        register_agreement_tv = (TextView) content_view
                .findViewById(R.id.register_agreement_tv);

        into_game.setOnClickListener(this);
        account_et.setText(uname);

    }

    /**
     * 初始化用户信息
     */
    private void initData() {
        userinfo = new UserInfo();
        userinfo.imeil = "";
        // With OS release "10" this yields "||android10".
        userinfo.deviceinfo = "||android" + Build.VERSION.RELEASE;
        // agentid is read once here, so a later reassignment of YTAppService.agentid does not
        // reach this object.
        userinfo.agent = YTAppService.agentid;

    }

    @Override
    public View getContentView() {
        return content_view;
    }

    /**
     * 设置返回和注册协议的点击事件
     */
    public void setOnClick(View.OnClickListener onclick) {
        // Back and agreement taps go to the caller's listener. Only into_game is handled by
        // onClick below.
        back_login_tryplay.setOnClickListener(onclick);
        register_agreement_tv.setOnClickListener(onclick);
    }

    @Override
    public void onClick(View v) {
        if (into_game != null && v.getId() == into_game.getId()) {
            // Checks run in the order password, account, email and stop at the first failure, so
            // one toast shows at a time. The referral field is not checked.
            userPwd = pwd_et.getText().toString().trim();
            if (TextUtils.isEmpty(userPwd)) {
                ToastUtil.getInstance(mActivity, mActivity.getString(R.string.hint_pwd)).show();
                return;
            }

            uname = account_et.getText().toString().trim();
            if (TextUtils.isEmpty(uname)) {
                ToastUtil.getInstance(mActivity, mActivity.getString(R.string.input_account_string))
                        .show();
                return;
            }
            // The email field is required, and StringUtil.checkEmail decides whether it is valid.
            if (!StringUtil.checkEmail(email_et.getText().toString().trim())) {
                ToastUtil.getInstance(mActivity, mActivity.getString(R.string.hint_email)).show();
                return;
            }
            registerComplete();
        }
    }

    /**
     * 试玩一键注册
     */
    public void OneKeyRegister(LoginActivity.onRegisterBack onregister) {
        // Sends no request itself: it only makes sure userinfo exists and hands control to the
        // caller's callback.
        if (userinfo == null)
            initData();
        onregister.toRegister();// 回调去注册账号

    }

    /**
     * 一键注册账号
     */
    private void registOne(final LoginActivity.onRegisterBack onregister) {

        LoginUtil.registOne(mActivity, new NetCallBack() {

            @Override
            public void onInitSuccess(ResultCode result) {
                onregister.toRegister();// 回调去注册账号

                try {
                    String PHPSESSID = new JSONObject(result.data).getString("b");
                    String user_id = new JSONObject(result.data).getString("a");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInitFail(ResultCode result) {


            }
        });
    }

    /**
     * 完成注册
     */
    private void registerComplete() {
        // Re-reads and trims the fields instead of using uname and userPwd from onClick.
        final String username = account_et.getText().toString().trim();
        final String password = pwd_et.getText().toString().trim();
        final String email = email_et.getText().toString().trim();
        // initData already ran in the constructor; this only covers a null userinfo.
        if (userinfo == null)
            initData();
        userinfo.username = username;
        userinfo.password = password;
        // The loading dialog is shown before the request, and registNormal's callbacks decide what
        // follows.
        DialogUtil.showDialog(mActivity, "loading...");
        registNormal(mActivity, username, password, email);
    }

    /**
     * 加载注册信息
     */
    private void registNormal(final Activity mActivity, final String username,
                              final String password, final String email) {
        // The referral code may be empty and is sent as entered.
        String nominate = nominate_et.getText().toString().trim();
        LoginUtil.regist(mActivity, username, password, email, nominate,
                new NetCallBack() {

                    @Override
                    public void onInitSuccess(final ResultCode result) {
                        String data = result.data;

                        // An empty data string counts as a format error: the toast shows and the
                        // activity finishes without a login.
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                Log.i("SaveUserUtil", "onInitSuccess: 11");
                                // The save result is only logged, so a failed save does not stop
                                // the login.
                                boolean b = SaveUserUtil.saveCurrentUser(username, password, mActivity);
                                Log.i("SaveUserUtil", "onInitSuccess: b = " + b);
                                JSONObject object = new JSONObject(data);
                                // A missing "a" or "b" key raises JSONException, which leads to
                                // the format-error toast and finish below.
                                String memId = (String) object
                                        .get("a");
                                String userToken = (String) object
                                        .get("b");

                                // An existing history entry for this name is deleted and saved
                                // again, so it carries the new password.
                                if (!UserLoginInfodao.getInstance(mActivity).findUserLoginInfoByName(username)) {
                                    // 保存到用户列表里
                                    UserLoginInfodao
                                            .getInstance(mActivity)
                                            .saveUserLoginInfo(username, password);
                                } else {
                                    UserLoginInfodao
                                            .getInstance(mActivity)
                                            .deleteUserLoginByName(username);
                                    UserLoginInfodao
                                            .getInstance(mActivity)
                                            .saveUserLoginInfo(username, password);
                                }
                                // commit writes synchronously, so the flag is stored before
                                // finish() runs.
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean(
                                        "isfirst_install_config", false);
                                editor.commit();

                                LogincallBack back = new LogincallBack();
                                // The shared login state is filled before loginSuccess, so the
                                // listener can already read it.
                                YTAppService.isLogin = true;
                                YTAppService.userinfo = userinfo;
                                YTAppService.userinfo.user_token = userToken;
                                YTAppService.userinfo.mem_id = memId;

                                back.mem_id = memId;
                                // The callback's token is RetroFactory.PHPSESSID, while the token
                                // parsed from "b" goes only to YTAppService.userinfo.
                                back.user_token = RetroFactory.PHPSESSID;

                                loginlistener.loginSuccess(back);
                                // The activity finishes on success and on both format-error paths.
                                // Only onInitFail leaves it open for another try.
                                mActivity.finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Util.showNetFailToast(mActivity, mActivity.getString(R.string.data_format_error_string),
                                        null);
                                mActivity.finish();
                            }

                        } else {
                            Util.showNetFailToast(mActivity, mActivity.getString(R.string.data_format_error_string),
                                    null);
                            mActivity.finish();
                        }

                    }

                    @Override
                    public void onInitFail(final ResultCode result) {
                        Log.e("onInitFail", result.msg);
                        Util.showNetFailToast(mActivity, mActivity.getString(R.string.register_failed_string), result);
                    }
                });
    }

    // 绑定手机/实名信息的推送窗口
    private void handleBindRealNamePhone() {
        RealNamePhoneDialog bindPhoneName = new RealNamePhoneDialog(mActivity);
        // Not cancelable, so the back key does not close it; only the dialog's own controls can.
        bindPhoneName.setCancelable(false);

        bindPhoneName.show();
    }

    //处理绑定手机
    private void handleBindPhoneState() {
        menuWindow = new BindPhoneTipsPopupWindow(mActivity,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tap after the button has been relabelled to the settings text closes
                        // the popup and the activity.
                        if (menuWindow.bind_phone.getText().equals(mActivity.getString(R.string.go_setting_string))) {
                            menuWindow.dismiss();
                            mActivity.finish();
                        }
                        // An android_ApiLevel of 0 is treated like M or later, so the permission
                        // check runs in that case too.
                        if (YTAppService.android_ApiLevel == 0
                                || YTAppService.android_ApiLevel >= Build.VERSION_CODES.M) {
                            // For the two manufacturer values checked here, the SDK's own check is
                            // used. Other devices use Settings.canDrawOverlays, which exists only
                            // from M onward, hence the SDK_INT guard.
                            if ("Xiaomi".equals(Build.MANUFACTURER) || "Meizu".equals(Build.MANUFACTURER)) {
                                if (!YTSDKManager.isFloatWindowOpAllowed(mActivity)) {
                                    // Without the permission the button is relabelled, cancel is
                                    // hidden, and the method returns, so the next tap takes the
                                    // branch above.
                                    menuWindow.bind_phone.setText(mActivity.getString(R.string.go_setting_string));
                                    menuWindow.btn_cancel.setVisibility(View.GONE);
                                    return;
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                        && !Settings
                                        .canDrawOverlays(YTSDKManager.mActivity)) {

                                    menuWindow.bind_phone.setText(mActivity.getString(R.string.go_setting_string));
                                    menuWindow.btn_cancel.setVisibility(View.GONE);
                                    return;
                                }
                            }
                        }
                        // The float view is created only if it is not already showing, then hidden
                        // while FloatActivity is on top. isFloatActivityShow records that state.
                        if (!YTAppService.isShowFloatView) {
                            FloatViewImpl.getInstance(mActivity);// 初始化悬浮窗
                        }
                        menuWindow.dismiss();
                        FloatViewImpl.hidFloat();
                        YTAppService.isFloatActivityShow = true;
                        Intent intent = new Intent(mActivity, FloatActivity.class);
                        intent.putExtra("title", "bindphone");
                        getContentView().setVisibility(View.INVISIBLE);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    }
                });
        // 显示窗口
        menuWindow.showAtLocation(content_view.getRootView(),
                Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

}
