/*
 * Static helpers that send account requests (verification codes, registration, password recovery,
 * password login, WeChat, QQ and Google login) and hand each reply to a caller's NetCallBack. Each
 * public method runs the same path: check the network, show a loading dialog if none is up, build
 * a parameter object in its private builder, pass it to NetworkImpl.addEZ, then subscribe a
 * BaseObserver to the matching LoginApi observable. Builders mix caller input with shared state in
 * YTAppService and DataSafeUtil. They fill fields in a fixed order: payload, code, client_id,
 * api_token, then params_key computed over getParamsString, then buildParams.
 */
package com.game.sdk.module.connectionUtils;

import android.content.Context;

import com.game.sdk.api.Constants;
import com.game.sdk.api.LoginApi;
import com.game.sdk.bean.ParamJson;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.network.BaseObservable;
import com.game.sdk.network.BaseObserver;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.NetworkImpl;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * 
 * @ClassName:  LoginUtil
 * @Description:登录
 *
 */
public class LoginUtil {
	
	
	
	/**
	 * 发送邮箱验证码
	 */
	public static void sendEmail(String sendType, String useremail, Context context, NetCallBack baseCallBack)
	{
		// When this check returns false the method does nothing more: no dialog, no reset of
		// stored codes, no request, and nothing here calls baseCallBack.
		if (NetworkImpl.isNetWorkConnetedToast(context)) {
			// The isShowing guard keeps a second loading dialog from stacking on one already
			// visible, for example when the button is tapped twice.
			if (!DialogUtil.isShowing()) {
				DialogUtil.showDialog(context, "loading...");
			}
			// Resets the shared emailVCode field before a new email code is requested.
			YTAppService.emailVCode = "";
			// Parameters are built and signed first; addEZ then receives the finished object.
			JSONObject params = getSendEmailParamsObjs(sendType, useremail);
			// The two flags given to addEZ match the two passed to BaseObserver below. Every
			// public method here keeps that pair equal (false/false for email, true/true for SMS),
			// so change both together.
			NetworkImpl.addEZ(params, false, false);
			// The request body is the JSON text of params taken here, so anything addEZ adds must
			// already be in place before toString.
			Observable<JSONObject> observable = LoginApi.sendEmailService(params.toString());
			
			// The method returns without waiting; the reply reaches baseCallBack through the
			// BaseObserver subscribed to the wrapped observable.
			BaseObservable.addSubscription(observable).subscribe(
					new BaseObserver<JSONObject>(context, false, false, baseCallBack));
		}
	}
	
	
	
