/*
 * Builds and drives the SDK login panel. The constructor inflates the layout and hides both
 * panels, then runs the optional update popup and the announcement popup through popupHandler
 * before loading the last saved account. A saved account either fills the form or starts a quick
 * login that waits 1.5 seconds, so the user can still switch accounts; otherwise the manual login
 * panel is shown. The manual and automatic paths both end in doLogin, which on success stores the
 * credentials, fills static YTAppService state, notifies the static loginListener and finishes the
 * activity. WeChat login first fetches the app id and secret from the server, then sends an auth
 * request.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.api.Constants;
import com.game.sdk.base.BaseView;
import com.game.sdk.bean.LoginErrorMsg;
import com.game.sdk.bean.LogincallBack;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.manager.YTSDKManager;
import com.game.sdk.module.connectionUtils.LoginUtil;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.module.ui.FloatActivity;
import com.game.sdk.module.ui.NewGpLoginActivity;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.NetworkImpl;
import com.game.sdk.network.RetroFactory;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.JsonUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.SaveUserUtil;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.ToastUtil;
import com.game.sdk.util.Util;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginView extends BaseView {

	private EditText mAccountEt;
	private EditText mPwdEt;
	private TextView mForgetPwdLayout;//忘记密码
	private TextView mTitleTv;//每个布局title
	private TextView mRegisterLayout;//注册按钮
	private TextView mIntoGame;//进入游戏
	private ImageView mWxIcon;//微信登录
	private ImageView mGpIcon;//google play
	private LinearLayout mTryPlayLayout;// 试玩布局

	/**
	 * Static and shared by every LoginView; on a successful login YTAppService.userinfo is set to
	 * this same object, so later token and id writes land on it too.
	 */
	private static UserInfo userInfo;
	/**
	 * Static and replaced by each constructor call; it is also handed to NewGpLoginActivity before
	 * that activity starts.
	 */
	private static OnLoginListener loginListener;
	/**
	 * Read from the launching intent and true when the extra is absent; when a saved account is
	 * found in the database, it decides between autoLogin and just showing the filled form.
	 */
	private boolean isShowQuikLogin;
	private SharedPreferences sp=null;
	
	private RelativeLayout rl_login;
	private RelativeLayout ll_quick_login;
	private TextView switch_account_tv;

	private IWXAPI api;
	
	private ImageView iv_loadingtu;
	private TextView account_tv;
	/**
	 * True while the user has chosen to switch accounts or the bind-phone popup is up; doLogin's
	 * success callback ignores the whole server result while it is true, and a manual login resets
	 * it to false.
	 */
	private boolean is_cut_login = false;
	/**
	 * Static and overwritten by each constructor; DAO calls inside the login callback read it as
	 * LoginView.mActivity.
	 */
	public static  Activity mActivity;

	/**
	 * initUI must run before initData, because initData reads the edit texts that initUI looks up
	 * from content_view.
	 */
	public LoginView(Activity ctx, OnLoginListener logininlist) {
		mActivity = ctx;
		sp = ctx.getSharedPreferences("config", Context.MODE_APPEND);
		isShowQuikLogin = ctx.getIntent().getBooleanExtra("isShowQuikLogin", true);
		loginListener = logininlist;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = inflater.inflate(
				R.layout.sdk_login_landscape, null);
		initUI();
		initData();
	}

	/**
	 * Kept as a field so the popup's own click listener can reach its button and dismiss it.
	 */
	private BindPhoneTipsPopupWindow menuWindow;
	
	private void initUI() {
		rl_login =content_view.findViewById(R.id.rl_login);
		mTitleTv=content_view.findViewById(R.id.title_tv);
		mAccountEt = content_view.findViewById(R.id.account_et);
		mPwdEt = content_view.findViewById(R.id.pwd_et);
		mForgetPwdLayout = content_view
				.findViewById(R.id.forget_pwd_tv);
		mIntoGame= content_view
				.findViewById(R.id.into_game);
		mTryPlayLayout = content_view
				.findViewById(R.id.try_play_layout);

		mWxIcon = content_view
				.findViewById(R.id.wx_icon);
		mRegisterLayout = content_view
				.findViewById(R.id.register_tv);
		mIntoGame.setOnClickListener(this);
		mWxIcon.setOnClickListener(this);

		mGpIcon = content_view
				.findViewById(R.id.gp_icon);
		mGpIcon.setOnClickListener(this);

		// The try-play row and the WeChat icon start hidden; try-play still gets the caller's
		// listener in setRegisterOnClick.
		mTryPlayLayout.setVisibility(View.GONE);
		mWxIcon.setVisibility(View.GONE);

		ll_quick_login=content_view.findViewById(R.id.ll_quick_login);
		iv_loadingtu=content_view.findViewById(R.id.iv_loadingtu);
		account_tv =content_view.findViewById(R.id.account_tv);
		switch_account_tv=content_view.findViewById(R.id.switch_account_tv);
		switch_account_tv.setOnClickListener(this);
		// Both panels stay hidden until the popups and the saved-account lookup decide which one
		// to show.
		hintAllView();
		// When updateGame is 1, the update popup is posted after 500 ms; closing it calls
		// gameAnnouncement, so the announcement check always follows the update prompt.
		if (YTAppService.responseInitBean.getUpdateGame() == 1) {
			popupHandler.sendEmptyMessageDelayed(1,500);
		}else {
			gameAnnouncement();
		}

	}

	/**
	 *	弹出游戏公告
	 *
	 */
	private void gameAnnouncement() {
		// With no announcement, or one with an empty id, the saved-user lookup starts at once
		// instead of after a popup.
		if (YTAppService.gameAnnouncementBean == null || StringUtil.isEmpty(YTAppService.gameAnnouncementBean.getId())) {
			isLoadUserLogin();
		} else {
			popupHandler.sendEmptyMessageDelayed(0,500);
		}
	}

	/**
	 *  隐藏所有界面
	 */
	private void hintAllView() {
		rl_login.setVisibility(View.GONE);
		ll_quick_login.setVisibility(View.GONE);
	}
	/**
	 *  展示登陆，移除所有消息更新弹框显示
	 */
	private void showlogin(){
		
		// Dropping every pending message stops a delayed update or notice popup from appearing
		// over the form after it is shown.
		popupHandler.removeCallbacksAndMessages(null);//清除渠道下的更新和公告
		rl_login.setVisibility(View.VISIBLE);
		ll_quick_login.setVisibility(View.GONE);
	}
	/**
	 *  展示快速登录界面
	 */
	private void showQuickLogin(){
		rl_login.setVisibility(View.GONE);
		iv_loadingtu.startAnimation(DialogUtil.rotaAnimation());
		ll_quick_login.setVisibility(View.VISIBLE);
	}
	/**
	 * Uses the values that getSqliteUser has just put into the two fields.
	 */
	private void autoLogin(){   
		String name = mAccountEt.getText().toString().trim();
		String pwd = mPwdEt.getText().toString().trim();
		showQuickLogin();   
		login(name, pwd,true);
	}

	/**
	 * Message 0 shows the announcement and message 1 shows the update prompt; the no-argument
	 * Handler binds to the looper of the thread that builds the view.
	 */
	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					final ShowNoticePopupWindow showNoticePopupWindow = new ShowNoticePopupWindow();
					showNoticePopupWindow.showNoticePopup(mActivity, content_view, inflater, new ShowNoticePopupWindow.NoticeCallBack() {
						@Override
						public void onCloseNotice() {
							// Closing the notice is what moves the flow on to loading the saved
							// user.
							isLoadUserLogin();
						}
					});
					showNoticePopupWindow.show();
					break;

				case 1:
					UpdateGamePopupWindow updateGamePopup = new UpdateGamePopupWindow();
					updateGamePopup.updateGamePopup(mActivity, content_view, inflater, new UpdateGamePopupWindow.UpdateCallBack() {
						@Override
						public void onUpdateGame() {
							// Opens the update URL in an external viewer; the popup callback does
							// not continue the login flow here.
							Uri uri = Uri.parse(YTAppService.responseInitBean.getUpdateVersionUrl());
							Intent intent_update = new Intent(Intent.ACTION_VIEW, uri);
							mActivity.startActivity(intent_update);
						}

						@Override
						public void onClosePopupWindow() {
							gameAnnouncement();
						}
					});
					if (YTAppService.responseInitBean.getUpdateSDK() == 1) {
						updateGamePopup.isHintUpdateCancal();
					}

					break;

				default:
					break;
			}
		}
	};

	/**
	 * Starts a fresh UserInfo from the device data and agent id; an empty account or password
	 * field is stored as null, not as an empty string.
	 */
	private void initData() {
		userInfo = new UserInfo();
		userInfo.imeil = YTAppService.dm.imeil;
		userInfo.deviceinfo = YTAppService.dm.deviceinfo;
		userInfo.agent = YTAppService.agentid;

		String name = mAccountEt.getText().toString().trim();
		String pwd = mPwdEt.getText().toString().trim();
		userInfo.username = TextUtils.isEmpty(name) ? null : name;
		userInfo.password = TextUtils.isEmpty(pwd) ? null : pwd;
	}

	/**
	 * Clears the password both on screen and in userInfo, so a new name is never paired with an
	 * old password.
	 */
	public void setUserName(String username) {
		mAccountEt.setText(username);
		mPwdEt.setText("");
		userInfo.username = username;
		userInfo.password = "";
	}

	@Override
	public View getContentView() {
		return content_view;
	}

	/**
	 * Forget-password, try-play and register clicks go to the caller's listener, not to onClick.
	 */
	public void setRegisterOnClick(View.OnClickListener onclick) {
		mForgetPwdLayout.setOnClickListener(onclick);
		mTryPlayLayout.setOnClickListener(onclick);
		mRegisterLayout.setOnClickListener(onclick);
	}

	@Override
	public void onClick(View v) {
		// Every click is gated on connectivity; when offline only a toast is shown and no branch
		// below runs.
		if (!NetworkImpl.isNetWorkConneted(mActivity)) {
			ToastUtil.getInstance(mActivity,mActivity.getString(R.string.network_error_string)).show();
		} else {
			if (mIntoGame!=null&&v.getId() == mIntoGame.getId()) {
				String name = mAccountEt.getText().toString().trim();
				String pwd = mPwdEt.getText().toString().trim();
				if (check()) {// 检测合格
					if (userInfo == null) {
						initData();
					}
					// Clearing the switch-account flag lets doLogin's success callback act on this
					// manual login.
					is_cut_login = false;
					login(name, pwd,false);
				}
			} else if (switch_account_tv!=null&&v.getId() == switch_account_tv.getId()) {
				// Setting the flag before showing the form makes any pending automatic login
				// result be ignored.
				is_cut_login = true;
				showlogin();
			}else if (mWxIcon!=null&&v.getId() == mWxIcon.getId()) {//微信登录
				getWxConfig();
			}else if (mGpIcon!=null&&v.getId()==mGpIcon.getId()){
				// The listener is passed through a static field because the new activity is
				// started by intent and this activity then finishes.
				NewGpLoginActivity.loginlistener = loginListener;
				Intent intent = new Intent(mActivity,NewGpLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
				mActivity.finish();
			}
		}
	}
	
	/**
	 * 获取微信第三方登录信息
     */
	
	public void getWxConfig(){
		// On code 1, keys "a" and "b" overwrite Constants.wx_AppID and wx_AppSecret when present,
		// and the auth request is sent with those values; any other code does nothing, and only
		// onInitFail shows a toast.
		LoginUtil.getWxConfig(mActivity, new NetCallBack() {
			@Override
			public void onInitSuccess(ResultCode resultCode) {
				if(resultCode!=null&& 1==resultCode.code){
					try {
						JSONObject jsonObject=new JSONObject(resultCode.data);
						if(!JsonUtil.isNull(jsonObject,"a")) Constants.wx_AppID=jsonObject.getString("a");
						if(!JsonUtil.isNull(jsonObject,"b")) Constants.wx_AppSecret=jsonObject.getString("b");
						regToWx();
						// The auth code that comes back from this request is expected through
						// wxLogin.
						SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "wechat_sdk_demo_test";
						api.sendReq(req);
						Log.d("loginView ","call wechat");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onInitFail(ResultCode resultCode) {
				ToastUtil.getInstance(mActivity, "wechat login failed").show();
			}
		});
	}

	
	/**
	 * Creates a new IWXAPI on each call, then unregisters and registers it with the app id that
	 * was just loaded, so a changed id takes effect.
	 */
	private void regToWx() {
		api = WXAPIFactory.createWXAPI(mActivity, Constants.wx_AppID, false);
		api.unregisterApp();
		api.registerApp(Constants.wx_AppID);
	}

	public void wxLogin(String code){
		Log.d("loginView","wx_code="+code);
		getWxLogin(code);
	}

	/**
	 * 微信登录回调后用code请求登录信息
	 */
	private void getWxLogin(String code){
		LoginUtil.getWxLogin(mActivity, code, new NetCallBack() {
			@Override
			public void onInitSuccess(ResultCode resultCode) {
				// Keys "a" and "c" are read into locals, default to "" when absent, and are only
				// logged.
				if(resultCode!=null&& 1==resultCode.code) {
					try {
						JSONObject jsonObject=new JSONObject(resultCode.data);
						String user_id="";
						if(!JsonUtil.isNull(jsonObject,"a")) user_id=jsonObject.getString("a");

						String user_name="";
						if(!JsonUtil.isNull(jsonObject,"c")) user_name=jsonObject.getString("c");

						Log.d("getWxLogin ","user_id="+user_id);
						Log.d("getWxLogin ","user_name="+user_name);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onInitFail(ResultCode resultCode) {
				ToastUtil.getInstance(mActivity, "call wechat failed").show();
			}
		});

	}
	
	/**
	 * 登录检查
	 *
	 * @return
	 */
	private boolean check() {
		if (TextUtils.isEmpty(mAccountEt.getText().toString()
				.trim())) {
			ToastUtil.getInstance(mActivity,  mActivity.getString(R.string.input_account_string)).show();
			return false;

		}
		// 密码不能为空
		if (TextUtils.isEmpty(mPwdEt.getText().toString()
				.trim())) {
			ToastUtil.getInstance(mActivity,  mActivity.getString(R.string.input_password_string)).show();
			return false;
		}

		// 账号不能包含中文
		Pattern pet = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher met = pet.matcher(mAccountEt.getText().toString().trim());
		if (met.find()) {
			ToastUtil.getInstance(mActivity, mActivity.getString(R.string.account_format_string)).show();
			return false;

		}
		// 密码不能包含中文
		Pattern pet2 = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher met2 = pet2.matcher(mPwdEt.getText().toString()
				.trim());
		if (met2.find()) {
			ToastUtil.getInstance(mActivity,  mActivity.getString(R.string.password_format_string)).show();
			return false;

		}
		return true;
	}

	/**
	 * 调用登录操作
	 * @param name
	 * @param pwd
	 * @param isAuto 是不是自动登录
	 */
	public void login(final String name, final String pwd,boolean isAuto) {
		userInfo.username = name;
		userInfo.password = pwd;
		if (!isAuto) {
			DialogUtil.showDialog(mActivity,  "loading...");
			doLogin(name, pwd);
		}else {
			// Automatic login runs no progress dialog; it sleeps 1.5 s off the main thread, then
			// calls doLogin only if the manual panel is still hidden, meaning the user has not
			// tapped switch account in that window.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					return null;
				}
				@Override
				protected void onPostExecute(Void aVoid) {
					// 登录界面未显示时才继续自动登录
					if (rl_login.getVisibility()==View.GONE) {
						doLogin(name, pwd);
					}
				   super.onPostExecute(aVoid);
				}
			}.execute();
		}		
	}


	/**
	 * Success needs code 1 and key "a"; "b", "d" and "c" are read with getString, which throws
	 * JSONException when a key is missing, and the catch only prints it.
	 */
	public void doLogin(final String name,final String pwd){
		LoginUtil.login(name, pwd, mActivity, new NetCallBack() {

			@Override
			public void onInitSuccess(ResultCode resultCode) {
				LoginErrorMsg  loginErrorMsg =null;

				// While the user is switching accounts, the whole result is dropped, so neither
				// the listener nor the form is touched.
				if (!is_cut_login) {
					LogincallBack callBack = new LogincallBack();
					if(resultCode!=null&& 1==resultCode.code) {//登录成功
						try {
							JSONObject jsonObject=new JSONObject(resultCode.data);
							if(!JsonUtil.isNull(jsonObject,"a")) {
								String memid = jsonObject.getString("a");
								String user_token = jsonObject.getString("b");
								String reBate = jsonObject.getString("d");

								// An existing record for this name is deleted and saved again with
								// the new password, so the name is not stored twice.
								if(!UserLoginInfodao.getInstance(LoginView.mActivity).findUserLoginInfoByName(name)){
									UserLoginInfodao.getInstance(LoginView.mActivity).saveUserLoginInfo(name, pwd);
								}else{
									UserLoginInfodao.getInstance(LoginView.mActivity).deleteUserLoginByName(name);
									UserLoginInfodao.getInstance(LoginView.mActivity).saveUserLoginInfo(name, pwd);
								}
								SaveUserUtil.saveCurrentUser(name, pwd, mActivity);
								YTAppService.isLogin = true;
								// From here YTAppService.userinfo and the static userInfo are the
								// same object, which then carries the server token and member id.
								YTAppService.userinfo = userInfo;
								YTAppService.userinfo.user_token = user_token;
								YTAppService.userinfo.mem_id = memid+"";
								YTAppService.main_reBate=reBate;


								callBack.mem_id = memid;
								// The game receives RetroFactory.PHPSESSID as its token, not the
								// "b" token that is stored on YTAppService.userinfo.
								callBack.user_token = RetroFactory.PHPSESSID;

								YTAppService.bindPhone=jsonObject.getString("c");

								loginListener.loginSuccess(callBack);
								// The service is told about the login through an extra before this
								// activity finishes.
								Intent intent = new Intent(mActivity ,YTAppService.class);
								intent.putExtra("login_success","login_success");
								mActivity.startService(intent);
								mActivity.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{//登录失败
						// A result other than code 1 re-shows the form; a null result is reported
						// as code 0 with the network-error text.
						showlogin();
						int code = 0;
						String  msg=null;
						if (resultCode!=null) {
							code = resultCode.code;
							msg = resultCode.msg;
						}else {
							msg=mActivity.getString(R.string.network_error_string);
						}
						loginErrorMsg = new LoginErrorMsg(code,msg);
						loginListener.loginError(loginErrorMsg);
						ToastUtil.getInstance(mActivity, msg).show();
					}
				}
			}

			@Override
			public void onInitFail(ResultCode resultCode) {
				// Shows the failure toast and the manual form before the game is told of the
				// error.
				Util.showNetFailToast(mActivity,mActivity.getString(R.string.login_failed_string), resultCode);
				showlogin();
				// 服务器拒绝（code 不为 1）也由此到达，告知游戏
				loginListener.loginError(new LoginErrorMsg(resultCode != null ? resultCode.code : 0,
						resultCode != null ? resultCode.msg : mActivity.getString(R.string.network_error_string)));
			}
		});
	}
	
	
	/**
	 * The dialog cannot be dismissed with the back key.
	 */
	private void handleBindRealNamePhone() {
		RealNamePhoneDialog dialog=new RealNamePhoneDialog(mActivity);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Only the string "0" while not switching accounts shows the bind-phone prompt; any other
	 * state finishes the activity at once.
	 */
	private void handleBindPhoneState(String bindPhoneState) {
		if (bindPhoneState.equals("0") && !is_cut_login) {
			//提示绑定手机
			try {
				menuWindow=new BindPhoneTipsPopupWindow(mActivity,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(menuWindow.bind_phone.getText().equals(mActivity.getString(R.string.go_setting_string))){
							menuWindow.dismiss();
							mActivity.finish();
						}
						// An api level of 0 is treated like Android M or later; the two
						// manufacturers named use the SDK's own float-window check, and other
						// devices use Settings.canDrawOverlays.
						if(YTAppService.android_ApiLevel==0||YTAppService.android_ApiLevel>= Build.VERSION_CODES.M){
							if("Xiaomi".equals(Build.MANUFACTURER) || "Meizu".equals(Build.MANUFACTURER)){
								if (!(YTSDKManager.isFloatWindowOpAllowed(mActivity))) {
									// Without overlay permission the button is relabelled and
									// cancel hidden, so the next tap takes the go-to-settings
									// branch above.
									menuWindow.bind_phone.setText(mActivity.getString(R.string.go_setting_string));
									menuWindow.btn_cancel.setVisibility(View.GONE);
									return;
								}
							}else{
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									if (!Settings.canDrawOverlays(YTSDKManager.mActivity)){
										menuWindow.bind_phone.setText(mActivity.getString(R.string.go_setting_string));
										menuWindow.btn_cancel.setVisibility(View.GONE);
										return;
									}
								}
							}

						}
						// Makes sure the float view exists before it is hidden and the bind-phone
						// screen opens in FloatActivity.
						if(!YTAppService.isShowFloatView){
							FloatViewImpl.getInstance(mActivity);
						}
						menuWindow.dismiss();
						FloatViewImpl.hidFloat();
						Intent intent=new Intent(mActivity,FloatActivity.class);
						intent.putExtra("title","bindphone");
						getContentView().setVisibility(View.INVISIBLE);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(intent);
						mActivity.finish();
					}
				});
				//显示佈局
				menuWindow.showAtLocation(content_view.getRootView(), Gravity.CENTER, 0, 0);  
				// Hides both panels and sets the switch flag, so a later login success result is
				// ignored while the popup is up.
				hintAllView();
				is_cut_login = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			mActivity.finish();
		}
	}
	
	/**
	 * 加载用户登录信息
	 */
	private void isLoadUserLogin() {
		// Avoids stacking a second loading dialog when one is already up.
		if (!DialogUtil.isShowing()) {
			DialogUtil.showDialog(mActivity,  "loading...");
		}
		getSqliteUser();
		
	}
	
	/**
	 * 取得数据库的用户
	 */
	private void getSqliteUser() {
			// The background step dismisses the loading dialog and reads the most recent login
			// record; any exception is logged and gives null.
			new AsyncTask<Void, Void, UserInfo>(){

				@Override
				protected UserInfo doInBackground(Void... params) {
					try {
						if (DialogUtil.isShowing()) {
							DialogUtil.dismissDialog();
						}
						//最后一条登陆记录
						return UserLoginInfodao.getInstance(mActivity).getUserInfoLast();
					} catch (Exception e) {
						Logger.msg(""+e.getMessage());
						e.printStackTrace();
					}	
					return null;
				}
				@Override
				protected void onPostExecute(UserInfo result) {
					// A record needs both a non-empty name and a non-empty password; account_tv
					// gets the name with a trailing comma, for example "abc,".
					if (result != null && !TextUtils.isEmpty(result.username) && !TextUtils.isEmpty(result.password)) {
						mAccountEt.setText(result.username);
						mPwdEt.setText(result.password);
						account_tv.setText(result.username+",");
						if (isShowQuikLogin) {
							autoLogin();
						}else {
							showlogin();
						}
					} else {
						// The fallback file is read only while "isfirst_install_config" is true,
						// and a missing key counts as true.
						if (sp.getBoolean("isfirst_install_config", true)) {
						//如果数据库没有的话，加载用户文件
							try {

								if (SaveUserUtil.filesUserExit("user")){
									String username = SaveUserUtil.getUserName(mActivity);
									String password = SaveUserUtil.getUserPassword(mActivity);
									// The first test rejects empty strings and the second also
									// catches null; both must pass to log in.
									if (!"".equals(username)&&!"".equals(password)) {
										if (!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)) {
											account_tv.setText(username+",");
											// Unlike the database path, the file path starts the
											// quick login whatever isShowQuikLogin says.
											showQuickLogin();
											login(username, password,true);
										}else {
											showlogin();
										}
									}else {
										showlogin();
									}
								}else{
									showlogin();
								}
								
							} catch (Exception e) {
								// Any failure while reading the saved file falls back to the
								// manual form.
								e.printStackTrace();
								showlogin();
							}
						} else {
							showlogin();
						}
					}
					super.onPostExecute(result);
				}
			}.execute();
	}

}
