/*
 * Runs an in-app payment inside a WebView, choosing the flow from the "pay_type" extra. For the
 * server-backed types it sends the global user's id and token plus the amount through PayUtil,
 * reads a link or token from the reply's JSON and, for "spay", loads that link with a Referer
 * header. For "alipayh5" and "vmcard" it loads a fixed H5 page carrying the order id.
 * SampleWebViewClient passes weixin and alipay scheme links to outside apps and finishes. Page
 * scripts can close the activity through the registered JavaScript bridges, and onActivityResult
 * reports the outcome through Util.
 */
package com.game.sdk.module.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.R;
import com.game.sdk.base.BaseActivity;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.PayUtil;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.JsonUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.ToastUtil;
import com.game.sdk.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WFTPayActivity extends BaseActivity {
	private WebView bfpay_web;
	String payOrderNo;
	private Context mContext;
	/**
	 * Read from the "money" extra and 0 when absent; every request sends it twice as a string, so
	 * 12.5 becomes "12.5" and 6 becomes "6.0".
	 */
	private double charge_money;
	private String pay_type;
	/**
	 * Set only for the "spay" and "minipay" types; the voucher and game-coin flow leaves it at its
	 * default null.
	 */
	private String pay_token;
	/**
	 * Filled from key "b" of the reply data by the "minipay" and voucher/game-coin flows, and set
	 * to "" when that key is null or missing.
	 */
	private String token_id;
	/**
	 * Order id from the "order_id" extra; the server-backed flows fail and finish when it is null
	 * or empty.
	 */
	private String OrderNo;
	
	String TAG = "WFTPayActivity";
	boolean isTag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View pay_layout = inflater.inflate(R.layout.sdk_pay_bf, null);
		setContentView(pay_layout);
		
		bfpay_web = (WebView) pay_layout.findViewById(R.id.bfpay_web);
		
		Intent intent = getIntent();
		charge_money = intent.getDoubleExtra("money", 0);
		OrderNo = intent.getStringExtra("order_id");
		pay_type = intent.getStringExtra("pay_type");
		
		
		// "pay_type" must be present, because equals is called on it directly; an unmatched value
		// takes no branch and leaves the WebView blank.
		if(pay_type.equals("代金券") || pay_type.equals("游戏币")) {
			pay_quan();
			
		}else if(pay_type.equals("spay")){
			pay_token = intent.getStringExtra("pay_token");
			payWXService();
			
		}else if (pay_type.equals("minipay")){
			pay_token = intent.getStringExtra("pay_token");
			payWXWftService();
			
		}else if (pay_type.equals("alipayh5")){
    		bfpay_web.loadUrl("http://www.paysite.example/sdk3.0/alipayv1/h5alipay.php?order_id="+OrderNo);
    		
    	}else if (pay_type.equals("vmcard")){
    		bfpay_web.loadUrl("http://sdk.gamesite.example/h5/pay.html?order_id="+OrderNo+"&pay_name=vmcard");
    	}
		
		// JavaScript and DOM storage are enabled so the payment pages' scripts can run and can
		// reach the two bridges registered below.
		bfpay_web.getSettings().setJavaScriptEnabled(true);
		bfpay_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		bfpay_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		bfpay_web.getSettings().setDomStorageEnabled(true);
		// Two separate bridge objects are exposed under two names; each offers the same openImage
		// and doFinish methods, and both methods finish this activity.
		bfpay_web.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
		bfpay_web.addJavascriptInterface(new JavascriptInterfaces(this), "finishListner");
		
		bfpay_web.setWebViewClient(new SampleWebViewClient());
	}
	
	
	@SuppressWarnings("unused")
	private void openImage(String uri){
		// Runs after every finished page: it defines a page-level doCallback that calls
		// window.close(), then turns automatic image loading on if it is off.
		bfpay_web.loadUrl("javascript:var doCallback = function () {"+
	            "window.close();"+
	        "};");
		if(!bfpay_web.getSettings().getLoadsImagesAutomatically()){
			bfpay_web.getSettings().setLoadsImagesAutomatically(true);
        }
	}
	
	/**
	 * 微信官方支付
	 */
	private void payWXService() {
		// Asks the server through reqBfpay for a pay link in key "a". With a non-empty order id
		// and link, and with the app reported as installed, it loads the link. Any weixin link
		// that page opens is then caught by SampleWebViewClient.
		Logger.msg("微信官方支付");
		DialogUtil.showDialog(this, "loading...");
		PayUtil.reqBfpay(YTAppService.userinfo.mem_id,
				YTAppService.userinfo.user_token, "" + charge_money, ""
						+ charge_money, pay_token, mContext,
				new NetCallBack() {

					@Override
					public void onInitSuccess(ResultCode result) {
						String payuser = "";
						String data = result.data;
						if (!TextUtils.isEmpty(data)) {
							try {
								JSONObject json = new JSONObject(data);
								// A null or missing "a" becomes "", which sends control to the
								// failure branch that finishes the activity.
								if (JsonUtil.isNull(json, "a")) {
									payuser = "";
								} else {
									payuser = json.getString("a");
								}
								if (OrderNo != null && !"".equals(OrderNo)
										&& payuser != null && !"".equals(payuser)) {
									// When the app is not installed, this branch reports failure
									// and shows a toast but does not call finish, so the activity
									// stays open.
									if(!Util.isWeixinAvilible(mContext)) {
										Util.onPayReqFail("wechat not install", charge_money, WFTPayActivity.this);
										ToastUtil.getInstance(mContext,"wechat not install").show();
									}else {
										Map<String,String>extraHeaders = new HashMap<String, String>();
										// The same site value the client class keeps in its
										// referer field is sent here as the Referer header on this
										// one load.
										extraHeaders.put("Referer","http://sdk.gamesite.example");
										bfpay_web.loadUrl(payuser,extraHeaders);
										
									}
								} else {
									// Each failure path here (empty data, bad JSON, empty link,
									// request failure) shows the pay-failed toast with the result
									// and then finishes.
									String errorString = mContext
											.getString(R.string.pay_failed_string);
									Util.showNetFailToast(mContext, errorString, result);
									finish();
								}
							} catch (JSONException e) {
								String errorString = mContext
										.getString(R.string.pay_failed_string);
								Util.showNetFailToast(mContext, errorString,
										result);
								finish();
								e.printStackTrace();
							}
						} else {
							String errorString = mContext
									.getString(R.string.pay_failed_string);
							Util.showNetFailToast(mContext, errorString, result);
							finish();
						}
					}

					@Override
					public void onInitFail(ResultCode result) {
						String errorString = mContext
								.getString(R.string.pay_failed_string);
						Util.showNetFailToast(mContext, errorString, result);
						finish();
					}
				});
	}

	/**微信小程序支付
	 */
	private void payWXWftService() {
		// Stops early with a parameter-error toast, dismisses the loading dialog and finishes when
		// YTAppService.openinstallAppId is empty. Otherwise it calls reqWftpay and reads key "b"
		// into token_id. On success with an installed app, this method takes no further step.
		Logger.msg("微信小程序支付");
		DialogUtil.showDialog(this, "loading...");
		if (TextUtils.isEmpty(YTAppService.openinstallAppId)) {
			Logger.msg("小程序应用ID为空");
			ToastUtil.getInstance(this, mContext.getString(R.string.param_error_string)).show();
			DialogUtil.dismissDialog();
			finish();
		} else {
			PayUtil.reqWftpay(YTAppService.userinfo.mem_id,
					YTAppService.userinfo.user_token, "" + charge_money, ""
							+ charge_money, pay_token, mContext,
					new NetCallBack() {

						@Override
						public void onInitSuccess(ResultCode result) {
							String data = result.data;
							if (!TextUtils.isEmpty(data)) {
								try {
									JSONObject json = new JSONObject(data);
									if (JsonUtil.isNull(json, "b")) {
										token_id = "";
									} else {
										token_id = json.getString("b");
									}
									// Both the order id and the token must be non-empty; for
									// example, a reply whose data is {"b":""} fails here and
									// finishes.
									if (OrderNo != null && !"".equals(OrderNo)
											&& token_id != null && !"".equals(token_id)) {
										if(!Util.isWeixinAvilible(mContext)) {
											Util.onPayReqFail("wechat not install", charge_money, WFTPayActivity.this);
											ToastUtil.getInstance(mContext,"wechat not install").show();
										}
									} else {
										String errorString = mContext
												.getString(R.string.pay_failed_string);
										Util.showNetFailToast(mContext, errorString, result);
										finish();
									}
								} catch (JSONException e) {
									String errorString = mContext
											.getString(R.string.pay_failed_string);
									Util.showNetFailToast(mContext, errorString,
											result);
									finish();
									e.printStackTrace();
								}
							} else {
								String errorString = mContext
										.getString(R.string.pay_failed_string);
								Util.showNetFailToast(mContext, errorString, result);
								finish();
							}
						}

						@Override
						public void onInitFail(ResultCode result) {
							String errorString = mContext
									.getString(R.string.pay_failed_string);
							Util.showNetFailToast(mContext, errorString, result);
							finish();
						}
					});
		}
	}
	
	
	/**
	 * 代金券/游戏币支付
	 */
	private void pay_quan() {
		// Handles the two pay_type values from onCreate's first branch through reqWftpay_quan; its
		// reply is read exactly like the "minipay" one, from key "b".
		DialogUtil.showDialog(this, "loading...");
		PayUtil.reqWftpay_quan(YTAppService.userinfo.mem_id,
				YTAppService.userinfo.user_token, "" + charge_money, ""
						+ charge_money, pay_token, mContext,
				new NetCallBack() {

					@Override
					public void onInitSuccess(ResultCode result) {
						String data = result.data;
						if (!TextUtils.isEmpty(data)) {
							try {
								JSONObject json = new JSONObject(data);
								if (JsonUtil.isNull(json, "b")) {
									token_id = "";
								} else {
									token_id = json.getString("b");
								}
								if (OrderNo != null && !"".equals(OrderNo)
										&& token_id != null && !"".equals(token_id)) {
									if(!Util.isWeixinAvilible(mContext)) {
										Util.onPayReqFail("wechat not install", charge_money, WFTPayActivity.this);
										ToastUtil.getInstance(mContext,"wechat not install").show();
									}
								} else {
									String errorString = mContext
											.getString(R.string.pay_failed_string);
									// This branch alone passes null instead of the result to
									// showNetFailToast.
									Util.showNetFailToast(mContext, errorString, null);
									finish();
								}
							} catch (JSONException e) {
								String errorString = mContext
										.getString(R.string.pay_failed_string);
								Util.showNetFailToast(mContext, errorString,
										result);
								finish();
								e.printStackTrace();
							}
						} else {
							String errorString = mContext
									.getString(R.string.pay_failed_string);
							Util.showNetFailToast(mContext, errorString, result);
							finish();
						}
					}

					@Override
					public void onInitFail(ResultCode result) {
						String errorString = mContext
								.getString(R.string.pay_failed_string);
						Util.showNetFailToast(mContext, errorString, result);
						finish();
					}
				});
	}

	private class SampleWebViewClient extends WebViewClient {
		String referer = "http://sdk.gamesite.example";
		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error) {
			// Builds a fresh dialog for each SSL error that names the primary error type. Both
			// buttons call handler.cancel(), so the page load is aborted whichever button is
			// pressed.
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					WFTPayActivity.this);
			String message;
			switch (error.getPrimaryError()) {
			case SslError.SSL_UNTRUSTED:
				message = "The certificate authority is not trusted.";
				break;
			case SslError.SSL_EXPIRED:
				message = "The certificate has expired.";
				break;
			case SslError.SSL_IDMISMATCH:
				message = "The certificate Hostname mismatch.";
				break;
			case SslError.SSL_NOTYETVALID:
				message = "The certificate is not yet valid.";
				break;
			case SslError.SSL_DATE_INVALID:
				message = "The date of the certificate is invalid";
				break;
			default:
				message = "A generic error occurred";
				break;
			}
			message += " The page will not be opened.";
			builder.setTitle("SSL Certificate Error");
			builder.setMessage(message);
			builder.setPositiveButton("ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			builder.setNegativeButton("cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.msg("sdk < 21 shouldOverrideUrlLoading:"+url);
			// weixin scheme links and the weixin wap-pay http prefix are handed to an outside app
			// through ACTION_VIEW. The activity then finishes, and returning true keeps the
			// WebView from loading the link itself.
			if(url.startsWith("weixin:") ||url.startsWith("http://weixin/wap/pay")){
				Logger.msg("url.startsWith(weixin:）="+url);

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				finish();
				return true;
			}
			else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
				if(Util.isAliPayInstalled(mContext)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					finish();
				}else {
					ToastUtil.getInstance(WFTPayActivity.this, "alipay not install").show();
				}
			}
			else {
				// Every other URL returns false, so the WebView loads it in place.
				return false;
			}
			return true;

		}
		
		/**
		 * Request-based overload with the same routing as the string version: it takes the URL
		 * from the request and returns true for weixin and alipay links.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();
			Logger.msg("sdk > 21 shouldOverrideUrlLoading:"+url);
			if(url.startsWith("weixin:") ||url.startsWith("http://weixin/wap/pay")){
				Logger.msg("url.startsWith(weixin:）="+url);

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				finish();
				return true;
			}else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
				if(Util.isAliPayInstalled(mContext)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					finish();
				}else {
					ToastUtil.getInstance(WFTPayActivity.this, "alipay not install").show();
				}
				return true;
			}
			else {
				return false;
			}
		}

		/**
		 * Calls openImage after each page finishes, so the doCallback script is injected into
		 * every loaded page.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.msg("onPageFinished---url : "+url);
			super.onPageFinished(view, url);
			openImage(url);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Null data finishes the activity and removes "ChargeActivity" from ActivityTaskManager.
	 * Otherwise the "resultCode" extra decides the result: "success" in any letter case reports
	 * payment success, and any other value, including null or empty, reports failure.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			finish();
			ActivityTaskManager.getInstance().removeActivity("ChargeActivity");
		} else {
			String respCode = data.getExtras().getString("resultCode");
			Logger.msg("微信支付resultCode="+respCode);
			if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
				Util.onPayReqSuc(mContext.getString(R.string.pay_success_string), charge_money, WFTPayActivity.this);
			} else {
				Util.onPayReqFail(mContext.getString(R.string.pay_failed_string), charge_money, WFTPayActivity.this);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Finishes at once instead of stepping back through the WebView history.
	 */
	@Override
	public void onBackPressed() {
		bfpay_web.setBackground(null);
		finish();
	}
	
	@Override 
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.msg("OnKeyDown:"+keyCode);
		// The back key is consumed here by returning true, and any other key goes to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			bfpay_web.setBackground(null);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Bridge exposed to page JavaScript; the constructor ignores its context, and both annotated
	 * methods simply finish the enclosing activity.
	 */
	public class JavascriptInterfaces {
		
		public JavascriptInterfaces(Context context) {
			
		}
		
        /**
         * Shares its name with the activity's private openImage but is a separate method; a page
         * calling it through either bridge name closes the payment screen.
         */
        @JavascriptInterface
        public void openImage(String uri) {
        	finish();
        }
        
        @JavascriptInterface
        public void doFinish() { 
            finish(); 
        }

	}
}
