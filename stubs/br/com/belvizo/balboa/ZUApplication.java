/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa;

import android.app.Application;
import android.content.Context;

/**
 * Base application: keeps the language shown and the application context for the managers.
 */
public class ZUApplication extends Application {

    public static String mLanguage;

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
