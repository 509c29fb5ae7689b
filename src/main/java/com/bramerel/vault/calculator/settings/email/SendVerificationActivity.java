/*
 * Lets the user ask for an e-mailed verification code and enter it to regain access. The send
 * button looks up the user by the stored recovery e-mail, calls the getVerificationCode Firebase
 * function with an empty code to request one, and starts a 60-second countdown that blocks
 * resending. Submit sends the six-character code with the user's id to the same function; a
 * non-empty result other than "false" opens Start_Activity with a verification_code flag and
 * closes this screen. The countdown timer is shared state that a failed send and onDestroy both
 * cancel.
 */
package com.bramerel.vault.calculator.settings.email;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.browser.NetworkState;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.model.CurrentFirebaseUser;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.FirebaseData;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

import java.util.HashMap;
import java.util.Map;

public class SendVerificationActivity extends Base_Activity {
    public LinearLayout email_linear;
    public TextView cannot_get_code;
    public TextView current_email;
    public EditText et_verification_code;
    public Button btn_send_verification_code, btn_submit;
    public Title_Toolbar toolbar;
    /**
     * Kept so a failed send or onDestroy can stop the countdown; null until the first send.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_verification);
        finsViews();
        initViews();
    }

    public void finsViews() {
        email_linear = findViewById(R.id.email_linear);
        cannot_get_code = findViewById(R.id.cannot_get_code);
        current_email = findViewById(R.id.current_email);
        et_verification_code = findViewById(R.id.et_verification_code);
        btn_send_verification_code = findViewById(R.id.btn_send_verification_code);
        btn_submit = findViewById(R.id.btn_submit);
        toolbar = findViewById(R.id.toolbar);

    }

    public void initViews() {
        setHeaderInfo(toolbar, null, getString(R.string.enter_verification_code), false);
        cannot_get_code.setVisibility(View.GONE);

        // With no stored recovery e-mail the address row keeps its space but is hidden, and submit
        // is removed, so only sending a code is offered.
        if (PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email")).equals("")) {
            email_linear.setVisibility(View.INVISIBLE);
            btn_submit.setVisibility(View.GONE);
        } else {
            email_linear.setVisibility(View.VISIBLE);
            current_email.setText(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email")));
            btn_submit.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home is treated as back, and the event still passes on to the base class.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void verificationOnclick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
                // Only a six-character code with no user in CurrentFirebaseUser takes this path;
                // any other length falls through to the length check below.
                if (CurrentFirebaseUser.user == null && et_verification_code.getText().toString().length() == 6) {
                    // A code mailed before this process: the user's record is found by the recovery
                    // e-mail first, as Send finds it, and the code is then checked the same way.
                    BaseUtils.getInstance().showProgressDialog(this);
                    FirebaseData.getInstance().getUserByEmail(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email")), isUserExist -> {
                        if (isUserExist) {
                            // Calls this handler again with the same view; it goes on to submit
                            // only if CurrentFirebaseUser.user is set by then, otherwise it
                            // repeats this lookup.
                            verificationOnclick(view);
                        } else {
                            BaseUtils.getInstance().hideProgressDialog();
                            Toast.makeText(SendVerificationActivity.this, R.string.verification_code_incorect, Toast.LENGTH_LONG).show();
                        }
                    });
                    break;
                }
                try {
                    // The code must be exactly six characters, e.g. 12345 shows the incorrect-code
                    // toast without any network call.
                    if (et_verification_code.getText().toString().length() == 6) {
                        BaseUtils.getInstance().hideKeyboard(this, et_verification_code);
                        BaseUtils.getInstance().showProgressDialog(this);
                        Map<String, Object> data = new HashMap<>();
                        // The uid plus the typed code forms the check request; the send path below
                        // uses an empty verifCode to request a new code instead.
                        data.put("uid", CurrentFirebaseUser.user.id);
                        data.put("verifCode", et_verification_code.getText().toString());
                        FirebaseFunctions.getInstance()
                                .getHttpsCallable("getVerificationCode")
                                .call(data)
                                .continueWith(new Continuation<HttpsCallableResult, String>() {
                                    @Override
                                    public String then(Task<HttpsCallableResult> task) throws Exception {
                                        String result;
                                        try {
                                            // A failed call makes getResult throw, and a
                                            // non-String result throws ClassCastException; both
                                            // leave result empty so the failure branch runs.
                                            result = (String) task.getResult().getData();
                                        } catch (Exception e) {
                                            result = "";
                                            Log.d("TAG", e.toString());
                                        }
                                        BaseUtils.getInstance().hideProgressDialog();
                                        // Success is any non-empty result other than "false"; e.g.
                                        // "false" or an empty string clears the field and shows
                                        // the incorrect-code toast.
                                        if (!result.equals("") && !result.equals("false")) {
                                            Intent intent = new Intent(SendVerificationActivity.this, Start_Activity.class);
                                            intent.putExtra("verification_code", true);
                                            startActivity(intent);
                                            // Finishing removes this screen so going back from
                                            // Start_Activity does not return here.
                                            finish();
                                        } else {
                                            et_verification_code.setText("");
                                            Toast.makeText(SendVerificationActivity.this, R.string.verification_code_incorect, Toast.LENGTH_LONG).show();
                                        }
                                        return result;
                                    }
                                });
                    } else {
                        Toast.makeText(this, R.string.verification_code_incorect, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Catches exceptions thrown while building or sending the request, and hides
                    // the progress dialog that may already be showing.
                    BaseUtils.getInstance().hideProgressDialog();
                    Toast.makeText(this, R.string.verification_code_incorect, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.trouble_loging:
                Intent intent = new Intent(this, TroubleLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_send_verification_code:
                if (NetworkState.connectionAvailable(this)) {
                    String email = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email"));
                    BaseUtils.getInstance().showProgressDialog(this);
                    // Stays disabled until the countdown finishes or the send fails, so requests
                    // cannot overlap.
                    btn_send_verification_code.setEnabled(false);
                    // The recovery e-mail's user asks the function for a code, which is mailed to it.
                    FirebaseData.getInstance().getUserByEmail(email, isUserExist -> {
                        if (isUserExist) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("uid", CurrentFirebaseUser.user.id);
                            data.put("verifCode", "");
                            // Only failure is handled; on success the countdown started below is
                            // already running.
                            FirebaseFunctions.getInstance().getHttpsCallable("getVerificationCode").call(data)
                                    .addOnFailureListener(e -> onSendCodeFailed());
                        } else {
                            onSendCodeFailed();
                        }
                    });
                    // Runs 60 s in one-second ticks; the label shows whole seconds left, e.g.
                    // 42350 ms left displays 42.
                    countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            btn_send_verification_code.setText(getString(R.string.resend, millisUntilFinished / 1000));
                            cannot_get_code.setVisibility(View.VISIBLE);
                            // The progress dialog is hidden on the first tick, which fires right
                            // after start, not when the function call returns.
                            BaseUtils.getInstance().hideProgressDialog();

                        }

                        public void onFinish() {
                            // After the full minute the hint is hidden again and sending is
                            // allowed once more.
                            cannot_get_code.setVisibility(View.INVISIBLE);
                            btn_send_verification_code.setEnabled(true);
                            btn_send_verification_code.setText(getString(R.string.send));
                        }
                    }.start();

                } else {
                    NetworkState.showNetworkDialog(this);
                }
                break;
            case R.id.cannot_get_code:
                BaseUtils.getInstance().showAlert(getString(R.string.can_not_get_verification_code), getString(R.string.go_junk_box), this, false);
                break;
            case R.id.main_const:
                BaseUtils.getInstance().hideKeyboard(this, et_verification_code);

                break;

        }
    }

    /**
     * Returns the screen to its state before sending: stops the countdown so it cannot disable the
     * button again, clears the progress dialog and hint, re-enables sending and reports the
     * failure.
     */
    private void onSendCodeFailed() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        BaseUtils.getInstance().hideProgressDialog();
        cannot_get_code.setVisibility(View.INVISIBLE);
        btn_send_verification_code.setEnabled(true);
        btn_send_verification_code.setText(getString(R.string.send));
        Toast.makeText(this, R.string.can_not_get_verification_code, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops later onTick or onFinish calls from touching views of a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


}
