/*
 * Lets the user choose and confirm an app-lock secret, either a drawn pattern or a 4-digit PIN,
 * selected with a spinner. Both layouts are inflated once in onCreate and swapped with
 * setContentView. After each swap, findViews rebinds the view fields, and the matching setup
 * (checkPatternStatus, or initPinButtons plus checkPin) attaches listeners. Entry runs in two
 * rounds that share tempPassword: the first accepted entry is stored there, and the second must
 * equal it. On a match, the secret is written to SharedPref and PrefsSelection, the other kind's
 * key is cleared, and the activity finishes with RESULT_OK.
 */
package com.bramerel.vault.calculator.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.itsxtt.patternlock.PatternLockView;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.CustomConstraitLayout;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.util.ArrayList;
import java.util.Objects;

public class SetPasswordPatternActivity extends Base_Activity implements View.OnClickListener {

    /**
     * Filled from the launching intent's "app_package" extra in checkPatternStatus; it stays empty
     * only when the intent carries no extras.
     */
    public String app_package = "";
    /**
     * Holds the first-round entry, either a pattern string or a PIN; empty means the user is still
     * on the first round. It is reset whenever the spinner switches mode.
     */
    public String tempPassword = "";
    public TextView draw_title, change_password_title;
    public ImageView backBtn;

    public PatternLockView mPatternLockView;

    public Spinner spin_pins;
    public CustomConstraitLayout first_status_constr, second_status_constr;
    public ConstraintLayout status_constr;
    public ImageView img_1_status;
    public TextView text_1_status;
    public Context context;

    /**
     * Position 0 shows the pattern layout and any other position shows the PIN layout. The spinner
     * listener compares against it to ignore a reselection of the current mode.
     */
    public int selectedSpinPosition = 0;

    public View pattertView, passwordView;

    public PinEntryEditText pinEntry;
    public ImageView delete_pin_button;
    public Button txt_0, txt_1, txt_2, txt_3, txt_4, txt_5, txt_6, txt_7, txt_8, txt_9, okButton;
    /**
     * Written by the PIN-entered callback and cleared on a mode switch or a failed confirm;
     * okButtonClick reads this value, not the text field.
     */
    public String pinCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent so that either view can be installed later by setContentView
        // when the spinner switches.
        pattertView = getLayoutInflater().inflate(R.layout.activity_set_patern_lock, null);
        passwordView = getLayoutInflater().inflate(R.layout.activity_set_password_lock_app, null);

        setContentView(pattertView);

        // Asks the system to dismiss a non-secure keyguard while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        context = this;

