package com.bramerel.vault.calculator.activities.calculator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.Security_Question_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.camera.Auto_Fit_Texture_View;
import com.bramerel.vault.calculator.camera.Camera;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.dialog.ChangePasswordDialog;
import com.bramerel.vault.calculator.dialog.GoPremiumDialog;
import com.bramerel.vault.calculator.dialog.SetPasswordDialog;
import com.bramerel.vault.calculator.dialog.SuccessfullySetPasswordDialog;
import com.bramerel.vault.calculator.getfiles.Get_AllAudioFolders_AsyncTask;
import com.bramerel.vault.calculator.getfiles.Get_AllImagesFolders_AsyncTask;
import com.bramerel.vault.calculator.getfiles.Get_AllVideoFolders_AsyncTask;
import com.bramerel.vault.calculator.getfiles.Get_Installed_Apps;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.launcher.util.AppManager;
import com.bramerel.vault.calculator.model.PremiumUser;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.FirebaseCallback;
import com.bramerel.vault.calculator.utils.FirebaseData;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.NotifyPub;
import com.bramerel.vault.calculator.utils.PhUtils;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.TimeUtils;

import java.util.Calendar;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Abstract base: a subclass must supply cancelAnimation, on_Result and reveal, which this class
 * calls when the user interacts, when a result is ready, and when the display is cleared or shows
 * an error.
 */
