/*
 * Static network helpers. They check connectivity and tag request JSON with the isEncode/isZip
 * flags that JsonRequestBodyConverter later strips. They also run the shared response path.
 * netResponseCommHandler starts an AsyncTask that reads and normalizes the stream in the
 * background. On the main thread it then closes the loading dialog and reports to NetCallBack:
 * onInitSuccess only when the parsed code is 1, and onInitFail otherwise.
 */
package com.game.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.game.sdk.R;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Encrypt;
import com.game.sdk.util.Logger;
import com.game.sdk.util.StringUtil;
import com.game.sdk.util.Util;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkImpl {

	/**
	 * 检查网络信号
	 */
	public static boolean isNetWorkConneted(Context ctx) {
		// Any exception, a missing service, no active network, or a network that is neither
		// connected nor connecting gives false; otherwise isAvailable decides.
		try {
			ConnectivityManager conn = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn == null)
				return false;
			NetworkInfo info = conn.getActiveNetworkInfo();
			if (info == null || !info.isConnectedOrConnecting()) {
				return false;
			} else {
				return info.isAvailable();
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Compares the active network's extra info, case-insensitively, with three names; null extra
	 * info gives false.
	 */
	private static boolean isCmwapType(Context ctx) {
		// 获取联网方式
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		String proxy = info.getExtraInfo(); // 获取这种联网方式的接入点名称
		if (proxy == null) {
			return false;
		}

		if ("cmwap".equalsIgnoreCase(proxy) || "3gwap".equalsIgnoreCase(proxy)
				|| "uniwap".equalsIgnoreCase(proxy)) {
			// 它们的联网方式就是使用cmwap方式
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows the offline toast and returns false, even if showing the toast throws.
	 */
	public static boolean isNetWorkConnetedToast(Context context) {
		if (!isNetWorkConneted(context)) {
			try {
				Util.showNetFailToast(context, context.getString(R.string.check_network_status_string),null);
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}
			return false;
		}
		return true;
	}

	/**
	 * Every request JSON sent through JsonRequestBodyConverter needs both keys, since missing
	 * flags make it send an empty body.
	 */
	public static void addEZ(JSONObject ezjson,boolean isEcode,boolean isZip){
		try {
			ezjson.put("isEncode",isEcode);
			ezjson.put("isZip",isZip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void netResponseCommHandler(InputStream result,boolean mIsResponseDecode, boolean mIsResponseUnzip,NetCallBack callback){
		responseDataAsyncTask task=new responseDataAsyncTask(result, mIsResponseDecode,  mIsResponseUnzip,callback);
		// AsyncTask.execute must be called on the main thread; onPostExecute then runs there too.
		task.execute();
	}
	static class responseDataAsyncTask extends AsyncTask<String, String, String> {
		InputStream result;
		boolean mIsResponseDecode;
		boolean mIsResponseUnzip;
		NetCallBack callback;

		public responseDataAsyncTask(InputStream mresult,boolean isResponseDecode, boolean isResponseUnzip,NetCallBack mCallBack){
			this.result=mresult;
			this.mIsResponseDecode=isResponseDecode;
			this.mIsResponseUnzip=isResponseUnzip;
			this.callback=mCallBack;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Encrypt.readNetStream applies the decode and unzip flags, and the result is
			// normalized before it is logged and returned.
			String respose= StringUtil.normalize(Encrypt.readNetStream(result,mIsResponseDecode, mIsResponseUnzip));
			Logger.msg("ResponseBody:respose="+respose);
			return respose;
		}

		@Override
		protected void onPostExecute(String respose) {
			super.onPostExecute(respose);

			// The isShowing guard makes this a no-op when BaseObserver has already closed the
			// dialog.
			if(DialogUtil.isShowing()) {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// An empty decoded response, or one that is not a JSON object, counts as failure with a
			// null ResultCode, so onInitFail must handle null.
			if (TextUtils.isEmpty(respose)){
				callback.onInitFail(null);
			}else{

				try {
					JSONObject jo=new JSONObject(respose);
					ResultCode bean=new ResultCode();
					bean.parseCommJson(jo);

					// Only code 1 counts as success; any other code, such as 0, goes to onInitFail
					// with the parsed bean.
					if(bean.code==1){
						callback.onInitSuccess(bean);
					}else{
						callback.onInitFail(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not a JSON object gives onInitFail a null bean, as the empty
					// case does.
					callback.onInitFail(null);
				}
			}
		}
	}

}
