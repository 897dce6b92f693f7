/*
 * Makes every ViewPager page change last a fixed time with a decelerating curve, whatever duration
 * the pager asks for.
 */
package com.dranodex.smartcyclealarm.Helpers;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scroller for the full-screen graph pager: every page change takes the same time.
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * 400 ms for every scroll, whether it starts from a swipe or from code.
     */
    private int mDuration = 400;

    public FixedSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the caller passes is ignored.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
