/*
 * Settings page for editing the wake-up message held in Vars.wakeUpMessage. The text field is
 * filled from that value on creation and again on every onResume, and the soft keyboard is
 * requested for it. Save copies the field into Vars, persists it with Vars.saveData and leaves
 * through goBack; Cancel and the menu icon call PageNavigator.backButtonClick and write nothing.
 * goBack is also the registered back action, and it hides the keyboard for the field's window.
 */
package com.dranodex.smartcyclealarm.Pages.Settings.Add;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.BannerFragment;
import com.dranodex.smartcyclealarm.R;

public class SettMessage extends BannerFragment {

    private View rootView;

    private Button menuicon;
    private EditText messText;

    private Button butCancel, butSave;

    private InputMethodManager imm;

    // Assign Back Runnable
    private Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            goBack();
        }
    };

    public SettMessage() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        Vars.lockMenu(true);

        // Assign Back Runnable
        PageNavigator.backRunnable = backRunnable;


        // Show Page
        rootView = inflater.inflate(R.layout.sett_message, container, false);

        menuicon = (Button) rootView.findViewById(R.id.icon1);
        menuicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PageNavigator.backButtonClick();
            }
        });


        butCancel = (Button) rootView.findViewById(R.id.mess_cancel);
        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancel();
            }
        });


        butSave = (Button) rootView.findViewById(R.id.mess_save);
        butSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                save();
            }
        });



        messText = (EditText) rootView.findViewById(R.id.mess_text);
        messText.setText(Vars.wakeUpMessage);




        // SHOW_IMPLICIT only asks the system, which may decline; imm is kept in a field because
        // goBack uses it to hide the keyboard later.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(messText, InputMethodManager.SHOW_IMPLICIT);


        super.setBanner(rootView, getActivity());
        return rootView;
    }




    private void goBack(){

        PageNavigator.backToSettingsMain();
        // Uses the imm stored in onCreateView and messText's window token, so this relies on
        // onCreateView having run.
        imm.hideSoftInputFromWindow(messText.getWindowToken(), 0);

    }


    // Cancel
    private void cancel(){

        PageNavigator.backButtonClick();
    }


    // Save
    private void save(){

        // The field is read before saveData so the new text is what gets persisted; an empty field
        // stores an empty message.
        Vars.wakeUpMessage = messText.getText().toString();
        Vars.saveData();

        goBack();
    }



    @Override
    public void onResume (){
        super.onResume();

        // Reloading from Vars on resume means unsaved edits are replaced by the stored message
        // whenever the page returns to the foreground.
        messText.setText(Vars.wakeUpMessage);
    }




}
