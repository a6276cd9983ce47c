/*
 * Shows a language picker only on first launch; otherwise it goes straight to MainActivity with no
 * transition animation. Tapping one of four language rows stores that code through SharedData,
 * clears the first-launch flag and switches the app locale through the application's locale
 * manager. MainActivity is then started after a short delay and this screen finishes. Every
 * context the screen uses is wrapped by the locale manager in attachBaseContext.
 */
package me.ixdetia.expensecalculatornewone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import me.ixdetia.expensecalculatornewone.R;
import me.ixdetia.expensecalculatornewone.app.ExpenseApplication;
import me.ixdetia.expensecalculatornewone.utils.SharedData;

public class LanguageSelectActivity extends AppCompatActivity {

    /**
     * Two-letter language codes, passed unchanged to SharedData and to the locale manager.
     */
    private static final String BANGLA_CODE = "bn";
    private static final String HINDI_CODE = "hi";
    private static final String ENGLISH_CODE = "en";
    private static final String MALAY_CODE = "ms";

    private void initView() {
        // The first-launch flag is cleared only in saveDataToPreferences, so the picker keeps
        // appearing on each start until a language is tapped.
        if (new SharedData(getApplicationContext()).isfirstLaunch()) {
            LinearLayout bn = findViewById(R.id.ll_bn);
            LinearLayout en = findViewById(R.id.ll_en);
            LinearLayout hi = findViewById(R.id.ll_hi);
            LinearLayout malay = findViewById(R.id.ll_malay);
            bn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveDataToPreferences(BANGLA_CODE);
                }
            });
            en.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveDataToPreferences(ENGLISH_CODE);
                }
            });
            hi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveDataToPreferences(HINDI_CODE);
                }
            });
            malay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveDataToPreferences(MALAY_CODE);
                }
            });
        } else {
            // Returning users never see the picker; overridePendingTransition(0,0) after finish
            // turns off the exit and enter animations, so the switch is not visible.
            startActivity(new Intent(LanguageSelectActivity.this, MainActivity.class));
            finish();
            overridePendingTransition(0,0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must provide ll_bn, ll_en, ll_hi and ll_malay, which initView looks up on
        // first launch.
        setContentView(R.layout.dialog_language);
        initView();
    }

    private void saveDataToPreferences(String languageCode) {
        SharedData sharedData = new SharedData(getApplicationContext());
        sharedData.setKeyForLanguage(languageCode);
        sharedData.setfirstLaunch(false);
        sharedData.save();
        // Runs after the choice is stored, so tapping the Malay row switches the locale to "ms".
        ExpenseApplication.getInstance().localeManager.setNewLocale(getApplicationContext(), languageCode);

        // MainActivity starts 500 ms after the tap, once the new locale has been set. A further
        // tap within that time starts nothing more once this screen is finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                startActivity(new Intent(LanguageSelectActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(0,0);
            }
        }, 500);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Runs before onCreate, so this screen's strings already come from the saved locale.
        super.attachBaseContext(ExpenseApplication.getInstance().localeManager.setLocale(base));
    }
}
