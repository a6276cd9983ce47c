/*
 * Holds the running Application as a static singleton, applies the saved locale before the base
 * context is attached and again on configuration changes, starts the ad SDK on a background
 * thread, and schedules or cancels one delayed notification job. The localeManager created in
 * attachBaseContext must exist before onConfigurationChanged uses it.
 */
package me.ixdetia.expensecalculatornewone.app;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.facebook.ads.AdSettings;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.ixdetia.expensecalculatornewone.utils.LocaleManager;
import me.ixdetia.expensecalculatornewone.utils.NotificationWorker;

public class ExpenseApplication extends MultiDexApplication {

    /**
     * Set in the constructor, so getInstance fails only if called before the framework builds the
     * application.
     */
    private static ExpenseApplication instance;
    public LocaleManager localeManager;
    public Boolean pinSaved = false;
    private static final String APPLOVIN_SDK_KEY =
            "YOUR_APPLOVIN_SDK_KEY";

    /**
     * Throws IllegalStateException instead of returning null when no instance exists yet.
     */
    public static ExpenseApplication getInstance() {
        if (instance == null)
            throw new IllegalStateException();
        return instance;
    }

    public ExpenseApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lme/ixdetia/expensecalculatornewone/app/ExpenseApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate();
        // Initialization is handed to a background thread, so onCreate returns without waiting for
        // it.
        initAppLovin();
    }

    /**
     * Set the application language when configuration is changed
     *
     * @param newConfig new configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relies on localeManager, which attachBaseContext creates before any configuration change
        // can reach the application.
        localeManager.setLocale(getApplicationContext());
    }

    /**
     * Setup the context before applying the required configuration/module
     * @param base The base context
     */
    @Override
    public void attachBaseContext(Context base) {
        // setLocale returns the context handed to super, so resources resolve in the chosen
        // language from the start.
        localeManager = new LocaleManager(base);
        super.attachBaseContext(localeManager.setLocale(base));
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    private void initAppLovin() {
        // The task shuts this executor down as its last step, so its single thread does not
        // outlive the initialization.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            AdSettings.setDataProcessingOptions(new String[0]);
            AppLovinSdkInitializationConfiguration.Builder initConfigBuilder =
                    AppLovinSdkInitializationConfiguration.builder(APPLOVIN_SDK_KEY, this);
            initConfigBuilder.setMediationProvider("max");
            AppLovinSdkInitializationConfiguration initConfig = initConfigBuilder.build();
            // The completion callback is empty, so nothing here reacts to initialization
            // finishing.
            AppLovinSdk.getInstance(this).initialize(initConfig, configuration -> { });
            executor.shutdown();
        });
    }

    public static void logApplovinError(MaxError error){
        Log.d("adsInfo", error.getMessage() + " from network: "
                + error.getMediatedNetworkErrorMessage());
    }

    public void createNotificationWorkerRequest(Context context){
        // Calling this now runs the worker 23 hours later; calling it again under REPLACE cancels
        // the pending request and restarts the 23-hour delay, so at most one is pending.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .setInitialDelay(23, TimeUnit.HOURS).addTag("notification").build();
        WorkManager.getInstance(context).enqueueUniqueWork("notification",
                ExistingWorkPolicy.REPLACE, workRequest);
    }

    public void cancelNotificationWorker(Context context){
        // Matches the tag set on the request above, so this stops that scheduled notification.
        WorkManager.getInstance(context).cancelAllWorkByTag("notification");
    }
}
