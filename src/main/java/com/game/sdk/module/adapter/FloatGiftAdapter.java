/*
 * Binds a list of gift beans into list rows in one of two modes chosen by isGiftList. The
 * gift-list mode shows remaining stock with a progress bar and a receive-or-check button, and the
 * other mode shows the gift's code with a copy button. getView recycles rows through a ViewHolder
 * kept in each view's tag. Every row's button reports the current mode and its row position to the
 * OnFloatGiftListener given at construction. Changing the mode or the list does not redraw
 * anything by itself, so the caller must notify the adapter.
 */
package com.game.sdk.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.bean.ResponseGiftBean;
import com.game.sdk.module.interfaceimpl.OnFloatGiftListener;

import java.util.List;

public class FloatGiftAdapter extends BaseAdapter {
    /**
     * The caller's list is kept as given, so getCount and getItem read it live. It must not be
     * null, because getCount calls size on it.
     */
    private List<ResponseGiftBean> mData;
    /**
     * Read on every getView and again inside each click, so flipping it changes both the rendering
     * and the flag passed to the listener once the list is redrawn.
     */
    public boolean isGiftList = true;
    private OnFloatGiftListener onFloatGiftListener;

    public boolean isGiftList() {
        return isGiftList;
    }

    public void setGiftList(boolean giftList) {
        isGiftList = giftList;
    }

    private Context mContext;
    private LayoutInflater inflater;

    public FloatGiftAdapter(Context context, List<ResponseGiftBean> data, OnFloatGiftListener onFloatGiftListener) {
        mContext = context;
        mData = data;
        this.onFloatGiftListener = onFloatGiftListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_ attributes from the XML are not
            // resolved against the list.
            convertView = inflater.inflate(R.layout.float_gift_list_item, null);
            holder = new ViewHolder();
            holder.item_gift_tv = (TextView) convertView.findViewById(R.id.item_gift_tv);
            holder.item_gift_count_tv = (TextView) convertView.findViewById(R.id.item_gift_count_tv);
            holder.item_gift_receive_tv = (TextView) convertView.findViewById(R.id.item_gift_receive_tv);
            holder.item_gift_iv = (ImageView) convertView.findViewById(R.id.item_gift_iv);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Each branch sets the text, the button background and the progress bar visibility, so a
        // row recycled from the other mode keeps none of its old look.
        if (isGiftList) {

            holder.item_gift_tv.setText(mData.get(position).getTitle());
            // With remain 5 and total 20, the count reads as the remain label followed by 5/20.
            holder.item_gift_count_tv.setText(mContext.getString(R.string.gift_remain_string) + mData.get(position).getRemain() + "/" + mData.get(position).getTotal());
            // An empty or null code selects the blue receive button, and a code already present
            // selects the orange check button.
            if (TextUtils.isEmpty(mData.get(position).getCode())) {
                holder.item_gift_receive_tv.setText(mContext.getString(R.string.gift_receive_string));
                holder.item_gift_receive_tv.setBackgroundResource(R.drawable.sdk_solid_blue_circle_bt);
            } else {
                holder.item_gift_receive_tv.setText(mContext.getString(R.string.gift_check_string));
                holder.item_gift_receive_tv.setBackgroundResource(R.drawable.sdk_solid_orange_circle_bt);
            }
            // Max is set before progress, so progress is measured against the new max. For
            // example, remain 30 and total 100 draw a bar at 30 of 100.
            holder.progressBar.setMax(mData.get(position).getTotal());
            holder.progressBar.setProgress(mData.get(position).getRemain());
            // Needed because a recycled row may come from the code mode, where the bar was set to
            // GONE.
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {

            holder.item_gift_tv.setText(mData.get(position).getTitle());
            holder.item_gift_count_tv.setText(mContext.getString(R.string.gift_code_string)+mData.get(position).getCode());
            holder.item_gift_receive_tv.setText(mContext.getString(R.string.gift_code_copy_string));
            holder.item_gift_receive_tv.setBackgroundResource(R.drawable.sdk_solid_orange_circle_bt);
            holder.progressBar.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so the captured position matches the row now shown
        // rather than the row the view was first created for.
        holder.item_gift_receive_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFloatGiftListener.OnFloatGift(isGiftList, position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView item_gift_tv, item_gift_count_tv, item_gift_receive_tv;
        private ImageView item_gift_iv;
        private ProgressBar progressBar;
    }

}
