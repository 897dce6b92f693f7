/*
 * Sleep aid settings page. A switch turns the aid on or off, two buttons choose between automatic
 * fade and a hand-picked fade duration, and a third button opens the aid sound list. Every change
 * is written to Vars and saved at once. hideButtons reflects the automatic/manual choice in the
 * button styles, the picker and two info texts, while enableContent and the content fade reflect
 * the on/off state. onCreateView calls hideButtons before showOnStart, so an aid that is off ends
 * with the picker disabled in either mode.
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
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.BannerFragment;
import com.dranodex.smartcyclealarm.Helpers.NumberPickerStylingUtils;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.PinkSwitch;

public class SettAid extends BannerFragment {
    private Button menuicon;
    private View rootView;

    private Button aidBut1, aidBut2, aidBut3;

    private PinkSwitch checkBox;
    private TextView headerText;
    private ImageView headerIcon;
    private TextView info1, info2;

    private LinearLayout content;
    private NumberPicker picker;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Vars.lockMenu(true);
        PageNavigator.backRunnable = backRunnable;
        rootView = inflater.inflate(R.layout.sett_aid, container, false);


        info1 = (TextView) rootView.findViewById(R.id.aid_bottom_text1);
        info2 = (TextView) rootView.findViewById(R.id.aid_bottom_text2);
        // info1 is opaque only in automatic mode and info2 only in manual mode.
        info1.setText(Vars.textFromRes(R.string.sleepAidAutomaticFadeKey));
        info2.setText(Vars.textFromRes(R.string.selectFadeOutDurationKey));


        content = (LinearLayout) rootView.findViewById(R.id.aid_content);
        picker = (NumberPicker) rootView.findViewById(R.id.aid_picker);


        // Indices run 0..length-1 over Vars.aidArrString. The change listener reads Vars.aidArr
        // with the same index, so both arrays need the same length.
        picker.setMinValue(0);
        picker.setMaxValue(Vars.aidArrString.length-1);
        picker.setDisplayedValues(Vars.aidArrString);
        picker.setWrapSelectorWheel(false);
        picker.setValue(Vars.aidIndex);
        // Blocking focus on the picker's children means the value can only be scrolled, not typed.
        // With wrapping off, both ends are hard stops.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPickerStylingUtils.applyStyling(picker);

        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Stores the index, which restores the picker next time, and the matching value,
                // then saves.
                Vars.aidIndex = newVal;
                Vars.aidValue = Vars.aidArr[newVal];
                Vars.saveData();
            }
        });


        headerIcon = (ImageView) rootView.findViewById(R.id.type1_img);
        headerIcon.setImageResource(R.drawable.gg_moon_ellow);


        menuicon = (Button) rootView.findViewById(R.id.icon1);
        menuicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PageNavigator.backButtonClick();
            }
        });


        aidBut1 = (Button) rootView.findViewById(R.id.aid_but1);
        aidBut1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the aid sound list, whose back handler returns to this page.
                PageNavigator.changeFragment(PageNavigator.SETT_AID_SOUND, PageNavigator.RIGHT_TO_LEFT);
            }
        });

        aidBut2 = (Button) rootView.findViewById(R.id.aid_but2);
        aidBut2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Automatic and manual are exclusive. Each button sets the one flag and lets
                // hideButtons restyle both buttons.
                Vars.aidIsAutomatic = true;
                Vars.saveData();
                hideButtons();
            }
        });
        aidBut3 = (Button) rootView.findViewById(R.id.aid_but3);
        aidBut3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Vars.aidIsAutomatic = false;
                Vars.saveData();
                hideButtons();
            }
        });


        headerText = (TextView) rootView.findViewById(R.id.type1_txt);
        headerText.setText(Vars.textFromRes(R.string.sleepAidKey));


        checkBox = (PinkSwitch) rootView.findViewById(R.id.type1_check);
        checkBox.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Toggles on press and consumes the event, so the saved state and the content
                // follow at once. Other touch actions are passed on.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    checkBox.toggle();

                    Vars.aidIsOn = checkBox.isChecked();
                    Vars.saveData();

                    changeAidOn(checkBox.isChecked());

                    return true;
                }
                return false;
            }
        });

        hideButtons();
        // Must come after hideButtons. With the aid off, enableContent disables the picker that
        // hideButtons may have just enabled.
        showOnStart(Vars.aidIsOn);

        super.setBanner(rootView, getActivity());
        return rootView;
    }
    private Runnable backRunnable = new Runnable() {
        public void run() {
            PageNavigator.backToSettingsMain();
        }
    };

    private void vibrationState(int num) {
        Vars.vibtationValue = num;
        Vars.saveData();
        hideButtons();
    }
    /**
     * Views are faded by alpha and stay in the layout. The active mode's button gets the filled
     * drawable and the other the inverted one. Example: automatic mode gives the picker alpha 0
     * and disabled, info1 alpha 1 and info2 alpha 0.
     */
    private void hideButtons() {

        boolean isAuto = Vars.aidIsAutomatic;


        if (isAuto) {
            aidBut2.setBackgroundResource(R.drawable.green_btn);
            aidBut3.setBackgroundResource(R.drawable.purpur_btn_invert);

        } else {
            aidBut2.setBackgroundResource(R.drawable.green_btn_invert);
            aidBut3.setBackgroundResource(R.drawable.purpur_btn);
        }


        picker.setEnabled(!isAuto);


        // Running fades are cancelled first, so each new fade starts from the current alpha.
        picker.animate().cancel();


        info1.animate().cancel();
        info2.animate().cancel();


        picker.animate().alpha(isAuto ? 0f : 1f).setInterpolator(new DecelerateInterpolator()).setDuration(Vars.miniContentFadeDuration);

        info1.animate().alpha(isAuto ? 1f : 0f).setInterpolator(new DecelerateInterpolator()).setDuration(Vars.miniContentFadeDuration);
        info2.animate().alpha(isAuto ? 0f : 1f).setInterpolator(new DecelerateInterpolator()).setDuration(Vars.miniContentFadeDuration);

    }
    /**
     * The switch uses this animated form. showOnStart sets the same state without animation when
     * the page is built.
     */
    private void changeAidOn(boolean isOn) {
        enableContent(isOn);
        content.animate().cancel();
        content.animate().alpha(isOn ? 1f : 0f).setInterpolator(new DecelerateInterpolator()).setDuration(Vars.miniContentFadeDuration);
    }
    private void showOnStart(boolean isOn) {
        enableContent(isOn);
        // Set directly so the page does not fade in when opened.
        content.setAlpha(isOn ? 1f : 0f);

        boolean isAuto = Vars.aidIsAutomatic;

        info1.setAlpha(isAuto ? 1f : 0f);
        info2.setAlpha(isAuto ? 0f : 1f);

    }

    private void enableContent(boolean on) {
        checkBox.setChecked(on);
        aidBut1.setEnabled(on);
        aidBut2.setEnabled(on);
        aidBut3.setEnabled(on);
        // Turning off always disables the picker. Turning on enables it only in manual mode, and
        // in automatic mode it stays as hideButtons left it.
        if (!on) {
            picker.setEnabled(on);
        } else if (!Vars.aidIsAutomatic) {
            picker.setEnabled(on);
        }
    }
}
