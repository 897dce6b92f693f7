/*
 * A dialog fragment that lets the user pick a manual calibration value from
 * Vars.manualCalibrNumbers with a NumberPicker. It labels the picker with the array's own values
 * and starts on the index Vars.manualCalibrDefault. When OK is pressed, it hands the chosen entry
 * divided by Vars.calibrDivider to the parent fragment. The parent must be set with setParent
 * before then, and it must be a CalibrationAccMain.
 */
package com.dranodex.smartcyclealarm.Views;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.NumberPickerStylingUtils;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.CalibrationAccMain;
import com.dranodex.smartcyclealarm.R;

import java.util.Arrays;

public class DialogSensitivityNumber extends DialogFragment implements View.OnClickListener {
    final String LOG_TAG = "myLogs";


    private NumberPicker picker;
    private Button cancelBut, okBut;

    private Integer[] numArr;

    private Fragment parent;

    /**
     * Must be called before OK is pressed; otherwise the cast in the OK handler fails.
     */
    public void setParent(Fragment newParent){
        parent=newParent;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View v = inflater.inflate(R.layout.dialog_sensor_picker, null);


        // The same array supplies the labels and the values returned, so label index i always
        // matches numArr[i].
        numArr = Vars.manualCalibrNumbers;



        // Turns "[10, 20, 30]" into "10", " 20", " 30"; splitting on the comma keeps the space
        // after it.
        String [] strArr = Arrays.toString(numArr).replaceFirst("^\\[","").replaceFirst("\\]$","").split(",");



        cancelBut = (Button) v.findViewById(R.id.calibr_dialog_calcel);
        okBut = (Button) v.findViewById(R.id.calibr_dialog_ok);

        picker = (NumberPicker) v.findViewById(R.id.calibr_picker);

        picker.setMinValue(0);
        // Picker values are indices 0..n-1 into numArr, not the numbers themselves.
        picker.setMaxValue(strArr.length - 1);
        picker.setDisplayedValues(strArr);
        picker.setWrapSelectorWheel(false);
        // Treated as an index, so it must lie in 0..length-1.
        picker.setValue(Vars.manualCalibrDefault);

        // Keeps the picker's inner edit field from taking focus, so values are chosen only by
        // scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        cancelBut.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              onDismiss ( getDialog() );
                                          }
                                      }
        );

        // Reads the index shown now, looks up its number and scales it by calibrDivider before
        // passing it to the parent.
        okBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CalibrationAccMain)parent).manualSelectedValue(numArr[picker.getValue()]/Vars.calibrDivider);
                onDismiss ( getDialog() );
            }
        });


        NumberPickerStylingUtils.applyStyling(picker );
        return v;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
