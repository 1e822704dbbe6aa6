/*
 * Full-screen dialog asking the user to grant the floating-window permission. The layout is
 * inflated in onCreate, so the views exist only once the dialog is first shown. Cancel dismisses
 * the dialog and shows a short toast. The settings button only calls AskPermissionCallBack and
 * leaves the dialog open.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.R;

/**
 * 介绍:悬浮窗权限提示弹窗
 */
public class ShowFloatPermissionDialog extends Dialog {

    private Activity mActivity;

    private LayoutInflater inflater;
    private View content_view;
    private TextView update_tv;
    private TextView update_cancal;
    private LinearLayout update_layout;

    private AskPermissionCallBack mCallBack;

    /**
     * Leaves mCallBack null, so the settings button does nothing when the dialog is built this
     * way.
     */
    public ShowFloatPermissionDialog(Activity context, int theme) {
        super(context, theme);
        mActivity = context;
    }

    public ShowFloatPermissionDialog(Activity context, AskPermissionCallBack callBack) {
        // Uses the fixed Dialog_Fullscreen style. This is the only constructor that supplies the
        // callback.
        super(context, R.style.Dialog_Fullscreen);
        mActivity = context;
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(R.layout.sdk_float_permission, null);
        setContentView(content_view);

        TextView tv_notic_title = content_view.findViewById(R.id.tv_notic_title);
        TextView tv_notice_content = content_view.findViewById(R.id.tv_notice_content);
        // The notice layout has a close control, which is hidden so the user answers through the
        // two buttons.
        RelativeLayout charge_close_layout = content_view.findViewById(R.id.charge_close_layout);

        tv_notic_title.setText(mActivity.getString(R.string.permissions_setting_string));
        tv_notice_content.setText(mActivity.getString(R.string.float_permissions_setting_string));

        update_tv = content_view.findViewById(R.id.update_tv);
        update_cancal = content_view.findViewById(R.id.update_cancal);
        update_layout = content_view.findViewById(R.id.update_layout);
        // The layout's update buttons are reused as the settings and cancel buttons.
        update_tv.setText(mActivity.getString(R.string.setting_string));
        update_cancal.setText(mActivity.getString(R.string.cancel_string));
        update_layout.setVisibility(View.VISIBLE);
        charge_close_layout.setVisibility(View.GONE);

        update_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Toast.makeText(mActivity, mActivity.getString(R.string.no_float_permissions_string), Toast.LENGTH_SHORT).show();
            }
        });

        update_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme constructor takes no callback.
                if (mCallBack != null) {
                    // Dismissing the dialog, if needed, is up to the callback.
                    mCallBack.onToSetting();
                }
            }
        });
    }

    public interface AskPermissionCallBack {
        void onToSetting();
    }


}
