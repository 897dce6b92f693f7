/*
 * Extends the circular progress bar with a progress animation whose duration and interpolator the
 * caller chooses, and keeps the last animator so it can be cancelled later.
 */
package com.dranodex.smartcyclealarm.Helpers;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class CircularProgressBarExtended extends CircularProgressBar {
    // Object animator
    private ObjectAnimator objectAnimator;

    public CircularProgressBarExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // method which give a chance to set progress with animation
    public void setProgressWithAnimation(float target, int animationTime, TimeInterpolator interpolator){
        // The "progress" property is animated by name, so the base class needs a matching setter;
        // each call replaces the stored reference, so cancelAnimation reaches only the latest
        // animator.
        objectAnimator = ObjectAnimator.ofFloat(this, "progress", target);
        objectAnimator.setDuration(animationTime);
        objectAnimator.setInterpolator(interpolator);
        objectAnimator.start();
    }

    // cancel animation
    public void cancelAnimation(){
        // The null check covers calls made before any animation has started.
        if(objectAnimator != null) objectAnimator.cancel();
    }
}
