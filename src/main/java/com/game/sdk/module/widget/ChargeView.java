/*
 * Payment-method picker shown as a BaseView. It reads the amount from the host activity's "money"
 * extra, defaulting to 0, and shows it. It asks YTAppService.getPayChannel for the channels
 * available for that amount and "heepay". The channels are listed in a non-cyclic WheelView.
 * Clicking one records its type and passes the ChannelMessage to the OnPayTypeListener, and the
 * caller supplies the close behaviour through setBackOnlist.
 */
package com.game.sdk.module.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.game.sdk.R;
import com.game.sdk.base.BaseView;
import com.game.sdk.bean.ChannelMessage;
import com.game.sdk.manager.YTAppService;
import com.game.sdk.module.interfaceimpl.OnPayTypeListener;
import com.game.sdk.module.widget.wheelview.OnWheelClickedListener;
import com.game.sdk.module.widget.wheelview.PayWheelAdapter;
import com.game.sdk.module.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：充值UI
 */

public class ChargeView extends BaseView {

    public static boolean ischarge;
    /**
     * Holds the type of the last clicked channel; until a click it keeps its initial text.
     */
    public String checkpay = "checkpay";
    public ChannelMessage channelMsg;
    private double channelmoney;
    private List<ChannelMessage> channels = null;
    /**
     * Passed to the adapter as a list; nothing is added to it in this class.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private WheelView listview;
    private PayWheelAdapter myWheelAdapter;
    private OnPayTypeListener payTypeListener;
    private Context ctx;
    private RelativeLayout charge_close_layout;
    private TextView pay_money_tv;
    private InputMethodManager im;
    private ImageView pay_list_up, pay_list_down;

    public ChargeView(FragmentActivity activity, OnPayTypeListener mPayTypeListener) {

        im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        payTypeListener = mPayTypeListener;
        // The application context is used for inflating and the adapter, so the view holds no
        // reference to the activity.
        ctx = activity.getApplicationContext();
        Intent intent = activity.getIntent();
        channelmoney = intent.getDoubleExtra("money", 0);
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(R.layout.sdk_charge, null);

        // Loads the shared pay icons only if they have not been loaded yet.
        if (YTAppService.qwb_payBitmap == null)
            YTAppService.getBitmapForPayIcon();

        initUI();

    }

    private void initUI() {

        charge_close_layout = (RelativeLayout) content_view.findViewById(R.id.charge_close_layout);
        pay_money_tv = (TextView) content_view.findViewById(R.id.pay_money_tv);
        listview = (WheelView) content_view.findViewById(R.id.listview);
        pay_list_up = (ImageView) content_view.findViewById(R.id.pay_list_up);
        pay_list_down = (ImageView) content_view.findViewById(R.id.pay_list_down);

        // The double is concatenated directly, so an amount of 6 shows as "￥ 6.0".
        pay_money_tv.setText("￥ " + channelmoney);
        channels = YTAppService.getPayChannel(channelmoney, "heepay");

        listview.addClickingListener(new OnWheelClickedListener() {

            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // The wheel passes -1 when no item was hit; only a real index picks a channel.
                if (itemIndex != -1) {
                    checkpay = channels.get(itemIndex).type;
                    channelMsg = channels.get(itemIndex);
                    payTypeListener.OnPayType(channelMsg);
                }
            }
        });
        myWheelAdapter = new PayWheelAdapter(ctx, channels, bitmaps);
        listview.setViewAdapter(myWheelAdapter);
        // Shows five rows at a time, and scrolling stops at both ends instead of wrapping.
        listview.setVisibleItems(5);
        listview.setCyclic(false);

    }

    /**
     * Must be called after construction, since the close layout is only found in initUI.
     */
    public void setBackOnlist(View.OnClickListener onclick) {

        charge_close_layout.setOnClickListener(onclick);

    }

    @Override
    public View getContentView() {
        return content_view;
    }

    @Override
    public void onClick(View v) {

    }


}
