// Stand-in for AppLovin MAX's MaxInterstitialAd: no ad service is reached here; it is never
// ready and every load reports failure.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {

    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoAdService.postLoadFailed(adUnitId, () -> listener);
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

    public void showAd(Activity activity) {
    }

    public void destroy() {
        listener = null;
    }
}
