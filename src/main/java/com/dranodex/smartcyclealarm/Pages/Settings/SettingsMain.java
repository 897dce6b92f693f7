/*
 * Builds the settings page as a LinearLayout filled with every row SettingsAdapter makes, keeping
 * the rows that belong to the alarm in centerRows. Those rows start visible or gone according to
 * Vars.alarmModeIsOn. Later, expandCenter fades them in or out while Vars.settCenterMoving is held
 * true. The scroll position is saved to Vars.settScrollY in onPause and restored after the next
 * layout.
 */
package com.dranodex.smartcyclealarm.Pages.Settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dranodex.smartcyclealarm.Adapters.SettingsAdapter;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.BannerFragment;
import com.dranodex.smartcyclealarm.Holders.SettingsLineHolder;
import com.dranodex.smartcyclealarm.MainActivity;
import com.dranodex.smartcyclealarm.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings page. Rows come from SettingsAdapter; the alarm's own rows are shown only while the
 * alarm is on.
 */
public class SettingsMain extends BannerFragment {

    /**
     * Inflated once per onCreateView; the banner and every lookup below hang off it.
     */
    private View rootView;
    private Button menuicon;
    private ScrollView scroll;
    private LinearLayout list;

    public SettingsAdapter adapter;
    /**
     * Rows from the latest rebuildList; expandCenter animates exactly these views.
     */
    private ArrayList<View> centerRows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Vars.lockMenu(false);
        // Vars.changeSettings calls expandCenter on this page.
        Vars.settingsMain = this;

        rootView = inflater.inflate(R.layout.settings_main, container, false);

        // The top-left button opens the side menu through MainActivity.
        menuicon = (Button) rootView.findViewById(R.id.icon1);
        menuicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) Vars.mainActivity).openMenu(true);
            }
        });

        scroll = (ScrollView) rootView.findViewById(R.id.settings_scroll);
        list = (LinearLayout) rootView.findViewById(R.id.settings_list);

        // The rows have to exist before the posted scroll below runs, or there is nothing to
        // scroll into.
        rebuildList();

        // PageNavigator zeroes settScrollY unless we come back from a settings sub page.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout has measured the rows; before that the ScrollView
                // has no content height and would clamp the position to 0.
                scroll.scrollTo(0, Vars.settScrollY);
            }
        });

        // The banner lives in this page's root, so it can only be set after inflation.
        super.setBanner(rootView, getActivity());
        return rootView;
    }

    /**
     * Holders take the SUB_TYPE fields themselves, because changeSettings compares by reference.
     */
    private void rebuildList() {

        ArrayList<SettingsLineHolder> rows = new ArrayList<>(Arrays.asList(
                new SettingsLineHolder(android.R.drawable.ic_lock_idle_alarm, Vars.TYPE_1, Vars.SUB_TYPE_1),
                new SettingsLineHolder(android.R.drawable.ic_lock_silent_mode_off, Vars.TYPE_2, Vars.SUB_TYPE_2),
                new SettingsLineHolder(0, Vars.TYPE_3, Vars.SUB_TYPE_3),
                new SettingsLineHolder(android.R.drawable.ic_menu_edit, Vars.TYPE_2, Vars.SUB_TYPE_4),
                new SettingsLineHolder(android.R.drawable.ic_menu_my_calendar, Vars.TYPE_1, Vars.SUB_TYPE_5),
                new SettingsLineHolder(android.R.drawable.ic_media_ff, Vars.TYPE_1, Vars.SUB_TYPE_6),
                new SettingsLineHolder(R.drawable.mood_good, Vars.TYPE_1, Vars.SUB_TYPE_7),
                new SettingsLineHolder(R.drawable.set_heart, Vars.TYPE_1, Vars.SUB_TYPE_8),
                new SettingsLineHolder(android.R.drawable.ic_menu_recent_history, Vars.TYPE_2, Vars.SUB_TYPE_9),
                new SettingsLineHolder(android.R.drawable.ic_popup_reminder, Vars.TYPE_2, Vars.SUB_TYPE_10),
                new SettingsLineHolder(android.R.drawable.ic_lock_silent_mode, Vars.TYPE_2, Vars.SUB_TYPE_11),
                new SettingsLineHolder(android.R.drawable.ic_menu_help, Vars.TYPE_1, Vars.SUB_TYPE_12),
                new SettingsLineHolder(android.R.drawable.ic_media_play, Vars.TYPE_2, Vars.SUB_TYPE_13),
                new SettingsLineHolder(android.R.drawable.ic_menu_save, Vars.TYPE_2, Vars.SUB_TYPE_14),
                new SettingsLineHolder(android.R.drawable.ic_menu_compass, Vars.TYPE_2, Vars.SUB_TYPE_15)
        ));

        // The adapter is only used to make row views; no ListView holds it.
        adapter = new SettingsAdapter(getActivity(), rows);

        // Clears the rows of any earlier build so they are not doubled.
        list.removeAllViews();
        // A fresh list, so expandCenter never touches rows removed by the line above.
        centerRows = new ArrayList<>();
        // Every row is created up front and added to a plain LinearLayout. Row views are never
        // recycled, so the references kept in centerRows stay valid.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            list.addView(row);
            if (isAlarmRow(rows.get(i).subType)) {
                centerRows.add(row);
                // The first state is set without animation; only expandCenter fades.
                row.setVisibility(Vars.alarmModeIsOn ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Rows that only matter when the alarm rings: sound, volume, message, weekend, enhance,
     * wake-up phase, snooze and vibration. Mood and heart rate follow every night.
     */
    private boolean isAlarmRow(String sType) {
        // The SUB_TYPE fields are Strings compared with ==, so only the very objects held in Vars
        // match.
        return sType == Vars.SUB_TYPE_2 || sType == Vars.SUB_TYPE_3 || sType == Vars.SUB_TYPE_4
                || sType == Vars.SUB_TYPE_5 || sType == Vars.SUB_TYPE_6 || sType == Vars.SUB_TYPE_9
                || sType == Vars.SUB_TYPE_10 || sType == Vars.SUB_TYPE_11;
    }

    /**
     * Fades the alarm rows in or out. The alarm switch ignores touches until this ends.
     */
    public void expandCenter(final boolean show) {

        // Raised before the fade and lowered only in the delayed task below.
        Vars.settCenterMoving = true;

        for (View row : centerRows) {
            // Rows are made visible even when hiding, so the fade-out can be seen. Example: with
            // show false, a gone row is shown at alpha 1, then fades to 0.
            row.setVisibility(View.VISIBLE);
            row.setAlpha(show ? 0f : 1f);
            row.animate().alpha(show ? 1f : 0f).setDuration(Vars.miniContentFadeDuration);
        }

        // The delay equals the fade duration, so the final visibility is set once the fade is
        // done. Hidden rows become GONE and stop taking space.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (View row : centerRows) row.setVisibility(show ? View.VISIBLE : View.GONE);
                Vars.settCenterMoving = false;
            }
        }, Vars.miniContentFadeDuration);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read back when the page is created again, unless PageNavigator has zeroed it.
        Vars.settScrollY = scroll.getScrollY();
    }
}
