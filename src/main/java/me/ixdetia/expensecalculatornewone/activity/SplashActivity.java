/*
 * Splash screen that applies the saved language, shows the build version and plays a one-shot
 * animation, then opens the next screen. onCreate sets the locale from the stored code through the
 * application's locale manager. An animator listener calls goInApp when the animation ends, and if
 * wiring up the views throws, goInApp runs at once instead. goInApp opens the language picker on
 * first launch and the main screen otherwise, finishing the splash either way, while onPause
 * cancels an animation that is still running.
 */
package me.ixdetia.expensecalculatornewone.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.safedk.android.utils.Logger;

import me.ixdetia.expensecalculatornewone.BuildConfig;
import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.app.ExpenseApplication;
import me.ixdetia.expensecalculatornewone.utils.SharedData;

public class SplashActivity extends AppCompatActivity {

    private LottieAnimationView animation_view;
    private static final String BANGLA_CODE = "bn";
    private static final String ENGLISH_CODE = "en";
    private static final String HINDI_CODE = "hi";
    private static final String MALAY_CODE = "ms";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Applies the stored language code before any view is looked up; setLanguage decides what
        // happens with an unknown code.
        setLanguage();

        animation_view = findViewById(R.id.animation_view);
        final AppCompatTextView tvSplash = findViewById(R.id.tvSplash);
        final TextView versionView = findViewById(R.id.tv_version);
        final AppCompatImageView splashImageView = findViewById(R.id.splashImage);
        try {
            versionView.setText(BuildConfig.VERSION_NAME + " v");
            // A repeat count of 0 plays the animation a single pass, so the end callback that
            // navigates comes after one run.
            animation_view.setRepeatCount(0);
            animation_view.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    goInApp();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } catch (Exception e) {
            // A failure while setting up the version text or the listener skips the animation and
            // navigates straight away, so a setup error does not leave the user on the splash.
            goInApp();
        }
    }


    /**
     * Picks the next screen from the first-launch flag in SharedData: first launch goes to
     * LanguageSelectActivity, later launches to MainActivity. finish() takes the splash off the
     * back stack so Back does not return to it, and overridePendingTransition(0, 0) turns off the
     * switch animation.
     */
    private void goInApp() {
        SharedData sharedData = new SharedData(getApplicationContext());
        if (sharedData.isfirstLaunch()) {
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this,
                    new Intent(this, LanguageSelectActivity.class));
            finish();
            overridePendingTransition(0, 0);
        } else {
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, new Intent(this, MainActivity.class));
            finish();
            overridePendingTransition(0, 0);
        }
    }


    /**
     * Reads the stored language code and hands it to the locale manager; the four known codes are
     * applied as they are, and any other value, such as "fr", falls back to Bangla.
     */
    private void setLanguage() {
        SharedData sharedData = new SharedData(getApplicationContext());
        String code = sharedData.getKeyForLanguage();

        switch (code) {
            case BANGLA_CODE:
                ExpenseApplication.getInstance().localeManager.setNewLocale(getApplicationContext(), BANGLA_CODE);
                break;

            case ENGLISH_CODE:
                ExpenseApplication.getInstance().localeManager.setNewLocale(getApplicationContext(), ENGLISH_CODE);
                break;

            case HINDI_CODE:
                ExpenseApplication.getInstance().localeManager.setNewLocale(getApplicationContext(), HINDI_CODE);
                break;

            case MALAY_CODE:
                ExpenseApplication.getInstance().localeManager.setNewLocale(getApplicationContext(), MALAY_CODE);
                break;

            default:
                ExpenseApplication.getInstance().localeManager.setNewLocale(getApplicationContext(), BANGLA_CODE);
                break;

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Only a running animation is cancelled, so pausing after it has finished does nothing
        // here.
        if (animation_view.isAnimating()) {
            animation_view.cancelAnimation();
        }
    }

    // Logs the call, then starts the activity if an intent is given
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
