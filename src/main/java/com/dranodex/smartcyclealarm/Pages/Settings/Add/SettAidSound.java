/*
 * Lists the sleep aid sounds from Music.aidPlaylist inside a scroll view and, once layout is done,
 * scrolls back to the stored position. The fragment resets Music.allAidViewList before building
 * the adapter and calls Music.selectNewAidSoundLine after scrolling. A playing preview is stopped
 * when the page pauses or when back returns to the sleep aid page.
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

public class SettAidSound extends BannerFragment {
    private Button menuicon;
    private View rootView;

    private ListView aidList;
    private ScrollView scroll;
    public SoundListAdapter soundAidListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Vars.lockMenu(true);
        PageNavigator.backRunnable = backRunnable;
        rootView = inflater.inflate(R.layout.sett_aid_sound, container, false);

        scroll = (ScrollView) rootView.findViewById(R.id.scroll_sound);

        aidList = (ListView) rootView.findViewById(R.id.aid_songs_list);

        menuicon = (Button) rootView.findViewById(R.id.icon1);
        menuicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PageNavigator.backButtonClick();
            }
        });

        rebuildLists();

        super.setBanner(rootView, getActivity());
        return rootView;
    }
    private Runnable backRunnable = new Runnable() {
        public void run() {
            // Back from here returns to the sleep aid page rather than the settings main page.
            Music.stopSound();
            PageNavigator.changeFragment(PageNavigator.SETT_AID, PageNavigator.LEFT_TO_RIGHT);
        }
    };
    private void rebuildLists() {
        // Replaced with an empty list before the adapter is created, so it holds nothing from an
        // earlier build of this page.
        Music.allAidViewList = new ArrayList<>();

        soundAidListAdapter = new SoundListAdapter(getActivity(), Music.aidPlaylist);
        aidList.setAdapter(soundAidListAdapter);
        Vars.setNewListViewHeight(aidList);

        rootView.post(new Runnable() {
            @Override
            public void run() {
                // После того как макет был обновлен и отрисован
                int halfHeight = (int)(scroll.getHeight() / 2f);
                // Centres the stored offset. With an 800 px scroll view and Vars.soundAidScroll
                // 1200, it scrolls to 800, putting 1200 at mid-height. A negative target is
                // clamped by ScrollView to the top.
                scroll.scrollTo(0, Vars.soundAidScroll - halfHeight);
                // Runs in the same posted block, so the rows are laid out by then.
                Music.selectNewAidSoundLine();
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
