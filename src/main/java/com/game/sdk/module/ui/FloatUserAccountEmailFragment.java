/*
 * Screen for binding an email address. It checks the typed address, asks the server to send a
 * code, and locks the send button during a countdown. It then submits the address and code to be
 * bound. Both getVCode and commitBindMail start with checkEmail, which also stores the trimmed
 * address in userEmail for the network calls. The code returned by the send request is kept in
 * YTAppService.emailVCode, and commitBindMail compares the typed code with it before it calls
 * FloatUtil.bindMail. A SafeAccountEvent from EventBus sets bindEmailState and refreshes the
 * wording. After a successful bind, a BindSuccessEvent carries the address back to the account
 * screen.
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
import com.game.sdk.module.eventbus.SafeAccountEvent;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.Logger;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账码安全界面
 *
 */
public class FloatUserAccountEmailFragment extends Fragment implements View.OnClickListener {
    protected LayoutInflater inflater;
    private View view;
    private RelativeLayout float_back;
    private TextView title_right_tv;
    private TextView title_tv;

    private EditText account_bind_email_et;
    private EditText account_vcode_et;
    private TextView account_get_vcode_tv;
    private TextView pwd_prompt_tv;
    private TextView account_pwd_commit_tv;
    /**
     * Set by checkEmail. The bindMail success callback posts this field as it stands when the
     * response arrives, not when the request was sent.
     */
    private String userEmail;
    private Activity activity;
    /**
     * Countdown started after a code is sent; it is kept so onDestroy can cancel it.
     */
    private TimeCount time;
    /**
     * 0 selects the bind wording in initData and is the only state in which the submit button does
     * anything. Any other value shows the change-email wording and hint.
     */
    private int bindEmailState;
    private TextView bing_description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the activity stored in onAttach, so onAttach must have run first. No
        // parent is passed, so the root's layout params from the XML are not applied.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Paired with unregister in onDestroy, so SafeAccountEvent is delivered only between these
        // two calls.
        EventBus.getDefault().register(this);
        view = layoutInflater.inflate(R.layout.float_user_account_email_fragment, null);
        // A clickable root consumes touches so they do not fall through to views beneath this
        // fragment.
        view.setClickable(true);
        initView();
        return view;
    }

    /**
     * 更新当前绑定邮箱信息
     *
     * @param userSafeAccountEmailEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSafeAccountEvent(SafeAccountEvent event) {
        // The event's own fields are not read. The state becomes 0, so initData shows the bind
        // wording and the submit button stays active.
        bindEmailState = 0;
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host activity. The navigation calls
        // below depend on this field being a FloatActivity.
        activity = (FloatActivity) context;
    }

    private void initView() {
        title_tv = view.findViewById(R.id.title_tv);
        title_right_tv = view.findViewById(R.id.title_right_tv);
        float_back = view.findViewById(R.id.float_back);
        title_tv.setText(activity.getString(R.string.safe_email_string));
        title_right_tv.setVisibility(View.GONE);
        float_back.setVisibility(View.VISIBLE);
        float_back.setOnClickListener(this);

        bing_description = view.findViewById(R.id.bing_description);
        account_bind_email_et = view.findViewById(R.id.account_bind_email_et);
        account_vcode_et = view.findViewById(R.id.account_vcode_et);
        account_get_vcode_tv = view.findViewById(R.id.account_get_vcode_tv);
        pwd_prompt_tv = view.findViewById(R.id.pwd_prompt_tv);
        account_pwd_commit_tv = view.findViewById(R.id.account_pwd_commit_tv);
        account_get_vcode_tv.setOnClickListener(this);
        account_pwd_commit_tv.setOnClickListener(this);
    }

    /**
     * if bindEmailState ==0 ; 绑定邮箱 ，否则更换邮箱
     */
    private void initData() {
        if (bindEmailState == 0) {
            bing_description.setText(activity.getString(R.string.bind_email_tip_string));
            account_pwd_commit_tv.setText(activity.getString(R.string.submit));
        } else {
            bing_description.setText(activity.getString(R.string.change_bind_email_string));
            account_bind_email_et.setHint(activity.getString(R.string.bind_email_old_string));
            account_pwd_commit_tv.setText(activity.getString(R.string.next_string));
        }

    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The null checks cover clicks that arrive before initView has
        // found the views.
        if (float_back != null && v.getId() == float_back.getId()) {
            //账号安全
            ((FloatActivity) activity).replaceFragment(4, new FloatUserAccountFragment());
        } else if (account_get_vcode_tv != null && v.getId() == account_get_vcode_tv.getId()) {
            //获取验证码
            Logger.msg("### getVCode");
            getVCode();
        } else if (account_pwd_commit_tv != null && v.getId() == account_pwd_commit_tv.getId()) {
            //提交
            if (bindEmailState == 0) {
                // With any other bindEmailState value, a click on the submit button does nothing.
                commitBindMail();
            }
        }
    }

    /**
     * 提交绑定邮箱
     */
    private void commitBindMail() {
        if (checkEmail()) {

            // Checks run in order: empty code, then mismatch with the code saved by getVCode, and
            // only then the network call. Each failure writes its own message to pwd_prompt_tv.
            if (TextUtils.isEmpty(account_vcode_et.getText().toString().trim())) {
                pwd_prompt_tv.setText(activity.getString(R.string.hint_vcode));
            } else if (!YTAppService.emailVCode.equals(account_vcode_et.getText().toString().trim())) {
                pwd_prompt_tv.setText(activity.getString(R.string.verify_code_error_string));
            } else {
                FloatUtil.bindMail(
                        userEmail,
                        account_vcode_et.getText().toString().trim(),
                        activity,
                        new NetCallBack() {
                            @Override
                            public void onInitSuccess(ResultCode result) {
                                pwd_prompt_tv.setText("");
                                Util.showNetFailToast(activity, activity.getString(R.string.bind_success_string), result);
                                ((FloatActivity) activity).replaceFragment(4, new FloatUserAccountFragment());
                                // Posted after the screen is replaced. FloatUserAccountFragment
                                // stores the carried userEmail as the bound value.
                                EventBus.getDefault().post(new BindSuccessEvent(userEmail));
                            }

                            @Override
                            public void onInitFail(ResultCode result) {
                                pwd_prompt_tv.setText("");
                                Util.showNetFailToast(activity, activity.getString(R.string.bind_failed_string), result);

                            }
                        }
                );

            }
        }

    }

    /**
     * 获取邮件验证码
     */
    private void getVCode() {
        if (checkEmail()) {
            Logger.msg("### userEmail:" + userEmail);
            // "4" is passed as the send type. The result arrives on the two callbacks below.
            LoginUtil.sendEmail(
                    "4",
                    userEmail,
                    activity,
                    new NetCallBack() {
                        @Override
                        public void onInitSuccess(ResultCode tempData) {
                            try {
                                pwd_prompt_tv.setText("");
                                //获取验证码
                                if (!TextUtils.isEmpty(tempData.data)) {
                                    JSONObject obj = new JSONObject(tempData.data);
                                    // The value under key a is normalized and kept, so that
                                    // commitBindMail can compare the typed code against it.
                                    YTAppService.emailVCode = StringUtil.normalize(obj.getString("a"));
                                    // 120000 ms total with 1000 ms ticks, which locks the send
                                    // button for two minutes and relabels it every second.
                                    time = new TimeCount(120000, 1000);

                                    time.start();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged. No code is stored and no
                                // countdown starts.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onInitFail(ResultCode tempData) {
                            Util.showNetFailToast(activity, activity.getString(R.string.receive_verify_code_error_string), tempData);
                            pwd_prompt_tv.setText("");
                        }
                    }
            );

        }

    }

    /**
     * 验证邮箱是否合法
     *
     * @return
     */
    private boolean checkEmail() {
        userEmail = account_bind_email_et.getText().toString().trim();
        Logger.msg("### userEmail:" + userEmail);
        // Example: a.b@x-y.com matches as a, .b, @x, -y, .com. a@b fails because a dot followed by
        // word characters must come after the part behind @.
        String regex = "^\\w+([-.][A-Za-z0-9]+)*@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(userEmail);
        // Empty input gets its own prompt. The matcher is built earlier but is only consulted
        // after this check.
        if (TextUtils.isEmpty(userEmail)) {
            pwd_prompt_tv.setText(activity.getString(R.string.input_email_string));
            return false;
        }
        if (!matcher.matches()) {
            pwd_prompt_tv.setText(activity.getString(R.string.email_format_error_string));
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onTick and onFinish from touching views after the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Inner class, so its callbacks reach the fragment's send button and activity. onTick disables
     * the button and shows the seconds left, and onFinish re-enables it with the resend text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            account_get_vcode_tv.setText(activity.getString(R.string.repeat_send_code_string));
            account_get_vcode_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            account_get_vcode_tv.setClickable(false);
            // Integer division drops the fraction, so 119400 ms shows as 119秒.
            account_get_vcode_tv.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