	/**
	 * 发送邮箱验证码接口参数整合
	 */
	private static JSONObject getSendEmailParamsObjs(String sendType, String useremail)
	{
		// A new ParamJson per call means no fields carry over between requests.
		ParamJson json = new ParamJson();

		/**
		 * 必传参数
		 */
		
		json.setIssend(sendType);
		// The send type goes into issend and the address into useremail.
		json.setUseremail(useremail);
		// String concatenation turns the shared DataSafeUtil.code into the text form setCode
		// takes.
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId + "");
		// The token is derived from the label "sendmail", the current time in milliseconds and
		// clientKey, so it is recomputed on every call.
		json.setApi_token(DataSafeUtil.getApiToken("sendmail", System.currentTimeMillis(), YTAppService.clientKey));
		// Logs the exact parameter string that getIdentifyKey signs on the next line; only this
		// builder logs it.
		Logger.msg("### json.getParamsString():" + json.getParamsString());
		// params_key must be set after every field meant to be signed, because getParamsString is
		// read at this moment and later fields are not in it.
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		// buildParams converts the filled ParamJson into the JSONObject that sendEmail sends.
		return json.buildParams();
	}
	
	/**
	 * 发送手机验证码
	 */
	public static void sendSms(String sendType, String userphone, Context context, NetCallBack baseCallBack)
	{
		if (NetworkImpl.isNetWorkConnetedToast(context)) {
			if (!DialogUtil.isShowing()) {
				DialogUtil.showDialog(context, "loading...");
			}
			// Resets the shared smsVCode field before the new request, matching the emailVCode
			// reset in sendEmail.
			YTAppService.smsVCode = "";
			JSONObject params = getSendSmsParamsObjs(sendType, userphone);
			// SMS sends use true/true here and in the BaseObserver, unlike the email send.
			NetworkImpl.addEZ(params, true, true);
			Observable<JSONObject> observable = LoginApi.sendSmsService(params.toString());
			
			BaseObservable.addSubscription(observable).subscribe(
					new BaseObserver<JSONObject>(context, true, true, baseCallBack));
		}
	}
	
	
	
	/**
	 * 发送手机验证码接口参数整合
	 */
	private static JSONObject getSendSmsParamsObjs(String sendType, String userphone)
	{
		ParamJson json = new ParamJson();

		/**
		 * 必传参数
		 */
		
		json.setIssend(sendType);
		// The send type goes into issend and the phone number into userphone.
		json.setUserphone(userphone);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId + "");
		// Label "sendsms" keeps this token distinct from the email one.
		json.setApi_token(DataSafeUtil.getApiToken("sendsms", System.currentTimeMillis(), YTAppService.clientKey));
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}
	
	
	
	/**
	 * 手机验证码注册
	 *
	 */
	public static void registMsg(String username, String password,String code, String from, Context context, NetCallBack baseCallBack)
	{
		if (NetworkImpl.isNetWorkConnetedToast(context)) {
			if (!DialogUtil.isShowing()) {
				DialogUtil.showDialog(context, "loading...");
			}
			JSONObject params = getRegistMsgParamsObjs(username, password, code, from);
			NetworkImpl.addEZ(params, true, true);
			Observable<JSONObject> observable = LoginApi.registerMobileService(params.toString());
			
			BaseObservable.addSubscription(observable).subscribe(
					new BaseObserver<JSONObject>(context, true, true, baseCallBack));
		}
	}
	
	
	
	/**
	 * 手机验证码注册接口参数整合
	 */
	private static JSONObject getRegistMsgParamsObjs(String username, String password,String code,  String from)
	{
		ParamJson json = new ParamJson();

		/**
		 * 必传参数
		 */
		
		json.setAppid(YTAppService.appid);
		// The username doubles as the phone number: the same string goes into username here and
		// into userphone below.
		json.setUsername(username);
		// Device fields are read from YTAppService.dm; if dm is null this line throws
		// NullPointerException, so it must be set before any register or login call.
		json.setImei(YTAppService.dm.imeil);
		json.setFrom("1");
		json.setAgentgame(YTAppService.agentid);
		json.setDeviceinfo(YTAppService.dm.deviceinfo);
		json.setUserua(YTAppService.dm.userua);
		json.setPassword(password);
		// The user's verification code goes into sendcode, while code carries DataSafeUtil.code
		// below.
		json.setSendcode(code);
		json.setUserphone(username);
		
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId + "");
		// Label "registerMobile" for the phone-code registration token.
		json.setApi_token(DataSafeUtil.getApiToken("registerMobile", System.currentTimeMillis(), YTAppService.clientKey));
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}
	
	
	
	
	/**
	 * 设备找回密码
	 */
	public static void backPwdMsg(String username, String password,String code, Context context, NetCallBack baseCallBack)
	{
		if (NetworkImpl.isNetWorkConnetedToast(context)) {
			if (!DialogUtil.isShowing()) {
				DialogUtil.showDialog(context, "loading...");
			}
			// backPwdMsg and backPwdMailMsg differ only in these flags (false/false here,
			// true/true there), the LoginApi service and the token label their builders use.
			JSONObject params = getbackPwdMsgParamsObjs(username, password,code);
			NetworkImpl.addEZ(params, false, false);
			Observable<JSONObject> observable = LoginApi.backPwdService(params.toString());
			
			BaseObservable.addSubscription(observable).subscribe(
					new BaseObserver<JSONObject>(context, false, false, baseCallBack));
		}
	}
	
	
	
	/**
	 *  邮箱找回密码
	 */
	public static void backPwdMailMsg(String username, String password,String code, Context context, NetCallBack baseCallBack)
	{
		if (NetworkImpl.isNetWorkConnetedToast(context)) {
			if (!DialogUtil.isShowing()) {
				DialogUtil.showDialog(context, "loading...");
			}
			JSONObject params = getbackPwdMailMsgParamsObjs(username, password,code);
			// Mail recovery uses true/true for both addEZ and BaseObserver.
			NetworkImpl.addEZ(params, true, true);
			Observable<JSONObject> observable = LoginApi.backPwdMailService(params.toString());
			
			BaseObservable.addSubscription(observable).subscribe(
					new BaseObserver<JSONObject>(context, true, true, baseCallBack));
		}
	}
	
	
	
	/**
	 * 设备找回密码
	 */
	private static JSONObject getbackPwdMsgParamsObjs(String username, String password,String code)
	{
		ParamJson json = new ParamJson();
		/**
		 * 必传参数
		 */
		
		json.setPassword(password);
		json.setSendcode(code);
		// The username argument is stored in the useremail field.
		json.setUseremail(username);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId + "");
		// Label "backpw"; the rest of this builder matches the mail recovery one.
		json.setApi_token(DataSafeUtil.getApiToken("backpw", System.currentTimeMillis(), YTAppService.clientKey));
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}
	
	/**
	 * 邮箱找回密码
	 */
	private static JSONObject getbackPwdMailMsgParamsObjs(String username, String password,String code)
	{
		ParamJson json = new ParamJson();
		/**
		 * 必传参数
		 */
		
		json.setPassword(password);
		json.setSendcode(code);
		json.setUseremail(username);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId + "");
		// Label "backpwmail" is the only difference from getbackPwdMsgParamsObjs.
		json.setApi_token(DataSafeUtil.getApiToken("backpwmail", System.currentTimeMillis(), YTAppService.clientKey));
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}

	
	
	/**
	 * 用户登录
	 *
	 */
	public static void login(String username, String password, Context context, NetCallBack baseCallBack)
	{
		if (NetworkImpl.isNetWorkConnetedToast(context)) {
			if (!DialogUtil.isShowing()) {
				DialogUtil.showDialog(context, "loading...");
			}
			JSONObject params = getLoginParamsObjs(username, password);
			// Password login uses false/false for both addEZ and BaseObserver.
			NetworkImpl.addEZ(params, false, false);
			Observable<JSONObject> observable = LoginApi.loginService(params.toString());
			
			BaseObservable.addSubscription(observable).subscribe(
					new BaseObserver<JSONObject>(context, false, false, baseCallBack));
		}
	}
	
	
	
	/**
	 * 用户登录接口参数整合
	 */
	private static JSONObject getLoginParamsObjs(String username, String password)
	{
		ParamJson json = new ParamJson();
		/**
		 * 必传参数
		 */
		json.setAppid(YTAppService.appid);
		json.setUsername(username);
		json.setImei(YTAppService.dm.imeil);
		json.setFrom("1");
		json.setAgentgame(YTAppService.agentid);
		json.setDeviceinfo(YTAppService.dm.deviceinfo);
		json.setUserua(YTAppService.dm.userua);
		json.setPassword(password);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId + "");
		// Label "login"; getWxConfigParamsObjs reuses the same label.
		json.setApi_token(DataSafeUtil.getApiToken("login", System.currentTimeMillis(), YTAppService.clientKey));
		// ipaddrid takes YTAppService.city_id and is set before params_key, so it is part of the
		// signed string.
		json.setIpaddrid(YTAppService.city_id);
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}

	
	
	
	
	/**
	 * 微信登陆地址获取
	 */
	public static void getWxConfig(Context context, NetCallBack baseCallBack)
	{
		if (NetworkImpl.isNetWorkConnetedToast(context)) {
			if (!DialogUtil.isShowing()) {
				DialogUtil.showDialog(context, "loading...");
			}
			// No caller input is sent; the builder uses only appid and the common signing fields.
			JSONObject params = getWxConfigParamsObjs();
			NetworkImpl.addEZ(params, true, true);
			Observable<JSONObject> observable = LoginApi.getWxConfigService(params.toString());
			
			BaseObservable.addSubscription(observable).subscribe(
					new BaseObserver<JSONObject>(context, true, true, baseCallBack));
		}
	}
	
	
	
	/**
	 * 微信登陆地址获取接口参数整合
	 */
	private static JSONObject getWxConfigParamsObjs()
	{
		ParamJson json = new ParamJson();
		/**
		 * 必传参数
		 */
		json.setAppid(YTAppService.appid);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId + "");
		// Shares the "login" token label with password login.
		json.setApi_token(DataSafeUtil.getApiToken("login", System.currentTimeMillis(), YTAppService.clientKey));
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}

	
	
	
	/**
	 * 微信登陆
	 */
	public static void getWxLogin(Context context,String code, NetCallBack baseCallBack)
	{
		if (NetworkImpl.isNetWorkConnetedToast(context)) {
			if (!DialogUtil.isShowing()) {
				DialogUtil.showDialog(context, "loading...");
			}
			// This code is the caller's WeChat authorization code, separate from DataSafeUtil.code
			// that the builder writes into the code field.
			JSONObject params = getWxLoginParamsObjs(code);
			NetworkImpl.addEZ(params, true, true);
			Observable<JSONObject> observable = LoginApi.getWxLoginService(params.toString());
			
			BaseObservable.addSubscription(observable).subscribe(
					new BaseObserver<JSONObject>(context, true, true, baseCallBack));
		}
	}
	
	
	
	/**
	 * 微信登陆接口参数整合
	 */
	private static JSONObject getWxLoginParamsObjs(String code)
	{
		ParamJson json = new ParamJson();
		/**
		 * 必传参数
		 */
		json.setAppid(YTAppService.appid);	
		json.setImei(YTAppService.dm.imeil);
		json.setFrom("1");
		json.setDeviceinfo(YTAppService.dm.deviceinfo);
		json.setUserua(YTAppService.dm.userua);
		json.setAgentgame(YTAppService.agentid);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId + "");
		// Label "registerOne", the same label quick registration uses.
		json.setApi_token(DataSafeUtil.getApiToken("registerOne", System.currentTimeMillis(), YTAppService.clientKey));
		json.setIpaddrid(YTAppService.city_id);
		// Signed here, before the three Wx fields below are set, so their values are not in the
		// string passed to getIdentifyKey.
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		// The WeChat app id and secret come from Constants and are sent alongside the caller's
		// authorization code.
		json.setWx_AppID(Constants.wx_AppID);
		json.setWx_AppSecret(Constants.wx_AppSecret);
		json.setWx_Code(code);
		return json.buildParams();
	}

	
	
	
	/**
	 * QQ登录
	 */
	public static void getQqLogin(Context context,String nickName,String headImgUrl,String expiresDate,String openId, NetCallBack baseCallBack)
	{
		if (NetworkImpl.isNetWorkConnetedToast(context)) {
			if (!DialogUtil.isShowing()) {
				DialogUtil.showDialog(context, "loading...");
			}
			// Arguments keep their order; headImgUrl lands in the builder's headImg parameter.
			JSONObject params = getQqLoginParamsObjs(nickName,headImgUrl,expiresDate,openId);
			NetworkImpl.addEZ(params, true, true);
			Observable<JSONObject> observable = LoginApi.getQqLoginService(params.toString());
			
			BaseObservable.addSubscription(observable).subscribe(
					new BaseObserver<JSONObject>(context, true, true, baseCallBack));
		}
	}
	
	
	
	/**
	 * QQ登陆接口参数整合
	 */
	private static JSONObject getQqLoginParamsObjs(String nickName,String headImg,String expiresDate,String openId)
	{
		ParamJson json = new ParamJson();
		/**
		 * 必传参数
		 */
		json.setAppid(YTAppService.appid);	
		json.setImei(YTAppService.dm.imeil);
		json.setFrom("1");
		json.setDeviceinfo(YTAppService.dm.deviceinfo);
		json.setUserua(YTAppService.dm.userua);
		json.setAgentgame(YTAppService.agentid);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId + "");
		// Label "qqlogin"; the Google builder reuses it.
		json.setApi_token(DataSafeUtil.getApiToken("qqlogin", System.currentTimeMillis(), YTAppService.clientKey));
		json.setIpaddrid(YTAppService.city_id);
		// The profile fields from the QQ SDK are set before params_key, so all four are signed.
		json.setNickName(nickName);
		json.setHeadImg(headImg);
		json.setExpiresDate(expiresDate);
		json.setOpenId(openId);
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}

	

	/**
	 * 快速注册
	 */
	public static void registOne(Context context, NetCallBack baseCallBack)
	{
		if (NetworkImpl.isNetWorkConnetedToast(context)) {
			if (!DialogUtil.isShowing()) {
				DialogUtil.showDialog(context, "loading...");
			}
			// Quick registration takes no user input; every field comes from shared device and app
			// state.
			JSONObject params = getRegistOneParamsObjs();
			NetworkImpl.addEZ(params, true, true);
			Observable<JSONObject> observable = LoginApi.registerOneService(params.toString());
			
			BaseObservable.addSubscription(observable).subscribe(
					new BaseObserver<JSONObject>(context, true, true, baseCallBack));
		}
	}
	
	
	
	/**
	 * 设备自动注册接口参数整合
	 */
	private static JSONObject getRegistOneParamsObjs()
	{
		ParamJson json = new ParamJson();
		/**
		 * 必传参数
		 */
		json.setAppid(YTAppService.appid);	
		json.setImei(YTAppService.dm.imeil);
		json.setFrom("1");
		json.setDeviceinfo(YTAppService.dm.deviceinfo);
		json.setUserua(YTAppService.dm.userua);
		json.setAgentgame(YTAppService.agentid);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId + "");
		// Label "registerOne", shared with getWxLoginParamsObjs.
		json.setApi_token(DataSafeUtil.getApiToken("registerOne", System.currentTimeMillis(), YTAppService.clientKey));
		json.setIpaddrid(YTAppService.city_id);
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}

	
	

	/**
	 * 用户注册
	 *
	 */
	public static void regist(Context context, String username, String password, String email, String attach, NetCallBack baseCallBack)
	{
		if (NetworkImpl.isNetWorkConnetedToast(context)) {
			if (!DialogUtil.isShowing()) {
				DialogUtil.showDialog(context, "loading...");
			}
			// Unlike the other public methods, context comes first here, then username, password,
			// email and attach.
			JSONObject params = getRegistParamsObjs(username, password, email, attach);
			// Normal registration uses false/false for both addEZ and BaseObserver.
			NetworkImpl.addEZ(params, false, false);
			Observable<JSONObject> observable = LoginApi.registerNormalService(params.toString());
			
			BaseObservable.addSubscription(observable).subscribe(
					new BaseObserver<JSONObject>(context, false, false, baseCallBack));
		}
	}
	
	
	
	/**
	 * 用户注册接口参数整合
	 */
	private static JSONObject getRegistParamsObjs(String username, String password, String email, String attach)
	{
		ParamJson json = new ParamJson();
		/**
		 * 必传参数
		 */
		json.setAppid(YTAppService.appid);
		json.setImei(YTAppService.dm.imeil);
		json.setUseremail(email);
		json.setUsername(username);
		// attach is passed through from the caller without changes.
		json.setAttach(attach);
		json.setFrom("1");
		json.setAgentgame(YTAppService.agentid);
		json.setUserua(YTAppService.dm.userua);
		json.setDeviceinfo(YTAppService.dm.deviceinfo);
		json.setCode(DataSafeUtil.code + "");
		json.setPassword(password);
		json.setClient_id(YTAppService.clientId + "");
		// Label "registerNew" for normal registration.
		json.setApi_token(DataSafeUtil.getApiToken("registerNew", System.currentTimeMillis(), YTAppService.clientKey));
		json.setIpaddrid(YTAppService.city_id);
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}

	
	
	
	/**
	 * 谷歌登录
	 * @param context
	 * @param nickName
	 * @param headImgUrl
	 * @param openId
	 * @param openToken
     * @param email
     * @param baseCallBack
     */
	public static void getGpLogin(Context context,String nickName,String headImgUrl,String openId,String openToken,String email, NetCallBack baseCallBack)
	{
		if (NetworkImpl.isNetWorkConnetedToast(context)) {
			if (!DialogUtil.isShowing()) {
				DialogUtil.showDialog(context, "loading...");
			}
			JSONObject params = getGpLoginParamsObjs(nickName,headImgUrl,openId,openToken,email);
			// Google login uses false/false for both addEZ and BaseObserver.
			NetworkImpl.addEZ(params, false, false);
			Observable<JSONObject> observable = LoginApi.getGpLoginService(params.toString());
			BaseObservable.addSubscription(observable).subscribe(
					new BaseObserver<JSONObject>(context, false, false, baseCallBack));
		}
	}



	/**
	 * 谷歌登录接口参数整合
	 */
	private static JSONObject getGpLoginParamsObjs(String nickName,String headImg,String openId,String openToken,String email)
	{
		ParamJson json = new ParamJson();
		/**
		 * 必传参数
		 */
		json.setAppid(YTAppService.appid);
		json.setImei(YTAppService.dm.imeil);
		json.setFrom("1");
		json.setDeviceinfo(YTAppService.dm.deviceinfo);
		json.setUserua(YTAppService.dm.userua);
		json.setAgentgame(YTAppService.agentid);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId + "");
		// Uses the "qqlogin" label, the same one getQqLoginParamsObjs uses.
		json.setApi_token(DataSafeUtil.getApiToken("qqlogin", System.currentTimeMillis(), YTAppService.clientKey));
		json.setIpaddrid(YTAppService.city_id);
		json.setNickName(nickName);
		// The Google account email fills useremail, the field email registration and recovery also
		// use.
		json.setUseremail(email);
		json.setHeadImg(headImg);
		// The Google account id goes into gpId and its token into gpIdToken, not into openId as in
		// QQ login.
		json.setGpId(openId);
		json.setGpIdToken(openToken);
		// Signed after all Google fields are set, so every one of them is in the signed string.
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}
	
}
