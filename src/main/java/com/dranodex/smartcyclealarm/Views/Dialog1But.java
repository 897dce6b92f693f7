/*
 * Shows a message dialog with no title bar on a transparent window. The layout field lets a
 * subclass substitute its own layout. setValues supplies the text before the view is built, and
 * the OK button calls Dialogs.okButtonClick before dismissing.
 */
package com.dranodex.smartcyclealarm.Views;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Global.Dialogs;
import com.dranodex.smartcyclealarm.R;

/**
 * Message dialog with one button. OK runs Dialogs.okButtonClick and closes the dialog.
 */
public class Dialog1But extends DialogFragment {

    /**
     * Empty text until setValues runs; it is read only when onCreateView builds the view.
     */
    private String text = "";
    /**
     * Protected so a subclass constructor can swap the layout before onCreateView inflates it.
     */
    protected int layout = R.layout.dialog_1_but;

    /**
     * Must be called before show.
     */
    public void setValues(String nText) {
        text = nText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is set, which is why this comes first
        // in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window lets only the inflated layout's own background show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View v = inflater.inflate(layout, null);

        ((TextView) v.findViewById(R.id.dialog_text)).setText(text);

        v.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared callback runs before the dialog closes.
                Dialogs.okButtonClick();
                dismiss();
            }
        });

        return v;
    }
}
