// Stand-in for AppLovin MAX's MaxAdView: no ad service is reached here; it is an empty view whose
// every load reports failure.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoAdService.postLoadFailed(adUnitId, () -> listener);
    }

    public void stopAutoRefresh() {
    }

    public void startAutoRefresh() {
    }

    public void destroy() {
        listener = null;
    }
}
