package com.game.sdk.api;

/**
 * Server root and the page/app ids shared by login, WeChat and Retrofit.
 */
public class Constants {

    /** 游戏服务器根地址，RetroFactory 以此为 baseUrl，/sdk/... 路径均挂在其下 */
    public static final String BASE_URL = "http://sdk.gamesdk.example";

    /** 注册协议页面 */
    public static final String URL_AGREEMENT = BASE_URL + "/sdk/agreement.php";

    /** 微信登录配置，由 /sdk/wxconfig 返回后赋值 */
    public static String wx_AppID = "";
    public static String wx_AppSecret = "";
}
