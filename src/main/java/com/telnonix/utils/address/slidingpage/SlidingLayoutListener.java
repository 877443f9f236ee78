package com.telnonix.utils.address.slidingpage;

public interface SlidingLayoutListener {
    /** The page was slid out to the left (drag started at the right edge). */
    void onRightSlidingFinish();

    /** The page was slid out to the right (drag started at the left edge). */
    void onLeftSlidingFinish();
}
