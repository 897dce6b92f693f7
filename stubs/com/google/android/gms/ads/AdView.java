// Stand-in for Google Mobile Ads' AdView: an empty banner view that keeps its settings; a requested ad
// stays loading, as no ad server answers here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize size) { adSize = size; }
    public void setAdUnitId(String id) { adUnitId = id; }
    public void setAdListener(AdListener listener) { adListener = listener; }
    public void loadAd(AdRequest request) { loading = true; }
    public boolean isLoading() { return loading; }
    public void resume() {}
    public void pause() {}
    public void destroy() {}
}
