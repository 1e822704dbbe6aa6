package com.game.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.game.sdk.module.connectionUtils.InitUtil;
import com.game.sdk.module.connectionUtils.RoleInfoUtil;
import com.game.sdk.module.interfaceimpl.OnLoginListener;
import com.game.sdk.module.interfaceimpl.OnPaymentListener;
import com.game.sdk.module.ui.ChargeActivity;
import com.game.sdk.module.ui.GpChargeActivity;
import com.game.sdk.module.ui.LoginActivity;
import com.game.sdk.module.widget.FloatViewImpl;
import com.game.sdk.module.widget.ShowFloatPermissionDialog;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.PreferencesUtils;

/**
 * The SDK's entry for a game: init first (wait for InitUtil.INIT_SUS on the handler), then login,
 * role data, payments and the float ball.
 */
public class YTSDKManager {

    /** 游戏的 Activity，init 时记下 */
    public static Activity mActivity;
    private static ShowFloatPermissionDialog permissionDialog;

    /**
     * Stores the game's ids and the device info, then asks the server for the init data. The
     * handler gets InitUtil.INIT_SUS once it is stored; a failure shows a toast instead.
     *
     * @param code the game's secret code used by api tokens and Encrypt
     */
    public static void init(Activity activity, String appid, String clientId, String clientKey,
                            String agentId, int code, Handler handler) {
        mActivity = activity;
        YTAppService.appid = appid;
        YTAppService.clientId = clientId;
        YTAppService.clientIdEntifier = clientId;
        YTAppService.clientKey = clientKey;
        YTAppService.agentid = agentId;
        YTAppService.android_ApiLevel = Build.VERSION.SDK_INT;
        YTAppService.isPortrait = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
        try {
            YTAppService.version = orEmpty(activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        YTAppService.dm.imeil = orEmpty(Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        YTAppService.dm.deviceinfo = Build.MODEL + "||android" + Build.VERSION.RELEASE;
        YTAppService.dm.userua = orEmpty(System.getProperty("http.agent"));
        DataSafeUtil.ititCode(code);
        PreferencesUtils.saveAgentId(agentId, activity);
        InitUtil.sdkInit(activity, handler);
    }

    /** Opens the login screen, offering quick login of the last saved account. */
    public static void showLogin(OnLoginListener listener) {
        LoginActivity.loginlistener = listener;
        Intent intent = new Intent(mActivity, LoginActivity.class);
        intent.putExtra("isShowQuikLogin", true);
        mActivity.startActivity(intent);
    }

    /**
     * Opens the charge screen for a product of the given role; the result reaches listener
     * (paymentError with code 2 when the player closes the screen).
     *
     * @param productType the Google Play sku type ("inapp" or "subs"); productname is the sku id
     */
    public static void showPay(String roleid, String serverid, String roleName, String serverName, double money,
                               String productname, String productdesc, String attach, String productType,
                               OnPaymentListener listener) {
        GpChargeActivity.paymentListener = listener;
        Intent intent = new Intent(mActivity, ChargeActivity.class);
        intent.putExtra("roleid", roleid);
        intent.putExtra("serverid", serverid);
        intent.putExtra("roleName", roleName);
        intent.putExtra("serverName", serverName);
        intent.putExtra("money", money);
        intent.putExtra("productname", productname);
        intent.putExtra("productdesc", productdesc);
        intent.putExtra("attach", attach);
        intent.putExtra("productType", productType);
        mActivity.startActivity(intent);
    }

    /** Uploads the role data: app_id, mem_id, server, server_id, role, role_id, guild, lever, sign. */
    public static void setRoleData(String appId, String memId, String server, String serverId, String role,
                                   String roleId, String guild, String lever, String sign, NetCallBack callBack) {
        RoleInfoUtil.updateRoleInfo(new String[]{appId, memId, server, serverId, role, roleId, guild, lever, sign},
                mActivity, callBack);
    }

    /** Shows the float ball, or asks for the overlay permission when it is not granted. */
    public static void showFloatView(final Activity activity) {
        if (isFloatWindowOpAllowed(activity)) {
            YTAppService.isShowFloatView = true;
            FloatViewImpl.getInstance(activity);
        } else {
            permissionDialog = new ShowFloatPermissionDialog(activity, new ShowFloatPermissionDialog.AskPermissionCallBack() {
                @Override
                public void onToSetting() {
                    permissionDialog.dismiss();
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())));
                }
            });
            permissionDialog.show();
        }
    }

    public static void removeFloatView() {
        YTAppService.isShowFloatView = false;
        FloatViewImpl.removeFloat();
    }

    public static boolean isFloatWindowOpAllowed(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
