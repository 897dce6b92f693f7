/*
 * Shows two alarm sound lists in one scroll view: app sounds from Music.appPlaylist and device
 * sounds from Music.devicePlaylist. The flow matches the sleep aid sound page. Music.allViewList
 * is reset, both adapters are built, and after layout the view scrolls so Vars.soundAlarmScroll
 * sits at mid-height before Music.selectNewSoundLine runs. Previews stop on pause and on back,
 * which returns to the settings main page.
 */
package com.dranodex.smartcyclealarm.Pages.Settings.Add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.dranodex.smartcyclealarm.Adapters.SoundListAdapter;
import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Music;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.BannerFragment;
import com.dranodex.smartcyclealarm.R;

import java.util.ArrayList;

public class SettAlarmSound extends BannerFragment {
    private Button menuicon;
    private ListView listViewApp, listViewDevice;
    private View rootView;
    public SoundListAdapter soundAppListAdapter, soundDeviceListAdapter;
    private ScrollView scroll;

    private int selectedRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Vars.lockMenu(true);
        PageNavigator.backRunnable = backRunnable;
        rootView = inflater.inflate(R.layout.sett_alarm_sound, container, false);

        scroll = (ScrollView) rootView.findViewById(R.id.scroll_sound);

        menuicon = (Button) rootView.findViewById(R.id.icon1);
        menuicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PageNavigator.backButtonClick();
            }
        });

        listViewApp = (ListView) rootView.findViewById(R.id.sett_as_app_songs_list);
        listViewDevice = (ListView) rootView.findViewById(R.id.sett_device_songs_list);

        rebuildLists();


        super.setBanner(rootView, getActivity());
        return rootView;
    }
    private Runnable backRunnable = new Runnable() {
        public void run() {
            // Any preview is stopped before the settings main page is shown.
            Music.stopSound();
            PageNavigator.backToSettingsMain();
        }
    };
    private void rebuildLists() {
        // Emptied before either adapter is created, so it holds nothing from an earlier build of
        // this page.
        Music.allViewList = new ArrayList<>();

        // Each ListView gets its own adapter instance over its own playlist.
        soundAppListAdapter = new SoundListAdapter(getActivity(), Music.appPlaylist);
        listViewApp.setAdapter(soundAppListAdapter);

        soundDeviceListAdapter = new SoundListAdapter(getActivity(), Music.devicePlaylist);
        listViewDevice.setAdapter(soundDeviceListAdapter);

        Vars.setNewListViewHeight(listViewApp);
        Vars.setNewListViewHeight(listViewDevice);

        rootView.post(new Runnable() {
            @Override
            public void run() {
                // After the layout has been updated and drawn
                int halfHeight = (int)(scroll.getHeight() / 2f);
                // Example: a 1000 px scroll view and Vars.soundAlarmScroll 700 give scrollTo(0,
                // 200), so the stored offset sits at mid-height. Smaller offsets are clamped by
                // ScrollView to the top.
                scroll.scrollTo(0, Vars.soundAlarmScroll - halfHeight);
                Music.selectNewSoundLine();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page in any way stops a preview that is still playing.
        Music.stopSound();
    }
}
