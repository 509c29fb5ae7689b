/*
 * Loads the preference screen from an XML resource and wires click handling for two entries: one
 * opens the privacy policy through PhUtils, the other asks for confirmation in a dialog and, on
 * OK, clears browser private data through BrowserProperties using a freshly created WebView.
 */
package com.bramerel.vault.calculator.browser.newbrowser.settings;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.browser.realBrowser.browser.BrowserProperties;
import com.bramerel.vault.calculator.utils.PhUtils;

public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        Preference clearcookiescache = findPreference("clear_cookies_cache");
        // A Preference holds a single click listener, so this no-op one is replaced when the same
        // key gets its listener below.
        clearcookiescache.setOnPreferenceClickListener(preference -> true);
        Preference privacypolicy = findPreference("privacy_policy");
        privacypolicy.setOnPreferenceClickListener(preference -> {
            PhUtils.showPrivacyPolicy(requireActivity());
            return true;
        });
        Preference ccc = findPreference("clear_cookies_cache");
        ccc.setOnPreferenceClickListener(preference -> {

            final TextView message = new TextView(getActivity());

            message.setText("");
            message.setTypeface(Typeface.DEFAULT_BOLD);
            message.setTextSize(20);
            message.setGravity(Gravity.CENTER_HORIZONTAL);
            // The bold, centered TextView built above becomes the dialog body through setView.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme)
                    .setTitle(getString(R.string.clearcookiestitle))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only when OK is pressed; Cancel has a null listener, so it just
                            // closes the dialog without clearing anything.
                            BrowserProperties.clearPrivateData(new WebView(requireContext()));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setView(message);
            builder.show();
            // Returning true marks the click as handled.
            return true;
        });
    }
}
