/*
 * Builds a Context whose resources use a chosen language code. switchLanguage maps each known code
 * to a Locale and applies it to the application's Configuration. "auto" and any unknown code fall
 * back to the system locale. On API 24 and above, that fallback is deFaultLocale: it is read at
 * class load from the first LocaleList entry and can be replaced through setLocaleList.
 */
package com.torsavik.gosun.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Assigned at class load only on API 24+, or later by setLocaleList. Below 24 it stays null
     * unless set, and the fallback uses Locale.getDefault instead.
     */
    private static Locale deFaultLocale;

    static {
        if (Build.VERSION.SDK_INT >= 24){
            deFaultLocale = LocaleList.getDefault().get(0);
        }
    }

    public static void setLocaleList(Locale locale){
        deFaultLocale = locale;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Context switchLanguage(Context context, String language) {
        Resources resources = context.getApplicationContext().getResources();
        Configuration config = resources.getConfiguration();

        // Any code not listed, such as "ja", behaves exactly like "auto".
        switch (language){
            case "auto":
                if (Build.VERSION.SDK_INT < 24){
                    config.setLocale(Locale.getDefault());
                }else {
                    config.setLocale(deFaultLocale);
                }
                break;
            case "zh":
                config.setLocale(Locale.CHINESE);
                break;
            case "en":
                config.setLocale(Locale.ENGLISH);
                break;
            case "de":
                config.setLocale(Locale.GERMAN);
                break;
            case "fr":
                // Only fr uses a locale with a country (FR); the other fixed codes are
                // language-only.
                config.setLocale(Locale.FRANCE);
                break;
            case "es":
                // Locale lowercases language codes, so "ES" and "NL" become "es" and "nl".
                config.setLocale(new Locale("ES"));
                break;
            case "nl":
                config.setLocale(new Locale("NL"));
                break;
            case "it":
                config.setLocale(Locale.ITALIAN);
                break;
            default:
                if (Build.VERSION.SDK_INT < 24){
                    config.setLocale(Locale.getDefault());
                }else {
                    config.setLocale(deFaultLocale);
                }
                break;
        }

        // createConfigurationContext needs API 17, hence the TargetApi annotation. The caller has
        // to use the returned context, because the one passed in is not switched.
        context = context.createConfigurationContext(config);
        return context;
    }
}
