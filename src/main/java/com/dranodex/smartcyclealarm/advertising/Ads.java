package com.dranodex.smartcyclealarm.advertising;

import android.widget.RelativeLayout;

import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Vars;

public class Ads {

    public static int interLastTime;                                   // put the last time you called an interstitial
    public static int interCurrentTime;                                // put the current time you are calling an interstitial
    public static int interShowDelay = 300;       // set the time to wait to show another interstitial

    public static RelativeLayout adViewContainer;
    public static boolean testMode = false;

    /**
     * Copied once when the class loads, so later changes to Vars.screenshot are not seen here.
     */
    public static boolean hideAds = Vars.screenshot;

    public static AM_Inter am_inter;

    public static void init() {
        am_inter = new AM_Inter();

        interLastTime = 0;
        interCurrentTime = 0;
    }

    public static void showInterstitial() {
        interCurrentTime = DB.getShortNow();

        // show only if nothing was shown yet or the delay since the last one has passed
        if (!hideAds && ( interLastTime == 0 || interCurrentTime > (interLastTime + interShowDelay))) {
            interLastTime = interCurrentTime;
            boolean isAM = am_inter.isLoaded();
            // SHOW INTERSTITIAL FROM OTHER ADVERTISING PLACES (AM ADS)
            if (isAM)           am_inter.show();
            else                interLastTime = 0;
            if (!isAM)          am_inter.requestNewInterstitial();
        }
    }
}
