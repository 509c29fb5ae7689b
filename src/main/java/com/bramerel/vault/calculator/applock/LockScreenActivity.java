/*
 * onCreate binds the layout's views, and showApp then fills in the name and icon of the package
 * named in the intent. The input mode is chosen once: a non-empty saved pattern makes the pattern
 * view the only input; otherwise the PIN field is used. A match in either mode calls unlock, which
 * records app_package in AppLockService.unlockedPackage before the screen goes away; a mismatch
 * only turns the title into an error message. onNewIntent reuses the same instance for another
 * locked app by refreshing app_package and its display, without choosing the mode again.
 */
package com.bramerel.vault.calculator.applock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.itsxtt.patternlock.PatternLockView;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.applock.service.AppLockService;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.util.ArrayList;

/**
 * Shown by AppLockService over a locked app. It asks for the pattern or the PIN that
 * SetPasswordPatternActivity saved; the right one lets the app through, back goes to the home
 * screen.
 */
public class LockScreenActivity extends AppCompatActivity {

    /**
     * Kept across intents: an intent without app_package leaves the previous value, so unlock
     * credits the last app shown.
     */
    public String app_package = "";
    public ImageView lock_app_icon;
    public TextView lock_app_name, lock_title;
    public PatternLockView lock_pattern_view;
    public PinEntryEditText lock_pin_entry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);

        lock_app_icon = findViewById(R.id.lock_app_icon);
        lock_app_name = findViewById(R.id.lock_app_name);
        lock_title = findViewById(R.id.lock_title);
        lock_pattern_view = findViewById(R.id.lock_pattern_view);
        lock_pin_entry = findViewById(R.id.lock_pin_entry);

        showApp(getIntent());

        // The pattern takes precedence whenever one is saved, even if a PIN is saved as well.
        if (!SharedPref.getAppLockPatern().equals("")) {
            lock_title.setText(R.string.draw_your_pattern);
            lock_pattern_view.setVisibility(View.VISIBLE);
            lock_pin_entry.setVisibility(View.GONE);
            lock_pattern_view.setOnPatternListener(new PatternLockView.OnPatternListener() {
                @Override
                public void onStarted() {
                    // Starting a new pattern resets the colour and text that showError set.
                    lock_title.setTextColor(ContextCompat.getColor(LockScreenActivity.this, R.color.dark_main_text_color));
                    lock_title.setText(R.string.draw_your_pattern);
                }

                @Override
                public void onProgress(ArrayList<Integer> progressPattern) {
                }

                @Override
                public boolean onComplete(ArrayList<Integer> pattern) {
                    // The drawn cell indices become a string through BaseUtils, which is then
                    // compared with the saved string, so both sides must use the same format; true
                    // is returned only on a match.
                    if (BaseUtils.getInstance().arrayToString(pattern).equals(SharedPref.getAppLockPatern())) {
                        unlock();
                        return true;
                    }
                    showError(R.string.wrong_pattern);
                    return false;
                }
            });
        } else {
            lock_title.setText(R.string.enter_your_pin);
            lock_pattern_view.setVisibility(View.GONE);
            lock_pin_entry.setVisibility(View.VISIBLE);
            lock_pin_entry.setOnPinEnteredListener(pin -> {
                // Compared as text, so leading zeros count.
                if (pin.toString().equals(SharedPref.getAppLockPassword())) {
                    unlock();
                } else {
                    // Clearing the field lets the user type a fresh PIN from the start.
                    lock_pin_entry.setText("");
                    showError(R.string.wrong_pin);
                }
            });
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showApp(intent);
    }

    public void showApp(Intent intent) {
        if (intent.getStringExtra("app_package") != null) {
            app_package = intent.getStringExtra("app_package");
        }
        lock_app_name.setText(SharedPref.getAppLockName(app_package));
        try {
            // A package the package manager can't find falls back to the generic lock icon instead
            // of failing.
            lock_app_icon.setImageDrawable(getPackageManager().getApplicationIcon(app_package));
        } catch (PackageManager.NameNotFoundException e) {
            lock_app_icon.setImageResource(R.drawable.ic_lock_app);
        }
    }

    public void showError(int message) {
        lock_title.setText(message);
        lock_title.setTextColor(ContextCompat.getColor(this, R.color.errorColor));
    }

    /**
     * Lets the locked app through until another app comes to the front, and steps aside for it.
     */
    public void unlock() {
        // Recorded before the screen goes away; moveTaskToBack then sends this task behind the app
        // it was covering.
        AppLockService.unlockedPackage = app_package;
        moveTaskToBack(true);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the locked app: it starts the home screen as a new task and ends
        // this screen.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }
}
