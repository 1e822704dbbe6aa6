/*
 * Collects a real name and an ID card number, checks that neither is blank, submits them through
 * FloatUtil.realName and reports the outcome in a toast. The host must be a FloatActivity:
 * onAttach stores it, initView reads strings from it, and both the back button and a successful
 * submission ask it to swap in FloatUserFragment. On success a RealNameSuccessEvent is also posted
 * on the default EventBus.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.game.sdk.module.connectionUtils.FloatUtil;
import com.game.sdk.module.eventbus.RealNameSuccessEvent;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.ToastUtil;
import com.game.sdk.util.Util;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名制验证
 */

public class FloatUserVerifiedFragment extends Fragment implements View.OnClickListener {

    private View view;
    protected LayoutInflater inflater;
    private Activity mActivity;
    private RelativeLayout float_back;
    private EditText verified_name_et;
    private EditText verified_idcard_et;
    private TextView verified_commit_tv;
    private TextView title_tv;
    private TextView title_right_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater parameter is replaced by one fetched from the activity, and inflating with
        // a null parent means the root element's own layout parameters from the XML are not
        // applied.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.float_user_verified_fragment, null);
        // A clickable root consumes taps on empty areas, so they do not reach whatever lies
        // beneath this fragment.
        view.setClickable(true);
        initView();
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreateView, so mActivity is set by the time initView calls getString on
        // it. Attaching to a context that is not a FloatActivity throws ClassCastException.
        mActivity = (FloatActivity) context;
    }

    private void initView() {
        float_back = (RelativeLayout) view.findViewById(R.id.float_back);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_right_tv = (TextView) view.findViewById(R.id.title_right_tv);
        title_tv.setText(mActivity.getString(R.string.realname_authentication_string));
        float_back.setVisibility(View.VISIBLE);
        title_right_tv.setVisibility(View.GONE);
        float_back.setOnClickListener(this);
        verified_name_et = (EditText) view.findViewById(R.id.verified_name_et);
        verified_idcard_et = (EditText) view.findViewById(R.id.verified_idcard_et);
        verified_commit_tv = (TextView) view.findViewById(R.id.verified_commit_tv);
        verified_commit_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The null checks cover clicks that arrive before initView has bound the views. Back
        // returns to FloatUserFragment without submitting anything.
        if (null != float_back && v.getId() == float_back.getId()) {
            ((FloatActivity) mActivity).replaceFragment(4, new FloatUserFragment());
        } else if (null != verified_commit_tv && v.getId() == verified_commit_tv.getId()) {
            // check shows its own toast and returns false when a field is blank, so no request is
            // sent in that case.
            if (check()) {
                setRealName();
            }
        }
    }


    //实名制绑定
    private void setRealName() {
        // Both values are trimmed, so leading or trailing spaces never reach the request.
        String idcard = verified_idcard_et.getText().toString().trim();
        FloatUtil.realName(verified_name_et.getText().toString().trim(), idcard, mActivity, new NetCallBack() {
            @Override
            public void onInitSuccess(ResultCode bean) {
                // Util.showNetFailToast receives both the local success text and the response
                // bean; here it is used for success as well as failure.
                Util.showNetFailToast(mActivity, mActivity.getString(R.string.realname_authentication_success_string), bean);
                ((FloatActivity) mActivity).replaceFragment(4, new FloatUserFragment());
                // Posted after the screen swap with an empty message, so subscribers elsewhere can
                // react to the completed verification.
                EventBus.getDefault().post(new RealNameSuccessEvent(""));
            }

            @Override
            public void onInitFail(ResultCode bean) {
                // On failure the form stays on screen with its input intact, so the user can
                // correct it and submit again.
                Util.showNetFailToast(mActivity, mActivity.getString(R.string.realname_authentication_failed_string), bean);
            }
        });
    }


    // 判断姓名和身份证号是否填写
    private boolean check() {
        // The name is checked before the ID number, so at most one toast appears per tap. Input
        // made only of spaces counts as empty because of trim.
        if (TextUtils.isEmpty(verified_name_et.getText().toString().trim())) {
            ToastUtil.getInstance(mActivity, mActivity.getString(R.string.name_not_empty_string)).show();
            return false;
        }
        if (TextUtils.isEmpty(verified_idcard_et.getText().toString().trim())) {
            ToastUtil.getInstance(mActivity, getString(R.string.id_not_empty_string)).show();
            return false;
        }
        return true;
    }
}
