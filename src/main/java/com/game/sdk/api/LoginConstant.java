/*
 * Collects account request paths as public String constants, each with a short comment naming its
 * use. LoginApi and RoleInfoApi write their Retrofit paths as their own literals. Editing a
 * constant here therefore does not change where those requests go.
 */
package com.game.sdk.api;

public class LoginConstant {

    public static final String REGIST_NORMAL_URL = "/sdk/registerNew.php";

    public static final String URL_REGIST_MSG = "/sdk/registerMobile.php";//手机号注册

    public static final String URL_LOGIN_NORMAL = "/sdk/login.php";//登录

    public static final String URL_SEND_SMS = "/sdk/sendsms.php";//发送短信验证码

    public static final String URL_SEND_EMAIL = "/sdk/sendmail.php";//发送邮箱验证码

    public static final String URL_BACK_PWD = "/sdk/backpw.php";//短信找回密码

    public static final String URL_BACK_PWD_MAIL = "/sdk/backpwmail.php";//邮箱找回密码

    public static final String URL_WX_CONFIG = "/sdk/wxconfig.php";//微信配置信息


    public static final String URL_WX_LOGIN = "/sdk/wxlogin.php";//微信登录

    public static final String URL_QQ_LOGIN = "/sdk/qqlogin.php";//qq登录

    public static final String URL_GP_LOGIN = "/sdk/gplogin.php";//googleplay登录

    /**
     * Same value as the path literal in RoleInfoApi, but the two are separate strings, so changing
     * one leaves the other as it is.
     */
    public static final String URL_CHARACTER_OUT = "/sdk/character.php";//角色信息上传

    public static final String REGIST_ONE_URL = "/sdk/registerOne.php";//一键注册
}
