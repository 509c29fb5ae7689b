// Stand-in for opoc's ContextUtils (not served by any registry): sets the app language on a
// context and tells whether a network connection is up.
package net.gsantner.opoc.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class ContextUtils {

    private final Context context;

    public ContextUtils(Context context) {
        this.context = context;
    }

    /** An empty or null language means the system locale; else a tag like "de", "pt-BR" or "pt-rBR". */
    @SuppressWarnings("deprecation")
    public void setAppLanguage(String androidLC) {
        Locale locale = androidLC == null || androidLC.isEmpty()
                ? Resources.getSystem().getConfiguration().getLocales().get(0)
                : Locale.forLanguageTag(androidLC.replace("-r", "-").replace('_', '-'));
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @SuppressWarnings("deprecation")
    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
