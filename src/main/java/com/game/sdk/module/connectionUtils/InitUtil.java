/*
 * Runs SDK start-up: sdkInit posts the request built by getInitParamsObj, parses the reply into
 * YTAppService state and messages a Handler when done. Other methods fetch agent-game data, fetch
 * a city id for the client IP returned by init, and find the local IPv4 address. The singleton
 * only stores an application Context in a static field, which getCityId and getCityIdFromAli
 * reuse, so getInstance must run before them. Start-up success is tracked in PreferencesUtils'
 * inited flag and in RetroFactory.PHPSESSID. Both are reset at the start of sdkInit and set only
 * after the whole reply parses.
 */
package com.game.sdk.module.connectionUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.R;
import com.game.sdk.api.InitApi;
import com.game.sdk.bean.ChannelMessage;
import com.game.sdk.bean.GameAnnouncementBean;
import com.game.sdk.bean.ParamJson;
import com.game.sdk.bean.ResponseInitBean;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.network.BaseObservable;
import com.game.sdk.network.BaseObserver;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.NetworkImpl;
import com.game.sdk.network.RetroFactory;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.JsonUtil;
import com.game.sdk.util.PreferencesUtils;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.ToastUtil;
import com.game.sdk.util.Util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitUtil {
    private static final String TAG = "NetUtil";
    /**
     * Holds the application context rather than the caller's, so keeping it static does not hold
     * an Activity alive.
     */
    private static Context ctx;
    /**
     * The message code sdkInit sends to its Handler after a fully parsed init reply.
     */
    public final static int INIT_SUS = 1;
    private static InitUtil instance;

    private InitUtil(Context context) {
        ctx = context.getApplicationContext();
    }

    /**
     * Creates the instance on the first call. Later calls return that instance and refill ctx only
     * when it is null, so the first application context stays in use.
     */
    public static InitUtil getInstance(Context context) {
        if (instance == null) {
            instance = new InitUtil(context);
        }
        if (ctx == null) {
            ctx = context.getApplicationContext();
        }
        return instance;
    }
    public static void sdkInit(final Context acontext, final Handler mHandler) {
        // Both markers are cleared before the request, so a failed or unparsable reply leaves them
        // in the not-initialized state.
        RetroFactory.PHPSESSID = null;
        PreferencesUtils.saveInitedStatus(false, acontext);
        InitUtil.getInstance(acontext).init(acontext, new NetCallBack() {
            @Override
            public void onInitSuccess(ResultCode result) {
                Log.e("onInitSuccess","123");
                try {
                    JSONObject object = new JSONObject(result.data);
                    // Only "m" is optional. Every other key read below is required, and a missing
                    // one throws JSONException into the catch.
                    if (!JsonUtil.isNull(object, "m"))
                        YTAppService.openRealNamePhone = object.getString("m");
                    Log.e("onInitSuccess","123");
                    ResponseInitBean initInfo = new ResponseInitBean();
                    initInfo.setUpdateSDK(object.getInt("a"));
                    initInfo.setUpdateGame(object.getInt("c"));
                    initInfo.setClientIp(object.getString("b"));
                    initInfo.setUpdateVersionUrl(object.getString("d"));
                    initInfo.setUpdateNotes(object.getString("h"));
                    initInfo.setForceBindPhone(object.getBoolean("k"));
                    // "e" and "g" arrive as strings holding JSON, so each is parsed a second time
                    // into an object.
                    JSONObject customer_service = new JSONObject(object.getString("e"));
                    ResponseInitBean.CustomerServiceBean customerService = new ResponseInitBean.CustomerServiceBean();
                    customerService.setQq(customer_service.getString("qq"));
                    customerService.setQqgroup(customer_service.getString("qqgroup"));
                    customerService.setEmail(customer_service.getString("email"));
                    customerService.setTel(customer_service.getString("tel"));
                    customerService.setService_time(customer_service.getString("service_time"));
                    customerService.setWx(customer_service.getString("wx"));
                    initInfo.setCustomerService(customerService);

                    JSONObject game_announcement = new JSONObject(object.getString("g"));
                    GameAnnouncementBean gameAnnouncement = new GameAnnouncementBean();
                    gameAnnouncement.setId(StringUtil.normalize(game_announcement.getString("id")));
                    gameAnnouncement.setContent(StringUtil.normalize(game_announcement.getString("content")));
                    gameAnnouncement.setTitle(StringUtil.normalize(game_announcement.getString("content")));
                    initInfo.setGameAnnouncement(gameAnnouncement);
                    // The announcement and the init bean are stored only after every field up to
                    // here parses. If "f" is then missing, they stay stored while the inited flag
                    // is set back to false.
                    YTAppService.gameAnnouncementBean = gameAnnouncement;
                    YTAppService.responseInitBean = initInfo;
                    String channelStr = object.getString("f");
                    // An empty channel string leaves the existing YTAppService.channels untouched.
                    if (!TextUtils.isEmpty(channelStr)) {
                        YTAppService.channels = getCustomPay(channelStr);
                    }
                    // Success is recorded and PHPSESSID is set to "1" before the Handler is told,
                    // so code reacting to INIT_SUS sees both markers already set.
                    PreferencesUtils.saveInitedStatus(true, acontext);
                    RetroFactory.PHPSESSID = "1";
                    mHandler.sendEmptyMessage(INIT_SUS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The Handler is not notified on a parse failure, so code waiting for INIT_SUS
                    // receives no message.
                    PreferencesUtils.saveInitedStatus(false, acontext);
                }

            }

            @Override
            public void onInitFail(ResultCode result) {
                PreferencesUtils.saveInitedStatus(false, acontext);
                // A null result only drops the detail text, and the failure message is still
                // shown.
                ToastUtil.getInstance(acontext,
                        acontext.getString(R.string.init_failed_string) + (result != null ? result.toString() : "")).show();
            }
        });
    }

    /**
     * 用于获取整个app系统初始化时的一系列数据
     */

    public void init(Context ctx, NetCallBack callBack) {
        // The ctx parameter shadows the static field, so the dialog and the observer use the
        // context passed to this call.
        if (NetworkImpl.isNetWorkConnetedToast(ctx)) {
            if (!DialogUtil.isShowing()) {
                DialogUtil.showDialog(ctx, "loading...");
            }
            JSONObject params = getInitParamsObj();
            NetworkImpl.addEZ(params, false, false);
            BaseObservable.addSubscription(InitApi.initService(params.toString()))
                    .subscribe(new BaseObserver(ctx, false, false, callBack));
        }
    }


    /**
     * Device fields come from YTAppService.dm, from is fixed to "1", and the api_token is derived
     * from the action "init", the current time and clientKey.
     */
    public static JSONObject getInitParamsObj() {
        ParamJson json = new ParamJson();
        json.setAppid(YTAppService.appid);
        json.setImei(YTAppService.dm.imeil);
        json.setFrom("1");
        json.setDeviceinfo(YTAppService.dm.deviceinfo);
        json.setUserua(YTAppService.dm.userua);
        json.setCode(DataSafeUtil.code + "");
        json.setClient_id(YTAppService.clientId + "");
        json.setApi_token(DataSafeUtil.getApiToken("init", System.currentTimeMillis(), YTAppService.clientKey));
        json.setVersion(YTAppService.version);
        // agentgame and sdkversion are set only after params_key is derived, so they are not yet
        // present when getParamsString is called.
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(),YTAppService.clientKey));
        json.setAgentgame(YTAppService.agentid);
        json.setSdkversion("" + YTAppService.sdkversion);
        return json.buildParams();
    }


    /**
     * 获取渠道信息
     */
    public void getAgentGame(Activity ctx, String gl_swidth, String gl_sheight, String gl_sp,
                             String gl_version, String gl_renderer, NetCallBack callBack) {
        // The gl_ arguments go into the body unchanged under swidth, sheight, sp, version and
        // renderer, together with the local address and the app id.
        if (NetworkImpl.isNetWorkConnetedToast(ctx)) {
            if (!DialogUtil.isShowing()) {
                DialogUtil.showDialog(ctx, "loading...");
            }
            JSONObject params = getAgentGameParamsObj(gl_swidth, gl_sheight, gl_sp, gl_version, gl_renderer);
            NetworkImpl.addEZ(params, false, false);
            BaseObservable.addSubscription(InitApi.GetAgentGameService(params.toString()))
                    .subscribe(new BaseObserver(ctx, false, false, callBack));
        }

    }


    /**
     * 构建获取渠道信息的请求参数
     */

    public static JSONObject getAgentGameParamsObj(String gl_swidth, String gl_sheight, String gl_sp,
                                                   String gl_version, String gl_renderer) {
        JSONObject obj = new JSONObject();
        // The local address is looked up before the object is built and is sent as clientIp. It is
        // "0" when no usable address is found.
        String localip = getLocalIpAddress();
        try {
            obj.put("swidth", gl_swidth);
            obj.put("sheight", gl_sheight);
            obj.put("sp", gl_sp);
            obj.put("version", gl_version);
            obj.put("renderer", gl_renderer);
            obj.put("clientIp", localip);
            obj.put("app_id", YTAppService.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 获取内网IP地址
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, and
            // the first IPv4 address that is not loopback is returned. A device with only IPv6 or
            // loopback addresses therefore gets "0".
            for (
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (
                        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            // A SocketException while listing interfaces also ends with the "0" result.
            ex.printStackTrace();
        }

        return "0";
    }


    public static void getCityId(final Context acontext) {
        // Connectivity is checked with the static ctx rather than acontext, so getInstance must
        // already have stored a context.
        if (NetworkImpl.isNetWorkConneted(ctx)) {
            InitUtil.getCityIdFromAli(new NetCallBack() {
                @Override
                public void onInitSuccess(ResultCode result) {
                    // This callback clears the city id and shows a toast with the
                    // country_code_string text.
                    YTAppService.city_id = "";
                    Util.showNetFailToast(acontext, acontext.getString(R.string.country_code_string), result);
                }

                @Override
                public void onInitFail(ResultCode result) {

                    // The city id is read from the data passed to onInitFail. A blank city_id
                    // becomes "", and a JSON error leaves the previous value in place.
                    if (result != null && !TextUtils.isEmpty(result.data)) {
                        try {
                            JSONObject obj = new JSONObject(result.data);
                            YTAppService.city_id = TextUtils.isEmpty(obj.getString("city_id")) ? "" : obj.getString("city_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        YTAppService.city_id = "";
                        Util.showNetFailToast(acontext, acontext.getString(R.string.country_code_string), result);
                    }
                }
            });
        } else {
            try {
                // With no network the loading dialog is dismissed, and any exception from either
                // call is only printed.
                Util.showNetFailToast(ctx, acontext.getString(R.string.network_error_string), null);
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void getCityIdFromAli(NetCallBack callBack) {
        // Reads the client IP from YTAppService.responseInitBean, which sdkInit sets only after a
        // parsed reply, so calling this earlier fails on a null bean.
        BaseObservable.addSubscription(InitApi.initCityIdService(YTAppService.responseInitBean.getClientIp()))
                .subscribe(new BaseObserver(ctx, false, false, callBack));

    }
    /**
     * Builds channels from a JSON array, numbering them from 1 with j. Each element's "a" is the
     * last constructor argument and "b" fills the two middle ones, so [{"a":"7","b":"card"}]
     * yields one ChannelMessage(1, "card", "card", "7").
     */
    public static List<ChannelMessage> getCustomPay(String dataArr) {
        List<ChannelMessage> mlist = new ArrayList<>();
        try {
            JSONArray arryjson = new JSONArray(dataArr);
            JSONObject jobj;
            String myid;
            int j = 1;
            for (int i = 0; i < arryjson.length(); i++) {
                jobj = (JSONObject) arryjson.get(i);
                myid = (String) jobj.get("a");
                // One empty "a" discards the whole list, including entries already added, not just
                // that element.
                if (TextUtils.isEmpty(myid)) {
                    mlist = null;
                    break;
                }
                ChannelMessage channelMessage = new ChannelMessage(j, jobj.getString("b"), jobj.getString("b"), myid);
                mlist.add(channelMessage);
                j++;

            }
        } catch (JSONException e) {
            e.printStackTrace();
            mlist = null;
        }
        // A null list, from an empty id or a parse error, and an empty array all fall back to
        // YTAppService.channelsAll.
        if (mlist == null || mlist.size() <= 0) {
            mlist = YTAppService.channelsAll;
        }
        return mlist;
    }
}
