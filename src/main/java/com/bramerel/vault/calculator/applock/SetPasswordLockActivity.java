package com.bramerel.vault.calculator.applock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.SharedPref;

public class SetPasswordLockActivity extends Base_Activity implements View.OnClickListener {

    public ImageView backBtn, delete_pin_button;
    public ConstraintLayout status_constr, first_status_constr, second_status_constr;
    public Button txt_1, txt_2, txt_3, txt_4, txt_5, txt_6, txt_7, txt_8, txt_9, okButton;
    public PinEntryEditText pinEntry;
    public TextView draw_title;
    /**
     * temp_pattern holds the first PIN and stays empty until the first OK; code holds the current
     * PIN only while it is exactly four characters long.
     */
    public String temp_pattern = "", code = "";
    public Context context;
    public final String TAG = SetPasswordLockActivity.class.getCanonicalName();
    /**
     * True when the caller asked for a result, as UnlockSettingsActivity does; it decides whether
     * success and back end this screen with a result.
     */
    public boolean set_password = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the system to dismiss a non-secure keyguard while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.layout_set_password_lock_activity);
        context = this;

        // findViews must run first, because the listener set in checkPin uses pinEntry and
        // okButton.
        findViews();
        checkPin();
    }

    public void checkPin() {
        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence pin) {
                    // Any length other than four clears code and hides OK, so OK can only submit a
                    // four-character PIN.
                    if (pin.toString().length() == 4) {
                        code = pin.toString();
                        okButton.setVisibility(View.VISIBLE);
                    } else {
                        code = "";
                        okButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public void findViews() {

        backBtn = findViewById(R.id.back_btn);
        pinEntry = findViewById(R.id.txt_pin_entry);
        draw_title = findViewById(R.id.draw_title);
        status_constr = findViewById(R.id.status_constr);
        first_status_constr = findViewById(R.id.first_status_constr);
        second_status_constr = findViewById(R.id.second_status_constr);
        draw_title = findViewById(R.id.draw_title);
        // temp_pattern is always empty here during onCreate, so the second status starts disabled
        // until okButtonClick accepts the first PIN.
        second_status_constr.setEnabled(!temp_pattern.equals(""));

        // Without extras set_password keeps its false default.
        if (getIntent().getExtras() != null) {
            set_password = getIntent().getBooleanExtra("set_password", false);
        }


        initPinButtons();
    }

    /**
     * Only digits 1 to 9 get buttons here, and every button, including delete, OK and back, shares
     * this activity's onClick.
     */
    public void initPinButtons() {

        delete_pin_button = findViewById(R.id.delete_pin_button);
        delete_pin_button.setOnClickListener(this);

        okButton = findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);
        // backBtn was looked up in findViews, so initPinButtons must be called after it.
        backBtn.setOnClickListener(this);

        txt_1 = findViewById(R.id.txt_1);
        txt_1.setOnClickListener(this);

        txt_2 = findViewById(R.id.txt_2);
        txt_2.setOnClickListener(this);

        txt_3 = findViewById(R.id.txt_3);
        txt_3.setOnClickListener(this);

        txt_4 = findViewById(R.id.txt_4);
        txt_4.setOnClickListener(this);

        txt_5 = findViewById(R.id.txt_5);
        txt_5.setOnClickListener(this);

        txt_6 = findViewById(R.id.txt_6);
        txt_6.setOnClickListener(this);

        txt_7 = findViewById(R.id.txt_7);
        txt_7.setOnClickListener(this);

        txt_8 = findViewById(R.id.txt_8);
        txt_8.setOnClickListener(this);

        txt_9 = findViewById(R.id.txt_9);
        txt_9.setOnClickListener(this);


    }

    /**
     * Example: OK with 1234 stores temp_pattern "1234" and clears the field; OK with 1243 then
     * shows the mismatch message; OK with 1234 again saves the password.
     */
    public void okButtonClick() {
        try {
            if (temp_pattern.equals("")) {
                temp_pattern = code;
                code = "";
                second_status_constr.setEnabled(true);
                pinEntry.setText("");
                draw_title.setText(R.string.create_a_password_again_compare);
                okButton.setVisibility(View.INVISIBLE);
            } else {
                if (temp_pattern.equals(code)) {


                    SharedPref.setAppLockPassword(temp_pattern);
                    // Saving a password removes the pattern, so only one unlock method stays
                    // stored.
                    SharedPref.removeAppLockPattern();

                    if (set_password) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        // On this path the activity is not finished and stays on the back stack
                        // below the app list.
                        startActivity(new Intent(context, ListOfAppsActivity.class));
                    }

                } else {
                    // The first PIN is kept on a mismatch, so every retry is compared against it,
                    // not against a new first entry.
                    draw_title.setText(R.string.pterns_not_equals_password);
                    draw_title.setTextColor(ContextCompat.getColor(context, R.color.main_red_color));
                    pinEntry.setText("");
                    code = "";
                    okButton.setVisibility(View.INVISIBLE);

                }
            }
        } catch (Exception e) {
            // Any exception thrown while saving or navigating shows a generic toast, and the
            // fields keep whatever state they had when it was thrown.
            Toast.makeText(SetPasswordLockActivity.this, R.string.str_not_possible, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {

        int i = view.getId();
        if (i == R.id.delete_pin_button) {
            final int length = pinEntry.getText().length();
            // On an empty field nothing is deleted; either way OK is hidden because the PIN is no
            // longer complete.
            if (length > 0) {
                pinEntry.getText().delete(length - 1, length);
            }
            okButton.setVisibility(View.INVISIBLE);

        } else if (i == R.id.btnOK) {
            okButtonClick();

        } else if (i == R.id.back_btn) {
            // A caller waiting for a result gets RESULT_CANCELED; otherwise normal back navigation
            // applies.
            if (set_password) {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            } else {
                onBackPressed();
            }

        } else {
            // Any other clicked view is treated as a digit Button, and the title color is reset
            // from the red error color to the theme's text color.
            if (SharedPref.get_Theme() == R.style.ThemeLight) {
                draw_title.setTextColor(ContextCompat.getColor(context, R.color.black_dark));

            } else {
                draw_title.setTextColor(ContextCompat.getColor(context, R.color.title_text_color));

            }
            Button txt = (Button) view;
            // Rebuilding the text lets the pin listener see the new length, so the fourth digit
            // sets code and shows OK.
            pinEntry.setText(pinEntry.getText().toString() + txt.getText().toString());
        }
        // Runs after every click, so the delete button is visible only while there is something to
        // delete.
        if (pinEntry.getText().toString().length() > 0) {
            delete_pin_button.setVisibility(View.VISIBLE);
        } else {
            delete_pin_button.setVisibility(View.INVISIBLE);
        }
    }
}
