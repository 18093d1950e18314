package com.ralvivia.www.ui.widget;

/**
 * Wheel scrolled listener interface.
 * <p>
 * Wheel views call these methods when wheel view scrolling started or finished.
 */
interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started.
     * 
     * @param wheel
     *            the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * 
     * @param wheel
     *            the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
