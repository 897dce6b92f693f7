package com.dranodex.smartcyclealarm.Helpers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dranodex.smartcyclealarm.advertising.Published_banner;

/**
 * Page with a banner in its adViewContainer. Lifecycle calls are passed on to the banner.
 */
public class BannerFragment extends Fragment {

    private Published_banner banner = new Published_banner();

    public void setBanner(View root, Activity activity) {
        banner.set_my_banner(root, activity);
    }

    /**
     * Needs setBanner first.
     */
    public int getBannerHeight() {
        return banner.getBannerHeight();
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.onresume_banner();
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.onpause_banner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        banner.ondestroy_banner();
    }
}
