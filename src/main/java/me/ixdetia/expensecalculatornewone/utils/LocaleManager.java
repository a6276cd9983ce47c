/*
 * Applies the app's chosen language to a Context and remembers that choice in SharedData.
 * setNewLocale persists a language and then rebuilds resources for it. setLocale reapplies
 * whatever was last persisted, falling back to SharedData's default key. updateResources picks one
 * of three ways to apply the locale, based on the platform level, and returns the Context callers
 * should use from then on.
 */
package me.ixdetia.expensecalculatornewone.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.RequiresApi;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class LocaleManager {

    public static final String LANGUAGE_ENGLISH = "en";

    private static final String LANGUAGE_BANGLA_CODE = "bn";
    private static final String LANGUAGE_MALAY_CODE = "ms";
    private static final String LANGUAGE_HINDI_CODE= "hi";

    private SharedData prefs;

    public LocaleManager(Context context) {
        prefs = new SharedData(context);
    }

    public static Locale getLocale(Resources res) {
        Configuration config = res.getConfiguration();
        // Reads the primary locale: the first entry of the locale list on N and later, or the
        // single locale field before that.
        return Utility.isAtLeastVersion(Build.VERSION_CODES.N) ? config.getLocales().get(0) : config.locale;
    }

    @SuppressLint("ApplySharedPref")
    private void persistLanguage(String language) {
        prefs.setKeyForLanguage(language);
        prefs.save();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void setLocaleForApi24(Configuration config, Locale target) {
        // The LinkedHashSet keeps target first, drops repeats and keeps the system order after it.
        // For example, target en with defaults [fr, en] yields [en, fr].
        Set<Locale> set = new LinkedHashSet<>();
        set.add(target);

        LocaleList all = LocaleList.getDefault();
        for (int i = 0; i < all.size(); i++) {
            set.add(all.get(i));
        }

        Locale[] locales = set.toArray(new Locale[set.size()]);
        config.setLocales(new LocaleList(locales));
    }

    private Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources res = context.getResources();
        // Working on a copy leaves the Resources' own configuration untouched on the branches that
        // build a new context.
        Configuration config = new Configuration(res.getConfiguration());

        if (Utility.isAtLeastVersion(Build.VERSION_CODES.N)) {
            setLocaleForApi24(config, locale);
            context = context.createConfigurationContext(config);
        } else if (Utility.isAtLeastVersion(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
            // On the oldest branch the Resources are changed in place, and the original context is
            // returned unchanged.
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return context;
    }

    public String getLanguage( ) {
        return prefs.getKeyForLanguage();
    }

    public Context setLocale(Context c) {
        return updateResources(c, getLanguage());
    }

    public Context setNewLocale(Context c, String language) {
        persistLanguage(language);
        return updateResources(c, language);
    }
}
