/*
 * Formats millisecond timestamps, or the current time, as date strings through a lazily created
 * singleton; every method builds a new SimpleDateFormat, so no formatter is shared between
 * callers.
 */
package com.game.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {


    /* single mode */
    private static DateUtil instance ;
    private DateUtil(){}

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DateUtil getInstance(){

        if(instance == null){
            instance = new DateUtil() ;
        }
        return instance ;
    }


    public String getCurrentDateFormat(String formartRString){
        long timeStamp = System.currentTimeMillis();
        return new SimpleDateFormat(formartRString).format(new Date(timeStamp));
    }


    public String getCurrentDateFormatDefult(){
        long timeStamp = System.currentTimeMillis();
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(timeStamp));
    }


    /**
     * Uses the device's default time zone, so the same timestamp can give a different day in
     * another zone.
     */
    public String getCurrentDateFormatDefult(long timeStamp){
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(timeStamp));
    }

    public String getCurrentDateFormatDefult(long timeStamp,String type){
        return new SimpleDateFormat(type).format(new Date(timeStamp));
    }
}
