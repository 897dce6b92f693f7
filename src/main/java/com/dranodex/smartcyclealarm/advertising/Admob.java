/*
 * Holds one shared factory object that builds AdMob banner views. The banner getter returns a new,
 * horizontally centred smart-banner AdView carrying the given ad unit id; the caller must add it
 * to a layout and load it.
 */
package com.dranodex.smartcyclealarm.advertising;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Admob {

    private static Admob admob = new Admob();

    private Admob() {}        // private constructor, single shared instance

    public static Admob getInstance() {
        return admob;           // shared instance, no new objects created per call
    }

    // Interstitials are not created here.
    public InterstitialAd getInterstitial(Context context, Activity activity) {
        return null;
    }

    // Create the BANNER.
    public AdView getBanner(Context context, String admobId) {

        AdView adView = new AdView(context);
        // Height starts at zero so the banner takes no vertical space until a caller resizes it,
        // as Published_banner does once an ad loads.
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 0);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(bannerParams);

        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(admobId);
        return adView;
    }

}
