/*
 * Records a mood of 1, 2 or 3 from three buttons into DB.mood and updates the stored session. It
 * then opens the heart-rate page when Vars.showHeartRate is set and the device reports a camera
 * flash; otherwise it opens the main alarm page. Each button passes its own number to saveMood,
 * which does the storing and the navigation.
 */
package com.dranodex.smartcyclealarm.Pages.Alarm;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.R;

public class MoodScreen extends Fragment{


    private Button mood1, mood2, mood3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Vars.backLock = true;
        Vars.lockMenu(false);
        View rootView = inflater.inflate(R.layout.mood_screen, container, false);

        mood1 = (Button)rootView.findViewById(R.id.mood_1);
        mood2 = (Button)rootView.findViewById(R.id.mood_2);
        mood3 = (Button)rootView.findViewById(R.id.mood_3);


        mood1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMood(1);
            }
        });

        mood2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMood(2);
            }
        });

        mood3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMood(3);
            }
        });


        return rootView;
    }


    private void saveMood(int nMood){
        DB.mood = nMood;
        DB.dbm.updateOneSession(Vars.mainActivityContext);

        // Both the user setting and this hardware check must pass before the heart-rate page is
        // offered.
        boolean hasFlash = getActivity().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (Vars.showHeartRate && hasFlash){
            PageNavigator.changeFragment(PageNavigator.ALARM_HEART_RATE, PageNavigator.DOWN_TO_UP);
        } else {
            PageNavigator.changeFragment(PageNavigator.ALARM_MAIN, PageNavigator.DOWN_TO_UP);
        }

    }

}
