/*
 * Lets the user set, change or answer a security question, with the mode chosen by the "type"
 * string extra that initViews reads. In "change" mode, and in any other mode after the tips dialog
 * answers through tipsHandler, saveQuestions writes the chosen question and trimmed answer to both
 * PrefsSelection and SharedPref. setBackData then returns RESULT_OK and either finishes the
 * activity or, for "add", opens HomeLauncherActivity. In "forgot_pass" mode the entries are
 * checked against the stored pair, and on a match a ShowPasswordDialog shows the stored passwords.
 * A biometric or device-credential prompt offers another route to Start_Activity.
 */
package com.bramerel.vault.calculator.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.dialog.ShowPasswordDialog;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.settings.email.TroubleLoginActivity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.NotifyPub;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

public class Security_Question_Activity extends Base_Activity {

    /**
     * Passed to ShowPasswordDialog; only message code 1 finishes this activity, and returning
     * false lets the Handler's own handleMessage run too.
     */
    public Handler show_pw_handler;

    public static final String TAG = Security_Question_Activity.class.getCanonicalName();
    public Spinner spinQuestions;
    public EditText et_Answer;
    public String type;
    public Button btn_Submit;
    /**
     * Question strings from R.array.questions, loaded only in "change" mode to find the index of
     * the stored question.
     */
    public String[] array;
    /**
     * Text of the spinner item last reported by the selection listener; it stays null until the
     * spinner reports one, and submit rejects that case.
     */
    public String selected_Question;
    public Title_Toolbar toolbar;
    /**
     * Index that RunnableClass applies to the spinner; the search loop in initViews writes it.
     */
    public int position;
    public String question;

    public ConstraintLayout main_const;

