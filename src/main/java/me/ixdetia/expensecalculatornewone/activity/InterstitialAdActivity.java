package me.ixdetia.expensecalculatornewone.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

import me.ixdetia.expensecalculatornewone.app.ExpenseApplication;
import me.ixdetia.expensecalculatornewone.utils.DataUtils;

/**
 * Loads an interstitial in onCreate and shows it as soon as it is ready. It loads another after
 * each hide or display failure, and retries failed loads with growing delays.
 */
public class InterstitialAdActivity extends AppCompatActivity implements MaxAdListener {

    private MaxInterstitialAd interstitialAd;
    private int retryAttempt;
    private final Handler handler = new Handler();

    @Override
    public void attachBaseContext(Context base) {
        // Wrap the base context with the stored locale so the resources of this activity use the
        // chosen language.
        super.attachBaseContext(ExpenseApplication.getInstance().localeManager.setLocale(base));
    }

    public void loadAd() {
        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);
        interstitialAd.setListener(this);

        // Load the first ad
        interstitialAd.loadAd();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAd();
        DataUtils.hideSoftInput(this);
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
        // Reset retry attempt
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
        // A successful load resets the backoff, so the next failure starts again at 2 seconds.
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {}

    @Override
    public void onAdHidden(final MaxAd ad) {
        // Interstitial Ad is hidden. Pre-load the next ad
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(final MaxAd ad) {}

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Retry with exponential backoff, capped at 64 seconds
        retryAttempt++;
        // The delay doubles with each failure and stops growing at attempt 6. For example, attempt
        // 1 waits 2 s, attempt 3 waits 8 s, and attempt 6 or later waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        // Interstitial ad failed to display. Load the next ad
        interstitialAd.loadAd();
    }

    @Override
    public void onDestroy() {
        // A retry still waiting would load the destroyed ad.
        handler.removeCallbacksAndMessages(null);
        // Guarded because interstitialAd is only assigned once loadAd has run.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
