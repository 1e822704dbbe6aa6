/*
 * Supplies the rows of a wheel picker of payment channels, one row per ChannelMessage, showing its
 * channelDes text and an icon chosen by its type string. getItemsCount reports the list size, and
 * getItem builds a row or recycles one through a ViewHolder kept in the view's tag. Icons come
 * from bitmaps cached in YTAppService when they are set, otherwise from remote images loaded with
 * Glide, or from bundled drawables.
 */
package com.game.sdk.module.widget.wheelview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.game.sdk.R;
import com.game.sdk.bean.ChannelMessage;
import com.game.sdk.manager.YTAppService;

import java.util.List;

public class PayWheelAdapter extends AbstractWheelAdapter{

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * getItemsCount treats a null list as empty, but getItem indexes the list directly.
     */
    private List<ChannelMessage> mData;

    private List<Bitmap> mBitmaps;

    public PayWheelAdapter(Context context ,List<ChannelMessage> entity,List<Bitmap> payIcons) {
        this.mContext=context;
        this.mData=entity;
        this.mBitmaps=payIcons;

        // Looked up once from the context and reused for every newly inflated row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemsCount() {
        return mData==null?0:mData.size();
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row has its child views found once and stored as a ViewHolder tag. A recycled
        // row reuses its tag, so it must have come from this adapter.
        if (cachedView == null) {
            cachedView = inflater.inflate(R.layout.sdk_charge_item,
                    null);
            holder = new ViewHolder();

            holder.charge_type_icon = (ImageView) cachedView.findViewById(R.id.charge_type_icon);
            holder.charge_type_tv = (TextView) cachedView
                    .findViewById(R.id.charge_type_tv);
            holder.line_bottom = cachedView.findViewById(R.id.line_bottom);

            cachedView.setTag(holder);
        } else {
            holder = (ViewHolder) cachedView.getTag();
        }

        // index must lie in 0..size-1; there is no bounds check here.
        ChannelMessage data = mData.get(index);

        holder.charge_type_tv.setText(data.channelDes);

        // A String switch calls equals on type, so a null type throws NullPointerException.
        switch (data.type) {
            case "ptbpay":
            case "gamepay":
                // A cached bitmap takes priority. Before it is cached, for example for a "ptbpay"
                // row, Glide loads the remote icon into the ImageView asynchronously.
                if (YTAppService.qwb_payBitmap == null)
                    Glide.with(mContext).load("http://sdk.paysdk.example/sdk/imgmm/qwb_pay_icon.png").into(holder.charge_type_icon);
                else
                    holder.charge_type_icon.setImageBitmap(YTAppService.qwb_payBitmap);
                break;
            case "QWapppay":
                Glide.with(mContext).load("http://sdk.paysdk.example/sdk/imgmm/qwappicon.png").into(holder.charge_type_icon);
                break;
            case "shenzhoufu":
                holder.charge_type_icon.setImageResource(R.drawable.sdk_paycard);
                break;
            case "alipay":
            case "alipayh5":
                if (YTAppService.ali_payBitmap == null)
                    Glide.with(mContext).load("http://sdk.paysdk.example/sdk/imgmm/ali_pay_icon.png").into(holder.charge_type_icon);
                else
                    holder.charge_type_icon.setImageBitmap(YTAppService.ali_payBitmap);
                break;
            // These eight types all share one bundled drawable.
            case "tclpay":
            case "heepay":
            case "unionpay":
            case "shengpay":
            case "yeepay":
            case "vmcard":
            case "payeco":
            case "gppay":
                holder.charge_type_icon.setImageResource(R.drawable.sdk_tclpay);
                break;
            // Both types use the same bundled drawable.
            case "xqtpay":
            case "nowpay":
                holder.charge_type_icon.setImageResource(R.drawable.sdk_wxpay);
                break;
            // Same cached-bitmap-or-Glide rule as above, with the bitmap in
            // YTAppService.weixin_payBitmap.
            case "spay":
            case "minipay":
                if (YTAppService.weixin_payBitmap == null)
                    Glide.with(mContext).load("http://sdk.paysdk.example/sdk/imgmm/wx_pay_icon.png").into(holder.charge_type_icon);
                else
                    holder.charge_type_icon.setImageBitmap(YTAppService.weixin_payBitmap);
                break;
            // Unknown types show no icon, so a reused row does not keep the one it showed before.
            default:
                holder.charge_type_icon.setImageDrawable(null);
                break;
        }
        // Asks for a redraw of the row after its text and icon change.
        cachedView.invalidate();
        return cachedView;
    }
    /**
     * Only passes the call on to the superclass.
     */
    @Override
    public void notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent();
    }

    class ViewHolder {
        private ImageView charge_type_icon;
        private TextView charge_type_tv;
        private View line_bottom;
    }

}
