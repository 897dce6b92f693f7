/*
 * Turns a NumberPicker's text white: both the editable field and the scrolling wheel of numbers.
 */
package com.dranodex.smartcyclealarm.Helpers;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * White picker text for the app's dark pages.
 */
public class NumberPickerStylingUtils {

    public static void applyStyling(NumberPicker picker) {
        // The field the picker shows its current value in is an EditText child; coloring it covers
        // the centre number.
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) ((EditText) child).setTextColor(Color.WHITE);
        }
        // setTextColor exists only from API 29 (Q).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(Color.WHITE);
        } else {
            // Older pickers draw the wheel with a private paint.
            try {
                Field paint = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
                paint.setAccessible(true);
                ((Paint) paint.get(picker)).setColor(Color.WHITE);
            } catch (Exception e) {
                // If reflection fails, only the wheel keeps its default color; the EditText has
                // already been recolored.
                e.printStackTrace();
            }
        }
        // Forces a redraw so the new paint color shows at once.
        picker.invalidate();
    }
}
