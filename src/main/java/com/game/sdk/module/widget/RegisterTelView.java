/*
 * Shows the first step of phone registration, phone password recovery or email password recovery.
 * The mode string given at construction picks the title, hint, input rules and SMS type. Tapping
 * the code button checks the input, then asks LoginUtil to send an SMS or email code. On a success
 * reply any returned code is kept in YTAppService, and the listener gets the view tag, the mode
 * and the entered value. Back and agreement taps go to whatever listener setOnClick installs, so
 * the constructor, which runs initUI, must finish first.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.base.BaseView;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.LoginUtil;
import com.game.sdk.module.interfaceimpl.OnUpdateUiListener;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.ToastUtil;
import com.game.sdk.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTelView extends BaseView {

    // UI
    public Activity mActivity;
    private TextView title_tv, get_vcode, register_agreement_tv;
    private EditText phonenum_et;
    private LinearLayout back_login_tel;
    private OnUpdateUiListener onUpdateUiListener;

    /**
     * Mode string, compared with the constants below through equals, so it must not be null. A
     * value that matches none of them keeps the layout defaults and takes the SMS path on tap.
     */
    private String viewType;

    /**
     * Mode values. Only FORGET_PWD_MAIL switches the code request to email.
     */
    private static String FORGET_PWD = "forget_pwd";
    private static String REGISTER = "register";
    private static String FORGET_PWD_MAIL = "forget_pwd_mail";


    public RegisterTelView(Activity ctx, OnUpdateUiListener mOnUpdateUiListener,
                           String mType) {
        mActivity = ctx;
        viewType = mType;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        onUpdateUiListener = mOnUpdateUiListener;
        // Inflated with no parent, so the view is not attached until a caller places
        // getContentView().
        content_view = inflater.inflate(R.layout.sdk_register_tel, null);
        initUI();
    }

    /**
     * 获取控件
     */
    private void initUI() {
        register_agreement_tv = (TextView) content_view
                .findViewById(R.id.register_agreement_tv);
        back_login_tel = (LinearLayout) content_view.findViewById(R.id.back_login_tel);
        get_vcode = (TextView) content_view.findViewById(R.id.get_vcode);
        phonenum_et = (EditText) content_view.findViewById(R.id.phonenum_et);
        title_tv = (TextView) content_view.findViewById(R.id.title_tv);

        // Only the code button is wired here. Back and agreement clicks wait for setOnClick.
        get_vcode.setOnClickListener(this);
        if (viewType.equals(FORGET_PWD)) {// 验证手机号
            title_tv.setText(mActivity.getString(R.string.find_pwd));
            phonenum_et.setHint(mActivity.getString(R.string.input_forget_type_phone_string));
            register_agreement_tv.setVisibility(View.GONE);

            // smsType is a shared static that getVCode later sends: "3" here, "1" for
            // registration. Email mode does not set it, so it keeps any earlier value, but the
            // email path passes "3" directly.
            YTAppService.smsType = "3";

        } else if (viewType.equals(REGISTER)) {
            title_tv.setText(mActivity.getString(R.string.register));
            phonenum_et.setHint(mActivity.getString(R.string.hint_phone));
            register_agreement_tv.setVisibility(View.VISIBLE);
            YTAppService.smsType = "1";
        } else if (viewType.equals(FORGET_PWD_MAIL)) {
            title_tv.setText(mActivity.getString(R.string.find_pwd));
            phonenum_et.setHint(mActivity.getString(R.string.input_forget_type_email_string));

            // Email mode widens the field to 200 characters and asks for an email keyboard. The
            // phone modes keep the layout's own settings.
            phonenum_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
            phonenum_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            register_agreement_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public View getContentView() {
        return content_view;
    }

    public void setOnClick(View.OnClickListener onclick) {
        back_login_tel.setOnClickListener(onclick);
        register_agreement_tv.setOnClickListener(onclick);
    }

    @Override
    public void onClick(View v) {
        // 如果是获取验证码按钮
        if (get_vcode != null && v.getId() == get_vcode.getId()) {
            // Any other view id is ignored. Only email mode uses the email request, and every
            // other mode goes through getVCode.
            if (viewType.equals(FORGET_PWD_MAIL))
                getVCode_mail();
            else
                getVCode();
        }
    }

    /**
     * 获取邮箱验证码
     */
    private void getVCode_mail() {
        final String userEmail = phonenum_et.getText().toString().trim();
        // Accepts a word-character local part and domain, each optionally followed by dash- or
        // dot-separated alphanumeric runs, then a dot and a final label. The whole trimmed string
        // must match.
        String emailReg = "^\\w+([-.][A-Za-z0-9]+)*@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$";
        Pattern r = Pattern.compile(emailReg);
        Matcher matcher = r.matcher(userEmail);

        // Empty input gets its own message before the format check runs.
        if (TextUtils.isEmpty(userEmail)) {
            ToastUtil.getInstance(mActivity, mActivity.getString(R.string.hint_email))
                    .show();
            return;
        } else if (!matcher.matches()) {
            ToastUtil.getInstance(mActivity, mActivity.getString(R.string.email_format_error_string))
                    .show();
            return;
        }
        // Type "3" is sent for the email code, whatever smsType holds.
        LoginUtil.sendEmail("3", userEmail, mActivity,
                new NetCallBack() {

                    @Override
                    public void onInitSuccess(final ResultCode result) {
                        try {
                            if (!TextUtils.isEmpty(result.data)) {
                                // The code under key "a" goes into both smsVCode and emailVCode,
                                // so a check against either field sees the email code. Empty data
                                // or a JSONException leaves both unchanged.
                                YTAppService.smsVCode = YTAppService.emailVCode = StringUtil.normalize(
                                        new JSONObject(result.data)
                                                .getString("a"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs on every success reply, even one whose data was empty or failed to
                        // parse.
                        onUpdateUiListener
                                .onUpdateUi("RegisterTelView", viewType,
                                        userEmail);
                    }

                    @Override
                    public void onInitFail(final ResultCode result) {
                        // Shows the receive-code error with the result details. The listener is
                        // not called, so the user stays on this step.
                        Util.showNetFailToast(mActivity, mActivity.getString(R.string.receive_verify_code_error_string),
                                result);
                    }
                });
    }

    /**
     * 获取手机验证码
     */
    private void getVCode() {
        final String usertelephone = phonenum_et.getText().toString().trim();
        // Eleven digits starting with 1. A 1 followed by ten digits passes; a ten-digit entry or
        // one starting with 2 fails.
        String phonereg = "^1[0-9]{10}$";
        Pattern r = Pattern.compile(phonereg);
        Matcher matcher = r.matcher(usertelephone);

        if (TextUtils.isEmpty(usertelephone)) {
            ToastUtil.getInstance(mActivity, mActivity.getString(R.string.input_phone_string))
                    .show();
            return;
        } else if (!matcher.matches()) {
            ToastUtil.getInstance(mActivity, mActivity.getString(R.string.phone_format_string)).show();
            return;
        }
        // smsType was set by initUI for this mode: "3" for phone recovery, "1" for registration.
        LoginUtil.sendSms(YTAppService.smsType, usertelephone, mActivity,
                new NetCallBack() {

                    @Override
                    public void onInitSuccess(final ResultCode result) {
                        try {
                            if (!TextUtils.isEmpty(result.data)) {
                                // Only smsVCode is updated here. emailVCode keeps any earlier
                                // value.
                                YTAppService.smsVCode = StringUtil.normalize(
                                        new JSONObject(result.data)
                                                .getString("a"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onUpdateUiListener
                                .onUpdateUi("RegisterTelView", viewType,
                                        usertelephone);
                    }

                    @Override
                    public void onInitFail(final ResultCode result) {
                        Util.showNetFailToast(mActivity, mActivity.getString(R.string.receive_verify_code_error_string),
                                result);
                    }
                });
    }

}
