/*
 * Floating-window screen for changing the login password. Submit reads three trimmed fields and
 * validates them with check, then calls FloatUtil.updatePwd. On success it replaces the saved
 * login record for the current username with the new password, saves the current user, updates the
 * in-memory password, returns to FloatUserFragment and shows a toast. Validation errors appear in
 * pwd_prompt_tv, and a network failure shows only a toast.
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
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.FloatUtil;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.SaveUserUtil;
import com.game.sdk.util.Util;

public class FloatUserAccountPwdFragment extends Fragment implements
		View.OnClickListener {
	private RelativeLayout float_back;
	private TextView title_tv, title_right_tv;
	protected LayoutInflater inflater;

	private EditText account_old_pwd_et, account_new_pwd_et,
			account_new_pwd_again_et;
	private TextView account_pwd_commit_tv, pwd_prompt_tv;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.float_user_account_pwd_fragment,
				null);
		view.setClickable(true);
		initView();
		return view;
	}

	private Activity activity;
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The cast makes the host a FloatActivity, which the callbacks later cast back to for
		// replaceFragment.
		this.activity = (FloatActivity) activity;
	}

	private View view;

	private void initView() {
		title_tv = view.findViewById(R.id.title_tv);
		title_right_tv = view.findViewById(R.id.title_right_tv);
		float_back = view.findViewById(R.id.float_back);
		title_tv.setText(activity.getString(R.string.modify_password_string));
		title_right_tv.setVisibility(View.GONE);
		float_back.setVisibility(View.VISIBLE);
		float_back.setOnClickListener(this);
		
		account_old_pwd_et = view.findViewById(R.id.account_old_pwd_et);
		account_new_pwd_et = view.findViewById(R.id.account_new_pwd_et);
		account_new_pwd_again_et = view
				.findViewById(R.id.account_new_pwd_again_et);
		pwd_prompt_tv = view.findViewById(R.id.pwd_prompt_tv);
		account_pwd_commit_tv = view.findViewById(R.id.account_pwd_commit_tv);

		account_pwd_commit_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back returns to FloatUserFragment; only the back button and the submit button receive
		// this listener.
		if (float_back != null
				&& v.getId() == float_back.getId()) {
			((FloatActivity) activity).replaceFragment(
					4, new FloatUserFragment());
		} else if (account_pwd_commit_tv != null
				&& v.getId() == account_pwd_commit_tv.getId()) {
			getUpdatePwd();
		}
	}

	private void getUpdatePwd() {
		// Input is trimmed, so " abc " is sent and saved as "abc".
		final String oldPassword = account_old_pwd_et.getText().toString()
				.trim();
		final String newpassword = account_new_pwd_et.getText().toString()
				.trim();
		String newPasswordAgain = account_new_pwd_again_et.getText().toString()
				.trim();

		// The prompt is made visible before check so that any message check writes can be seen; it
		// is hidden again only when every check passes.
		pwd_prompt_tv.setVisibility(View.VISIBLE);

		if (check(oldPassword, newpassword, newPasswordAgain)) {
			pwd_prompt_tv.setVisibility(View.INVISIBLE);
			FloatUtil.updatePwd(oldPassword, newpassword, activity,
					new NetCallBack() {

						@Override
						public void onInitSuccess(ResultCode result) {
							// With no saved record for the username, the new password is simply
							// saved; otherwise the old record is deleted first and then saved
							// again with the new password.
							if (!UserLoginInfodao.getInstance(activity)
									.findUserLoginInfoByName(
											YTAppService.userinfo.username)) {
								UserLoginInfodao.getInstance(activity).saveUserLoginInfo(
										YTAppService.userinfo.username,
										newpassword);
							} else {
								UserLoginInfodao.getInstance(activity).deleteUserLoginByName(
										YTAppService.userinfo.username);
								UserLoginInfodao.getInstance(activity).saveUserLoginInfo(
										YTAppService.userinfo.username,
										newpassword);
							}

							SaveUserUtil.saveCurrentUser(
									YTAppService.userinfo.username,
									newpassword, activity);
							// Keeps the in-memory session password in line with what was just
							// saved.
							YTAppService.userinfo.password = newpassword;
							((FloatActivity) activity).replaceFragment(
									4,
									new FloatUserFragment());
							Util.showNetFailToast(
									activity,
									activity.getString(R.string.modify_password_success_string),
									result);
						}

						@Override
						public void onInitFail(ResultCode result) {
							Util.showNetFailToast(activity,
									activity.getString(R.string.modify_password_failed_string),
									result);
						}
					});
		}
	}

	/**
	 * The first failing check decides the message, in field order. For example, old "x", new "abc"
	 * and again "abd" fail at the mismatch step, which also clears the confirm field. No length or
	 * character rules are applied here.
	 */
	private boolean check(String password, String newpassword,
			String newpassword_again) {

		if (TextUtils.isEmpty(password)) {
			pwd_prompt_tv.setText(activity.getString(R.string.input_login_password_string));
			return false;
		}
		if (TextUtils.isEmpty(newpassword)) {
			pwd_prompt_tv.setText(activity.getString(R.string.input_new_password_string));
			return false;
		}
		if (TextUtils.isEmpty(newpassword_again)) {
			pwd_prompt_tv.setText(activity.getString(R.string.confirm_new_password_string));
			return false;
		}
		if (!newpassword.equals(newpassword_again)) {
			pwd_prompt_tv.setText(activity.getString(R.string.new_password_error_string));
			account_new_pwd_again_et.setText("");
			return false;
		}
		return true;
	}
}
