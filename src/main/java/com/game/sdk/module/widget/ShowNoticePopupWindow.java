/*
 * Shows the current game announcement in a full-screen popup over the given content view, and dims
 * the activity window while it is open. showNoticePopup builds the popup, wires the close control
 * to dismiss it and call NoticeCallBack, then shows it. show() and setBackgroundAlpha use the
 * activity and anchor that showNoticePopup stores, so they must not run before it.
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

public class ShowNoticePopupWindow {

    private View view;
    private Activity mActivity;
    private PopupWindow popupWindow;

    public void showNoticePopup(Activity ctx, View content_view, LayoutInflater inflater, final NoticeCallBack callBack) {
        mActivity = ctx;
        // Anchor view for show(). The local view below is the popup's own layout.
        this.view = content_view;

        //创建PopupWindow实例
        popupWindow = new PopupWindow(ctx);
        View view = inflater.inflate(R.layout.sdk_notice, null);

        TextView title_tv = view.findViewById(R.id.tv_notic_title);
        TextView content_tv = view.findViewById(R.id.tv_notice_content);
        RelativeLayout charge_close_layout = view.findViewById(R.id.charge_close_layout);
        TextView tv_confirm = view.findViewById(R.id.update_tv);
        TextView tv_cancal = view.findViewById(R.id.update_cancal);
        LinearLayout mButton = view.findViewById(R.id.update_layout);

        title_tv.setText("公告");

        // Reads the shared announcement bean, which must be set before this call.
        content_tv.setText(YTAppService.gameAnnouncementBean.getContent());

        charge_close_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                callBack.onCloseNotice();
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Dims the whole activity window to 0.69 alpha. The dismiss listener restores it to 1.
        setBackgroundAlpha(0.69f);
        //设置背景颜色
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // Taps outside the popup do not close it; the close control does.
        popupWindow.setOutsideTouchable(false);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                setBackgroundAlpha(1);
            }
        });
        show();

    }

    public void show() {
        popupWindow.showAtLocation(view.getRootView(),
                Gravity.CENTER, 0, 0);
    }


    /**
     * 设置添加屏幕背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // 0 is fully transparent and 1 is opaque.
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public interface NoticeCallBack {
        void onCloseNotice();
    }
}
