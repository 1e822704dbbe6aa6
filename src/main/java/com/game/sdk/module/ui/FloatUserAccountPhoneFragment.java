/*
 * Floating-window screen for the account's security phone, which either binds a number when
 * bindPhoneState is 0 or, for any other state, checks the currently bound number before opening
 * the new-phone screen. The state arrives in a SafeAccountEvent, delivered on the main thread,
 * which relabels the description, hint and submit button through initData. Until that event
 * arrives the state stays 0. Requesting a code validates the number with checkPhone, sends an SMS
 * request, stores the returned value in YTAppService.smsVCode and starts a 120-second countdown on
 * the get-code button. The fragment registers with EventBus in onCreateView and unregisters in
 * onDestroy, where it also cancels any running countdown.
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
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatUserAccountPhoneFragment extends Fragment implements
		View.OnClickListener {
	private RelativeLayout float_back;
	private TextView title_tv, title_right_tv;
	protected LayoutInflater inflater;

	private EditText account_bind_phone_et, account_vcode_et;
	private TextView bing_description, account_get_vcode_tv, account_pwd_commit_tv,
			pwd_prompt_tv;

	/**
	 * 0 selects the bind flow and any other value selects the change-phone flow; only
	 * onSafeAccountEvent writes it.
	 */
	private int bindPhoneState;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the activity stored in onAttach rather than the inflater parameter; onAttach always
		// runs before onCreateView, so the field is already set.
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		EventBus.getDefault().register(this);

		view = layoutInflater.inflate(R.layout.float_user_account_phone_fragment,
				null);
		view.setClickable(true);
		initView();
		return view;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSafeAccountEvent(SafeAccountEvent event) {
		// initData writes to views, so it depends on initView having run in onCreateView first.
		bindPhoneState = event.getBindPhoneState();
		initData();
	}

	private Activity activity;

	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The cast makes the host a FloatActivity, which the click handlers and network callbacks
		// later cast back to for replaceFragment.
		this.activity = (FloatActivity) activity;
	}

	private View view;

	private void initView() {
		title_tv = view.findViewById(R.id.title_tv);
		title_right_tv = view.findViewById(R.id.title_right_tv);
		float_back = view.findViewById(R.id.float_back);
		title_tv.setText("安全手机");
		title_right_tv.setVisibility(View.GONE);
		float_back.setVisibility(View.VISIBLE);
		float_back.setOnClickListener(this);

		bing_description = view.findViewById(R.id.bing_description);
		account_bind_phone_et = view.findViewById(R.id.account_bind_phone_et);
		account_vcode_et = view.findViewById(R.id.account_vcode_et);
		account_get_vcode_tv = view.findViewById(R.id.account_get_vcode_tv);
		pwd_prompt_tv = view.findViewById(R.id.pwd_prompt_tv);
		account_pwd_commit_tv = view.findViewById(R.id.account_pwd_commit_tv);

		account_get_vcode_tv.setOnClickListener(this);
		account_pwd_commit_tv.setOnClickListener(this);
	}

	/**
	 * State 0 shows the unbind description and a submit label; any other state asks for the old
	 * phone and shows a next label, matching the branch onClick takes.
	 */
	private void initData() {
		if (bindPhoneState == 0) {
			bing_description.setText(activity.getString(R.string.user_account_unbind_phone_string));
			account_pwd_commit_tv.setText(activity.getString(R.string.submit));
		} else {
			bing_description.setText(activity.getString(R.string.user_account_bind_phone_string));
			account_bind_phone_et.setHint(activity.getString(R.string.input_phone_old_string));
			account_pwd_commit_tv.setText(activity.getString(R.string.next_string));
		}
	}

	@Override
	public void onClick(View v) {
		// Each screen change here passes 4 as the first argument of replaceFragment; the back
		// button returns to FloatUserAccountFragment.
		if (float_back != null
				&& v.getId() == float_back.getId()) {
			((FloatActivity) activity).replaceFragment(
					4, new FloatUserAccountFragment());
		} else if (account_get_vcode_tv != null
				&& v.getId() == account_get_vcode_tv.getId()) {
			// smsType is static shared state that getVCode reads when it sends the request, so it
			// has to be set before the call.
			YTAppService.smsType ="4";
			getVCode();
		} else if (account_pwd_commit_tv != null
				&& v.getId() == account_pwd_commit_tv.getId()) {
			// Tests the same state as initData, so the button label and the action it runs stay in
			// step.
			if (bindPhoneState == 0) {
				commitBindPhone();
			}else {
				setNewPhone();
			}
		}
	}

	private void setNewPhone() {
		// the old phone is checked first: the bound number and the code sent to it
		if (!checkPhone()) {
			return;
		}
		// checkPhone has already trimmed the input and checked its format; the number must then
		// equal the stored bound phone exactly.
		if (!usertelephone.equals(YTAppService.bindPhone)) {
			pwd_prompt_tv.setText(activity.getString(R.string.input_phone_old_string));
			return;
		}
		String code = account_vcode_et.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			pwd_prompt_tv.setText(activity.getString(R.string.hint_vcode));
			return;
		}
		// Compares against the value that getVCode's success callback stored; if no code was
		// requested on this screen, smsVCode keeps whatever value it held before.
		if (!code.equals(YTAppService.smsVCode)) {
			pwd_prompt_tv.setText(activity.getString(R.string.verify_code_error_string));
			return;
		}
		pwd_prompt_tv.setText("");
		// the countdown only exists once a code has been requested
		if (time != null) {
			time.cancel();
		}
		((FloatActivity) getActivity()).replaceFragment(4,
				new FloatUserAccountNewPhoneFragment());
	}
	/**
	 * Only emptiness of the code is checked locally; the number and code go to
	 * FloatUtil.bindPhone. On success the screen returns to FloatUserAccountFragment, and the
	 * bound number is then posted in a BindSuccessEvent.
	 */
	private void commitBindPhone() {

		if (checkPhone()) {
			if (TextUtils.isEmpty(account_vcode_et.getText().toString().trim())) {
				pwd_prompt_tv.setText(activity.getString(R.string.hint_vcode));
				return;
			}

			FloatUtil.bindPhone(usertelephone, account_vcode_et.getText()
					.toString().trim(), activity, new NetCallBack() {
				@Override
				public void onInitSuccess(ResultCode result) {
					pwd_prompt_tv.setText("");
					Util.showNetFailToast(activity,
							activity.getString(R.string.bind_success_string), result);
					((FloatActivity) activity).replaceFragment(
							4,
							new FloatUserAccountFragment());
					EventBus.getDefault().post(
							new BindSuccessEvent(usertelephone));
				}

				@Override
				public void onInitFail(ResultCode result) {
					pwd_prompt_tv.setText("");
					Util.showNetFailToast(activity,
							activity.getString(R.string.bind_failed_string), result);
				}
			});
		}
	}

	/**
	 * Set by every checkPhone call and read again inside the asynchronous callbacks, so a later
	 * checkPhone call made before a reply arrives changes the number those callbacks use.
	 */
	private String usertelephone;

	/**
	 * Stays null until the first reply that carries a code, which is why setNewPhone and onDestroy
	 * check it before cancelling.
	 */
	private TimeCount time;

	private void getVCode() {

		if (checkPhone()) {
			LoginUtil.sendSms(YTAppService.smsType, usertelephone,
					activity, new NetCallBack() {

						@Override
						public void onInitSuccess(ResultCode result) {
							try {
								pwd_prompt_tv.setText("");
								String data = result.data;
								// An empty data payload stores no code and starts no countdown, so
								// the button stays clickable.
								if (!TextUtils.isEmpty(data)) {
									JSONObject jsonObject = new JSONObject(
											data);
									YTAppService.smsVCode = StringUtil
											.normalize(jsonObject.getString("a"));
									// 120000 ms in 1000 ms steps, so the button shows about 120秒
									// at first and counts down by one each second.
									time = new TimeCount(
											120000L, 1000);
									time.start();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onInitFail(ResultCode result) {
							Util.showNetFailToast(activity,
									activity.getString(R.string.receive_verify_code_error_string), result);
							pwd_prompt_tv.setText("");
						}
					});
		}
	}

	private boolean checkPhone() {
		// usertelephone is assigned before validation, so even a failing check replaces it.
		usertelephone = account_bind_phone_et.getText().toString().trim();
		// Accepts exactly 11 digits starting with 1, so "12345678901" matches and "1234567890" (10
		// digits) does not.
		Pattern p = Pattern.compile("^1[0-9]{10}$");
		Matcher m = p.matcher(usertelephone);

		// Empty input is checked before the pattern result, so it gets the enter-phone prompt
		// instead of the format prompt.
		if (TextUtils.isEmpty(usertelephone)) {
			pwd_prompt_tv.setText(activity.getString(R.string.input_phone_string));
			return false;
		}

		if (!m.matches()) {
			pwd_prompt_tv.setText(activity.getString(R.string.phone_format_string));
			return false;
		}

		return true;
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// On finish the button becomes clickable again and shows the resend text.
			account_get_vcode_tv.setText(activity.getString(R.string.repeat_send_code_string));
			account_get_vcode_tv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabling clicks on every tick stops a second code request while the countdown is
			// running.
			account_get_vcode_tv.setClickable(false);
			account_get_vcode_tv.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancelling stops ticks from writing to views of a destroyed fragment.
		if (time != null) {
			time.cancel();
		}
	}
}
