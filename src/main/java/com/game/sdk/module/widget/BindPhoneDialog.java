/*
 * Full-screen dialog that binds a phone number to the logged-in account. The user types a number
 * and requests an SMS code. Type "4" is stored in YTAppService.smsType before the send. The user
 * then enters the code and submits it through FloatUtil.bindPhone. checkPhone validates the input
 * and caches it in usertelephone, which both requests read. A successful bind dismisses the dialog
 * and finishes the host activity, and a 120-second TimeCount blocks resending while it runs.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.FloatUtil;
import com.game.sdk.module.connectionUtils.LoginUtil;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneDialog extends Dialog {

    /**
     * Kept as an Activity so a successful bind can finish it.
     */
    private Activity mContext;
    private TimeCount time;
    /**
     * Written only by checkPhone, which both requests call first, so they always send the number
     * currently in the field.
     */
    private String usertelephone;
    private LayoutInflater inflater;

    private View content_view;
    private TextView account_get_vcode_tv;
    private TextView pwd_prompt_tv;
    private TextView account_pwd_commit_tv;
    private EditText account_bind_phone_et;
    private EditText account_vcode_et;

    public BindPhoneDialog(Activity context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public BindPhoneDialog(Activity context) {
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(R.layout.sdk_bind_phone_layout, null);
        setContentView(content_view);

        account_bind_phone_et = content_view.findViewById(R.id.account_bind_phone_et);
        account_vcode_et = content_view.findViewById(R.id.account_vcode_et);
        account_get_vcode_tv = content_view.findViewById(R.id.account_get_vcode_tv);
        pwd_prompt_tv = content_view.findViewById(R.id.pwd_prompt_tv);
        account_pwd_commit_tv = content_view.findViewById(R.id.account_pwd_commit_tv);

        account_get_vcode_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The SMS type is stored globally before the send, and getVCode reads it back from
                // there.
                YTAppService.smsType = "4";
                getVCode(pwd_prompt_tv);
            }
        });


        account_pwd_commit_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                commitBindPhone();

            }
        });

    }

    /**
     * 绑定用户手机号
     */
    private void commitBindPhone() {

        if (!checkPhone()) {
            return;
        }

        // Reached only after the phone passes checkPhone; an empty code shows a hint and sends
        // nothing.
        if (TextUtils.isEmpty(account_vcode_et.getText().toString().trim())) {
            pwd_prompt_tv.setText(mContext.getString(R.string.hint_vcode));
            return;
        }

        FloatUtil.bindPhone(usertelephone, account_vcode_et.getText().toString().trim(), mContext, new NetCallBack() {

            @Override
            public void onInitSuccess(ResultCode result) {
                pwd_prompt_tv.setText("");

                Util.showNetFailToast(mContext, mContext.getString(R.string.bind_success_string), result);
                dismiss();
                // Closes the host activity too, ending the login flow that opened this dialog.
                mContext.finish();

            }

            @Override
            public void onInitFail(ResultCode result) {
                pwd_prompt_tv.setText("");
                Util.showNetFailToast(mContext, mContext.getString(R.string.bind_failed_string), result);
            }
        });
    }

    /**
     * 发送验证码
     */
    private void getVCode(final TextView pwd_prompt_tv) {
        if (checkPhone()) {
            LoginUtil.sendSms(YTAppService.smsType, usertelephone, mContext, new NetCallBack() {

                @Override
                public void onInitSuccess(ResultCode result) {
                    try {
                        pwd_prompt_tv.setText("");
                        // An empty data field starts no countdown, so the send button stays
                        // clickable.
                        if (!TextUtils.isEmpty(result.data)) {
                            JSONObject json = new JSONObject(result.data);
                            String smsVCode = json.getString("a");
                            // The value under key "a" is normalized and kept in
                            // YTAppService.smsVCode for other code to compare against.
                            YTAppService.smsVCode = StringUtil.normalize(smsVCode);
                            // 120000 ms with a 1000 ms interval makes the button count down from
                            // about "120s" in whole seconds.
                            time = new TimeCount(120000, 1000);
                            time.start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onInitFail(ResultCode result) {
                    Util.showNetFailToast(mContext, mContext.getString(R.string.receive_verify_code_error_string), result);
                    pwd_prompt_tv.setText("");
                }
            });
        }
    }

    //检查输入的电话号是否正确
    private boolean checkPhone() {
        // Trimmed before checking, so surrounding spaces never reach the server.
        usertelephone = account_bind_phone_et.getText().toString().trim();
        // 判断手机号码是否符合规范
        String PHONE_CHINA = "^1[0-9]{10}$";
        Matcher matcher = Pattern.compile(PHONE_CHINA).matcher(usertelephone);
        // Emptiness is tested before the pattern so an empty field gets its own prompt instead of
        // the format message.
        if (TextUtils.isEmpty(usertelephone)) {
            pwd_prompt_tv.setText(mContext.getString(R.string.input_phone_string));
            return false;
        }
        if (!matcher.matches()) {
            pwd_prompt_tv.setText(mContext.getString(R.string.phone_format_string));
            return false;
        }
        return true;
    }

    @Override
    public void dismiss() {
        // Stopping the timer keeps its callbacks from updating views after the dialog is gone.
        if (time != null) {
            time.cancel();
        }
        super.dismiss();
    }

    /**
     * Inner class so its callbacks can reach the send button; each tick disables it and shows the
     * seconds left, and the finish re-enables it with the resend text.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            account_get_vcode_tv.setText(mContext.getString(R.string.repeat_send_code_string));
            account_get_vcode_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            account_get_vcode_tv.setClickable(false);
            account_get_vcode_tv.setText((millisUntilFinished / 1000) + "s");
        }
    }

}
