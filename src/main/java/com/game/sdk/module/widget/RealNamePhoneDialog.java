/*
 * Dialog that collects a phone number, real name, ID card number and SMS code, then submits them
 * together for real-name verification with phone binding. Both buttons run the same local checks
 * first. The code button sends a request tagged "sendSms" and, on success, starts a 120-second
 * countdown that locks that button. The commit button sends "realNamePhone" and, on success,
 * closes the dialog and finishes the host activity. The phone number that checkPhone reads is kept
 * in a field for either request, and dismiss cancels any running countdown.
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
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealNamePhoneDialog extends Dialog {

	private TextView account_pwd_commit_tv, account_get_vcode_tv, pwd_prompt_tv;
	private View content_view;
	private EditText account_bind_phone_et,account_vcode_et;
	private EditText verified_name_et, verified_idcard_et;
	private LayoutInflater inflater;
	/**
	 * Host activity, used for strings and the inflater, and finished after a successful
	 * submission.
	 */
	private Activity mContext;
	/**
	 * Trimmed phone number last read by checkPhone; both requests send this value, so it is only
	 * current after checkPhone has returned true.
	 */
	private String usertelephone;
	
	public RealNamePhoneDialog(Activity context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public RealNamePhoneDialog(Activity context) {
		// Without an explicit theme the dialog uses the full-screen dialog style.
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is kept in content_view so every findViewById below searches that inflated
		// tree.
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = inflater.inflate(R.layout.sdk_real_name_phone_layout, null);
		setContentView(content_view);
		verified_name_et = (EditText) content_view.findViewById(R.id.verified_name_et);
		verified_idcard_et=(EditText) content_view.findViewById(R.id.verified_idcard_et);
		account_bind_phone_et=(EditText) content_view.findViewById(R.id.account_bind_phone_et);
		account_vcode_et=(EditText) content_view.findViewById(R.id.account_vcode_et);
		account_get_vcode_tv = (TextView) content_view.findViewById(R.id.account_get_vcode_tv);
		pwd_prompt_tv = (TextView) content_view.findViewById(R.id.pwd_prompt_tv);
		account_pwd_commit_tv = (TextView) content_view.findViewById(R.id.account_pwd_commit_tv);

		//获取验证码
		account_get_vcode_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Writes "4" into a shared static SMS type before requesting; RegisterCodeView
				// also reads this same field when it requests a code.
				YTAppService.smsType = "4";
				getVCode(pwd_prompt_tv);
			}
		});
		//实名绑定手机
		account_pwd_commit_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commitBindPhone();
			}
		});
	}

	/**
	 * Checks phone, name, ID card and code in that order, shows only the first failing hint in
	 * pwd_prompt_tv, and sends the submission only when all pass.
	 */
	private void commitBindPhone(){
		if(!checkPhone())return;
		if (TextUtils.isEmpty(verified_name_et.getText().toString().trim())) {
			pwd_prompt_tv.setText(mContext.getString(R.string.user_verified_name_hint));
		}else if( TextUtils.isEmpty(verified_idcard_et.getText().toString().trim())
				|| verified_idcard_et.getText().toString().length() < 18){
			// An ID card shorter than 18 characters, e.g. 17 digits, gets the same hint as an
			// empty one.
			pwd_prompt_tv.setText(mContext.getString(R.string.user_verified_idcard_hint));
		}
		else if (TextUtils.isEmpty(account_vcode_et.getText().toString().trim())) {
			pwd_prompt_tv.setText(mContext.getString(R.string.hint_vcode));
		} else {
			// The first argument selects the operation; getVCode makes the same call with
			// "sendSms", so name and ID card go to the server with both requests.
			FloatUtil.realNamePhone("realNamePhone", usertelephone, account_vcode_et.getText().toString().trim(),verified_name_et.getText().toString().trim(),
					verified_idcard_et.getText().toString().trim(),mContext, new NetCallBack() {
				@Override
				public void onInitSuccess(ResultCode resultCode) {
					pwd_prompt_tv.setText("");
					Util.showNetFailToast(mContext, mContext.getString(R.string.realname_authentication_success_string), resultCode);
					// Dismissing first also cancels the countdown through the overridden dismiss;
					// then the host activity is finished as well.
					RealNamePhoneDialog.this.dismiss();
					mContext.finish();
				}

				@Override
				public void onInitFail(ResultCode resultCode) {
					pwd_prompt_tv.setText("");
					// The server message is preferred when present; a null result or empty message
					// falls back to the generic failure string.
					if(resultCode!=null&&!TextUtils.isEmpty(resultCode.msg)){
						Util.showNetFailToast(mContext, resultCode.msg, resultCode);
					}else {
						Util.showNetFailToast(mContext, mContext.getString(R.string.realname_authentication_failed_string), resultCode);
					}
				}
			});
		}
	}

	/**
	 * Countdown for the code button; created only after a code request succeeds, so it stays null
	 * until then.
	 */
	private TimeCount time;

	@Override
	public void dismiss() {
		// Cancelling stops ticks from writing to the button after the dialog is gone; the null
		// check covers a dialog closed before any code was sent.
		if (time != null) {
			time.cancel();
		}
		super.dismiss();
	}

	/**
	 * Counts down the resend wait on account_get_vcode_tv, keeping it unclickable until onFinish
	 * restores the resend label.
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
			// Integer division shows whole seconds, e.g. 119,400 ms left gives "119秒".
			account_get_vcode_tv.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Requires a valid phone, name and ID card but not the code field, which is sent as it stands;
	 * the parameter is the same prompt view held in the field.
	 */
	private void getVCode(final TextView pwd_prompt_tv) {
		if(!checkPhone())
			return;
        if (TextUtils.isEmpty(verified_name_et.getText().toString().trim())) {
            pwd_prompt_tv.setText(mContext.getString(R.string.user_verified_name_hint));
        }else if( TextUtils.isEmpty(verified_idcard_et.getText().toString().trim())
				|| verified_idcard_et.getText().toString().length() < 18){
			pwd_prompt_tv.setText(mContext.getString(R.string.user_verified_idcard_hint));
		}else {
            FloatUtil.realNamePhone("sendSms", usertelephone, account_vcode_et.getText().toString().trim(),
					verified_name_et.getText().toString().trim(), verified_idcard_et.getText().toString().trim(),
					mContext, new NetCallBack() {
                @Override
                public void onInitSuccess(ResultCode resultCode) {
                    try {
                        pwd_prompt_tv.setText("");
						// Each successful request makes a new 120,000 ms timer ticking every 1,000
						// ms and replaces the field, so dismiss cancels only the latest one.
						time = new TimeCount(120 * 1000, 1000);
						time.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onInitFail(ResultCode resultCode) {
                    // The generic code-failure string is shown whatever message the server
                    // returned.
                    Util.showNetFailToast(mContext, mContext.getString(R.string.receive_verify_code_error_string), resultCode);
                    pwd_prompt_tv.setText("");
                }
            });
        }
	}

	/**
	 * Stores the trimmed phone number, then accepts only 11 digits starting with 1: "13800001111"
	 * passes, while "1380000111" (10 digits) or "23800001111" fails with the format hint.
	 */
	private boolean checkPhone() {
		usertelephone = account_bind_phone_et.getText().toString().trim();
		// 正则表达式
		Pattern pattern = Pattern.compile("^1[0-9]{10}$");
		Matcher matcher = pattern.matcher(usertelephone);
		// Empty input is checked first so the user gets the enter-phone hint rather than the
		// format hint.
		if(TextUtils.isEmpty(usertelephone)) {
			pwd_prompt_tv.setText(mContext.getString(R.string.input_phone_string));
			return false;
		}else if (!matcher.matches()) {
			pwd_prompt_tv.setText(mContext.getString(R.string.phone_format_string));
			return false;
		}
		return true;
	}

}
