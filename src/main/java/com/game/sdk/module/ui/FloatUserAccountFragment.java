/*
 * Account safety screen that shows the current binding and leads to the password screen, to the
 * email bind screen, or back to the user center. setData reads YTAppService.bindPhone and the
 * username to choose the label, the button text and bindPhoneState, where "0" in bindPhone means
 * nothing is bound. Clicking the bind button opens FloatUserAccountEmailFragment and posts a
 * SafeAccountEvent carrying bindPhoneState. A BindSuccessEvent, which the bind screens post after
 * a successful bind, overwrites YTAppService.bindPhone and reruns setData.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.sdk.R;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.eventbus.BindSuccessEvent;
import com.game.sdk.module.eventbus.SafeAccountEvent;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账码安全界面
 */

public class FloatUserAccountFragment extends Fragment implements View.OnClickListener {
    protected LayoutInflater inflater;
    private Activity mActivity;
    private View view;
    private RelativeLayout float_back;
    private TextView title_right_tv;
    private TextView title_tv;

    private TextView account_phone_tv;
    private TextView account_pwd_tv;
    private TextView user_bind_phone;
    private boolean isFirstCreate;
    private int bindPhoneState;//0 绑定手机  1 修改手机

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isFirstCreate = true;
        // Paired with unregister in onDestroy, so BindSuccessEvent reaches this fragment only
        // while it is registered.
        EventBus.getDefault().register(this);
        view = layoutInflater.inflate(R.layout.float_user_account_fragment, null);
        view.setClickable(true);
        initView();

        return view;
    }

    /**
     * 更新绑定号码
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindSuccessEvent(BindSuccessEvent event) {
        //更新绑定号码
        YTAppService.bindPhone = event.getBindPhone();
        // The carried value replaces the shared YTAppService.bindPhone, which is an email address
        // or phone number depending on which bind screen posted it. Other screens reading the
        // field see the new value too.
        setData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to FloatActivity. onClick relies on it for replaceFragment.
        mActivity = (FloatActivity) context;
    }

    private void initView() {
        title_tv = view.findViewById(R.id.title_tv);
        title_right_tv = view.findViewById(R.id.title_right_tv);
        float_back = view.findViewById(R.id.float_back);
        title_tv.setText(mActivity.getString(R.string.account_safe_string));
        title_right_tv.setVisibility(View.GONE);
        float_back.setVisibility(View.VISIBLE);
        float_back.setOnClickListener(this);
        account_phone_tv = view.findViewById(R.id.account_phone_tv);
        account_pwd_tv = view.findViewById(R.id.account_pwd_tv);
        user_bind_phone = view.findViewById(R.id.user_bind_phone);
        account_phone_tv.setOnClickListener(this);
        account_pwd_tv.setOnClickListener(this);
        // setData writes to the views found above, so it has to run after them.
        setData();
    }

    private void setData() {
        String bindPhone = YTAppService.bindPhone;
        //用户名称，判断是否手机号注册是的账户
        String username = YTAppService.userinfo.username;
        //1.账号  username
        //2.绑定的手机号 bindPhone  不等0  判断是否跟username一致
        if (Pattern.compile("^1[0-9]{10}$").matcher(username).matches()) {
            if (bindPhone.equals("0")) {
                user_bind_phone.setText(mActivity.getString(R.string.not_bind_email_string));
                account_phone_tv.setText(mActivity.getString(R.string.bind_string));
                bindPhoneState = 0;
            } else {
                //判断 username 与 bindphone是否相同
                if (username.equals(bindPhone)) {
                    user_bind_phone.setText(mActivity.getString(R.string.repeat_bind_email_string));
                    account_phone_tv.setVisibility(View.INVISIBLE);
                } else {
                    user_bind_phone.setText(bindPhone);
                    account_phone_tv.setText(mActivity.getString(R.string.modify_string));
                    bindPhoneState = 1;
                }
            }
        } else {
            // Usernames that are not 11-digit numbers never hide the button: "0" offers bind, and
            // any other value is shown with a modify button.
            if (bindPhone.equals("0")) {
                user_bind_phone.setText(mActivity.getString(R.string.not_bind_email_string));
                account_phone_tv.setText(mActivity.getString(R.string.bind_string));
                bindPhoneState = 0;
            } else {
                user_bind_phone.setText(bindPhone);
                account_phone_tv.setText(mActivity.getString(R.string.modify_string));
                bindPhoneState = 1;
            }

        }

    }

    @Override
    public void onClick(View v) {
        if (float_back != null && v.getId() == float_back.getId()) {
            //用户中心
            ((FloatActivity) mActivity).replaceFragment(4, new FloatUserFragment());
        } else if (account_pwd_tv != null && v.getId() == account_pwd_tv.getId()) {
            //修改密码
            ((FloatActivity) mActivity).replaceFragment(4, new FloatUserAccountPwdFragment());
        } else if (account_phone_tv != null && v.getId() == account_phone_tv.getId()) {
            //修改，绑定手机
            ((FloatActivity) mActivity).replaceFragment(4, new FloatUserAccountEmailFragment());
            // The state reaches the email screen only through this event. That screen receives it
            // while it is registered, between its onCreateView and onDestroy.
            SafeAccountEvent userSafeAccountEvent = new SafeAccountEvent();
            userSafeAccountEvent.setBindPhoneState(bindPhoneState);
            EventBus.getDefault().post(userSafeAccountEvent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
