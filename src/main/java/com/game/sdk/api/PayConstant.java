/*
 * Lists payment request paths as public String constants, each with a short comment naming its
 * use. PayApi builds its Retrofit paths from its own literals rather than from these constants.
 * Changing a value here therefore leaves those requests as they are, and a change in PayApi does
 * not update these.
 */
package com.game.sdk.api;

public class PayConstant {
    public static final String URL_PAY = "/sdk/pay.php";//下单接口

    public static final String URL_PAY_WAY = "/sdk/getpayway.php";//支付方式查询

    public static final String URL_CHARGER_ZIFUBAO = "/sdk/alipayv1/alipay.php";//支付宝

    public static final String URL_QUAN_PAY = "/sdk/payquan.php";//券下单

    public static final String URL_USER_CHAGEPTB = "/sdk/ptbpay/ptbpay.php";//钱包支付

    public static final String URL_GAME_PAY = "/sdk/gamepay/gamepay.php";//钱券支付

    public static final String URL_CHARGER_BEIFUBAO = "/sdk/wxpay/example/wxwpay.php";//微信支付

    public static final String URL_CHARGER_STATUS = "/sdk/h5pay/paystatus.php";//游戏页面查询支付状态

    public static final String URL_CHARGER_WEIFUTONG = "/sdk/spay/spay.php";//微付通充值

    public static final String URL_CHARGER_GOOGLEPAY = "/sdk/gpnotify.php";//google play支付

    public static final String URL_QUAN_ZIFUBAO = "/sdk/alipay/alipay_quan.php";//券支付宝

    public static final String URL_CHARGER_WEIFUTONG_QUAN ="/sdk/spay/spay_quan.php";//券微付通

    /**
     * Only a String value; nothing in this class sends a request to it.
     */
    public static final String URL_NOTIFY_URL = "/sdk/alipay/notify_url.php";//支付宝回调接口

    public static final String URL_QUERY_ORDER = "/sdk/queryOrder.php";//订单查询接口
}