        findViews();
        // The pattern layout is shown first, matching selectedSpinPosition 0, so only the pattern
        // listener is attached at start.
        checkPatternStatus();
    }


    /**
     * Looks up ids in whichever layout is currently set, so ids missing from it leave null fields.
     * It must run again after every setContentView.
     */
    public void findViews() {

        pinEntry = findViewById(R.id.txt_pin_entry);
        status_constr = findViewById(R.id.status_constr);
        first_status_constr = findViewById(R.id.first_status_constr);
        draw_title = findViewById(R.id.draw_title);
        change_password_title = findViewById(R.id.change_password_title);

        // A null stored lock password changes the heading to the set-password wording.
        if (BaseUtils.getInstance().getLockPassword() == null) {
            change_password_title.setText(getString(R.string.set_app_password));
        }

        backBtn = findViewById(R.id.backBtn);
        spin_pins = findViewById(R.id.spin_pins);

        status_constr = findViewById(R.id.status_constr);
        first_status_constr = findViewById(R.id.first_status_constr);
        second_status_constr = findViewById(R.id.second_status_constr);
        img_1_status = findViewById(R.id.img_1_status);
        text_1_status = findViewById(R.id.text_1_status);
        draw_title = findViewById(R.id.draw_title);
        mPatternLockView = findViewById(R.id.patter_lock_view);

        // The status row mirrors the round. With tempPassword empty, the second step is disabled,
        // the check image is hidden and the first-step text is shown; once a first entry is
        // stored, the reverse holds. A mode switch clears tempPassword before calling this, so a
        // fresh layout always starts on round one.
        second_status_constr.setEnabled(!((tempPassword.equals("")) ? true : false));
        img_1_status.setVisibility((!((tempPassword.equals("")) ? true : false)) ? View.VISIBLE : View.INVISIBLE);
        text_1_status.setVisibility((((tempPassword.equals("")) ? true : false)) ? View.VISIBLE : View.INVISIBLE);

        // The position is applied without animation before the listener is attached.
        spin_pins.setSelection(selectedSpinPosition, false);
        spin_pins.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // This guard drops callbacks for the mode already shown, so an initial or repeated
                // selection does not reset the entry.
                if (selectedSpinPosition != position) {
                    selectedSpinPosition = position;
                    // Switching mode discards a half-finished first round, so a stored first
                    // pattern can never be confirmed with a PIN.
                    tempPassword = "";
                    pinCode = "";

                    if (selectedSpinPosition == 0) {
                        setContentView(pattertView);
                        findViews();
                        checkPatternStatus();

                    } else {
                        setContentView(passwordView);
                        findViews();
                        initPinButtons();
                        checkPin();

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                Log.d("parentView", "parentView");
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetPasswordPatternActivity.this, ListOfAppLockActivity.class);
                // Back finishes with RESULT_CANCELED and saves nothing.
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });

    }


    /**
     * Binds the ten digit buttons, delete and OK from the PIN layout to this activity's onClick
     * and tints them with the theme colour. The PIN layout must already be the content view.
     */
    public void initPinButtons() {


        delete_pin_button = findViewById(R.id.delete_pin_button);
        delete_pin_button.setOnClickListener(this);

        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);


        txt_0 = findViewById(R.id.txt_0);
        txt_1 = findViewById(R.id.txt_1);

        txt_0.setOnClickListener(SetPasswordPatternActivity.this);
        txt_1.setOnClickListener(SetPasswordPatternActivity.this);


        txt_2 = findViewById(R.id.txt_2);
        txt_2.setOnClickListener(SetPasswordPatternActivity.this);

        txt_3 = findViewById(R.id.txt_3);
        txt_3.setOnClickListener(SetPasswordPatternActivity.this);

        txt_4 = findViewById(R.id.txt_4);
        txt_4.setOnClickListener(SetPasswordPatternActivity.this);

        txt_5 = findViewById(R.id.txt_5);
        txt_5.setOnClickListener(SetPasswordPatternActivity.this);

        txt_6 = findViewById(R.id.txt_6);
        txt_6.setOnClickListener(SetPasswordPatternActivity.this);

        txt_7 = findViewById(R.id.txt_7);
        txt_7.setOnClickListener(SetPasswordPatternActivity.this);

        txt_8 = findViewById(R.id.txt_8);
        txt_8.setOnClickListener(SetPasswordPatternActivity.this);

        txt_9 = findViewById(R.id.txt_9);
        txt_9.setOnClickListener(SetPasswordPatternActivity .this);


        MainApp.getInstance().changeBackground(txt_0, true);
        MainApp.getInstance().changeBackground(txt_1, true);
        MainApp.getInstance().changeBackground(txt_2, true);
        MainApp.getInstance().changeBackground(txt_3, true);
        MainApp.getInstance().changeBackground(txt_4, true);
        MainApp.getInstance().changeBackground(txt_5, true);
        MainApp.getInstance().changeBackground(txt_6, true);
        MainApp.getInstance().changeBackground(txt_7, true);
        MainApp.getInstance().changeBackground(txt_8, true);
        MainApp.getInstance().changeBackground(txt_9, true);
        delete_pin_button.setColorFilter(SharedPref.get_Theme_Color());
        okButton.setTextColor(SharedPref.get_Theme_Color());


    }

    @Override
    public void onClick(View view) {


        // OK is tested before the generic Button branch because it is itself a Button; in the
        // other order its label would be appended to the PIN.
        if (view.getId() == R.id.delete_pin_button) {
            int length = Objects.requireNonNull(pinEntry.getText()).length();
            // Guards an empty field, where delete(-1, 0) would throw.
            if (length > 0) {
                pinEntry.getText().delete(length - 1, length);
            }

            // OK is hidden after any deletion; only the PIN-entered callback in checkPin makes it
            // visible again.
            okButton.setVisibility(View.INVISIBLE);

        } else if (view.getId() == R.id.btn_ok) {
            okButtonClick();
        } else if (view instanceof Button) {

            // Typing a digit restores the normal heading colour after the error colour left by a
            // failed confirm.
            if (SharedPref.get_Theme() == R.style.AppThemeBaseDark) {
                draw_title.setTextColor(ContextCompat.getColor(context, R.color.dark_main_text_color));
            } else {
                draw_title.setTextColor(ContextCompat.getColor(context, R.color.light_main_text_color));
            }

            Button text = ((Button) view);
            // Digits are appended by replacing the whole text; pinCode is set by the PIN-entered
            // callback, not here.
            pinEntry.setText(pinEntry.getText().toString() + text.getText().toString());
        }


        // Runs after every branch so the delete button shows only while the field holds text.
        if (pinEntry.getText().toString().length() > 0) {
            delete_pin_button.setVisibility(View.VISIBLE);
        } else {
            delete_pin_button.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Handles both PIN rounds. Example: a first OK with 1234 stores tempPassword "1234" and clears
     * the field. A second OK with 1234 saves it and finishes, while 4321 shows the mismatch error
     * and keeps "1234" so the user can retry the confirmation.
     */
    public void okButtonClick() {

        try {
            if (tempPassword.equals("")) {
                tempPassword = pinCode;
                pinCode = "";
                second_status_constr.setEnabled(true);
                img_1_status.setVisibility(View.VISIBLE);
                text_1_status.setVisibility(View.INVISIBLE);
                pinEntry.setText("");
                draw_title.setText(R.string.confirm_password_new);
                okButton.setVisibility(View.INVISIBLE);

            } else if (tempPassword.equals(pinCode)) {

                // The PIN is written to both stores, and the pattern key is blanked in
                // PrefsSelection and removed from SharedPref, so the PIN replaces any saved
                // pattern.
                SharedPref.putString("save_password", tempPassword);
                PrefsSelection.getInstance().AddPrefs("save_password", tempPassword);
                PrefsSelection.getInstance().AddPrefs("save_patern", "");
                SharedPref.removePref("save_patern");

                Intent intent = new Intent(SetPasswordPatternActivity.this, ListOfAppLockActivity.class);
                setResult(Activity.RESULT_OK, intent);
                finish();

            } else {

                draw_title.setText(R.string.confirm_app_lock_password_error);
                draw_title.setTextColor(ContextCompat.getColor(context, R.color.errorColor));
                pinEntry.setText("");
                pinCode = "";
                okButton.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            // Any failure in the rounds or the saves ends in a generic error toast, and the
            // activity stays open.
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Skipped when the PIN field is absent from the current layout. The callback keeps pinCode
     * only for exactly four characters; any other length clears it and hides OK, so OK can only
     * submit a 4-digit PIN.
     */
    public void checkPin() {

        if (pinEntry != null) {
            pinEntry.setPinLineColors(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence pin) {
                    if (pin.toString().length() == 4) {
                        pinCode = pin.toString();
                        okButton.setVisibility(View.VISIBLE);

                    } else {
                        pinCode = "";
                        okButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Reads the target package extra and attaches the pattern listener. Its onComplete returns
     * false for rejected drawings and true for accepted ones.
     */
    public void checkPatternStatus() {

        if (getIntent().getExtras() != null) {
            app_package = getIntent().getStringExtra("app_package");
        }

        mPatternLockView.setOnPatternListener(new PatternLockView.OnPatternListener() {
            @Override
            public void onStarted() {
                Log.d(getClass().getName(), "Pattern drawing started");

                // Each new drawing resets the heading colour, clearing any error colour from the
                // previous attempt.
                if (SharedPref.get_Theme() == R.style.AppThemeBaseDark) {
                    draw_title.setTextColor(ContextCompat.getColor(context, R.color.dark_main_text_color));
                } else {
                    draw_title.setTextColor(ContextCompat.getColor(context, R.color.light_main_text_color));
                }


                draw_title.setText(getString(R.string.release_finger));
            }

            @Override
            public void onProgress(ArrayList<Integer> progressPattern) {
            }

            @Override
            public boolean onComplete(ArrayList<Integer> pattern) {
                // Converted before the size check but used only when the pattern has at least four
                // cells.
                final String pattern_save = BaseUtils.getInstance().arrayToString(pattern);

                // Example: a 3-dot pattern is rejected here without touching tempPassword, so the
                // user stays on the same round.
                if (pattern.size() < 4) {
                    draw_title.setText(getString(R.string.draw_pattern_dots_error));
                    draw_title.setTextColor(ContextCompat.getColor(context, R.color.errorColor));
                    return false;

                } else if (tempPassword.equals("")) {

                    // The first valid pattern becomes the value the second drawing must match.
                    tempPassword = pattern_save;
                    second_status_constr.setEnabled(true);
                    img_1_status.setVisibility(View.VISIBLE);
                    text_1_status.setVisibility(View.INVISIBLE);
                    draw_title.setText(R.string.confirm_pattern);
                    return true;
                } else if (tempPassword.equals(pattern_save)) {

                    // The pattern is written to both stores, and the password key is blanked and
                    // removed, so the pattern replaces any saved PIN.
                    SharedPref.putString("save_patern", pattern_save);
                    PrefsSelection.getInstance().AddPrefs("save_patern", pattern_save);
                    PrefsSelection.getInstance().AddPrefs("save_password", "");
                    SharedPref.removePref("save_password");

                    Intent intent = new Intent(SetPasswordPatternActivity.this, ListOfAppLockActivity.class);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                    return true;
                } else {

                    // A mismatch keeps tempPassword, so the next drawing is compared against the
                    // same first pattern.
                    draw_title.setText(R.string.confirm_pattern_error);
                    draw_title.setTextColor(ContextCompat.getColor(context, R.color.errorColor));
                    return false;

                }


            }


        });
    }

}