public abstract class Calculator extends Base_Activity
        implements Calculator_Diasplay_Edit_Text.On_TextSize_ChangeListener, Calculator_Expr_Evaluator.EvaluateCallback, View.OnLongClickListener {

    public static final String TAG = Calculator.class.getName();
    /**
     * Saved-state key for the Calculator_State ordinal, so the enum order must stay stable for
     * restores to map back to the same state.
     */
    public static final String KEY_CURRENT_STATE = TAG + "_currentState";
    /**
     * Saved-state key for the formula text, stored in normalized form and localized again on
     * restore.
     */
    public static final String KEY_CURRENT_EXPRESSION = TAG + "_currentExpression";
    /**
     * code_Passowrd collects the digits typed into the six boxes during change and verification
     * flows, password holds the new password between the entry and confirmation steps, and
     * conf_Password is only ever reset here.
     */
    public String code_Passowrd = "", conf_Password = "",
            password = "";
    public boolean verification_code = false;
    public Auto_Fit_Texture_View textureView;
    public ImageView backBtn;
    /**
     * Time in milliseconds of the last intruder picture, used to allow at most one picture per
     * second.
     */
    public long previousEvent = 0;
    public EditText top_pass_Text;
    public EditText pass_text_1;
    public EditText pass_text_2;
    public EditText pass_text_3;
    public EditText pass_text_4;
    public EditText pass_text_5;
    public EditText pass_text_6;
    public LinearLayout pass_text_linear_5;
    public LinearLayout pass_text_linear_6;
    public Calculator_PadLayout pad_advanced;
    public Calculator_PadLayout pad_operator;
    public Calculator_Numeric_PadLayout calculator_pad_numeric;
    public Old_View_Pager pad_View_Pager;
    public Calculator_Expr_Tokenizer calculator_expr_tokenizer;
    public Calculator_Expr_Evaluator calculator_expr_evaluator;
    public View delete_Button;
    public View clear_Button;
    public TextView confirm_Password;
    public View equal_Button;
    public View minus_Button;
    public View plus_Button;
    public View multiply_Button;
    public View divide_Button;
    public String toast_Msg;
    public RelativeLayout display_View;
    public Calculator_Diasplay_Edit_Text formula_Edit_Text;
    public Calculator_Diasplay_Edit_Text result_Edit_Text;
    public Calculator_State calculator_State;
    public LinearLayout main_Code_LL;

    /**
     * Message codes compared against Message.what in checkChangePWHandler; they are instance
     * fields, not constants, but are only read.
     */
    public int DEFAULT = 0;
    public int CONFIRM = 1;
    public int NEW = 2;
    public int SUCCESS = 3;
    public int CLEAR = 4;
    public int CLEAR_PW = 5;
    /**
     * True while a second password is being set or confirmed, which routes on_Equals and digit
     * input through the setup path even though a main password already exists.
     */
    public boolean setupSecondPAssword = false;

    /**
     * Step of the change password flow: 1 current password, 2 new password, 3 confirmation.
     */
    public int changePasswordFlag = 0;
    /**
     * First entry of a new main password, received through the "constant_password" extra;
     * non-empty means this screen is the confirmation step.
     */
    public String tempPassword = "";
    public final Executor backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Every edit puts the display back into INPUT and re-evaluates, so the result line previews
     * the value while typing.
     */
    public final TextWatcher formula_Text_Watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(TAG, "a");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            setCalculator_State(Calculator_State.INPUT);
            calculator_expr_evaluator.evaluate(editable, Calculator.this);

            // The showcase hint is dismissed as soon as the formula holds at least one character.
            if (formula_Edit_Text.getText().toString().length() >= 1) {
                hideShowCaser();
            }
        }
    };
    /**
     * Enter keys run on_Equals only on key release, but both down and up events are consumed so
     * the EditText never receives the Enter key itself.
     */
    public final View.OnKeyListener formula_OnKey_Listener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        on_Equals();
                    }
                    return true;
            }

            return false;
        }
    };
    /**
     * Builds each formula Editable as a Calculator_Expression_Builder tied to the tokenizer;
     * isEdited is true only in INPUT or ERROR, false while a result is shown or being evaluated.
     */
    public final Editable.Factory formula_Editable_Factory = new Editable.Factory() {
        @Override
        public Editable newEditable(CharSequence source) {
            final boolean isEdited = calculator_State == Calculator_State.INPUT
                    || calculator_State == Calculator_State.ERROR;
            return new Calculator_Expression_Builder(source, calculator_expr_tokenizer, isEdited);
        }
    };

    /**
     * Reacts to the code a ChangePasswordDialog was created with; the codes drive the
     * change-password step machine and the final exit.
     */
    public Handler checkChangePWHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == DEFAULT) {
                password = "";
            } else if (msg.what == CONFIRM) {
                top_pass_Text.setText(R.string.enter_confirm_passowrd);
                changePasswordFlag = 3;
                password = code_Passowrd;
            } else if (msg.what == NEW) {
                // Returns to step 2 after a confirmation mismatch and drops the stored candidate.
                changePasswordFlag = 2;
                top_pass_Text.setText(R.string.enter_new_4_6_password);
                password = "";
            } else if (msg.what == CLEAR_PW) {
                password = "";
            } else if (msg.what == CLEAR) {
                // Wipes the typed digits and all six boxes so entry starts fresh.
                code_Passowrd = "";
                conf_Password = "";
                pass_text_1.setText("");
                pass_text_2.setText("");
                pass_text_3.setText("");
                pass_text_4.setText("");
                pass_text_5.setText("");
                pass_text_6.setText("");
            } else if (msg.what == SUCCESS) {
                // In verification mode success selects the first account, renews the verification
                // code and opens the vault home; in every other mode the screen simply closes.
                if (verification_code) {
                    SharedPref.CURRENT_ACCOUNT = 0;

                    FirebaseData.getInstance().renewVerificationCode();
                    startHome();
                } else {
                    finish();
                }
            }

            // Returning false leaves the message to Handler.handleMessage as well, which does
            // nothing for a Handler built from a callback.
            return false;
        }
    });

    /**
     * Allowing DEVICE_CREDENTIAL alongside strong biometrics lets the user fall back to the device
     * PIN, pattern or password; androidx biometric forbids a negative button in that combination,
     * so none is set. Success opens the vault through goToVault.
     */
    public void startBiometric() {
        try {
            final BiometricPrompt.PromptInfo promptInfo =
                    new BiometricPrompt.PromptInfo.Builder()
                            .setTitle(getString(R.string.biometric_title))
                            .setSubtitle(getString(R.string.biometric_description))
                            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG
                                    | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                            .build();

            BiometricPrompt biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this),
                    new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            goToVault();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    });
            biometricPrompt.authenticate(promptInfo);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.biometric_error_fingerprint_not_available), Toast.LENGTH_LONG).show();
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Starts every preload on AsyncTask.THREAD_POOL_EXECUTOR so the loaders run in parallel
     * instead of queuing on the serial default executor; an exception or out-of-memory error stops
     * the remaining steps and is only logged.
     */
    public void preloadFoldersAndApps() {
        try {
            // load app list
            AppManager.getInstance(this).init();

            new Get_Installed_Apps().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // load photos folders
            Get_AllImagesFolders_AsyncTask allFoldersInDeviceTask = new Get_AllImagesFolders_AsyncTask();
            allFoldersInDeviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // load videos folders
            Get_AllVideoFolders_AsyncTask getAllVideos_folders = new Get_AllVideoFolders_AsyncTask();
            getAllVideos_folders.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // load audios folders
            Get_AllAudioFolders_AsyncTask getAllAudio_folders = new Get_AllAudioFolders_AsyncTask();
            getAllAudio_folders.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // The daily cloud update of the password and security answers runs after the loaders
            // have been started.
            updatePasswordInFirrstore();

        } catch (Exception | OutOfMemoryError e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator_port);
        main_Code_LL = findViewById(R.id.LL_MainPass);
        top_pass_Text = findViewById(R.id.PassTextString);
        pass_text_1 = findViewById(R.id.Passtxt1);
        pass_text_2 = findViewById(R.id.Passtxt2);
        pass_text_3 = findViewById(R.id.Passtxt3);
        pass_text_4 = findViewById(R.id.Passtxt4);
        pass_text_5 = findViewById(R.id.Passtxt5);
        pass_text_6 = findViewById(R.id.Passtxt6);
        pass_text_linear_5 = findViewById(R.id.Passtxt5Linear);
        pass_text_linear_6 = findViewById(R.id.Passtxt6Linear);
        pad_advanced = findViewById(R.id.pad_advanced);
        pad_operator = findViewById(R.id.pad_operator);
        calculator_pad_numeric = findViewById(R.id.pad_numeric);
        display_View = findViewById(R.id.display_calc);
        formula_Edit_Text = findViewById(R.id.formula);
        result_Edit_Text = findViewById(R.id.result);
        confirm_Password = findViewById(R.id.conf_pw);
        backBtn = findViewById(R.id.backBtn);

        toast_Msg = getString(R.string.enter_4_6_digit_password);
        if (getIntent().getBooleanExtra("verification_code", false)) {
            verification_code = true;
        }
        if (getIntent().getStringExtra("constant_password") != null) {
            // Confirmation screen for the main password: the code row is hidden and a back button
            // lets the user return to the first entry.
            tempPassword = getIntent().getStringExtra("constant_password");
            result_Edit_Text.setVisibility(View.GONE);
            main_Code_LL.setVisibility(View.GONE);
            confirm_Password.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calculator.this.getOnBackPressedDispatcher().onBackPressed();
                }
            });
        } else if (getIntent().getStringExtra("constant_second_passw") != null) {
            // Confirmation screen for a second password; setupSecondPAssword makes on_Equals check
            // the typed value against the extra instead of unlocking.
            result_Edit_Text.setVisibility(View.GONE);
            main_Code_LL.setVisibility(View.GONE);
            confirm_Password.setVisibility(View.VISIBLE);
            setupSecondPAssword = true;

        } else if (getIntent().getBooleanExtra("change_password", false) ||
                getIntent().getBooleanExtra("change_second_password", false)) {
            // Both change modes use the six-box code row; buttons_Controls starts at step 1 and
            // sizes the row to the stored password.
            result_Edit_Text.setVisibility(View.GONE);
            confirm_Password.setVisibility(View.GONE);
            main_Code_LL.setVisibility(View.VISIBLE);
            buttons_Controls();
        } else if (getIntent().getBooleanExtra("constant_setup_second_password", false)) {
            // Second-password setup shows the set-password dialog and returns early, so
            // preloading, button lookup, the tokenizer and evaluator, and every listener set up
            // below are not run in this mode.
            main_Code_LL.setVisibility(View.GONE);
            confirm_Password.setText(R.string.type_your_4_6_fake_password);
            confirm_Password.setVisibility(View.VISIBLE);
            showCaserView(calculator_pad_numeric, getString(R.string.set_app_password), getString(R.string.just_numbers_avalible));
            result_Edit_Text.setVisibility(View.VISIBLE);
            show_Set_Password_Dialog(false);
            setupSecondPAssword = true;

            return;
        } else if (verification_code) {
            // Verification mode seeds code_Passowrd with the stored main password and presses
            // equals at once, so step 1 of setupChangePasswords matches and the user lands
            // directly on "enter new password" without typing the current one.
            code_Passowrd = BaseUtils.getInstance().getCalcAppPrefs("constant_password");
            result_Edit_Text.setVisibility(View.GONE);
            confirm_Password.setVisibility(View.GONE);
            main_Code_LL.setVisibility(View.VISIBLE);
            buttons_Controls();
            on_Equals();

        } else {
            result_Edit_Text.setVisibility(View.VISIBLE);
            confirm_Password.setVisibility(View.GONE);
            main_Code_LL.setVisibility(View.GONE);
        }

        preloadFoldersAndApps();

        pad_View_Pager = findViewById(R.id.pad_pager);
        delete_Button = findViewById(R.id.delete_btn);
        clear_Button = findViewById(R.id.clear_btn);
        // The equals key is taken from the numeric pad, or from the operator pad when the numeric
        // pad lacks a visible one.
        equal_Button = findViewById(R.id.pad_numeric).findViewById(R.id.eq_btn);

        minus_Button = findViewById(R.id.pad_operator).findViewById(R.id.op_sub);
        plus_Button = findViewById(R.id.pad_operator).findViewById(R.id.op_add);
        multiply_Button = findViewById(R.id.pad_operator).findViewById(R.id.op_mul);
        divide_Button = findViewById(R.id.pad_operator).findViewById(R.id.op_div);
        if (equal_Button == null || equal_Button.getVisibility() != View.VISIBLE) {
            equal_Button = findViewById(R.id.pad_operator).findViewById(R.id.eq_btn);
        }

        calculator_expr_tokenizer = new Calculator_Expr_Tokenizer(this);
        calculator_expr_evaluator = new Calculator_Expr_Evaluator(calculator_expr_tokenizer);

        // A fresh start uses an empty bundle so the defaults below apply: state INPUT and an empty
        // expression.
        if (savedInstanceState == null) {
            savedInstanceState = Bundle.EMPTY;
        }

        // The state is restored by ordinal; an empty bundle yields INPUT.ordinal().
        final Calculator_State currentState = Calculator_State.values()[savedInstanceState.getInt(
                KEY_CURRENT_STATE, Calculator_State.INPUT.ordinal()
        )];
        setCalculator_State(currentState);

        String currentExpression = savedInstanceState.getString(KEY_CURRENT_EXPRESSION);
        if (currentExpression == null) {
            currentExpression = "";
        }

        // The saved normalized expression is localized again before display, then evaluated once
        // so the result line matches the restored text.
        formula_Edit_Text.setText(
                calculator_expr_tokenizer.get_Localized_Expression(currentExpression)
        );
        if (formula_Edit_Text.getText() != null) {
            calculator_expr_evaluator.evaluate(formula_Edit_Text.getText(), this);
        }
        // The factory and listeners are attached after the restored text is set, so restoring does
        // not pass through the watcher, which would force the state back to INPUT.
        formula_Edit_Text.setEditableFactory(formula_Editable_Factory);
        formula_Edit_Text.addTextChangedListener(formula_Text_Watcher);
        formula_Edit_Text.setOnKeyListener(formula_OnKey_Listener);
        formula_Edit_Text.set_OnTextSize_ChangeListener(this);
        delete_Button.setOnLongClickListener(this);
        // With intruder access on, the camera listener is bound to the texture view used for
        // preview.
        if (SharedPref.get_IntruderAccess() == 1) {
            textureView = findViewById(R.id.textureView);
            textureView.setSurfaceTextureListener(Camera.getInstance(this).textureListener);
        }
        // With finger unlock, holding equals for 2.5 s opens the biometric prompt. Time is taken
        // in whole seconds, so after 2500 ms the difference is 2 or 3 (pressed at 10.0 s gives 12
        // − 10 = 2), which meets the 2-second test. The tag marks a press still in progress and is
        // cleared once the prompt is launched; returning false keeps the button's ordinary click
        // handling.
        equal_Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (SharedPref.get_Pin_Type() == SharedPref.FINGER_UNLOCK) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        final int action = event.getAction();
                        long timestart = Calendar.getInstance().getTimeInMillis() / 1000;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (view.isPressed()) {
                                    if ((Boolean) view.getTag()) {
                                        long timeDiff = (Calendar.getInstance().getTimeInMillis() / 1000) - timestart;
                                        if (timeDiff >= 2) {
                                            // long press opens the biometric prompt
                                            view.setTag(false);
                                            startBiometric();

                                        } else {
                                            if (action == MotionEvent.ACTION_UP) {
                                                on_Equals();
                                            }
                                        }
                                    }

                                }
                            }
                        }, 2500);
                        view.setTag(true);

                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            cancelAnimation();

            super.onSaveInstanceState(outState);
            outState.putInt(KEY_CURRENT_STATE, calculator_State.ordinal());
            outState.putString(
                    KEY_CURRENT_EXPRESSION, calculator_expr_tokenizer.get_Normalized_Expression(
                            formula_Edit_Text.getText().toString()
                    ));
        } catch (Exception ignored) {
        }

    }

    public abstract void cancelAnimation();

    /**
     * Does nothing when the state is unchanged. RESULT and ERROR swap the delete key for the clear
     * key; ERROR also colors both text lines and the status bar with the error color, and any
     * other state restores the normal colors.
     */
    public void setCalculator_State(Calculator_State state) {
        if (calculator_State != state) {
            calculator_State = state;

            if (state == Calculator_State.RESULT || state == Calculator_State.ERROR) {
                delete_Button.setVisibility(View.GONE);
                clear_Button.setVisibility(View.VISIBLE);
            } else {
                delete_Button.setVisibility(View.VISIBLE);
                clear_Button.setVisibility(View.GONE);
            }

            if (state == Calculator_State.ERROR) {
                final int errColor = getResources().getColor(R.color.calculator_error_color);
                formula_Edit_Text.setTextColor(errColor);
                result_Edit_Text.setTextColor(errColor);
                Calculator_Utils.set_StatusBar_ColorCompat(getWindow(), errColor);
            } else {
                formula_Edit_Text.setTextColor(
                        getResources().getColor(R.color.display_formula_text_color)
                );
                result_Edit_Text.setTextColor(
                        getResources().getColor(R.color.display_result_text_color)
                );
                Calculator_Utils.set_StatusBar_ColorCompat(
                        getWindow(),
                        getResources().getColor(R.color.calculator_accent_color)
                );
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (pad_View_Pager == null || pad_View_Pager.getCurrentItem() == 0) {
            getOnBackPressedDispatcher().onBackPressed();
        } else {
            // otherwise, select previous pad
            cancelAnimation();
            pad_View_Pager.setCurrentItem(pad_View_Pager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        cancelAnimation();
    }

    /**
     * Central click handler for the pad: clear, equals, delete, function keys, and by default any
     * other key's text (digits and operators).
     */
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.clear_btn:
                clear_Display();
                return;
            case R.id.eq_btn:
                on_Equals();
                return;
            case R.id.delete_btn:
                // Delete clears the last filled box, searching from box 6 back to box 1, drops the
                // last digit of code_Passowrd and removes the last formula character. With boxes
                // "1","2","3", box 3 is emptied and code_Passowrd goes from "123" to "12".
                if (!pass_text_6.getText().toString().equals("")) {
                    pass_text_6.setText("");
                } else if (!pass_text_5.getText().toString().equals("")) {
                    pass_text_5.setText("");
                } else if (!pass_text_4.getText().toString().equals("")) {
                    pass_text_4.setText("");
                } else if (!pass_text_3.getText().toString().equals("")) {
                    pass_text_3.setText("");
                } else if (!pass_text_2.getText().toString().equals("")) {
                    pass_text_2.setText("");
                } else if (!pass_text_1.getText().toString().equals("")) {
                    pass_text_1.setText("");
                }
                code_Passowrd = deleteLastCharac(code_Passowrd);
                on_Delete();
                return;
            case R.id.fun_cos:
            case R.id.fun_ln:
            case R.id.fun_log:
            case R.id.fun_sin:
            case R.id.fun_tan:
                try {
                    // Function keys are ignored while changing the password and append their label
                    // plus "(" (for example "sin(") once a main password exists. With no main
                    // password nothing is appended, and a hint toast appears unless the formula
                    // holds 4 to 6 characters.
                    if (getIntent().getBooleanExtra("change_password", false)) {
                        // functions are ignored while changing the password
                    } else if (!BaseUtils.getInstance().getCalcAppPrefs("constant_password").isEmpty()) {

                        formula_Edit_Text.append(((Button) view).getText() + "(");
                    } else {
                        if (formula_Edit_Text.getText().length() == 0) {
                            Toast.makeText(this, toast_Msg, Toast.LENGTH_SHORT).show();
                        } else if (formula_Edit_Text.getText().length() > 6) {
                            Toast.makeText(this, toast_Msg, Toast.LENGTH_SHORT).show();
                        } else if (formula_Edit_Text.getText().length() < 4) {
                            Toast.makeText(this, toast_Msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                return;
            default:
                try {
                    // In change or verification modes keys fill the code boxes; a key whose text
                    // does not parse as an integer, such as an operator, only shows the
                    // numbers-only toast.
                    if (getIntent().getBooleanExtra("change_password", false) ||
                            getIntent().getBooleanExtra("change_second_password", false) ||
                            verification_code) {
                        try {
                            handle_Enter_Number(Integer.parseInt(((Button) view).getText().toString()));
                        } catch (Exception e) {
                            Toast.makeText(this, R.string.just_numbers_avalible, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // While a password is being set, the formula is capped at 6 characters by
                        // a LengthFilter.
                        if (BaseUtils.getInstance().getCalcAppPrefs("constant_password").isEmpty() || setupSecondPAssword) {
                            formula_Edit_Text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)}); // Set the max length to 6

                        }

                        formula_Edit_Text.append(((Button) view).getText());
                        // With a main password set and no second-password setup, the key is plain
                        // calculator input. On a first entry the equals hint appears at exactly 4
                        // or 6 characters; on a confirmation it appears once the text equals the
                        // first entry.
                        if (!BaseUtils.getInstance().getCalcAppPrefs("constant_password").isEmpty() && !setupSecondPAssword) {
                            // regular calculator input
                        } else if (tempPassword.isEmpty()) {
                            if (formula_Edit_Text.getText().length() == 4 || formula_Edit_Text.getText().length() == 6) {
                                showCaserView(equal_Button, getString(R.string.confirm_password_new), "");
                            }
                        } else if (formula_Edit_Text.getText().toString().equals(tempPassword)) {
                            showCaserView(equal_Button, getString(R.string.confirm_password_new), "");
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.delete_btn) {
            clear_Display();
            return true;
        }
        return false;
    }

    @Override
    public void on_Evaluate(String expr, String result, int errorResourceId) {
        if (calculator_State == Calculator_State.INPUT) {
            result_Edit_Text.setText(result);
        } else if (errorResourceId != -1) {
            on_Error(errorResourceId);
        } else if (!TextUtils.isEmpty(result)) {
            on_Result(result);
        } else if (calculator_State == Calculator_State.EVALUATE) {
            setCalculator_State(Calculator_State.INPUT);
        }

        formula_Edit_Text.requestFocus();
    }

    @Override
    public void on_TextSize_Changed(final TextView textView, float oldTextSize) {
        if (calculator_State != Calculator_State.INPUT) {
            return;
        }
        final float textScale = oldTextSize / textView.getTextSize();
        final float translationX = (1.0f - textScale) *
                (textView.getWidth() / 2.0f - ViewCompat.getPaddingEnd(textView));
        final float translationY = (1.0f - textScale) *
                (textView.getHeight() / 2.0f - textView.getPaddingBottom());
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(textView, "scaleX", textScale, 1.0f),
                ObjectAnimator.ofFloat(textView, "scaleY", textScale, 1.0f),
                ObjectAnimator.ofFloat(textView, "translationX", translationX, 0.0f),
                ObjectAnimator.ofFloat(textView, "translationY", translationY, 0.0f)
        );
        animatorSet.setDuration(
                getResources().getInteger(android.R.integer.config_mediumAnimTime)
        );
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    public abstract void on_Result(final String text);

    /**
     * Three routes: with no main password or during second-password setup, and on the confirmation
     * screen, the typed value is validated below; in every other case the method handles a change
     * or verification step or tries to unlock, then returns.
     */
    public final void on_Equals() {
        try {
            if (BaseUtils.getInstance().getCalcAppPrefs("constant_password").isEmpty() ||
                    setupSecondPAssword) {
                // a new password is being set up, validated below
            } else if (getIntent().getStringExtra("constant_password") != null) {
                // validated below
            } else {
                /**
                 * check the entered code when changing a password or after verification
                 */
                if ((getIntent().getBooleanExtra("change_password", false) || verification_code)
                        && code_Passowrd.length() >= 4) {
                    // Change and verification modes check the code row against the stored main
                    // password once at least 4 digits are typed.
                    setupChangePasswords(BaseUtils.getInstance().getCalcAppPrefs("constant_password"),
                            true);

                } else if (getIntent().getBooleanExtra("change_second_password", false) && (code_Passowrd.length() >= 4)) {
                    // Changing the second password compares the code row against the stored second
                    // password.
                    setupChangePasswords(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")), false);
                } else {
                    // Plain calculator mode, including change modes with fewer than 4 digits:
                    // startIntent tries to unlock and otherwise evaluates.
                    startIntent();
                }
                return;
            }

            // Non-Latin digits are converted first; parseInt throws for anything that is not a
            // whole number, such as "12+3", which lands in the catch and shows the numbers-only
            // toast.
            String testIntegerValue = BaseUtils.getInstance().arabicToEnglish(formula_Edit_Text.getText().toString());
            Integer.parseInt(testIntegerValue);
            /**
             * the password must have 4 to 6 digits
             */
            if (formula_Edit_Text.getText().length() == 0) {
                Toast.makeText(this, toast_Msg, Toast.LENGTH_SHORT).show();
            } else if (formula_Edit_Text.getText().length() > 6) {
                Toast.makeText(this, toast_Msg, Toast.LENGTH_SHORT).show();
            } else if (formula_Edit_Text.getText().length() < 4) {
                Toast.makeText(this, toast_Msg, Toast.LENGTH_SHORT).show();
            } else {
                // Only 4 to 6 characters reach here. Without a main-password confirmation extra,
                // the screen either confirms a second password or records a first entry.
                if (getIntent().getStringExtra("constant_password") == null) {
                    if (getIntent().getStringExtra("constant_second_passw") != null) {
                        if (getIntent().getStringExtra("constant_second_passw") != null &&
                                testIntegerValue.equals(getIntent().getStringExtra("constant_second_passw"))) {
                            // A matching second password is stored in both preference stores,
                            // enables the second account and makes it current.
                            PrefsSelection.getInstance().AddPrefs("constant_second_passw", testIntegerValue);
                            SharedPref.putString("constant_second_passw", testIntegerValue);
                            SharedPref.setSecondAccountEnabled(1);
                            SharedPref.CURRENT_ACCOUNT = 1;
                            progress_Dialog_Success();
                        } else {
                            ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.password_error),
                                    getString(R.string.password_not_much_previous), DEFAULT, 0, checkChangePWHandler).
                                    show(getSupportFragmentManager(), "dialogWarning");
                        }
                    } else {

                        // The first entry is carried to Start_Activity under the extra key that
                        // onCreate treats as a confirmation step, main or second depending on
                        // setupSecondPAssword; a second password equal to the main one is refused.
                        Intent intent = new Intent(this, Start_Activity.class);
                        if (!setupSecondPAssword) {
                            intent.putExtra("constant_password", testIntegerValue);

                        } else if (testIntegerValue.equals(BaseUtils.getInstance().getCalcAppPrefs("constant_password"))) {
                            ChangePasswordDialog.newInstance(R.layout.dialog_password_result,
                                    getString(R.string.warning), getString(R.string.use_other_than_password), DEFAULT, 0, checkChangePWHandler).
                                    show(getSupportFragmentManager(), "dialogWarning");
                            return;
                        } else {
                            intent.putExtra("constant_second_passw", testIntegerValue);
                        }
                        startActivity(intent);
                    }
                } else {
                    // A confirmation equal to the first entry is stored in both preference stores
                    // and selects the first account before the success dialog.
                    if (getIntent().getStringExtra("constant_password") != null
                            && testIntegerValue.equals(getIntent().getStringExtra("constant_password"))) {
                        PrefsSelection.getInstance().AddPrefs("constant_password", testIntegerValue);
                        SharedPref.putString("constant_password", testIntegerValue);
                        SharedPref.CURRENT_ACCOUNT = 0;

                        progress_Dialog_Success();
                    } else {
                        ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.password_error),
                                getString(R.string.password_not_much_previous), DEFAULT, 0, checkChangePWHandler).
                                show(getSupportFragmentManager(), "dialogWarning");
                    }

                }
            }
        } catch (Exception e) {
            // Any failure, chiefly the parse check above, shows the numbers-only toast; a failure
            // of the toast itself is ignored.
            try {
                Toast.makeText(this, R.string.just_numbers_avalible, Toast.LENGTH_LONG).show();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Removes the last formula character; an empty formula is left as is.
     */
    public final void on_Delete() {
        final Editable formula_Text = formula_Edit_Text.getEditableText();
        final int formula_Length = formula_Text.length();
        if (formula_Length > 0) {
            formula_Text.delete(formula_Length - 1, formula_Length);
        }
    }

    public final void clear_Display() {
        // An empty formula is not cleared, so no reveal animation plays.
        if (TextUtils.isEmpty(formula_Edit_Text.getText())) {
            return;
        }
        // The reveal starts from whichever of clear or delete is visible, and the text is cleared
        // when the animation starts.
        reveal(
                clear_Button.getVisibility() == View.VISIBLE ? clear_Button : delete_Button,
                R.color.calculator_accent_color,
                new Animator_Listener_Wrapper() {
                    @Override
                    public void onAnimationStart() {
                        formula_Edit_Text.getEditableText().clear();
                    }
                }
        );
    }

    public final void on_Error(final int error_Id) {
        // Outside EVALUATE the error message just appears on the result line as a live preview;
        // after equals it is revealed from the equals key in the error color and the state
        // switches to ERROR.
        if (calculator_State != Calculator_State.EVALUATE) {
            result_Edit_Text.setText(error_Id);
            return;
        }
        reveal(
                equal_Button, R.color.calculator_error_color, new Animator_Listener_Wrapper() {
                    @Override
                    public void onAnimationStart() {
                        setCalculator_State(Calculator_State.ERROR);
                        result_Edit_Text.setText(error_Id);
                    }
                }
        );
    }

    public abstract void reveal(View sourceView, int colorRes, Animator_Listener_Wrapper listenerAdapter);

    /**
     * showRestore is passed through to SetPasswordDialog unchanged.
     */
    public final void show_Set_Password_Dialog(boolean showRestore) {
        SetPasswordDialog.newInstance(R.layout.dialog_set_password, showRestore).show(getSupportFragmentManager(), "dialogSetPassword");
    }

    @Override
    public void onStart() {
        super.onStart();
        Firebase_Event_Constants.getInstance().
                log_Firebase_Event("opened_app", "opened_app");
        Firebase_Event_Constants.getInstance().log_Yandex_Event("opened_app");
        checkPermissionsAndPasswords();
        startLockAppService();
        if (SharedPref.get_Pin_Type() == SharedPref.FINGER_UNLOCK) {
            startBiometric();
        }
    }

    /**
     * With no main password the operator keys are disabled so only digits can be typed. If
     * checkPermission() is false and this is not a confirmation, the dialog opens with restore
     * offered plus a hint; otherwise a not-found toast (skipped on confirmation) and the dialog
     * without restore. With a password set, only verification mode opens the dialog.
     */
    public void checkPermissionsAndPasswords() {
        try {
            if (BaseUtils.getInstance().getCalcAppPrefs("constant_password").isEmpty()) {
                minus_Button.setEnabled(false);
                plus_Button.setEnabled(false);
                multiply_Button.setEnabled(false);
                divide_Button.setEnabled(false);
                if (!checkPermission()) {
                    if (tempPassword.isEmpty()) {
                        show_Set_Password_Dialog(true);
                        confirm_Password.setText(R.string.type_your_4_6_password);
                        confirm_Password.setVisibility(View.VISIBLE);
                        showCaserView(calculator_pad_numeric, getString(R.string.set_app_password), getString(R.string.just_numbers_avalible));
                    }
                } else {
                    if (tempPassword.isEmpty()) {
                        Toast.makeText(this, R.string.not_found_password, Toast.LENGTH_LONG).show();
                    }

                    show_Set_Password_Dialog(false);
                }
            } else {
                if (verification_code) {
                    show_Set_Password_Dialog(false);
                }
            }
        } catch (Exception e) {
            // If the checks throw, the dialog with restore is still offered when SharedPref holds
            // no main password.
            if (SharedPref.getString("constant_password").isEmpty()) {
                show_Set_Password_Dialog(true);
            }
        }
    }

    /**
     * Starts the change flow at step 1 and hides boxes to fit the stored password: length 4 hides
     * boxes 5 and 6, length 5 hides box 6, and 6 or empty keeps all six. Verification mode sets
     * neither extra, so all boxes stay visible.
     */
    public void buttons_Controls() {
        main_Code_LL.setVisibility(View.VISIBLE);
        top_pass_Text.setVisibility(View.VISIBLE);
        changePasswordFlag = 1;
        top_pass_Text.setText(R.string.please_enter_your_current_password);
        if (getIntent().getBooleanExtra("change_password", false)) {
            if (BaseUtils.getInstance().getCalcAppPrefs("constant_password").trim().isEmpty()) {

            } else if (BaseUtils.getInstance().getCalcAppPrefs("constant_password").length() == 4) {
                pass_text_linear_5.setVisibility(View.GONE);
                pass_text_linear_6.setVisibility(View.GONE);
            } else if (BaseUtils.getInstance().getCalcAppPrefs("constant_password").length() == 5) {
                pass_text_linear_6.setVisibility(View.GONE);
            }
        } else if (getIntent().getBooleanExtra("change_second_password", false)) {
            if (PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")).isEmpty()) {

            } else if (PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")).length() == 4) {
                pass_text_linear_5.setVisibility(View.GONE);
                pass_text_linear_6.setVisibility(View.GONE);
            } else if (PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")).length() == 5) {
                pass_text_linear_6.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The success dialog cannot be cancelled, so the user must act within it; a "set_password"
     * event is logged.
     */
    public void progress_Dialog_Success() {
        DialogFragment newFragment = SuccessfullySetPasswordDialog.newInstance(R.layout.dialog_successfully_set_password, 2);
        newFragment.setCancelable(false);
        newFragment.show(getSupportFragmentManager(), "dialogWarning");
        Firebase_Event_Constants.getInstance().
                log_Firebase_Simple_Event("set_password");
        Firebase_Event_Constants.getInstance().log_Yandex_Event("set_password");

    }

    /**
     * Turns the pressed digit into text, for example 7 into "7", and feeds it to the code row.
     */
    public final void handle_Enter_Number(int i) {
        enter_Text_Pass("" + i);
    }

    /**
     * Writes the digit into the first box that is empty or holds a single space and appends it to
     * code_Passowrd; once all six boxes are filled, further digits are ignored, so code_Passowrd
     * never exceeds six characters here.
     */
    public void enter_Text_Pass(String Value) {
        if (pass_text_1.getText().toString().equals(" ") || pass_text_1.getText().toString().equals("")) {
            pass_text_1.setText(Value);
            code_Passowrd = code_Passowrd + Value;

        } else if (pass_text_2.getText().toString().equals(" ") || pass_text_2.getText().toString().equals("")) {
            pass_text_2.setText(Value);
            code_Passowrd = code_Passowrd + Value;
        } else if (pass_text_3.getText().toString().equals(" ") || pass_text_3.getText().toString().equals("")) {
            pass_text_3.setText(Value);
            code_Passowrd = code_Passowrd + Value;
        } else if (pass_text_4.getText().toString().equals(" ") || pass_text_4.getText().toString().equals("")) {
            pass_text_4.setText(Value);
            code_Passowrd = code_Passowrd + Value;
        } else if (pass_text_5.getText().toString().equals(" ") || pass_text_5.getText().toString().equals("")) {
            pass_text_5.setText(Value);
            code_Passowrd = code_Passowrd + Value;
        } else if (pass_text_6.getText().toString().equals(" ") || pass_text_6.getText().toString().equals("")) {
            pass_text_6.setText(Value);
            code_Passowrd = code_Passowrd + Value;

        }
    }

    /**
     * Step 1 checks the typed code against current_password, step 2 takes the new password, and
     * step 3 confirms it. isFirtsPassword chooses whether the main or second password is being
     * changed, which decides the other password a new one must differ from.
     */
    public void setupChangePasswords(String current_password, boolean isFirtsPassword) {
        if (changePasswordFlag == 1) {
            // A correct current password clears all entry state, shows all six boxes and moves to
            // step 2; a wrong one shows an error whose DEFAULT code only clears password.
            if (current_password.equals(code_Passowrd)) {
                // Succsess
                code_Passowrd = "";
                password = "";
                conf_Password = "";
                pass_text_1.setText("");
                pass_text_2.setText("");
                pass_text_3.setText("");
                pass_text_4.setText("");
                pass_text_5.setText("");
                pass_text_6.setText("");
                pass_text_linear_5.setVisibility(View.VISIBLE);
                pass_text_linear_6.setVisibility(View.VISIBLE);
                changePasswordFlag = 2;
                top_pass_Text.setText(R.string.enter_new_4_6_password);


            } else {
                ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.current_password_wrong),
                        getString(R.string.your_current_pw_wrong), DEFAULT, 0, checkChangePWHandler).
                        show(getSupportFragmentManager(), "dialogWarning");
            }
        } else if (changePasswordFlag == 2) {

            // A new password equal to the current one is refused; otherwise the entered code is
            // shown in red in a CONFIRM dialog, whose handler moves to step 3.
            if (current_password.equals(code_Passowrd)) {
                ChangePasswordDialog.newInstance(R.layout.dialog_password_result,
                        getString(R.string.warning), getString(R.string.use_other_password), DEFAULT, 0, checkChangePWHandler).
                        show(getSupportFragmentManager(), "dialogWarning");

            } else {
                SpannableString redSpannable = new SpannableString(code_Passowrd);
                redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, redSpannable.length(), 0);
                if (isFirtsPassword) {
                    // The new main password must not equal the stored second password.
                    if (code_Passowrd.equals(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")))) {

                        ChangePasswordDialog.newInstance(R.layout.dialog_password_result,
                                        getString(R.string.warning), getString(R.string.use_other_than_password), DEFAULT,
                                        0, checkChangePWHandler).
                                show(getSupportFragmentManager(), "dialogWarning");

                    } else {

                        ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.confirm_password),
                                getString(R.string.entered_password, redSpannable), CONFIRM, 0, checkChangePWHandler).
                                show(getSupportFragmentManager(), "dialogWarning");


                    }
                } else {
                    // The new second password must not equal the stored main password.
                    if (code_Passowrd.equals(BaseUtils.getInstance().getCalcAppPrefs("constant_password"))) {
                        ChangePasswordDialog.newInstance(R.layout.dialog_password_result,
                                        getString(R.string.warning), getString(R.string.use_other_than_password), DEFAULT, 0, checkChangePWHandler).
                                show(getSupportFragmentManager(), "dialogWarning");
                    } else {

                        ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.confirm_password),
                                getString(R.string.entered_password, redSpannable), CONFIRM, 0, checkChangePWHandler).
                                show(getSupportFragmentManager(), "dialogWarning");
                    }
                }
            }
        } else if (changePasswordFlag == 3) {

            // The retyped code must equal the candidate kept in password. It is then stored in
            // both stores unless it collides with the other password, and the success dialog
            // follows; a mismatch sends NEW, which goes back to step 2.
            if (password.equals(code_Passowrd)) {
                password = code_Passowrd;
                if (isFirtsPassword) {

                    if (!code_Passowrd.equals(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")))) {
                        PrefsSelection.getInstance().AddPrefs("constant_password", password);
                        SharedPref.putString("constant_password", password);
                    }
                } else if (!code_Passowrd.equals(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password")))) {
                    PrefsSelection.getInstance().AddPrefs("constant_second_passw", password);
                    SharedPref.putString("constant_second_passw", password);

                }

                ChangePasswordDialog.newInstance(R.layout.dialog_password_result,
                        getString(R.string.success), getString(R.string.password_set_successfully, password), CONFIRM, 1, checkChangePWHandler).
                        show(getSupportFragmentManager(), "dialogWarning");


            } else {

                ChangePasswordDialog.newInstance(R.layout.dialog_password_result,
                        getString(R.string.password_error), getString(R.string.password_not_much_previous), NEW, 0,
                        checkChangePWHandler).show(getSupportFragmentManager(), "dialogWarning");


            }


        }
    }

    /**
     * Returns null or empty input unchanged, otherwise drops the last character: "123" gives "12".
     */
    public String deleteLastCharac(String StrSource) {
        return (StrSource != null && StrSource.length() > 0)
                ? StrSource.substring(0, StrSource.length() - 1)
                : StrSource;
    }

    /**
     * Opens the vault home, then schedules the reminder notification; failures are ignored.
     */
    public void goToVault() {
        try {
            String notificationMessage;
            notificationMessage = getString(R.string.notifications_reminders);
            startHome();
            NotifyPub.setUpNotifyByString(this, notificationMessage);

        } catch (Exception e) {

        }

    }

    /**
     * The CALCULATOR extra is set for the home screen, and finish() removes this screen so back
     * does not return to it.
     */
    public void startHome() {
        Firebase_Event_Constants.getInstance().log_Firebase_Event("home", "home");


        Intent mainIntent = new Intent(this, HomeLauncherActivity.class);
        mainIntent.putExtra("CALCULATOR", true);
        startActivity(mainIntent);
        BaseUtils.getInstance().swipeBetweenActivities(this);
        finish();
    }

    public void startIntent() {
        // The formula is compared in a fixed order: special codes for the security question and
        // lock type, the current time as HHmm under time unlock (14:05 gives "1405"), the main
        // password under other lock types, then an enabled second password.
        String testIntegerValue = BaseUtils.getInstance().arabicToEnglish(formula_Edit_Text.getText().toString());
        String password = BaseUtils.getInstance().getCalcAppPrefs("constant_password");
        String second_password = BaseUtils.getInstance().getCalcAppPrefs("constant_second_passw");
        String time = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), "HHmm");
        if (testIntegerValue.equals(getString(R.string.change_password_numbers))) {
            startActivity(new Intent(this, Security_Question_Activity.class)
                    .putExtra("type", "forgot_pass"));

        } else if (testIntegerValue.equals(getString(R.string.change_lock_type_numbers))) {
            showLockTypeDialog(getString(R.string.unlock_type));
        } else if (SharedPref.get_Pin_Type() == SharedPref.TIME_UNLOCK && testIntegerValue.equals(time)) {
            SharedPref.CURRENT_ACCOUNT = 0;
            goToVault();
        } else if (SharedPref.get_Pin_Type() != SharedPref.TIME_UNLOCK &&
                testIntegerValue.equalsIgnoreCase(password)) {
            SharedPref.CURRENT_ACCOUNT = 0;
            goToVault();

        } else if (SharedPref.getSecondAccountEnabled() == 1 && !second_password.isEmpty() && second_password.equalsIgnoreCase(testIntegerValue)) {
            SharedPref.CURRENT_ACCOUNT = 1;
            goToVault();
        } else if (calculator_State == Calculator_State.INPUT) {
            if (!testIntegerValue.equals(time) && !password.equalsIgnoreCase(testIntegerValue)) {
                setCalculator_State(Calculator_State.EVALUATE);
                calculator_expr_evaluator.evaluate(formula_Edit_Text.getText(), this);
            }
        }
        // With an active purchase and intruder access on, a wrong entry of the same length as the
        // stored main password takes a picture: a wrong password under PASSWORD_UNLOCK or a wrong
        // time under TIME_UNLOCK. With main password "1234", typing "1243" qualifies;
        // previousEvent allows one picture per 1000 ms.
        if (PhUtils.hasActivePurchase()) {
            if (BaseUtils.getInstance().getCalcAppPrefs("constant_password").length()
                    == testIntegerValue.length()) {
                if (SharedPref.get_IntruderAccess() == 1) {
                    if (SharedPref.get_Pin_Type() == SharedPref.PASSWORD_UNLOCK) {

                        if (!password.equalsIgnoreCase(testIntegerValue)) {
                            if (Calendar.getInstance().getTimeInMillis() - previousEvent > 1000) {
                                previousEvent = Calendar.getInstance().getTimeInMillis();
                                Camera.getInstance(this).takePicture();
                            }
                        }
                    } else if (SharedPref.get_Pin_Type() == SharedPref.TIME_UNLOCK) {

                        if (!testIntegerValue.equals(time)) {
                            if (Calendar.getInstance().getTimeInMillis() - previousEvent > 1000) {
                                previousEvent = Calendar.getInstance().getTimeInMillis();
                                Camera.getInstance(this).takePicture();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        try {
            // Any failure while starting the camera is ignored so the screen still resumes.
            super.onResume();
            if (SharedPref.get_IntruderAccess() == 1) {
                Camera.getInstance(this).startBackgroundThread();

                // When the screen is turned off and turned back on, the SurfaceTexture is already
                // available, and "onSurfaceTextureAvailable" will not be called. In that case, we can open
                // a camera and start preview from here (otherwise, we wait until the surface is ready in
                // the SurfaceTextureListener).
                if (textureView.isAvailable()) {
                    Camera.getInstance(this).openCamera(textureView.getWidth(), textureView.getHeight());
                } else {
                    textureView.setSurfaceTextureListener(Camera.getInstance(this).textureListener);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        // The camera's background thread is stopped and the camera closed while paused, to be
        // reopened in onResume.
        super.onPause();
        if (SharedPref.get_IntruderAccess() == 1) {

            Camera.getInstance(this).stopBackgroundThread();
            Camera.getInstance(this).closeCamera();
        }
    }

    /**
     * Saved and restored by ordinal, so reordering constants changes what a saved state restores
     * to.
     */
    public enum Calculator_State {
        // The formula is being edited.
        INPUT,

        // The formula is being evaluated.
        EVALUATE,

        // Display is showing the evaluation result.
        RESULT,

        // Display is displaying an evaluation error.
        ERROR
    }

    /**
     * The single-choice index is kept in a one-element array because the lambdas can only capture
     * effectively final locals; it starts at 0, matching the preselected item.
     */
    public void showLockTypeDialog(String title) {
        int[] selectedItem = {0};
        new AlertDialog.Builder(this, R.style.MyDialogTheme).

                setTitle(title)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    // Choosing finger unlock requires a no-ads premium user, otherwise the
                    // go-premium dialog opens and the lock type is left unchanged.
                    if (selectedItem[0] == SharedPref.FINGER_UNLOCK) {
                        if (PremiumUser.getInstance().isNoAdsPremiumUser()) {
                            SharedPref.set_Pin_Type(selectedItem[0]);
                        } else {  //go premium
                            DialogFragment newFragment = GoPremiumDialog.newInstance(R.layout.dialog_go_premium, this);
                            newFragment.setCancelable(false);
                            newFragment.show(getSupportFragmentManager(), "dialogWarning");
                        }
                    } else {
                        // Index 1 first shows the time-lock message titled with that item's label;
                        // the choice is then saved and logged as "lock_type_" plus the index.
                        if (selectedItem[0] == 1) {
                            BaseUtils.getInstance().showAlert(
                                    getResources().getStringArray(R.array.type_unlock)[selectedItem[0]],
                                    getString(R.string.time_lock_message), this, false);
                        }
                        SharedPref.set_Pin_Type(selectedItem[0]);
                    }
                    Firebase_Event_Constants.getInstance().
                            log_Settings_Event("lock_type_" + selectedItem[0],
                                    "lock_type_" + selectedItem[0]);

                })
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setSingleChoiceItems(getResources().getStringArray(R.array.type_unlock), 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedItem[0] = which;
                                Log.d(TAG, String.valueOf(which));
                            }
                        })
                .show();
    }


    /**
     * Runs only when SharedPref.checkDay() returns false. The account email comes from the last
     * Google sign-in, or else from the stored email preference; when a user is found for it, the
     * main password and security question and answer are uploaded.
     */
    public void updatePasswordInFirrstore() {
        try {
            if (!SharedPref.checkDay()) {
                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
                // The values are read before the asynchronous lookup, so the callback uploads
                // these snapshots.
                String firstPassword = BaseUtils.getInstance().getCalcAppPrefs("constant_password");
                String secQuestion = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_question"));
                String secAnswer = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_answer"));
                String emailPreference = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email"));

                if (acct != null) {
                    FirebaseData.getInstance().
                            getUserByEmail(acct.getEmail(), new FirebaseCallback() {
                                @Override
                                public void onCallback(boolean value) {
                                    if (value) {
                                        FirebaseData.getInstance().updateUserDbKeyQuestionAndAnswer(firstPassword, secQuestion, secAnswer);
                                    }
                                }
                            });
                } else if (!emailPreference.equals("")) {
                    FirebaseData.getInstance().getUserByEmail(emailPreference, new FirebaseCallback() {
                        @Override
                        public void onCallback(boolean value) {
                            if (value) {
                                FirebaseData.getInstance().updateUserDbKeyQuestionAndAnswer(firstPassword, secQuestion, secAnswer);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

}
