// Stand-in for the Lingver library (not served by any registry): keeps the app's chosen locale in
// SharedPreferences and applies it to the context's Configuration.
package com.yariksoffice.lingver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Lingver {

    private static final String PREFS = "lingver_locale";
    private static Lingver instance;

    private Lingver() {
    }

    public static synchronized Lingver getInstance() {
        if (instance == null) {
            instance = new Lingver();
        }
        return instance;
    }

    /** Stores language (a tag such as "de" or "pt-BR") and applies it to the context and its app. */
    public void setLocale(Context context, String language) {
        prefs(context).edit().putString("language", language).putBoolean("follow_system", false).apply();
        apply(context, Locale.forLanguageTag(language.replace('_', '-')));
    }

    /** Forgets the chosen language and applies the system locale again. */
    public void setFollowSystemLocale(Context context) {
        prefs(context).edit().remove("language").putBoolean("follow_system", true).apply();
        apply(context, Resources.getSystem().getConfiguration().getLocales().get(0));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        Context app = context.getApplicationContext();
        for (Context c : app != null && app != context ? new Context[]{context, app} : new Context[]{context}) {
            Resources res = c.getResources();
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
