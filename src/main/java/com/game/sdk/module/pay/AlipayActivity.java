/*
 * Runs one Alipay payment inside a blank activity. onCreate reads the amount and order extras,
 * then pay or pay_quan requests an order through PayUtil; the response data JSON gives the order
 * id under "a" and the order string under "b". payTaskWithOrderInfo runs the Alipay PayTask with
 * that string on a worker thread and posts the result map to handler, which reports it on the main
 * thread through Util.onPayReqSuc or Util.onPayReqFail. Both request paths read mem_id and
 * user_token from YTAppService.userinfo, so it must be set before this activity starts.
 */
package com.game.sdk.module.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.R;
import com.game.sdk.base.BaseActivity;
import com.game.sdk.bean.PayResult;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.connectionUtils.PayUtil;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.ToastUtil;
import com.game.sdk.util.Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayActivity extends BaseActivity {

	/**
	 * Code the pay thread posts its result under; handleMessage reports any other code as a
	 * failure.
	 */
	private static final int SDK_PAY_FLAG = 1000;
	private static final int SDK_CANCLE_FLAG = 1000;

	private double charge_money;
	private String productname;
	private String productdesc;
	private String order_id;
	private String pay_type;
	private String pay_token;
	private String order_info;
	private static final int RQF_PAY = 1000;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View container = inflater.inflate(R.layout.sdk_pay_null, null);
		setContentView(container);

		Intent intent = this.getIntent();
		// A missing money extra leaves charge_money at 0.0, which is then requested as "0.0".
		charge_money = intent.getDoubleExtra("money", 0.0f);
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		order_id = intent.getStringExtra("order_id");
		pay_type = intent.getStringExtra("pay_type");
		// pay_type must be present; the two literal labels choose pay_quan, and any other label
		// reads pay_token and uses pay.
		if (pay_type.equals("代金券") || pay_type.equals("QW币")) {
			pay_quan();
		} else {
			pay_token = intent.getStringExtra("pay_token");
			pay();
		}

	}

	/**
	 * Requests an order with charge_money sent twice as its string form (6.0 becomes "6.0") plus
	 * pay_token; empty data, unparsable JSON or a failed request shows the pay-failed toast and
	 * finishes.
	 */
	public void pay() {
		DialogUtil.showDialog(AlipayActivity.this, "loading...");
		PayUtil.reqAlipay(YTAppService.userinfo.mem_id,
						  YTAppService.userinfo.user_token, charge_money + "",
						  charge_money + "", pay_token, mContext, new NetCallBack() {
					@Override
					public void onInitSuccess(ResultCode result) {
						String data = result.data;
						if (!TextUtils.isEmpty(data)) {
							try {
								JSONObject json = new JSONObject(data);
								order_id = json.getString("a");
								order_info = json.getString("b");
                                // The install check runs only after the order request succeeds;
                                // this branch reports failure and toasts but does not call
                                // finish() itself.
                                if (!Util.isAliPayInstalled(mContext)){
									Util.onPayReqFail("alipay not install", charge_money, AlipayActivity.this);
									ToastUtil.getInstance(mContext, "alipay not install").show();
									return;
								}
								payTaskWithOrderInfo(order_info);
							} catch (JSONException e) {
								Util.showNetFailToast(mContext, mContext
										.getString(R.string.pay_failed_string), result);
								finish();
								e.printStackTrace();
							}
						} else {
							Util.showNetFailToast(mContext, mContext
									.getString(R.string.pay_failed_string), result);
							finish();
						}
					}

					@Override
					public void onInitFail(ResultCode result) {
						Util.showNetFailToast(mContext, mContext
								.getString(R.string.pay_failed_string), result);
						finish();
						Logger.msg("onInitFail: " + result.toString());
					}
				});

	}

	/**
	 * Same request-and-parse flow as pay, but via reqAlipay_quan with "default" in the token slot
	 * and no Alipay install check.
	 */
	public void pay_quan() {
		DialogUtil.showDialog(AlipayActivity.this, "loading...");
		PayUtil
				.reqAlipay_quan(YTAppService.userinfo.mem_id,
						YTAppService.userinfo.user_token, charge_money + "",
						charge_money + "", "default",mContext,
						new NetCallBack() {
							@Override
							public void onInitSuccess(ResultCode result) {
								String data = result.data;
								if (!TextUtils.isEmpty(data)) {
									try {
										JSONObject json = new JSONObject(data);
										order_id = json.getString("a");
										order_info = json.getString("b");
										payTaskWithOrderInfo(order_info);
									} catch (JSONException e) {
										Util
												.showNetFailToast(
														mContext,
														mContext
																.getString(R.string.pay_failed_string),
														result);
										finish();
										e.printStackTrace();
									}
								} else {
									Util
											.showNetFailToast(
													mContext,
													mContext
															.getString(R.string.pay_failed_string),
													result);
									finish();
								}
							}

							@Override
							public void onInitFail(ResultCode result) {
								Util.showNetFailToast(mContext, mContext
										.getString(R.string.pay_failed_string),
										result);
								finish();
							}
						});

	}

	/**
	 * Created with the activity on the main thread, so it uses the main looper and handleMessage
	 * runs there although the pay thread sends the message.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:

					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					// "9000" goes to onPayReqSuc; "8000" goes to onPayReqFail with the text
					// "loading..." instead of the pay-failed string; any other status, null
					// included, reports the pay-failed string.
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Util.onPayReqSuc(
								mContext.getString(R.string.pay_success_string),
								charge_money, AlipayActivity.this);


					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						if (TextUtils.equals(resultStatus, "8000")) {
							Util.onPayReqFail("loading...", charge_money, AlipayActivity.this);
						} else {
							Util.onPayReqFail(
									mContext.getString(R.string.pay_failed_string),
									charge_money, AlipayActivity.this);
						}
					}
					break;
				default:
					Util.onPayReqFail(mContext
							.getString(R.string.pay_failed_string), charge_money, AlipayActivity.this);
					break;
			}
		}

	};


	/**
	 * payV2 returns only when the Alipay flow ends, so each call starts a new thread that runs it
	 * and posts the result map to handler under SDK_PAY_FLAG.
	 */
	private void payTaskWithOrderInfo(final String orderInfo) {

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(AlipayActivity.this).payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}
}
