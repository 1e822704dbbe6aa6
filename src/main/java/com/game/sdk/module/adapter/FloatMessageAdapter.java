/*
 * Feeds the float panel's message list. getView builds a row view once per recycled view, keeps
 * its two text views in a ViewHolder stored as the view's tag, and refills both texts from the
 * message at the current position on every call.
 */
package com.game.sdk.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.bean.ResponseMsgBean;

import java.util.List;

/**
 * Message list rows: the message title and its modified time.
 */
public class FloatMessageAdapter extends BaseAdapter {
    private List<ResponseMsgBean> mData;
    private LayoutInflater inflater;

    public FloatMessageAdapter(Context context, List<ResponseMsgBean> data) {
        // The list is kept by reference, so the caller's changes show after notifyDataSetChanged.
        mData = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list is read on every call, so it must not be null.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, not the message's id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the layout params set on the row's root in XML are not applied.
            convertView = inflater.inflate(R.layout.float_message_list_item, null);
            holder = new ViewHolder();
            holder.item_message_title_tv = (TextView) convertView.findViewById(R.id.item_message_title_tv);
            holder.item_message_time_tv = (TextView) convertView.findViewById(R.id.item_message_time_tv);
            // Storing the holder as the tag means findViewById runs only once per row view, not on
            // every scroll.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, because a recycled row still shows the previous
        // message's title and time.
        ResponseMsgBean msg = mData.get(position);
        holder.item_message_title_tv.setText(msg.getPost_title());
        holder.item_message_time_tv.setText(msg.getPost_modified());
        return convertView;
    }

    class ViewHolder {
        private TextView item_message_title_tv, item_message_time_tv;
    }
}
