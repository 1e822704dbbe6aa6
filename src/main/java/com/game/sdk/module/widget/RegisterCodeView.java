/*
 * Screen view for the step that takes a verification code and a password and, depending on
 * viewType, registers a new account, resets a password by phone, or resets it by email. The
 * constructor starts a 120-second countdown at once, so the resend button stays locked before any
 * click, and a successful resend restarts it. Submit dispatches on type and viewType to one of
 * three request methods. Their success paths report back through onUpdateUiListener with
 * "RegisterCodeView", the view type and a user name. Registration success also stores the login
 * locally and writes the logged-in user into YTAppService's static fields.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.base.BaseView;
import com.game.sdk.bean.LogincallBack;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.LoginUtil;
import com.game.sdk.module.interfaceimpl.OnUpdateUiListener;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.RetroFactory;
import com.game.sdk.util.SaveUserUtil;
import com.game.sdk.util.ToastUtil;
import com.game.sdk.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCodeView extends BaseView {

	private LinearLayout back_login_vcode;
	private OnUpdateUiListener onUpdateUiListener;
	private TextView submit, title_tv;
	private TextView vcode_tv;
	private EditText vcode_et, pwd_et;
	private ImageView vcode_iv;
	private UserInfo userinfo;

	/**
	 * Mode of the form, compared against VCODE and SETPWD in onClick; the constructor sets VCODE.
	 */
	private String type;
	private final static String VCODE = "VCODE";
	private final static String SETPWD = "SETPWD";

	private String userPhone;
	private String username;
	/**
	 * Accepted values of viewType; a viewType matching none of them leaves the title unchanged and
	 * makes submit do nothing after the password check.
	 */
	private static String REGISTER = "register";// 注册
	private static String FORGET_PWD = "forget_pwd"; // 忘记密码通过手机号
	private static String FORGET_PWD_MAIL = "forget_pwd_mail";// 忘记密码通过邮箱
	private String viewType;
	private String userPwd;
	/**
	 * Code typed by the user, read on submit and sent with each request.
	 */
	private String sendCode;
	public Activity mActivity;

    /**
     * usertelephone is the account identifier sent by all three requests; for FORGET_PWD_MAIL it
     * is also what sendEmail receives, otherwise sendSms.
     */
    public RegisterCodeView(Activity ctx, OnUpdateUiListener updateUiListener, String viewType,String usertelephone) {
        this.onUpdateUiListener = updateUiListener;
        this.mActivity = ctx;
		this.userPhone = usertelephone;
		this.viewType = viewType;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(R.layout.sdk_register_vcode, null);

        type = VCODE;
        // CountDownTimer delivers its callbacks through a Handler, so they run after this
        // constructor returns, by which time initUI has set vcode_tv.
        time = new TimeCount(120 * 1000, 1000);
		time.start();
        // sp is opened here so registerComplete can write to it on success.
        sp = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
        initUI();
        initData();
    }

	private void initUI() {
		back_login_vcode = (LinearLayout) content_view.findViewById(R.id.back_login_vcode);
		submit = (TextView) content_view.findViewById(R.id.submit);
		vcode_tv = (TextView) content_view.findViewById(R.id.vcode_tv);
		vcode_et = (EditText) content_view.findViewById(R.id.vcode_et);
		pwd_et = (EditText) content_view.findViewById(R.id.pwd_et);
		title_tv = (TextView) content_view.findViewById(R.id.title_tv);

		submit.setOnClickListener(this);
		vcode_tv.setOnClickListener(this);

		if (viewType.equals(FORGET_PWD)) {
			title_tv.setText(mActivity.getString(R.string.find_pwd));
		} else if (viewType.equals(REGISTER)) {
			title_tv.setText(mActivity.getString(R.string.register));
		}else if(viewType.equals(FORGET_PWD_MAIL)){
			title_tv.setText(mActivity.getString(R.string.find_pwd));
		}

		// Plain text input is forced on the code field, which in SETPWD mode also carries the
		// password.
		vcode_et.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	private void initData() {
		userinfo = new UserInfo();
		userinfo.imeil = "";
		// Device info is a fixed prefix plus the Android release string, e.g. "||android13".
		userinfo.deviceinfo = "||android" + Build.VERSION.RELEASE;
		userinfo.agent = YTAppService.agentid;
	}

	@Override
	public View getContentView() {
		return content_view;
	}

	/**
	 * The back button's click handler comes from the caller; this view sets none itself.
	 */
	public void setOnClick(View.OnClickListener onclick) {
		back_login_vcode.setOnClickListener(onclick);
	}

	@Override
	public void onClick(View v) {

		if (submit != null && v.getId() == submit.getId()) {
			// In VCODE mode only the password is checked locally; an empty code is still sent and
			// left to the server.
			if (type.equals(VCODE)) {
				sendCode = vcode_et.getText().toString().trim();
				userPwd = pwd_et.getText().toString().trim();
				if(TextUtils.isEmpty(userPwd)){
					ToastUtil.getInstance(mActivity, mActivity.getString(R.string.input_password_string)).show();
					return;
				}
				if (viewType.equals(FORGET_PWD)) {
					backPwd();
				} else if (viewType.equals(REGISTER)) {
					registerComplete();
				} else if (viewType.equals(FORGET_PWD_MAIL)) {
					backPwdMail();
				}
			} else if (type.equals(SETPWD)) {
				userPwd = vcode_et.getText().toString().trim();
				if (TextUtils.isEmpty(userPwd)) {
					ToastUtil.getInstance(mActivity, mActivity.getString(R.string.input_password_string)).show();
				} else {
					// 正则表达式
					Pattern pattern = Pattern.compile("^[0-9a-zA-Z]+$");
					Matcher matcher = pattern.matcher(userPwd);
					if (userPwd.length() < 6 || userPwd.length() > 16 || !matcher.matches()) {
						ToastUtil.getInstance(mActivity, mActivity.getString(R.string.password_format_string)).show();
					} else {
						if (viewType.equals(FORGET_PWD)) {
							backPwd();
						} else if (viewType.equals(REGISTER)) {
							registerComplete();
						} else if(viewType.equals(FORGET_PWD_MAIL)){
							backPwdMail();
						}
					}
				}
			}
		} else if (vcode_tv != null && v.getId() == vcode_tv.getId()) {
			getVCode();
		}
	}

	// 手机找回密码后提交
	private void backPwd() {
		LoginUtil.backPwdMsg(userPhone, userPwd, sendCode, mActivity, new NetCallBack() {
			@Override
			public void onInitSuccess(ResultCode resultCode) {
    			// username is reset first so a missing or unparsable "username" in the response is
    			// reported as an empty string instead of a stale value.
    			username ="";
				try {
					username = new JSONObject(resultCode.data).getString("username");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Util.showNetFailToast(mActivity, mActivity.getString(R.string.modify_password_success_string), resultCode);
				onUpdateUiListener.onUpdateUi("RegisterCodeView", viewType, username);
			}
			@Override
			public void onInitFail(ResultCode resultCode) {
				Util.showNetFailToast(mActivity, mActivity.getString(R.string.modify_password_failed_string), resultCode);
			}
		});
	}

	//邮箱找回密码后提交
	private void backPwdMail() {
		LoginUtil.backPwdMailMsg(userPhone, userPwd, sendCode, mActivity, new NetCallBack() {
			@Override
			public void onInitSuccess(ResultCode resultCode) {
				username = "";
				try {
					username = new JSONObject(resultCode.data).getString("username");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Util.showNetFailToast(mActivity, mActivity.getString(R.string.modify_password_success_string), resultCode);
				onUpdateUiListener.onUpdateUi("RegisterCodeView", viewType, username);
			}

			@Override
			public void onInitFail(ResultCode resultCode) {
				Util.showNetFailToast(mActivity, mActivity.getString(R.string.modify_password_failed_string), resultCode);
			}
		});
	}

	/**
	 * One callback serves both channels: success restarts the 120-second countdown, failure shows
	 * the code error.
	 */
	private void getVCode() {
		NetCallBack callBack = new NetCallBack() {
			@Override
			public void onInitSuccess(ResultCode resultCode) {
				time.start();
			}

			@Override
			public void onInitFail(ResultCode resultCode) {
				Util.showNetFailToast(mActivity, mActivity.getString(R.string.receive_verify_code_error_string), resultCode);
			}
		};
		if (viewType.equals(FORGET_PWD_MAIL)) {
			// Email recovery uses the fixed type "3"; every other view type passes the shared
			// static smsType, which RealNamePhoneDialog also writes.
			LoginUtil.sendEmail("3", userPhone, mActivity, callBack);
		} else {
			LoginUtil.sendSms(YTAppService.smsType, userPhone, mActivity, callBack);
		}
	}

	private void registerComplete() {
		if (userinfo == null) {
			initData();
		}
		// userinfo is filled before the request and becomes the global user on success, so these
		// values are what other code sees after registration.
		userinfo.issend = 1;
		userinfo.sendcode = sendCode;
		userinfo.username = userPhone;
		userinfo.password = userPwd;

		LoginUtil.registMsg(userPhone, userPwd, sendCode, "1", mActivity, new NetCallBack() {
			@Override
			public void onInitSuccess(ResultCode resultCode) {
				int memId;
				String userToken = "";
				Log.i("SaveUserUtil", "onInitSuccess: 1");
				String data = resultCode.data;
				// An empty data field is treated as a format error even though the request itself
				// succeeded.
				if (!TextUtils.isEmpty(data)) {
					try {
						// The current user is saved before parsing, so it stays saved even if the
						// JSON below turns out malformed.
						SaveUserUtil.saveCurrentUser(userPhone, "", mActivity);
						JSONObject obj = new JSONObject(data);
						// Fields "a" and "b" supply the member id and user token; the id is cast
						// directly from the parsed value.
						memId = (int) obj.get("a");
						userToken = obj.getString("b");
						// A stored entry with the same name is deleted before saving, so each
						// phone number keeps a single stored login with the newest password.
						if (!UserLoginInfodao.getInstance(mActivity).findUserLoginInfoByName(userPhone)) {
							UserLoginInfodao.getInstance(mActivity).saveUserLoginInfo(userPhone, userPwd);
						} else {
							UserLoginInfodao.getInstance(mActivity).deleteUserLoginByName(userPhone);// 先清旧账号
							UserLoginInfodao.getInstance(mActivity).saveUserLoginInfo(userPhone, userPwd);
						}
						SharedPreferences.Editor mEditor = sp.edit();
						// commit writes the false flag synchronously before the UI update below.
						mEditor.putBoolean("isfirst_install_config", false);
						mEditor.commit();
						LogincallBack logincallBack = new LogincallBack();
						YTAppService.isLogin = true;
						// The global user now refers to the same object this view filled in, with
						// the member id and token attached to it.
						YTAppService.userinfo = userinfo;
						YTAppService.userinfo.mem_id = memId + "";
						YTAppService.userinfo.user_token = userToken;

						logincallBack.mem_id = memId + "";
						logincallBack.user_token = RetroFactory.PHPSESSID;
						onUpdateUiListener.onUpdateUi("RegisterCodeView", viewType, userPhone );
					} catch (JSONException e) {
						e.printStackTrace();
						Util.showNetFailToast(mActivity, mActivity.getString(R.string.data_format_error_string), null);
					}
				}else{
					Util.showNetFailToast(mActivity, mActivity.getString(R.string.data_format_error_string), null);
				}
			}

			@Override
			public void onInitFail(ResultCode resultCode) {
				Util.showNetFailToast(mActivity, mActivity.getString(R.string.register_failed_string), resultCode);
			}
		});

	}

	/**
	 * Created in the constructor, so it is never null here and is reused for every resend.
	 */
	TimeCount time;
	private SharedPreferences sp;

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			vcode_tv.setText(mActivity.getString(R.string.repeat_send_code_string));
			vcode_tv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			vcode_tv.setClickable(false);
			// Shows whole seconds left, e.g. 45,800 ms gives "45s", and keeps the button
			// unclickable during the count.
			vcode_tv.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
