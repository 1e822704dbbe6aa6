/*
 * Full-screen tips popup with a cancel button and a bind button. It dims the host activity's whole
 * window while shown. The bind button runs the caller's listener. Cancel, and any other dismissal,
 * finishes the host activity and restores full window alpha.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.R;

public class BindPhoneTipsPopupWindow extends PopupWindow {

    private View mMenuView;
    private Activity atx;

    /**
     * Public so the caller can reach the two buttons directly.
     */
    public TextView btn_cancel, bind_phone;

    public BindPhoneTipsPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        atx = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载布局
        mMenuView = inflater.inflate(R.layout.sdk_account_safe_tips_layout, null);

        btn_cancel = (TextView) mMenuView.findViewById(R.id.bind_cancle);
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                atx.finish();
            }
        });

        bind_phone = (TextView) mMenuView.findViewById(R.id.bind_phone);
        // Binding is left entirely to the listener passed in by the caller.
        bind_phone.setOnClickListener(itemsOnClick);

        // 设置PopupWindow的View
        this.setContentView(mMenuView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A transparent background keeps the popup itself clear; the dimming comes from the window
        // alpha set next.
        this.setBackgroundDrawable(dw);
        // 0.69 is applied to the host window's attributes, so the whole activity is drawn at that
        // alpha while the popup shows.
        setBackgroundAlpha(0.69f);

        this.setOutsideTouchable(false);

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Every dismissal finishes the host activity, whichever button or path caused it.
                atx.finish();
                setBackgroundAlpha(1f);
            }
        });

    }

    /**
     * Changes alpha on the host window's layout parameters; this affects the whole window, not
     * just a background layer.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = atx.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        atx.getWindow().setAttributes(lp);
    }

}
