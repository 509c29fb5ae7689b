/*
 * Turns the language saved under locale_language into a Locale, using a map of supported language
 * tags built on first use.
 */
package com.bramerel.vault.calculator.utils;

import android.content.Context;
import android.os.LocaleList;

import com.bramerel.vault.calculator.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class LangUtils {

    /**
     * Taken once at class load from the first entry of the system locale list.
     */
    public static final Locale sDefaultLocale = LocaleList.getDefault().get(0);

    public static Map<String, Locale> sLocaleMap;

    public static Locale getLocaleByLanguage(final Context context) {
        final String language = SharedPref.getString("locale_language");
        // Built on the first call only. The auto entry maps to the system default rather than to a
        // parsed tag.
        if (sLocaleMap == null) {
            final String[] supportedLanguages = context.getResources()
                    .getStringArray(R.array.languages_key);
            sLocaleMap = new HashMap<>(supportedLanguages.length);
            for (String lang : supportedLanguages) {
                if ("auto".equals(lang)) {
                    sLocaleMap.put("auto", sDefaultLocale);
                } else {
                    sLocaleMap.put(lang, Locale.forLanguageTag(lang));
                }
            }
        }
        final Locale locale = sLocaleMap.get(language);
        // A missing or unsupported saved value falls back to the system default.
        return locale != null ? locale : sDefaultLocale;
    }
}
