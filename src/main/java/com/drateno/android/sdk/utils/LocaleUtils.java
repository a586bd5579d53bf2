/*
 * Reads, compares and applies the app's UI language, using the short code saved under the
 * Yodo1LocalLanguage preference key. restoreSavedLanguage and updateLocale change the default
 * locale and the resources configuration in place. The API 24+ path builds a separate
 * configuration context instead. getLocaleForCode maps the short codes to Locale values and falls
 * back to the current locale.
 */
package com.drateno.android.sdk.utils;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;

import java.util.Locale;

public class LocaleUtils {
    /**
     * Returns the context to use, e.g. from attachBaseContext; base itself below API 24.
     */
    public static Context applySavedLocale(Context base) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return wrapContextWithSavedLocale(base);
        }
        return base;
    }

    /**
     * Nothing changes when no language is saved; otherwise updateLocale applies it only if it
     * differs from the current language.
     */
    public static void restoreSavedLanguage(Application application) {
        String savedLanguage = YSharedPreferences.getString(application, "Yodo1LocalLanguage");
        YLog.i("Yodo1LocalLanguage", "userLocal:" + savedLanguage);
        if (!TextUtils.isEmpty(savedLanguage)) {
            YLog.i("Yodo1LocalLanguage", "onCreate ...userLocal : " + savedLanguage);
            updateLocale(application, savedLanguage);
        }
    }

    /**
     * On API 24+ the first entry of the configuration's locale list is the primary one; older
     * versions expose only the single locale field.
     */
    public static Locale getCurrentLocale(Context base) {
        Configuration configuration = base.getResources().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        YLog.i("Yodo1LocalLanguage", "getCurrentLocale:" + locale.getLanguage());
        return locale;
    }

    /**
     * Only the language part is compared and an empty code counts as not different; e.g. a saved
     * zh-hant against a current zh locale is different, since zh-hant is compared as a whole
     * string.
     */
    public static boolean isDifferentLanguage(Context context, String appLanguage) {
        return !TextUtils.isEmpty(appLanguage) && !getCurrentLocale(context).getLanguage().equals(appLanguage);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context wrapContextWithSavedLocale(Context base) {
        // Returns base unchanged when nothing is saved; the null check never fires for a saved
        // code, because unknown codes map to the current locale.
        String savedLanguage = YSharedPreferences.getString(base, "Yodo1LocalLanguage");
        if (!TextUtils.isEmpty(savedLanguage)) {
            Locale locale = getLocaleForCode(base, savedLanguage);
            if (locale != null) {
                Configuration configuration = base.getResources().getConfiguration();
                configuration.setLocale(locale);
                configuration.setLocales(new LocaleList(locale));
                return base.createConfigurationContext(configuration);
            }
        }
        return base;
    }

    public static void updateLocale(Context context, String language) {
        // The target Locale is resolved before the comparison; only when languages differ does it
        // become the default locale and get written into the resources through
        // updateConfiguration.
        Locale locale = getLocaleForCode(context, language);
        if (isDifferentLanguage(context, language)) {
            Locale.setDefault(locale);
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            resources.updateConfiguration(config, dm);
            YLog.i("Yodo1LocalLanguage", "updateLocale:" + locale.getLanguage());
        }
    }

    public static Locale getLocaleForCode(Context context, String code) {
        // A null code throws, since this switches on a String; matching is exact, so de and fr
        // carry a country (Germany, France) while es, pt, ru, tr, in and ar get language-only
        // locales.
        switch (code) {
            case "zh":
                return Locale.SIMPLIFIED_CHINESE;
            case "zh-hant":
                return Locale.TRADITIONAL_CHINESE;
            case "en":
                return Locale.ENGLISH;
            case "it":
                return Locale.ITALIAN;
            case "de":
                return Locale.GERMANY;
            case "es":
                return new Locale("es");
            case "pt":
                return new Locale("pt");
            case "fr":
                return Locale.FRANCE;
            case "ja":
                return Locale.JAPANESE;
            case "ko":
                return Locale.KOREAN;
            case "ru":
                return new Locale("ru");
            case "tr":
                return new Locale("tr");
            case "in":
                return new Locale("in");
            case "ar":
                return new Locale("ar");
            default:
                return getCurrentLocale(context);
        }
    }
}
