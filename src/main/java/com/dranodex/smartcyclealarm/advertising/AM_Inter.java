package com.dranodex.smartcyclealarm.advertising;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.R;

/**
 * AdMob interstitial used by Ads.showInterstitial. The first ad is requested on creation.
 */
public class AM_Inter {

    private InterstitialAd interstitial;

    public AM_Inter() {
        interstitial = new InterstitialAd(Vars.mainActivityContext);
        // The app names no interstitial key, so the banner key is used.
        interstitial.setAdUnitId(Vars.textFromRes(R.string.admob_key_banner));
        requestNewInterstitial();
    }

    public boolean isLoaded() {
        return interstitial.isLoaded();
    }

    public void show() {
        if (interstitial.isLoaded()) interstitial.show();
    }

    public void requestNewInterstitial() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
