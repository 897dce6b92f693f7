/*
 * Puts an AdMob banner into a screen's ad container and forwards lifecycle calls to it.
 * set_my_banner must run first: it builds the banner through the shared Admob factory, adds a
 * listener, then attaches and loads it; the pause, resume and destroy calls do nothing before
 * then.
 */
package com.dranodex.smartcyclealarm.advertising;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.R;

public class Published_banner {

	private RelativeLayout adViewContainer;
	private AdView admob_ads;

	public void set_my_banner(View view, final Context context) {
		adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
		// Clearing first means calling set_my_banner again replaces the old banner instead of
		// stacking a second one.
		adViewContainer.removeAllViews();

		admob_ads = Admob.getInstance().getBanner(context, Vars.textFromRes(R.string.admob_key_banner));
		admob_ads.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Restores wrap-content height, since the factory gave the view zero height, so
				// the banner only shows after a successful load.
				RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				admob_ads.setLayoutParams(bannerParams);
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}
		});
		add_my_banner();
	}

	private void add_my_banner() {
		adViewContainer.addView(admob_ads);
		admob_ads.loadAd(new AdRequest.Builder().build());
	}


	public int getBannerHeight() {
		return adViewContainer.getHeight();
	}


	public void onresume_banner() {
		if (admob_ads != null) admob_ads.resume();
	}

	public void onpause_banner() {
		if (admob_ads != null) admob_ads.pause();
	}

	public void ondestroy_banner() {
		try {
			if (admob_ads != null) admob_ads.destroy();
		} catch (Exception ignore) {}
	}
}
