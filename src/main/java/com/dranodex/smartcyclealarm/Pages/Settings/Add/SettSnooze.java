/*
 * Settings page for snooze: a switch enables it and a picker chooses the snooze length. Picker
 * indices map onto Vars.snoozeArrString for display and Vars.snoozeArr for the stored value, and
 * each change saves Vars.snoozeIndex and Vars.snoozeValue immediately. The switch is toggled on
 * touch down, saved to Vars.snoozeIsOn, and fades the picker content in or out, while showOnStart
 * applies the stored state without animation when the page is built.
 */
package com.dranodex.smartcyclealarm.Pages.Settings.Add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.BannerFragment;
import com.dranodex.smartcyclealarm.Helpers.NumberPickerStylingUtils;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.PinkSwitch;

public class SettSnooze extends BannerFragment {

    private View rootView;
    private Button menuicon;

    private NumberPicker picker;

    private RelativeLayout content;
    private PinkSwitch checkBox;

    private ImageView headerIcon;
    private TextView headerText;



    // Back Runnable
    private Runnable backRunnable = new Runnable() {
        @Override
        public void run() {

            PageNavigator.backToSettingsMain();
        }
    };


    public SettSnooze() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        Vars.lockMenu(true);

        // Assign Back Runnable
        PageNavigator.backRunnable = backRunnable;

        // Show Page
        rootView = inflater.inflate(R.layout.sett_snooze, container, false);

        menuicon = (Button) rootView.findViewById(R.id.icon1);
        menuicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PageNavigator.backButtonClick();
            }
        });




        // Snooze picker
        picker = (NumberPicker) rootView.findViewById(R.id.snooze_picker);
        picker.setMinValue(0);
        // The range runs over the display strings, from 0 to length-1; Vars.snoozeIndex must lie
        // inside it, and with wrapping off, the ends do not loop around.
        picker.setMaxValue(Vars.snoozeArrString.length - 1);
        picker.setDisplayedValues(Vars.snoozeArrString);
        picker.setWrapSelectorWheel(false);
        picker.setValue(Vars.snoozeIndex);
        // Keeps the picker's inner text field from taking focus, so values are chosen by scrolling
        // only.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        NumberPickerStylingUtils.applyStyling(picker);

        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                Vars.snoozeIndex = newVal;
                // The same index reads snoozeArr, so it needs entries matching snoozeArrString one
                // to one; the label and the stored value both come from newVal.
                Vars.snoozeValue = Vars.snoozeArr[newVal];
                Vars.saveData();

            }
        });


        content = (RelativeLayout) rootView.findViewById(R.id.snooze_content);

        headerIcon = (ImageView) rootView.findViewById(R.id.type1_img);
        headerIcon.setImageResource(R.drawable.gg_ttib);

        headerText = (TextView) rootView.findViewById(R.id.type1_txt);
        headerText.setText(Vars.textFromRes(R.string.snoozeAlarmKey));


        checkBox = (PinkSwitch) rootView.findViewById(R.id.type1_check);
        checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Consumes only ACTION_DOWN, where the switch is flipped by hand; every other
                // action returns false.
                boolean handled = false;

                int act = event.getAction();

                if(act == MotionEvent.ACTION_DOWN){

                    // Change State
                    checkBox.toggle();

                    Vars.snoozeIsOn = checkBox.isChecked();
                    Vars.saveData();

                    // Animate
                    changeSnoozeOn(checkBox.isChecked());

                    handled = true;
                }

                return handled;
            }
        });



        // Applies the saved on/off state once at creation, since the touch listener reacts only to
        // later user input.
        showOnStart(Vars.snoozeIsOn);



        super.setBanner(rootView, getActivity());
        return rootView;
    }




    // Snooze Switch On Touch Down
    private void changeSnoozeOn(boolean isOn){

        enableContent(isOn);

        content.animate().cancel();
        content.animate()
                .alpha( isOn ? 1f : 0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(Vars.miniContentFadeDuration);

    }



    private void showOnStart(boolean isOn){

        enableContent(isOn);
        // Sets alpha with no animation, so the page opens already showing or hiding the content.
        content.setAlpha(isOn ? 1f : 0f);


    }




    /**
     * Shared by the touch and start paths; the picker is enabled only while snooze is on, so a
     * faded-out picker cannot be changed.
     */
    private void enableContent(boolean isOn){

        checkBox.setChecked(isOn);
        picker.setEnabled(isOn);


    }
}
