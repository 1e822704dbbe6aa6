package com.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one loading dialog the SDK shows while a request runs (a spinner and a text, not
 * cancellable by the player), and the spinning animation of the quick-login screen.
 */
public class DialogUtil {

	private static Dialog dialog;

	/**
	 * Shows a new loading dialog with msg, closing the one still open. A context that cannot
	 * hold a window (not a live activity) shows nothing.
	 */
	public static void showDialog(Context context, String msg) {
		dismissDialog();
		Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		layout.addView(text);
		d.setContentView(layout);
		if (d.getWindow() != null) {
			d.getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
		}
		d.setCancelable(false);
		d.setCanceledOnTouchOutside(false);
		try {
			d.show();
			dialog = d;
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Closes the loading dialog; may be called from any thread (Dialog posts the dismiss to its
	 * own thread).
	 */
	public static void dismissDialog() {
		Dialog d = dialog;
		dialog = null;
		if (d != null && d.isShowing()) {
			d.dismiss();
		}
	}

	/**
	 * Endless clockwise turn around the view's centre, one turn a second.
	 */
	public static Animation rotaAnimation() {
		RotateAnimation animation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}
}
