// Stand-in helper for the AppLovin MAX ad classes (no AppLovin counterpart): no ad service is
// reached here, so every load fails.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.function.Supplier;

final class NoAdService {

    private static final MaxError NO_AD_SERVICE = new MaxError() {
        @Override
        public String getMessage() {
            return "No ad service is available here";
        }

        @Override
        public String getMediatedNetworkErrorMessage() {
            return "none";
        }
    };

    private NoAdService() {
    }

    /**
     * Reports onAdLoadFailed later on the main thread, never inside loadAd. The listener is read
     * when the report runs, so one cleared by setListener(null) or destroy() gets nothing.
     */
    static void postLoadFailed(final String adUnitId, final Supplier<? extends MaxAdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxAdListener current = listener.get();
            if (current != null) {
                current.onAdLoadFailed(adUnitId, NO_AD_SERVICE);
            }
        });
    }
}
