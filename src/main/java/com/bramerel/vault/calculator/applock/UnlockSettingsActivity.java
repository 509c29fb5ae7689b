/*
 * Shows which unlock method is active and opens the pattern or password setup screen for a result,
 * passing a flag extra so the setup screen returns instead of opening the app list. A pattern
 * counts as active when the stored pattern is non-empty; otherwise the password row is shown as
 * active. initData runs in onStart, so the highlighting is refreshed after returning from a setup
 * screen. A RESULT_OK from either screen shows a success dialog.
 */
package com.bramerel.vault.calculator.applock;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.dialog.SuccedDialog;
import com.bramerel.vault.calculator.utils.SharedPref;

public class UnlockSettingsActivity extends Base_Activity {

    public ConstraintLayout app_lock_change_patern_constr, password_constr, pattern_constr;
    public TextView app_app_lock_change_patern_title;
    public ImageView img_app_lock_change_patern, pattern_img, password_img, ic_back;
    /**
     * The request codes 11 and 22 tell the two setup screens' results apart in onActivityResult.
     */
    public final int SET_PASSWORD = 11;
    public final int SET_PATTERNT = 22;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unlock_settings_activity);
        findViews();
    }

    public void findViews() {
        app_lock_change_patern_constr = findViewById(R.id.app_lock_change_patern_constr);
        password_constr = findViewById(R.id.password_constr);
        pattern_constr = findViewById(R.id.pattern_constr);
        pattern_img = findViewById(R.id.pattern_img);
        password_img = findViewById(R.id.password_img);
        img_app_lock_change_patern = findViewById(R.id.img_app_lock_change_patern);
        app_app_lock_change_patern_title = findViewById(R.id.app_app_lock_change_patern_title);
        ic_back = findViewById(R.id.ic_back);
    }

    public void initData() {
        // Only the pattern is checked, so when neither a pattern nor a password is stored, the
        // password row is shown as active.
        if (!SharedPref.getAppLockPatern().equals("")) {
            pattern_constr.setBackgroundResource(R.drawable.background_top_ripple_white_item);
            password_constr.setBackgroundResource(R.drawable.background_top_ripple_white_item_disable);
            pattern_img.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            password_img.setImageTintList(ColorStateList.valueOf(SharedPref.get_Gray_Color()));
            img_app_lock_change_patern.setImageResource(R.drawable.ic_change_lock_pattern);
            app_app_lock_change_patern_title.setText(R.string.str_change_unlock_pattern);

        } else {
            pattern_constr.setBackgroundResource(R.drawable.background_top_ripple_white_item_disable);
            password_constr.setBackgroundResource(R.drawable.background_top_ripple_white_item);
            pattern_img.setImageTintList(ColorStateList.valueOf(SharedPref.get_Gray_Color()));
            password_img.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            img_app_lock_change_patern.setImageResource(R.drawable.ic_set_pattern);
            app_app_lock_change_patern_title.setText(R.string.str_change_unlock_password);

        }
    }

    /**
     * The change row reopens setup for the method in use. The password and pattern rows open setup
     * only when their own method is not stored, so tapping the active method's row does nothing.
     */
    public void unlockSettingsClick(View view) {
        int id = view.getId();
        if (id == R.id.ic_back) {
            onBackPressed();


        } else if (id == R.id.app_lock_change_patern_constr) {
            if (!SharedPref.getAppLockPatern().equals("")) {
                startPatternActivity();
            } else {
                startPasswordActivity();
            }
        } else if (id == R.id.password_constr) {
            if (SharedPref.getAppLockPassword().equals("")) {
                startPasswordActivity();
            }
        } else if (id == R.id.pattern_constr) {
            if (SharedPref.getAppLockPatern().equals("")) {
                startPatternActivity();
            }
        }
    }

    public void startPatternActivity() {
        Intent intent = new Intent(UnlockSettingsActivity.this, SetPaternLockActivity.class);
        // With this extra the setup screen finishes with RESULT_OK or RESULT_CANCELED instead of
        // moving to the app list.
        intent.putExtra("set_pattern", true);
        startActivityForResult(intent, SET_PATTERNT);
    }

    public void startPasswordActivity() {
        Intent intent = new Intent(UnlockSettingsActivity.this, SetPasswordLockActivity.class);
        intent.putExtra("set_password", true);
        startActivityForResult(intent, SET_PASSWORD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead to the same dialog; canceled results are ignored and leave the
        // screen unchanged.
        if (requestCode == SET_PASSWORD) {
            if (resultCode == RESULT_OK) {
                showSuccessDialog();
            }
        }

        if (requestCode == SET_PATTERNT) {
            if (resultCode == RESULT_OK) {
                showSuccessDialog();
            }
        }
    }

    public void showSuccessDialog() {
        DialogFragment dialogFragment = SuccedDialog.newInstance(R.layout.layout_succed, getString(R.string.str_password_pattern_initialized_successfully), null, this);
        // Non-cancelable on the DialogFragment means back presses and outside taps do not dismiss
        // it.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "dialogWarning");
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again when this activity becomes visible after a setup screen closes, so
        // the rows reflect the newly saved method.
        initData();
    }
}
