package com.telvaren.reporterstation.weidget.kankan;

/**
 * Reports a single clicked index, unlike the old/new pair of a change.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
