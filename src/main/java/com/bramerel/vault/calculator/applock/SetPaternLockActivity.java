/*
 * Runs a two-draw pattern setup, and it works only once isAccessGranted returns true; until then
 * it opens the usage-access settings screen. Each time the screen resumes with access,
 * checkPatternStatus runs again, re-reading the extras and re-attaching the pattern listener. The
 * first valid pattern is kept in temp_pattern, and the second must match it exactly. A match saves
 * the pattern through SharedPref and removes the password, then either returns RESULT_OK
 * (set_pattern extra) or opens the app list and finishes.
 */
package com.bramerel.vault.calculator.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.itsxtt.patternlock.PatternLockView;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.CustomConstraitLayout;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.util.ArrayList;

public class SetPaternLockActivity extends Base_Activity {

    public Context ctx;
    public PatternLockView mPatternLockView;
    public ImageView backBtn;
    public ConstraintLayout status_constr;
    public CustomConstraitLayout first_status_constr, second_status_constr;
    public TextView draw_title;
    public String app_package = "";
    /**
     * String form of the first accepted pattern; it is empty until one is drawn and survives trips
     * to the settings screen, since only this activity instance holds it.
     */
    public String temp_pattern = "";
    public boolean set_pattern = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_set_pattern_lock_activity);
        ctx = this;

        findViews();

        checkPatternStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch with access already granted, onCreate and onResume both call
        // checkPatternStatus, so the extras are read and the listener attached twice.
        if (isAccessGranted()) {
            checkPatternStatus();
        }
    }

    public void findViews() {

        backBtn = findViewById(R.id.back_btn);
        status_constr = findViewById(R.id.status_constr);
        first_status_constr = findViewById(R.id.first_status_constr);
        second_status_constr = findViewById(R.id.second_status_constr);
        draw_title = findViewById(R.id.draw_title);
        mPatternLockView = findViewById(R.id.pattern_lock_view);

        // temp_pattern is always empty when findViews runs from onCreate, so the second status
        // starts disabled.
        if (temp_pattern.equals("")) {
            second_status_constr.setEnabled(false);
        } else {
            second_status_constr.setEnabled(true);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A caller waiting for a result gets RESULT_CANCELED; otherwise normal back
                // navigation applies.
                if (set_pattern) {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });

    }

    public void checkPatternStatus() {
        // Without usage access the settings screen opens and no listener is attached. The pattern
        // view then does nothing until access is granted and the screen resumes, and set_pattern
        // stays false until then, so back calls onBackPressed.
        if (!isAccessGranted()) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } else {
            if (getIntent().getExtras() != null) {
                app_package = getIntent().getStringExtra("app_package");
                set_pattern = getIntent().getBooleanExtra("set_pattern", false);
            }

            mPatternLockView.setOnPatternListener(new PatternLockView.OnPatternListener() {
                @Override
                public void onStarted() {
                    Log.d(getClass().getName(), "Pattern drawing started");
                    // Each new drawing restores the normal title color and prompt, clearing any
                    // red error left by the previous attempt.
                    if (SharedPref.get_Theme() == R.style.ThemeLight) {
                        draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.black_dark));
                    } else {
                        draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.title_text_color));
                    }
                    draw_title.setText(getString(R.string.draw_your_pattern));
                }

                @Override
                public void onProgress(@NonNull ArrayList<Integer> progressPattern) {

                }

                @Override
                public boolean onComplete(@NonNull ArrayList<Integer> pattern) {

                    // Patterns are compared and stored as the string that BaseUtils builds from
                    // the list of dot indices.
                    String pat = BaseUtils.getInstance().arrayToString(pattern);

                    // The length check runs before the temp_pattern check, so a pattern of fewer
                    // than four dots is never taken as the first pattern.
                    if (pattern.size() < 4) {
                        draw_title.setText(getString(R.string.no_enough_4_dots));
                        draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.main_red_color));
                        return false;
                    } else if (temp_pattern.equals("")) {
                        temp_pattern = pat;
                        second_status_constr.setEnabled(true);
                        draw_title.setText(R.string.draw_a_pattern_again_compare);
                        return true;
                    } else if (temp_pattern.equals(pat)) {

                        // Saving a pattern removes the password, mirroring the password screen, so
                        // only one unlock method stays stored.
                        SharedPref.setAppLockPatern(pat);
                        SharedPref.removeAppLockPassword();

                        if (set_pattern) {
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            Intent intent = new Intent(ctx, ListOfAppsActivity.class);
                            startActivity(intent);
                            // Unlike the password screen, this path finishes the activity after
                            // opening the app list.
                            finish();
                        }

                        return true;
                    } else {
                        // The first pattern is kept on a mismatch, so later attempts are still
                        // compared against it.
                        draw_title.setText(R.string.pterns_not_equals_pattern);
                        draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.main_red_color));
                        return false;
                    }

                }

            });
        }

    }

}
