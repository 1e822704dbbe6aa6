package com.game.sdk.module.widget.wheelview;

/**
 * 滑动停止监听
 */
public interface OnWheelScrollListener {
    /**
     * 滑动开始
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * 滑动停止
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