    public TextView trouble_loging, verify_by_fingerprint;
    public LinearLayout linearSecQuestion;
    public TextView havent_set_sec_question;
    /**
     * Callback for the important-tips dialog; any message, whatever its code, saves the question
     * and returns the result.
     */
    public Handler tipsHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_security_question);

        findViews();

        initViews();

        show_pw_handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                if (msg.what == 1) {
                    finish();
                }

                return false;
            }

        });

        tipsHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                saveQuestions();
                setBackData();
                return false;
            }
        });

        // The cast assumes the button's background is a GradientDrawable; another drawable type
        // makes it throw and onCreate fail.
        GradientDrawable drawable_bg = (GradientDrawable) btn_Submit.getBackground();
        drawable_bg.setColor(SharedPref.get_Theme_Color());
    }

    private void findViews() {
        btn_Submit = findViewById(R.id.btn_submit);
        et_Answer = findViewById(R.id.et_answer);
        spinQuestions = findViewById(R.id.spin_questions);
        toolbar = findViewById(R.id.toolbar);
        main_const = findViewById(R.id.main_const);
        trouble_loging = findViewById(R.id.trouble_loging);
        linearSecQuestion = findViewById(R.id.linearSecQuestion);
        havent_set_sec_question = findViewById(R.id.havent_set_sec_question);
        verify_by_fingerprint = findViewById(R.id.verify_by_fingerprint);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {

        setHeaderInfo(toolbar, null, getString(R.string.security_question), false);

        // Without extras, type stays null, so submit falls through to the tips-dialog branch and
        // setBackData only sets the result.
        if (getIntent().getExtras() != null) {
            type = getIntent().getStringExtra("type");
        }

        // Returning false leaves normal touch handling to the EditText; the two focus requests
        // leave focus on the submit button.
        et_Answer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                BaseUtils.getInstance().showKeyboard(et_Answer, Security_Question_Activity.this);
                et_Answer.requestFocus();
                btn_Submit.requestFocus();
                return false;
            }
        });

        spinQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_Question = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String emailID = PrefsSelection.getInstance().getStringPref(
                PrefsSelection.getInstance().getPrefByName("constant_email"));

        String sec_answer = PrefsSelection.getInstance().getStringPref(
                PrefsSelection.getInstance().getPrefByName("constant_answer"));
        // With no stored answer the trouble-login link is hidden, but the forgot_pass branch below
        // makes it visible again.
        if (sec_answer.equals("")) {
            trouble_loging.setVisibility(View.INVISIBLE);
        }

        if (type != null && type.equals("change")) {
            array = getResources().getStringArray(R.array.questions);
            question = PrefsSelection.getInstance().getStringPref(
                    PrefsSelection.getInstance().getPrefByName("constant_question"));

            et_Answer.setText(
                    PrefsSelection.getInstance().getStringPref(
                            PrefsSelection.getInstance().getPrefByName("constant_answer")));
            // position is assigned before the comparison, so at break it holds the matching index;
            // if the stored question equals array[3], position is 3 and the posted runnable
            // selects item 3. With no match nothing is posted.
            for (int i = 0; i < array.length; i++) {
                position = i;
                if (question.equals(array[i])) {
                    // Posting defers the selection to the spinner's message queue, so it runs
                    // after onCreate has finished.
                    spinQuestions.post(new RunnableClass());
                    break;
                }
            }
        } else if (type != null && type.equals("forgot_pass")) {

            // With no stored answer the question form is hidden and a notice is shown instead.
            if (PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_answer")).equals("")) {
                havent_set_sec_question.setVisibility(View.VISIBLE);
                linearSecQuestion.setVisibility(View.INVISIBLE);
            }
            setHeaderInfo(toolbar, null, getString(R.string.retrive_password), false);
            trouble_loging.setVisibility(View.VISIBLE);
            verify_by_fingerprint.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Routes the toolbar home button through the back dispatcher so it acts like the back key.
        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The result is set before any branch. "change" only finishes. "add" resets CURRENT_ACCOUNT to
     * 0, starts the launcher with both flags, finishes, and then sets up reminder notifications.
     * Any exception there goes to Crashlytics, so a failure before finish leaves this activity
     * open.
     */
    public final void setBackData() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);

        if (type != null && type.equals("change")) {
            finish();
        } else if (type != null && type.equals("add")) {

            try {
                String noti_name = getString(R.string.notifications_reminders);
                Intent intent = new Intent(Security_Question_Activity.this, HomeLauncherActivity.class);
                intent.putExtra("CALCULATOR", true);
                intent.putExtra("first_time", true);

                SharedPref.CURRENT_ACCOUNT = 0;
                startActivity(intent);
                finish();

                NotifyPub.setUpNotifyByString(Security_Question_Activity.this, noti_name);

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
    }

    /**
     * Click handler shared by several views, switching on the clicked view's id.
     */
    public void secQuestionOnclick(View view) {

        switch (view.getId()) {
            case R.id.btn_submit:

                BaseUtils.getInstance().hideKeyboard(Security_Question_Activity.this, et_Answer);
                // Checks run in order: no question reported, the placeholder question, then an
                // empty answer; each shows a toast and saves nothing.
                if (selected_Question == null) {
                    Toast.makeText(this, R.string.please_select_security_question, Toast.LENGTH_SHORT).show();

                } else if (selected_Question.equals("Select Your Question")) {
                    Toast.makeText(this, R.string.please_select_security_question, Toast.LENGTH_SHORT).show();

                } else if (et_Answer.getText().toString().isEmpty()) {
                    Toast.makeText(this, R.string.please_enter_security_answer, Toast.LENGTH_SHORT).show();

                } else {
                    if (type != null && type.equals("change")) {
                        saveQuestions();

                        setBackData();
                    } else if (type != null && type.equals("forgot_pass")) {
                        // The question and trimmed answer are both compared ignoring case, so a
                        // stored answer "Blue" matches an entry of " blue ".
                        if (selected_Question.equalsIgnoreCase(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_question")))) {
                            if (et_Answer.getText().toString().trim().equalsIgnoreCase(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_answer")))) {

                                try {
                                    // The second message is an empty string when no second
                                    // password is stored; otherwise it is the formatted
                                    // fake-password text.
                                    ShowPasswordDialog show = ShowPasswordDialog.newInstance(R.layout.dialog_security_question, getString(R.string.your_main_pw_is, PrefsSelection.getInstance().getStringPref(
                                            PrefsSelection.getInstance().getPrefByName("constant_password"))),
                                            PrefsSelection.getInstance().getStringPref(
                                                    PrefsSelection.getInstance().getPrefByName("constant_second_passw")).isEmpty() ? "" : getString(R.string.your_fake_pw_is,PrefsSelection.getInstance().getStringPref(
                                                    PrefsSelection.getInstance().getPrefByName("constant_second_passw"))), show_pw_handler);
                                    show.show(getSupportFragmentManager(), "dialogWarning");
                                } catch (Exception e) {
                                    // A failure to build or show the dialog is only logged, and
                                    // the user sees nothing.
                                    Log.d(TAG, e.toString());
                                }

                            } else {
                                Toast.makeText(this, R.string.security_question_incorrect, Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(this, R.string.security_question_incorrect, Toast.LENGTH_SHORT).show();

                        }
                    } else {

                        // Saving waits for the tips dialog; tipsHandler then saves and calls
                        // setBackData.
                        BaseUtils.getInstance().showImportantTipsDialog(Security_Question_Activity.this, tipsHandler, false);
                    }
                }
                break;


            // Tapping the background only hides the keyboard.
            case R.id.main_const:
                BaseUtils.getInstance().hideKeyboard(Security_Question_Activity.this, et_Answer);
                break;

            case R.id.trouble_loging:

                startActivity(new Intent(Security_Question_Activity.this, TroubleLoginActivity.class));
                break;


            case R.id.verify_by_fingerprint:

                // Allowing DEVICE_CREDENTIAL lets a PIN, pattern or password stand in for a
                // biometric; the builder rejects a negative button with that flag, so none is set.
                try {
                    // Create the prompt info with new Builder
                    BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                            .setTitle(getString(R.string.biometric_title)) // Title appears on the fingerprint dialog
                            .setSubtitle(getString(R.string.biometric_description)) // Subtitle appears below the title
                            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                            .build();

                    // Instantiate biometric prompt with callback for handling authentication results
                    BiometricPrompt biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this),
                            new BiometricPrompt.AuthenticationCallback() {
                                @Override
                                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                                    super.onAuthenticationSucceeded(result);
                                    // Authentication succeeded, navigate to Start_Activity
                                    Intent intent = new Intent(Security_Question_Activity.this, Start_Activity.class);
                                    // This activity is not finished here, so it stays on the back
                                    // stack under Start_Activity.
                                    intent.putExtra("verification_code", true);
                                    startActivity(intent);
                                    BaseUtils.getInstance().swipeBetweenActivities(Security_Question_Activity.this);
                                }

                                // Called for each rejected attempt while the prompt stays open;
                                // cancellation and hard errors go to onAuthenticationError, which
                                // is not overridden and shows no toast.
                                @Override
                                public void onAuthenticationFailed() {
                                    super.onAuthenticationFailed();
                                    // Authentication failed
                                    Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            });

                    // Show biometric prompt
                    biometricPrompt.authenticate(promptInfo);

                } catch (Exception e) {
                    // Any exception while building or showing the prompt ends here, and a long
                    // toast reports it.
                    Toast.makeText(this, getString(R.string.biometric_error_fingerprint_not_available), Toast.LENGTH_LONG).show();
                    Log.d(TAG, e.toString());
                }
                break;

        }
    }

    /**
     * Reads position when it runs, not when it is created, so it uses whatever value the loop last
     * stored.
     */
    public class RunnableClass implements Runnable {
        @Override
        public void run() {
            spinQuestions.setSelection(position);
        }
    }

    /**
     * Writes the same question and trimmed answer to both stores; every read in this class uses
     * PrefsSelection. Callers check first that a question is selected and the answer is not empty.
     */
    public void saveQuestions() {

        PrefsSelection.getInstance().AddPrefs("constant_question", selected_Question);
        PrefsSelection.getInstance().AddPrefs("constant_answer", et_Answer.getText().toString().trim());

        SharedPref.putString("constant_answer", et_Answer.getText().toString().trim());
        SharedPref.putString("constant_question", selected_Question);
    }
}
