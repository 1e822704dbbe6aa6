package com.game.sdk.module.widget.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies wheel rows. getEmptyItem gives the blank padding rows above and below the real items.
 */
public interface WheelViewAdapter {
    /**
     * 数据个数
     * @return the count of wheel items
     */
    public int getItemsCount();
    /**
     * 返回所指定的view
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    /**
     * 补空的子View，展示的时候上下空白区
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item View
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Observers registered here are how the wheel learns that the adapter's data has changed.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);
}
