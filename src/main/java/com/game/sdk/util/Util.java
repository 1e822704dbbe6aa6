package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.game.sdk.bean.PaymentCallbackInfo;
import com.game.sdk.bean.PaymentErrorMsg;
import com.game.sdk.bean.ResultCode;
import com.game.sdk.module.interfaceimpl.OnPaymentListener;
import com.game.sdk.module.pay.GooglePayActivity;
import com.game.sdk.module.ui.GpChargeActivity;

public class Util {

	private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	/**
	 * Toasts msg, followed by the server's message when the answer carries one (a null result
	 * means no answer).
	 */
	public static void showNetFailToast(Context context, String msg, ResultCode result) {
		String text = result != null && !TextUtils.isEmpty(result.msg) ? msg + "：" + result.msg : msg;
		ToastUtil.getInstance(context, text).show();
	}

	/**
	 * Reports a paid charge to the game's listener (the one given to the charge screen) and
	 * closes the pay screen and the charge screen under it.
	 */
	public static void onPayReqSuc(String msg, double money, Activity activity) {
		paymentSuccess(GpChargeActivity.paymentListener, msg, money);
		activity.finish();
		ActivityTaskManager.getInstance().removeActivity("ChargeActivity");
	}

	/**
	 * Reports a failed charge (code 0) to the charge screen's listener. The pay screen stays open
	 * (its callers finish it where they mean to); backing out of it returns to the charge screen.
	 */
	public static void onPayReqFail(String msg, double money, Activity activity) {
		paymentError(GpChargeActivity.paymentListener, msg, money, 0);
	}

	/**
	 * As onPayReqSuc, for the Google Play screen's listener.
	 */
	public static void onGpPayReqSuc(String msg, double money, Activity activity) {
		paymentSuccess(GooglePayActivity.paymentListener, msg, money);
		activity.finish();
		ActivityTaskManager.getInstance().removeActivity("ChargeActivity");
	}

	/**
	 * Reports a failed Google Play charge to that screen's listener and closes the screen (it has
	 * no other exit); code is the billing client's response code or one of GooglePayActivity's
	 * own negative codes.
	 */
	public static void onGpPayReqFail(String msg, double money, int code, Activity activity) {
		paymentError(GooglePayActivity.paymentListener, msg, money, code);
		activity.finish();
	}

	private static void paymentSuccess(OnPaymentListener listener, String msg, double money) {
		if (listener != null) {
			PaymentCallbackInfo info = new PaymentCallbackInfo();
			info.msg = msg;
			info.money = money;
			listener.paymentSuccess(info);
		}
	}

	private static void paymentError(OnPaymentListener listener, String msg, double money, int code) {
		if (listener != null) {
			PaymentErrorMsg error = new PaymentErrorMsg();
			error.code = code;
			error.msg = msg;
			error.money = money;
			listener.paymentError(error);
		}
	}

	public static boolean isAliPayInstalled(Context context) {
		return isInstalled(context, ALIPAY_PACKAGE);
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, WEIXIN_PACKAGE);
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
