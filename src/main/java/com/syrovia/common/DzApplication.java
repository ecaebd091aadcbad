/*
 * Keeps the running Application in a static field once onCreate runs, so static helpers elsewhere
 * can reach the context and the current language without being handed one.
 */
package com.syrovia.common;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

/**
 * The app's Application: gives static helpers the app context.
 */
public class DzApplication extends Application
{
    public enum Language
    {
        ENGLISH,
        OTHER,
    }

    private static DzApplication instance;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }

    public static Context getContext()
    {
        return instance;
    }

    public static Language getLanguage()
    {
        // Only the first locale of the configuration decides, and this may be called only after
        // onCreate has set instance.
        Locale locale = instance.getResources().getConfiguration().getLocales().get(0);
        return "en".equals(locale.getLanguage()) ? Language.ENGLISH : Language.OTHER;
    }
}
