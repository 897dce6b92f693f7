/*
 * Notice shown when starting the alarm while the charger check fails. It locks back navigation and
 * the side menu on creation, and its OK button moves on to the activated-alarm page.
 */
package com.dranodex.smartcyclealarm.Pages.Alarm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.R;

/**
 * information about charger
 */

public class ChargerScreen extends Fragment {

    private View rootView;

    private Button butOk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both locks are set here, and nothing in this screen clears them.
        Vars.backLock=true;
        Vars.lockMenu(true);
        rootView = inflater.inflate(R.layout.charger_screen, container, false);

        butOk = (Button) rootView.findViewById(R.id.charger_ok_button);
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK does not re-check the charger; it goes straight to the activated page with
                // the same up-to-down transition the alarm page uses.
                PageNavigator.changeFragment(PageNavigator.ALARM_ACTIVATED, PageNavigator.UP_TO_DOWN);
            }
        });

        return rootView;
    }
}
