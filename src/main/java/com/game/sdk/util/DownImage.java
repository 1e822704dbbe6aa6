/*
 * Downloads one payment-method icon on a background thread and, back on the UI thread, stores the
 * decoded bitmap in the matching YTAppService static field. The type passed to the constructor
 * picks both the URL in doInBackground and the field in onPostExecute, so the two switches must
 * list the same codes; alipay and alipayh5 share one URL and one field.
 */
package com.game.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.game.sdk.manager.YTAppService;

import java.io.InputStream;
import java.net.URL;

public class DownImage extends AsyncTask<String,Bitmap,Bitmap>{

    private   String mType ;

    public  DownImage(String type){
        mType = type ;
    }


    @Override
    protected Bitmap doInBackground(String... params) {

        // A type with no case leaves this empty, so new URL throws, the exception is caught and
        // null is returned.
        String url = "";

        switch (mType){
            case "spay":
                //微信支付
                url = "http://sdk.gamesdk.example/sdk/imgmm/wx_pay_icon.png" ;
                break;
            case "ptbpay":

                //平台币支付

                url = "http://sdk.gamesdk.example/sdk/imgmm/qwb_pay_icon.png" ;

                break;

            case "gamepay":
                url = "http://sdk.gamesdk.example/sdk/imgmm/qwq_pay_icon.png" ;
                break;
            case "alipay":
                //支付宝支付
                url = "http://sdk.gamesdk.example/sdk/imgmm/ali_pay_icon.png" ;
                break;
            case "alipayh5":
                //支付宝支付
                url = "http://sdk.gamesdk.example/sdk/imgmm/ali_pay_icon.png" ;
                break;
        }

        Bitmap bitmap = null ;
        try {
            URL uUrl = new URL(url);

            InputStream is = uUrl.openStream();

            // decodeStream returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (Exception e) {

            e.printStackTrace();
        }
        // Null on any failure; onPostExecute still stores it for a matched type, replacing any
        // earlier bitmap.
        return bitmap ;


    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread after doInBackground returns; a type that matches no case
            // stores nothing.
            switch (mType){
            case "spay":
                //微信支付
                YTAppService.weixin_payBitmap = bitmap ;
                break;
            case "ptbpay":
                //平台币支付
                YTAppService.qwb_payBitmap = bitmap ;
                break;
            case "gamepay":
                YTAppService.qwq_payBitmap = bitmap ;
                break;
            case "alipay":
                //支付宝支付
                YTAppService.ali_payBitmap = bitmap ;
                break;
            case "alipayh5":
                //支付宝支付
                YTAppService.ali_payBitmap = bitmap ;
                break;
        }
    }


}
