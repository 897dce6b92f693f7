/*
 * A plain subclass of the platform NumberPicker, so layouts can refer to it by this app's class
 * name.
 */
package com.dranodex.smartcyclealarm.Views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picker that layouts name for heart_picker and screen_picker.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
