/*
 * Settings page choosing one of three vibration modes, one button each, mapped to
 * Vars.VIBRATION_BACKUP, VIBRATION_ONLY and VIBRATION_DISABLE. A tap stores the mode in
 * Vars.vibtationValue, saves it and restyles the buttons; the same restyling runs on creation, so
 * the stored mode is marked when the page opens.
 */
package com.dranodex.smartcyclealarm.Pages.Settings.Add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.BannerFragment;
import com.dranodex.smartcyclealarm.R;

public class SettVibration extends BannerFragment {

    private View rootView;
    private Button menuicon;

    private Button vibBut1, vibBut2, vibBut3;



    // Back Runnable
    private Runnable backRunnable = new Runnable() {
        @Override
        public void run() {

            PageNavigator.backToSettingsMain();
        }
    };


    public SettVibration() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        Vars.lockMenu(true);

        // Assign Back Runnable
        PageNavigator.backRunnable = backRunnable;



        // Open Page
        rootView = inflater.inflate(R.layout.sett_vibration, container, false);

        menuicon = (Button) rootView.findViewById(R.id.icon1);
        menuicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PageNavigator.backButtonClick();
            }
        });

        vibBut1 = (Button) rootView.findViewById(R.id.vibr_but1);
        vibBut1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vibrationState(Vars.VIBRATION_BACKUP);
            }
        });

        vibBut2 = (Button) rootView.findViewById(R.id.vibr_but2);
        vibBut2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vibrationState(Vars.VIBRATION_ONLY);
            }
        });

        vibBut3 = (Button) rootView.findViewById(R.id.vibr_but3);
        vibBut3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vibrationState(Vars.VIBRATION_DISABLE);
            }
        });



        // Runs only after all three buttons are found, because hideButtons uses each of them.
        hideButtons();



        super.setBanner(rootView, getActivity());
        return rootView;
    }






    /**
     * The shared value is set before saveData so the new mode is persisted, then the buttons are
     * redrawn; tapping the already selected button just saves and redraws the same state.
     */
    private void vibrationState(int state){

        Vars.vibtationValue = state;
        Vars.saveData();

        hideButtons();


    }




    /**
     * Hides nothing: each button gets its solid background when Vars.vibtationValue equals its
     * constant and its inverted one otherwise; a value matching none of the three leaves all three
     * inverted.
     */
    private void hideButtons(){


        vibBut1.setBackgroundResource(
                Vars.vibtationValue == Vars.VIBRATION_BACKUP ? R.drawable.blue_btn : R.drawable.blue_btn_invert);


        vibBut2.setBackgroundResource(
                Vars.vibtationValue == Vars.VIBRATION_ONLY ? R.drawable.green_btn : R.drawable.green_btn_invert);


        vibBut3.setBackgroundResource(
                Vars.vibtationValue == Vars.VIBRATION_DISABLE ? R.drawable.red_btn : R.drawable.red_btn_invert);
    }



}
