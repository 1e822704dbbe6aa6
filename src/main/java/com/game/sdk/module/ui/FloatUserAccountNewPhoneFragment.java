/*
 * Screen for binding a new phone number. It checks the typed number, requests an SMS code, and
 * locks the send button during a countdown. It then submits the number and code through
 * FloatUtil.bindPhone. Both getVCode and commitBindPhone run checkPhone first, which stores the
 * trimmed number in usertelephone for the requests. The click handler puts the send type into
 * YTAppService.smsType just before getVCode reads it. After a successful bind the screen returns
 * to the account screen and posts a BindSuccessEvent with the number.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.sdk.R;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.FloatUtil;
import com.game.sdk.module.connectionUtils.LoginUtil;
import com.game.sdk.module.eventbus.BindSuccessEvent;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账码安全界面
 *
 */
public class FloatUserAccountNewPhoneFragment extends Fragment implements View.OnClickListener {
    protected LayoutInflater inflater;
    private View view;
    private RelativeLayout float_back;
    private TextView title_right_tv;
    private TextView title_tv;

    private EditText new_account_bind_phone_et;
    private EditText new_account_vcode_et;
    private TextView new_account_get_vcode_tv;
    private TextView new_pwd_prompt_tv;
    private TextView new_account_pwd_commit_tv;
    /**
     * Set by checkPhone. The callbacks read this field as it stands when the response arrives.
     */
    private String usertelephone;
    private Activity activity;
    /**
     * Countdown from the last successful send; onDestroy cancels it.
     */
    private TimeCount time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the activity from onAttach, so onAttach must run before this.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.float_user_account_new_phone_fragment, null);
        view.setClickable(true);
        initView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws for any host other than FloatActivity. Navigation below depends on it.
        activity = (FloatActivity) context;
    }

    private void initView() {
        title_tv = view.findViewById(R.id.title_tv);
        title_right_tv = view.findViewById(R.id.title_right_tv);
        float_back = view.findViewById(R.id.float_back);
        title_tv.setText(activity.getString(R.string.safe_phone_string));
        title_right_tv.setVisibility(View.GONE);
        float_back.setVisibility(View.VISIBLE);
        float_back.setOnClickListener(this);

        new_account_bind_phone_et = view.findViewById(R.id.new_account_bind_phone_et);
        new_account_vcode_et = view.findViewById(R.id.new_account_vcode_et);
        new_account_get_vcode_tv = view.findViewById(R.id.new_account_get_vcode_tv);
        new_pwd_prompt_tv = view.findViewById(R.id.new_pwd_prompt_tv);
        new_account_pwd_commit_tv = view.findViewById(R.id.new_account_pwd_commit_tv);
        new_account_get_vcode_tv.setOnClickListener(this);
        new_account_pwd_commit_tv.setOnClickListener(this);
        new_account_bind_phone_et.setHint(activity.getString(R.string.input_new_bind_phone_string));
    }

    @Override
    public void onClick(View v) {
        if (float_back != null && v.getId() == float_back.getId()) {
            //账号安全
            ((FloatActivity) activity).replaceFragment(4, new FloatUserAccountFragment());
        } else if (new_account_get_vcode_tv != null && v.getId() == new_account_get_vcode_tv.getId()) {
            //获取验证码
            YTAppService.smsType = "4";
            getVCode();
        } else if (new_account_pwd_commit_tv != null && v.getId() == new_account_pwd_commit_tv.getId()) {
            //提交
            commitBindPhone();
        }
    }

    /**
     * 提交绑定
     */
    private void commitBindPhone() {
        if (checkPhone()) {
            // The typed code is not compared with the stored one here. It is sent with the number,
            // and the server's answer decides which callback runs.
            if (TextUtils.isEmpty(new_account_vcode_et.getText().toString().trim())) {
                new_pwd_prompt_tv.setText(activity.getString(R.string.hint_vcode));
            } else {
                FloatUtil.bindPhone(
                        usertelephone,
                        new_account_vcode_et.getText().toString().trim(),
                        activity,
                        new NetCallBack() {
                            @Override
                            public void onInitSuccess(ResultCode result) {
                                new_pwd_prompt_tv.setText("");
                                Util.showNetFailToast(activity, activity.getString(R.string.bind_success_string), result);
                                ((FloatActivity) activity).replaceFragment(4, new FloatUserAccountFragment());
                                // Carries the number to FloatUserAccountFragment, which stores it
                                // in YTAppService.bindPhone and refreshes its labels.
                                EventBus.getDefault().post(new BindSuccessEvent(usertelephone));
                            }

                            @Override
                            public void onInitFail(ResultCode result) {
                                new_pwd_prompt_tv.setText("");
                                Util.showNetFailToast(activity, activity.getString(R.string.bind_failed_string), result);
                            }
                        }
                );
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getVCode() {
        if (checkPhone()) {
            LoginUtil.sendSms(
                    YTAppService.smsType,
                    usertelephone,
                    activity,
                    new NetCallBack() {
                        @Override
                        public void onInitSuccess(ResultCode tempData) {
                            try {
                                new_pwd_prompt_tv.setText("");
                                //获取验证码
                                if (!TextUtils.isEmpty(tempData.data)) {
                                    JSONObject obj = new JSONObject(tempData.data);
                                    // Saved in YTAppService.smsVCode. The commit path in this
                                    // screen does not read it.
                                    YTAppService.smsVCode = StringUtil.normalize(obj.getString("a"));
                                    // 120000 ms total with 1000 ms ticks, a two-minute lock on the
                                    // send button that is relabelled each second.
                                    time = new TimeCount(120000, 1000);

                                    time.start();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged. No countdown starts, so the send
                                // button stays clickable.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onInitFail(ResultCode tempData) {
                            Util.showNetFailToast(activity, activity.getString(R.string.receive_verify_code_error_string), tempData);
                            new_pwd_prompt_tv.setText("");
                        }
                    }
            );
        }
    }

    /**
     * 验证手机号
     *
     * @return
     */
    private boolean checkPhone() {
        usertelephone = new_account_bind_phone_et.getText().toString().trim();
        // Eleven digits starting with 1: 13800000000 passes, while 1380000000 (ten digits) and
        // 23800000000 fail.
        String regex = "^1[0-9]{10}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(usertelephone);
        // Empty input gets its own prompt before the format check runs.
        if (TextUtils.isEmpty(usertelephone)) {
            new_pwd_prompt_tv.setText(activity.getString(R.string.input_phone_string));
            return false;
        }
        if (!matcher.matches()) {
            new_pwd_prompt_tv.setText(activity.getString(R.string.phone_format_string));
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This screen has no EventBus registration, so only the timer needs stopping.
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * onTick disables the send button and shows the seconds left. onFinish re-enables it with the
     * resend text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            new_account_get_vcode_tv.setText(activity.getString(R.string.repeat_send_code_string));
            new_account_get_vcode_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            new_account_get_vcode_tv.setClickable(false);
            // Integer division drops the fraction, so 61999 ms shows as 61秒.
            new_account_get_vcode_tv.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
