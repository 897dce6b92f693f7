/*
 * Adds a Cancel button to Dialog1But by giving it a layout that has one. The parent builds the
 * view and wires the text and OK, then this class wires Cancel to Dialogs.cancelButtonClick.
 */
package com.dranodex.smartcyclealarm.Views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranodex.smartcyclealarm.Global.Dialogs;
import com.dranodex.smartcyclealarm.R;

/**
 * Question dialog: Dialog1But with a Cancel button that runs Dialogs.cancelButtonClick and closes
 * the dialog.
 */
public class Dialog2But extends Dialog1But {

    public Dialog2But() {
        // Set in the constructor so the parent's onCreateView inflates the two-button layout.
        layout = R.layout.dialog_2_but;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view already has its text and OK listener.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        v.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialogs.cancelButtonClick();
                dismiss();
            }
        });

        return v;
    }
}
