/*
 * Builds MD5 request tokens and identity keys from app credentials, a formatted day and the shared
 * static code, which ititCode or radomCode set before getApiToken reads it; client id and key come
 * from YTAppService statics.
 */
package com.game.sdk.util;

import com.game.sdk.manager.YTAppService;

import java.util.Random;

public class DataSafeUtil {

    public static int code = 0 ;
    public static final int SEED = 10000 ;

    public static int defultCode = 0 ;
    /**
     * Zero or negative values are ignored, so code keeps its previous value.
     */
    public static void ititCode(int initCode) {
        if(initCode > 0){
            code = initCode ;
        }
    }


    public static void radomCode(){
       // The seed is fixed, so every call assigns the same number.
       code = new Random(SEED).nextInt();
    }



    public static String getApiToken(String funCode,long date,String appKey){
        Logger.msg("### token:"+funCode+ DateUtil.getInstance().getCurrentDateFormatDefult(date)+code);
        // Hashes funCode, then the yyyy-MM-dd day of date, then code, then appKey; with code 0 the
        // day string is followed by "0" and then the key.
        return Md5Util.md5(funCode + DateUtil.getInstance().getCurrentDateFormatDefult(date)+code+appKey);
    }

    public static String getIdentifyKey(String appName ,String appKey){
        return Md5Util.md5(appName + appKey);
    }


    public static String getClientId(){
        return YTAppService.clientIdEntifier;
    }

    public static String getClientKey(){
        return  YTAppService.clientKey;
    }

}
