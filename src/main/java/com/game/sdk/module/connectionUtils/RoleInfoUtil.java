/*
 * Reports a player's role details to the server after a connectivity check. Building the request
 * also stores the server and role identifiers in YTAppService's static fields. updateRoleInfo
 * unpacks a nine-element array by position into getRoleInfoParamsObjs, which returns a plain
 * JSONObject with no token or params key added here. addEZ then processes the object, and the
 * outcome goes to the caller's NetCallBack.
 */
package com.game.sdk.module.connectionUtils;

import android.content.Context;

import com.game.sdk.api.RoleInfoApi;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.network.BaseObservable;
import com.game.sdk.network.BaseObserver;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.network.NetworkImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfoUtil {
    /**
     * log_data needs at least nine entries, in the order app_id, mem_id, server, server_id, role,
     * role_id, guild, lever, sign. When offline nothing is sent and callBack is never invoked.
     */
    public static void updateRoleInfo(String[] log_data, Context context, NetCallBack callBack) {
        if (NetworkImpl.isNetWorkConnetedToast(context)) {
            JSONObject paramsObjs = getRoleInfoParamsObjs(log_data[0], log_data[1], log_data[2],
                    log_data[3], log_data[4], log_data[5], log_data[6], log_data[7], log_data[8]);
            NetworkImpl.addEZ(paramsObjs, true, true);
            BaseObservable.addSubscription(RoleInfoApi.roleInfoService(paramsObjs.toString()))
                    .subscribe(new BaseObserver<>(context, true, true, callBack));
        }
    }

    private static JSONObject getRoleInfoParamsObjs(String app_id, String mem_id, String server, String server_id, String role,
                                                    String role_id, String guild, String lever, String sign) {
        JSONObject object = new JSONObject();
        try {
            // These static fields are updated before the request is sent, so they keep the new
            // values even if the request later fails.
            YTAppService.server_id = server_id;
            YTAppService.server_name = server;
            YTAppService.role_id = role_id;
            YTAppService.role_name = role;
            object.put("app_id", app_id);
            object.put("mem_id", mem_id);
            object.put("server", server);
            object.put("server_id", server_id);
            object.put("role", role);
            object.put("role_id", role_id);
            object.put("lever", lever);
            object.put("guild", guild);
            object.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
