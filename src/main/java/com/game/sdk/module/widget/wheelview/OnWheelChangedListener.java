package com.game.sdk.module.widget.wheelview;

/**
 * Reports the wheel's value before the scroll and where it stopped.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue 滑动前数据
     * @param newValue 滑动停止数据
     */
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
