/*
 * Builds and shows a full-screen popup with the update notes from YTAppService.responseInitBean,
 * and hands the user's choice to an UpdateCallBack. updateGamePopup must run first. It stores the
 * activity and anchor view, inflates the layout, wires the buttons and then calls show(). While
 * the popup is up, the activity window alpha is lowered to 0.69, and the dismiss listener sets it
 * back to 1.0. isHintUpdateCancal and setBackgroundAlpha use fields that only updateGamePopup
 * assigns.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.manager.YTAppService;

public class UpdateGamePopupWindow {
	private Activity mActivity;
	private View view;
	private PopupWindow popupWindow;
	private RelativeLayout charge_close_layout;
	private TextView update_cancal;
	private LinearLayout update_layout;

	@SuppressWarnings("deprecation")
	public void updateGamePopup(Activity activity, View v,
								LayoutInflater inflater, final UpdateCallBack callBack) {
		mActivity = activity;
		// Kept so show() can attach the popup to this view's root view.
		view = v;
		
		this.popupWindow = new PopupWindow(activity);
		
		// This local shadows the field view: the field keeps the anchor, and this inflated layout
		// becomes the popup's content.
		View view = inflater.inflate(R.layout.sdk_notice, null);
		TextView tv_notic_title = (TextView) view.findViewById(R.id.tv_notic_title);
		TextView tv_notice_content = (TextView) view.findViewById(R.id.tv_notice_content);
		charge_close_layout = (RelativeLayout) view.findViewById(R.id.charge_close_layout);
		TextView update_tv = (TextView) view.findViewById(R.id.update_tv);
		update_cancal = (TextView) view.findViewById(R.id.update_cancal);
		update_layout = (LinearLayout)view.findViewById(R.id.update_layout);
		
		tv_notic_title.setText(mActivity.getString(R.string.game_update_string));
		tv_notice_content.setText(YTAppService.responseInitBean.getUpdateNotes());

		// The close layout starts hidden, so its click listener only fires if something makes it
		// visible again.
		update_layout.setVisibility(View.VISIBLE);
		charge_close_layout.setVisibility(View.GONE);
		
		charge_close_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				callBack.onClosePopupWindow();
			}
		});
		
		update_cancal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				callBack.onClosePopupWindow();
			}
		});
		
		// Unlike cancel, the update button leaves the popup open and lets the callback decide what
		// to do next.
		update_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.onUpdateGame();
			}
		});

		this.popupWindow.setContentView(view);
		this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Dims the whole activity window behind the popup; it is undone in the dismiss listener.
		setBackgroundAlpha(0.69f);

		// A fully transparent popup background means the dim comes only from the window alpha.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.popupWindow.setBackgroundDrawable(dw);
		this.popupWindow.setOutsideTouchable(false);

		this.popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					// Runs whichever way the popup closes, so the window alpha always returns to
					// 1.0.
					public void onDismiss() {
						popupWindow.dismiss();
						setBackgroundAlpha(1.0f);
					}

				});
		this.show();
	}
	
	/**
	 * Leaves the update button as the only choice; call it after updateGamePopup, which looks this
	 * view up.
	 */
	public void isHintUpdateCancal(){
		update_cancal.setVisibility(View.GONE);
	}

	public interface UpdateCallBack{
		public void onClosePopupWindow();
		public void onUpdateGame();
	}

	/**
	 * 显示popupWindow
	 */
	public void show() {
		// Centres the popup over the root of the anchor view, so that view must already be
		// attached to a window.
		this.popupWindow.showAtLocation(this.view.getRootView(),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * 设置背景透明度
	 * 
	 * @param bgAlpha
	 */
	@SuppressWarnings("deprecation")
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}
}
