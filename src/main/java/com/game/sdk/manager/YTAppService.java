package com.game.sdk.manager;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;

import com.game.sdk.bean.ChannelMessage;
import com.game.sdk.bean.GameAnnouncementBean;
import com.game.sdk.bean.ResponseInitBean;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.util.DownImage;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the SDK's process-wide state: game ids given at init, device info, init data from the
 * server, the signed-in user and the pay icons. Strings read with equals() default to non-null.
 */
public class YTAppService extends Service {

    /** 游戏方在 YTSDKManager.init 传入 */
    public static String appid = "";
    public static String clientId = "";
    public static String clientIdEntifier = "";
    public static String clientKey = "";
    public static String agentid = "";
    /** 游戏版本名与 SDK 版本 */
    public static String version = "";
    public static int sdkversion = 1;
    /** 系统版本，0 表示未知 */
    public static int android_ApiLevel = 0;
    /** 1 竖屏，其余横屏 */
    public static int isPortrait = 0;
    /** QQ 登录与小程序支付的应用 ID，由游戏方设置 */
    public static String qwQqAppId = "";
    public static String openinstallAppId = "";
    /** Encrypt 的密钥，服务端使用同一密钥 */
    public static char[] k = "gs8Kq2mZ7xWd".toCharArray();

    public static DeviceMsg dm = new DeviceMsg();

    /** 初始化返回的数据 */
    public static ResponseInitBean responseInitBean;
    public static GameAnnouncementBean gameAnnouncementBean;
    public static List<ChannelMessage> channels;
    public static List<ChannelMessage> channelsAll = new ArrayList<>();
    public static String openRealNamePhone = "0";
    public static String city_id = "";

    /** 当前用户 */
    public static boolean isLogin = false;
    public static UserInfo userinfo = new UserInfo();
    public static String bindPhone = "0";
    public static String main_reBate = "0";
    public static String smsType = "";
    public static String smsVCode = "";
    public static String emailVCode = "";
    public static Tencent mTencent;

    /** 角色信息（RoleInfoUtil 上传时记下） */
    public static String server_id, server_name, role_id, role_name;

    /** 悬浮球与浮窗 */
    public static boolean isShowFloatView = false;
    public static boolean isFloatActivityShow = false;
    public static boolean isShowBindPhoneDialog = false;
    public static boolean isshowLittleRedDot = false;
    public static String isExistGift;

    /** 支付图标 */
    public static Bitmap weixin_payBitmap, qwb_payBitmap, qwq_payBitmap, ali_payBitmap;

    /** 设备信息，随每次登录、注册上报 */
    public static class DeviceMsg {
        public String imeil = "";
        public String deviceinfo = "";
        public String userua = "";
    }

    /** Locks the activity to the game's orientation. */
    public static void setScreenOrientation(Activity activity) {
        activity.setRequestedOrientation(isPortrait == 1
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * The channels to show on the charge screen: those from init, or channelsAll when init gave
     * none or a channel without a type.
     */
    public static List<ChannelMessage> getPayChannel(double money, String payType) {
        if (channels == null || channels.isEmpty()) {
            return channelsAll;
        }
        for (ChannelMessage channel : channels) {
            if (TextUtils.isEmpty(channel.type)) {
                return channelsAll;
            }
        }
        return channels;
    }

    /** Fetches the pay icons; DownImage stores each bitmap here when it arrives. */
    public static void getBitmapForPayIcon() {
        for (String type : new String[]{"spay", "ptbpay", "gamepay", "alipay"}) {
            new DownImage(type).execute();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
